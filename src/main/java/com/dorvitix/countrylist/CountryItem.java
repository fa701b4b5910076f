/*
 * Holds one selectable list entry: a name that starts as "Unknown", a number that starts null, and
 * a selected flag that starts false.
 */
package com.dorvitix.countrylist;

public class CountryItem {

	private String name ="Unknown";

	private String number;

	private boolean isSelected = false;

	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public boolean getSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}


}
