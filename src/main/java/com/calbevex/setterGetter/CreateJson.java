/*
 * Turns a list of contacts into a JSON string shaped
 * {"dictServer":[{"phoneNumber":…,"fullName":…},…]} and parses that same shape back into contact
 * items. Both methods catch any exception and log it instead of throwing it.
 */
package com.calbevex.setterGetter;

import android.util.Log;

import com.apzone.constactwithsectionlist.ContactListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateJson {
	JSONObject[] contacts;
	/**
	 * The array and wrapper object are fields, so each call to Contactsjson on the same instance
	 * appends to the entries of earlier calls.
	 */
	JSONArray contactJsonArray = new JSONArray();
	JSONObject contactJsonObject = new JSONObject();

	public String Contactsjson(List<ContactListItem> listContact) {

		// Stays null, and is returned as null, if any put or the serialisation fails.
		String JsonResult = null;
		try {

			for (ContactListItem listData : listContact) {

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("phoneNumber", listData.getNumber());
				jsonObject.put("fullName", listData.getName());
				contactJsonArray.put(jsonObject);
			}
			contactJsonObject.put("dictServer", contactJsonArray);
			JsonResult = contactJsonObject.toString();
		} catch (Exception e) {
			Log.e("CreateJson", "" + e);

		}

		return JsonResult;

	}

	public List<ContactListItem> parseContactsJson(String Jsondata) {
		List<ContactListItem> dataList = new ArrayList<ContactListItem>();
		// On a parse error the entries read before the failure are kept, so the list can be
		// partial; input with no dictServer key gives an empty list.
		try {

			JSONObject jObject = new JSONObject(Jsondata);
			JSONArray jArray = jObject.getJSONArray("dictServer");
			for (int i = 0; i < jArray.length(); i++) {

				JSONObject objectArray = jArray.getJSONObject(i);
				String phoneNumber = objectArray.getString("phoneNumber");
				String fullName = objectArray.getString("fullName");
				
				ContactListItem itemList = new ContactListItem();
				itemList.setNumber(phoneNumber);
				itemList.setName(fullName);

				dataList.add(itemList);
			}
		} catch (Exception e) {
			Log.e("ErrorParseJSon", "" + e);
		}
		return dataList;
	}
}
