package com.apzone.constactwithsectionlist;

import com.dorvitix.countrylist.CountryItem;

/**
 * One phone-book entry: the name and number that CountryItem holds.
 */
public class ContactListItem extends CountryItem {

}
