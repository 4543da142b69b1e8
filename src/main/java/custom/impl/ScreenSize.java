/*
 * Keeps one shared host screen size for the whole process and works out an instrument-panel height
 * from device config files. setHostScreenSize fills a static Point that getReqWidth, getReqHeight
 * and getHostScreenSize read back. getNv01ScreenSize reads a height from an ini file on a worker
 * thread, then uses getNV01config on NavigationBar.xml and subtracts 48 from the shared width or
 * adds 48 to the height. Because that change edits the shared Point in place, a setHostScreenSize
 * call made afterwards overwrites the reduced width.
 */
package custom.impl;

import android.content.Context;
import android.graphics.Point;

import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.ShellUtils;
import net.fennora.utils.DirectoryUtils;
import net.fennora.util.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ScreenSize
{
	public static final int FIXED_MACHINE_12003_WIDTH  = 768;
	public static final int FIXED_MACHINE_12003_HEIGHT = 736;
	public static final int FIXED_MACHINE_12004_WIDTH  = 768;
	public static final int FIXED_MACHINE_12004_HEIGHT = 960;
	public static final int FIXED_MACHINE_12005_WIDTH  = 768;
	public static final int FIXED_MACHINE_12005_HEIGHT = 960;
	public static final int FIXED_MACHINE_13004_WIDTH  = 768;
	public static final int FIXED_MACHINE_13004_HEIGHT = 1024;
	public static final int FIXED_MACHINE_2016_WIDTH  = 600;
	public static final int FIXED_MACHINE_2016_HEIGHT = 1024;
	public static final int FIXED_MACHINE_304_WIDTH = 1024;
	public static final int FIXED_MACHINE_304_HEIGHT = 517;
	public static final int FIXED_MACHINE_79_WIDTH = 1024;
	public static final int FIXED_MACHINE_79_HEIGHT = 420;
	public static final int FIXED_MACHINE_7902_WIDTH = 1024;
	public static final int FIXED_MACHINE_7902_HEIGHT = 472;
	public static final int FIXED_MACHINE_5006_WIDTH = 600;
	public static final int FIXED_MACHINE_5006_HEIGHT = 1024;
	public static final int FIXED_MACHINE_2404_WIDTH = 768;
	public static final int FIXED_MACHINE_2404_HEIGHT = 633;
	public static final int FIXED_MACHINE_14002_WIDTH  = 600;
	public static final int FIXED_MACHINE_14002_HEIGHT = 592;
	public static final int FIXED_MACHINE_HCN06_WIDTH  = 768;
	public static final int FIXED_MACHINE_HCN06_HEIGHT = 738;
	public static final int FIXED_MACHINE_HBS11_WIDTH  = 666;
	public static final int FIXED_MACHINE_HBS11_HEIGHT = 400;
	public static final int FIXED_MACHINE_HK05_WIDTH  = 768;
	public static final int FIXED_MACHINE_HK05_HEIGHT = 780;
	public static final int FIXED_MACHINE_4109_WIDTH = 768;
	public static final int FIXED_MACHINE_4109_HEIGHT = 702;

	/**
	 * Mutable and shared by every caller; getHostScreenSize hands out this same object, so changes
	 * made through it or by getNv01ScreenSize are seen everywhere.
	 */
	static Point mHostScreenSize = new Point();

	static Logger log = new Logger("ScreenSize");

	/**
	 * Set before the worker starts, so the file read happens at most once per process, and a
	 * second call returns the current height at once, even while the first worker is still
	 * running.
	 */
	static boolean mNV01GetScreenIsStart = false;
	static int mNV01ScreenHeight = 0;
	/**
	 * The first call blocks for up to 3 seconds; if the worker has not finished by then, the
	 * returned height may still be 0 or may not yet include the navigation-bar adjustment.
	 */
	public static int getNv01ScreenSize() {
		if(!mNV01GetScreenIsStart){
			
			mNV01GetScreenIsStart = true;
			Thread mGetNV01ScreenThread = new Thread(new Runnable() {
				@Override
				public void run() {
					StringBuilder dataSB = new StringBuilder();
					ShellUtils.execWithOutput("cat /config/app/WindowFeatureConfig.ini",dataSB);
					
					// Guards against empty output and the shell's missing-file message; in those
					// cases the height stays at its previous value, 0 on the first run.
					if(dataSB != null && dataSB.length() > 5 && dataSB.indexOf("No such file or directory") == -1) {
						
						String height = "";
						// MULTILINE with (.*) captures only the rest of the first matching line;
						// for example "key_instrument_height=:480" becomes "480", while a missing
						// key or non-numeric text makes parseInt throw and leaves 0.
						Pattern partern = Pattern.compile("key_instrument_height=(.*)", Pattern.MULTILINE);
						Matcher pm = partern.matcher(dataSB);
						if(pm.find()) {
							height = pm.group(1).replace(":", "").trim();
						}
						try{
							mNV01ScreenHeight = Integer.parseInt(height);
						}catch(Exception e){
							mNV01ScreenHeight = 0;
						}
					}
					// A left or right bar takes 48 off the shared width, and a bottom bar adds 48
					// to the height: 480 becomes 528, and a missing ini gives 48.
					String orientation = getNV01config(DirectoryUtils.readFile("/config/app/NavigationBar.xml"));
					if(!"none".equals(orientation)){
						if("left".equals(orientation) || "right".equals(orientation)){
							mHostScreenSize.x -= 48;
						}else if("bottom".equals(orientation)){
							mNV01ScreenHeight += 48;
						}
					}
				}
			});
			
			mGetNV01ScreenThread.start();
			try {
				// wait up to 3 seconds for the config files to be read
				mGetNV01ScreenThread.join(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return mNV01ScreenHeight;
	}
	
	/**
	 * Looks up the framework's status_bar_height dimension and returns 0 when the platform doesn't
	 * define it.
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		}
		
		return statusBarHeight;
	}
	
	/**
	 * Pull-parses the XML text and returns the orientation attribute of the first NavigationBar
	 * element; it returns "none" for null input, a parse error or no such element, and null if the
	 * element lacks the attribute.
	 */
	public static String getNV01config(String arg) {
		String ret = "none";

		if (arg == null) {
			return ret;
		}
		
		try{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  
			XmlPullParser parser = factory.newPullParser();  
		
            parser.setInput(new ByteArrayInputStream(arg.getBytes()), "UTF-8");
			
			int eventType = parser.getEventType();
			
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
			      
				case XmlPullParser.START_DOCUMENT:
					break;  
			      
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equals("NavigationBar")) {
						ret = parser.getAttributeValue(null, "orientation");
						
						return ret;
					}
					
					
					break;
			      
				case XmlPullParser.END_TAG:
					break;  
			      
				}
			
				eventType = parser.next(); 
			}
			
        } catch (Exception e) {  
            e.printStackTrace();  
        }

		return ret;
	}
	
	/**
	 * Always returns the same constant whatever the context, logging it on each call.
	 */
	public static int GetInnerMachineIDNew(Context pCtx)
	{
		int inner_MachineIDNew = 11203;

		log.debug("GetInnerMachineIDNew id = " + inner_MachineIDNew);
		
		return inner_MachineIDNew;
	}

	/**
	 * Writes into the shared Point rather than replacing it, so references already handed out see
	 * the new size.
	 */
	public static void setHostScreenSize(int width, int height) {
		mHostScreenSize.x = width;
		mHostScreenSize.y = height;
	}
	
	public static int getReqHeight() {
		return mHostScreenSize.y;
	}

	public static Point getHostScreenSize() {
		return mHostScreenSize;
	}
	
	public static int getReqWidth() {
		return mHostScreenSize.x;
	}
}
