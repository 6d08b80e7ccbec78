package com.gartedor.lc.model;

/**
 * 省、市、区
 */
public class LocationArea {
	/**
	 * Both fields are public and start as null until filled.
	 */
	public String code;
	public String name;
}
