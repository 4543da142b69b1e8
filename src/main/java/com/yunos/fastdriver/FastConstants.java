/*
 * Short JSON key names and method codes shared by Tracker, which builds each packet, and
 * FastProtocolWriter, which fills in app details before sending it to the service. FastPFields
 * names the top-level slots of a packet, FastFields names the entries inside its args object, and
 * FastMethodName holds the integer stored under METHODNAME_KEY that tells the receiver which
 * report call produced the packet.
 */
package com.yunos.fastdriver;

public class FastConstants {

	static public class FastFields {
		/**
		 * Inserted into args by Tracker.send and read back by FastProtocolWriter.formatJson to
		 * find the TrackerConfig for the packet.
		 */
		static public final String APPKEY = "_ak";

		static public final String APP_TYPE = "_atp";
		static public final String APP_TITLE = "_at";
		static public final String APP_VERSION = "_av";
		static public final String SUBAPPKEY = "_sak";
		static public final String PRIMARY_KEY = "_pak";
		static public final String SDK_VERSION = "_sv";
		static public final String USERID = "_uid";

		/**
		 * Filled in by FastProtocolWriter.formatJson together with APP_TITLE, APP_VERSION and
		 * PACKAGE_NAME just before a packet is sent.
		 */
		static public final String APP_VERSIONCODE = "_avc";// 版本的versionCode

		static public final String USERNICK = "_un";

		static public final String DEBUG_FLAG = "_dg";

		static public final String PROTOCOL_VERSION = "_pvn";
		
		static public final String APP_NAME = "_an";
		
		static public final String CHANNEL = "_cl";
		
		static public final String PACKAGE_NAME = "_pn";
		
	}
	
	/**
	 * Each Tracker report method writes exactly one of these codes.
	 */
	static public class FastMethodName {
		static public final int COMMIT_EVENT = 1;
		static public final int CTRL_CLICKED = 2;
		static public final int ITEM_SELECTED = 3;
		static public final int ENTER_VIEW = 4;
		static public final int LEAVE_VIEW = 5;
		static public final int ENTER_PAGE = 6;
		static public final int LEAVE_PAGE = 7;
	}
	
	static public final String METHODNAME_KEY = "_fast_mnk";
	
	static public final String METHOD_CONTENT = "_fast_mc";
	
	static public class FastPFields {
		/**
		 * DATA1 carries the page name, DATA2 the event, control or view name, DATA3 the selected
		 * index, and DATA_ARGS the args object.
		 */
		static public final String DATA1 = "_d1";
		static public final String DATA2 = "_d2";
		static public final String DATA3 = "_d3";
		static public final String DATA_ARGS = "_dargs";
	}
	
	static public final String PROPERTY_NAME = "_fast_pn";
	
	static public final String PROPERTY_VALUE = "_fast_pv";
	
}
