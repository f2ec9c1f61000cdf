/*
 * Holds the resource type names sent as the "type" parameter, plus server base addresses read from
 * app settings when the class first loads.
 */
package com.dravevel.android.common;

import z.com.systemutils.InitMainApplication;

/**
 * Resource types and server base addresses shared by the screens.
 */
public class Constant {
	public static final String SCENERY = "scenery";
	public static final String DINING = "dining";
	public static final String HOTEL = "hotel";
	public static final String SHOPPING = "shopping";
	public static final String RECREATION = "recreation";
	/** Resource list API. */
	public static String LISTROOTURL = InitMainApplication.getValbyKey("serverpath");
	/** Base of resource pictures, album images and audio. */
	public static String ZXWIMAGESURL = InitMainApplication.getValbyKey("resoursepicpath");
	/** Base of order product pictures. */
	public static String IMAGESURL = InitMainApplication.getValbyKey("serverpicpath");
	/** Last selected trip day. */
	public static int SELECTEDDAY = 1;
}
