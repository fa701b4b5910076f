package com.dorvitix.activity;

/**
 * Held by RequestSimActivity and BillAlllist, which parse their JSON with org.json themselves.
 */
public class JSONObjectParser {

}
