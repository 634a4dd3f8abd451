/*
 * Holds five report category names as public string constants.
 */
package com.tencent.msdk.log;

public class ReportCategory {

	/**
	 * Each value repeats its constant's suffix.
	 */
	public static final String CATEGORY_NOTICE			= "NOTICE";
	
	public static final String CATEGORY_BASIC			= "BASIC";
	
	public static final String CATEGORY_AD				= "AD";
	
	public static final String CATEGORY_DOP				= "DOP";
	
	public static final String CATEGORY_GAME			= "GAME";

}
