/*
 * Holds four public string constants whose values are "First" through "Fourth".
 */
package com.dorvitix.activity;

public class Constants
{
	public static final String FIRST_COLUMN = "First";
	public static final String SECOND_COLUMN = "Second";
	public static final String THIRD_COLUMN = "Third";
	public static final String FOURTH_COLUMN = "Fourth";
}
