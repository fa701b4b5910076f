package com.dorvitix.activity;

/**
 * One row of the country pop-up in BillAlllist.
 */
public class ObjectItem {

	public int itemId;
	public String itemName;

	public ObjectItem(int itemId, String itemName) {
		this.itemId = itemId;
		this.itemName = itemName;
	}

	// ArrayAdapter shows this text in the row
	@Override
	public String toString() {
		return itemName;
	}
}
