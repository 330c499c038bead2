/*
 * Static Boolean switches shared across the app, all initialized to false.
 */
package com;

public class _AACheck {

	public static Boolean shapeispdefault = false;
	public static Boolean homeispdefault = false;
	
	public static Boolean iapdebuglog = false;
	public static Boolean testanalytics = false;
}
