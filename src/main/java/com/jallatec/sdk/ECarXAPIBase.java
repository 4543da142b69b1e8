/*
 * Holds the SDK version both as a string and as an integer.
 */
package com.jallatec.sdk;

public class ECarXAPIBase {
	
	/**
	 * 
	 * Current SDK version string
	 * 
	 */
	public static final String VERSION = "3.0.2";
	public static final int VERSION_INT = 302;
}
