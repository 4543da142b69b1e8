/*
 * Runs a process-wide manager that turns phone-connection events into numbered messages for an
 * IOSConnectStateMachine and acts on the state codes that come back. Public calls, Wi-Fi callbacks
 * and an in-app control broadcast become state-machine messages. The machine is built around a
 * ManagerHandler on its own HandlerThread; on MSG_IOS_* codes that handler binds
 * MediaRenderService, starts polling threads or checks a media URL, then passes every message to
 * the registered listener. The render proxy IService, the start mode, the friendly name and the
 * voice flags are static and shared by all of these. Instance must run before getInstance returns
 * anything, and release tears everything down and clears the singleton.
 */
package net.fennora.connect;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.FennoRaApplication;
import net.fennora.ShellUtils;
import net.fennora.util.Logger;
import net.fennora.nsd.AppController;
import net.fennora.AppConfig;
import net.fennora.jni.UsbConfig;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Singleton: the only constructor is private, and instance is set in Instance and cleared in
 * release.
 */
public class IOSConnectManager {
	
	private static final Logger log = new Logger("IOSConnectManager");
	/**
	 * cmdID values handled by transferMediaCtrCommand; the control receiver maps broadcast cmd
	 * numbers 256 to 268 onto these.
	 */
	static final int MEDIA_URL_READY              = 0;
	static final int MEDIA_COMMAND_PLAY           = 1;
	static final int MEDIA_COMMAND_PAUSE          = 2;
	static final int MEDIA_COMMAND_STOP           = 3;
	static final int MEDIA_COMMAND_SET_IP         = 4;
	static final int MEDIA_COMMAND_SEEK           = 5;
	static final int MEDIA_COMMAND_SET_COVER      = 6;
	static final int MEDIA_COMMAND_SET_METADATA   = 7;
	static final int MEDIA_COMMAND_SET_MUTE       = 8;
	static final int MEDIA_COMMAND_SET_VOL        = 9;
	static final int MEDIA_SCREEN_LOCK            = 10;


	/**
	 * Type codes for setCurrentMediaType, which turns each one into a state-machine message from
	 * 296 to 299.
	 */
	static final int CURRENT_MEDIA_TYPE_SCREEN = 1;
	static final int CURRENT_MEDIA_TYPE_VIDEO  = 2;
	static final int CURRENT_MEDIA_TYPE_MUSIC  = 3;
	static final int CURRENT_MEDIA_TYPE_IMAGE = 4;

	/**
	 * Codes that ManagerHandler.handleMessage switches on; they are public because every handled
	 * message, these included, is also given to the listener.
	 */
	public static final int  MSG_IOS_USB_CONNECT_STATE        = 221;
	public static final int  MSG_IOS_WIFI_ENABLE_STATE        = 222;
	public static final int  MSG_IOS_WIFI_DISABLE_STATE       = 223;
	public static final int  MSG_IOS_NETWORK_CONNECTED_STATE  = 224;
	public static final int  MSG_IOS_REGISTER_AIRPLAY_STATE   = 225;
	public static final int  MSG_IOS_SCREEN_MIRROR_STATE      = 226;
    public static final int MSG_IOS_VIDEO_PLAY_STATE = 227;
    public static final int MSG_IOS_MUSIC_PLAY_STATE = 228;
    public static final int MSG_IOS_IMAGE_PLAY_STATE = 229;

	
	/**
	 * Instance chooses 3 for mirror mode, 2 for AP mode and 1 otherwise; mode 3 makes the
	 * constructor point AppConfig.serverIp at the local host and makes startMediaRender get true.
	 */
	public static final int  START_MODE_0 = 0;		
	public static final int  START_MODE_1 = 1;		
	public static final int  START_MODE_2 = 2;		
	public static final int  START_MODE_3 = 3;		
	
	/**
	 * onServiceConnected checks this, so a bind that completes after release does not start the
	 * renderer.
	 */
	static IOSConnectManager instance = null;	
	
	AppController mNsdServiceHelper;

	Context mContext;
	
	ManagerHandler managerHandler;
	
	IOSConnectStateMachine  stateMachine;
	
	/**
	 * Each of these thread fields is replaced by interrupting the old thread and starting a new
	 * one, so at most one checker of each kind is referenced.
	 */
	CheckPhoneConnectToWifiapThread checkWifiApDeviceThread;
	
	CheckUSBConfigThread     checkUSBConfigThread;
	
    CheckUrlAvailableThread  checkUrlThread;
    
    OnConnectStateChangedListener listener;
    
    /**
     * Rewritten on every Instance call, even when the existing instance is returned, so
     * onServiceConnected reads the latest mode while the state machine keeps the mode it was built
     * with.
     */
    static int               startMode;        
    
    /**
     * Built lazily by getFriendName and kept until resetFriendName or release sets it back to
     * null.
     */
    static String  mMirrorName = null;
    /**
     * setMirrorVoiceEnable pushes only its own flag, while setMirrorVoiceEnable4HYTY01 pushes this
     * flag ANDed with hytyEnable.
     */
    static boolean mMirrorVoiceEnable = true;
	static boolean hytyEnable = true;
    
	/*
	 * ios-connect-manager中的握手及状态切换均由状态机处理
	 */
	public interface OnConnectStateChangedListener
	{
		public void onConnectStateChanged(Message msg);
	}
	
	/**
	 * Written only by calculateWifiConnectMode as a side effect.
	 */
	static WifiConfiguration    config; 
	/**
	 * Binder proxy set in onServiceConnected; start, pause, resume and syncMediaPosition call it
	 * with no null check, so they need the service to be bound first.
	 */
	static IMediaRenderServer   IService;
	
	/**
	 * Called from handleMessage, so the listener runs on the manager's handler thread, not on the
	 * main thread.
	 */
	private void  postMessageIfNeeded(Message msg)
	{
		if (null != listener)
		{
			listener.onConnectStateChanged(msg);
		}
	}
	
	
	/**
	 * The mirror flag is checked first, so Instance(true, true) gives START_MODE_3; the flags only
	 * build a new instance when none exists yet.
	 */
	public static IOSConnectManager Instance(boolean isMirrorMode, boolean isAPMode){
		log.info("Instance");
		if (isMirrorMode) {
			startMode = START_MODE_3;
		} else if (isAPMode) {
			startMode = START_MODE_2;
		} else {
			startMode = START_MODE_1;
		}
		if (null == instance)
		{
			instance = new IOSConnectManager(startMode);
		}
		
		return instance;
	}
	
	/**
	 * Returns 2 when the hotspot is enabled, 1 when plain Wi-Fi is enabled, and 0 when neither is
	 * on or any reflective lookup fails.
	 */
	@Deprecated
	private static int calculateWifiConnectMode(Context context)
	{
		/**
		 * 判斷當前wifi連接模式
		 */
		WifiManager wifiManager =
	               (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		int curWiFiApState = 0;
		
		try {
		     final Method method =
		           wifiManager.getClass().getMethod("getWifiApConfiguration");

		     // Hidden WifiManager methods are reached by reflection because they are not in the
		     // public SDK; the result is kept in the static config.
		     config = (WifiConfiguration) method.invoke(wifiManager);   
		     
		     final Method method2 = wifiManager.getClass().getMethod("getWifiApState");
		     curWiFiApState = (Integer) method2.invoke(wifiManager);
		     // The enabled constant is read by reflection too, and compared with the state value
		     // returned above.
		     int ENABLE = wifiManager.getClass().getField("WIFI_AP_STATE_ENABLED").getInt(wifiManager);
		     if (curWiFiApState == ENABLE){
		    	 return 2;
		     } else {
		    	 curWiFiApState = wifiManager.getWifiState();
		    	 if (curWiFiApState == WifiManager.WIFI_STATE_ENABLED){
		    		 return  1;
		    	 }
		     }
		     
		 } catch (final NoSuchMethodException e) {
		     e.printStackTrace();
		 }catch (IllegalAccessException e) {
			e.printStackTrace();
		 }catch (InvocationTargetException e) {
			e.printStackTrace();
		 } catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/*
	 * 检测手机是否时连接到了wifi_ap.
	 */
	private void checkDeviceConnectedToAP()
	{
		// Interrupting sets the old thread's stopFlag, so only the new thread keeps polling the
		// ARP table.
		if (null != checkWifiApDeviceThread)
		{
			checkWifiApDeviceThread.interrupt();
		}
		
		checkWifiApDeviceThread = new CheckPhoneConnectToWifiapThread("CheckDeviceConnectToApThread", mContext);
		checkWifiApDeviceThread.start();
	}

	private IOSConnectManager(int startmode)
	{
		log.info("IOSConnectManager");
		mContext = FennoRaApplication.getInstance().getApplicationContext();
		if(START_MODE_3 == startmode){
			AppConfig.serverIp = "127.0.0.1";
		}
		// The handler gets its own looper, so state codes are handled off the main thread; release
		// ends it through ManagerHandler.quit.
		final HandlerThread handlerThread = new HandlerThread("ios_connect_manager_msg_thread");
		handlerThread.start();
		managerHandler = new ManagerHandler(handlerThread.getLooper());
		
		if (null == stateMachine)
		{
			// The state machine is given managerHandler, and ManagerHandler reacts to the
			// MSG_IOS_* codes it receives.
			stateMachine = new IOSConnectStateMachine("IOSConnectStateMachine", managerHandler, startmode);
		}
		
		if (null == mNsdServiceHelper) {
			mNsdServiceHelper = AppController.getInstance();
		}
	}
	public static IOSConnectManager getInstance()
	{
		return instance;
	}
	
	public AppController getNsdServiceHelper()
	{
		return mNsdServiceHelper;
	}
	
	/**
	 * Turns a control command into a state-machine message. STOP and SET_VOL parse with
	 * Integer.valueOf, so a null or non-numeric argument throws NumberFormatException back to the
	 * caller. SEEK catches parse errors and sends 0 instead. SET_MUTE acts only on "1" or "0", and
	 * any other cmdID is dropped.
	 */
	void  transferMediaCtrCommand(int cmdID, String value, String data)
	{
		switch (cmdID) {
		case MEDIA_COMMAND_PLAY:
			stateMachine.sendMessage(301);
			break;
			
		case MEDIA_COMMAND_PAUSE:
			stateMachine.sendMessage(302);
			break;
	
		case MEDIA_COMMAND_STOP:
			stateMachine.sendMessage(303, Integer.valueOf(data));
			break;
			
		case MEDIA_COMMAND_SET_IP:
			stateMachine.sendMessage(309, value);
			break;
			
		case MEDIA_COMMAND_SEEK:
			int position = 0;
			try{
				// Example: "REL_TIME=0:01:01.8455" gives 61845 ms; any parse exception leaves
				// position at 0, so the seek goes to the start.
				position = parseSeekTime(value); 
			}catch(Exception e){
				e.printStackTrace();
			}
			stateMachine.sendMessage(304, position);
			break;
			
		case MEDIA_COMMAND_SET_VOL:
			setCurrentVolume(Integer.valueOf(value));
			break;
			
		case MEDIA_COMMAND_SET_MUTE:
			if (null == value) {
				break;
			}
			
			if (value.equals("1")) {
				setVolumeMute(true);
			} else if (value.equals("0")) {
				setVolumeMute(false);
			}
			break;
			
		case MEDIA_COMMAND_SET_METADATA:
			stateMachine.sendMessage(308, data);
			break;
			
		case MEDIA_SCREEN_LOCK:
			stateMachine.sendMessage(312, value);
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * Byte payload path for broadcast type 2: cmdID and value are not read, and data is always
	 * sent as message 307.
	 */
	void transferMediaCtrCommand(int cmdID, String value, byte[] data){
		stateMachine.sendMessage(307, data);
	}
	
	/*
	 * 解析time: REL_TIME=0:01:01.8455
	 */
	private int parseSeekTime(String time)
	{
		int position = 0;
		String timeInfo[] = time.split("=");
		if (2 == timeInfo.length)
		{
			String timetype = timeInfo[0];
			String timepos = timeInfo[1];
			
			if ("REL_TIME".equals(timetype))
			{
				position = convertSeekRelTimeToMs(timepos);
			} else{
				log.debug("timetype = " + timetype + ", position = " + timepos);
			}
		}
		
		return position;
	}
	
	boolean isNumeric(String str)
    {
        // This check is needed because the pattern "[0-9]*" also matches the empty string; a null
        // argument gets past it and then throws in matcher.
        if ("".equals(str))
        {
            return false;
        }

        // Digits only, so "-1", "+1" and "1.5" are all rejected.
        Pattern pattern = Pattern.compile("[0-9]*"); 
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() )
        {
            return false; 
        }
        return true; 
    }
	
	/**
	 * Needs "h:m:s" or "h:m:s.frac", with each part all digits; a malformed part returns 0.
	 * Example: "1:02:03.5" gives 3600000 + 120000 + 3000 + 500 = 3723500. Values that do not fit
	 * in an int make parseInt throw, and hours above 596 overflow the sum.
	 */
	int convertSeekRelTimeToMs(String time)
	{
		int convertedTime = 0;
		String timeArry[] = time.split(":");
		if (3 == timeArry.length 
				&& isNumeric(timeArry[0]))
		{
			int ms = 0;
			int s  = 0;
			int m  = 0;
			int h  = 0;
			
			h = Integer.parseInt(timeArry[0]);
			if (isNumeric(timeArry[1]))
			{
				m = Integer.parseInt(timeArry[1]); 
				
				// The dot is escaped because split takes a regex; "03" gives one part and "03.5"
				// gives two.
				String secAndMs[] = timeArry[2].split("\\.");
				if (2 == secAndMs.length)
				{
					if (isNumeric(secAndMs[0]))
					{
						s = Integer.parseInt(secAndMs[0]);
						if (isNumeric(secAndMs[1]))
						{
							// The fraction is read as a decimal fraction, so ".5" is 500 ms and
							// ".8455" is truncated to 845 ms.
							ms = (int) (Double.parseDouble("0." + secAndMs[1]) * 1000);
						}else{
							return convertedTime;
						}
					}else{
						return convertedTime;
					}
				}else if (1 == secAndMs.length)
				{
					if (isNumeric(secAndMs[0]))
					{
						s = Integer.parseInt(secAndMs[0]);
					}else{
						return convertedTime;
					}
				}
				convertedTime = (h * 60 * 60 * 1000) + (m * 60 * 1000) + (s * 1000) + ms;
			}
		}
		return convertedTime;
	}

	void  setVolumeMute(boolean mute)
	{
		// Acts on the local music stream, not on the render service.
		AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
	}
	
	void  setCurrentVolume(int index)
	{
		// With no bound service the volume change is dropped silently; remote failures are ignored
		// too.
		if (null == IService) {
			return;
		}
		try {
			IService.setVolume(index);
			
		} catch (RemoteException ignore) { }
	}
	
	public void  registerStateChangedListener(OnConnectStateChangedListener stateListener)
	{
		listener = stateListener;
	}


	public void retry()
	{
		if (stateMachine.getCurrentState().getName().equals("RegisterAirplayServiceState"))
		{
			
		}
	}

	public void  unRegisterStateChangeListener() {
		listener = null;
	}
	
	/**
	 * Reads the handler's flag, which is set in onServiceConnected and cleared on stop, disconnect
	 * or quit.
	 */
	public boolean isAirplayServiceConnected()
	{
		return managerHandler.isServiceConnected();
	}
	
	public void resetFriendName()
	{
		mMirrorName = null;
	}
	
	public String getFriendName()
	{
		if(null == mMirrorName)
		{
			// The name is generated once and then reused, so every caller gets the same name until
			// it is reset.
			mMirrorName = "EC-Airplay-" + randomString(2);
		}
		return mMirrorName;
	}
	
	static String  randomString(int length)
	{
		// The alphabet leaves out l, o, O, 0 and 1, which look alike. Because the seed is the
		// current millisecond, two calls in the same millisecond give the same string; a length of
		// 0 gives an empty string.
		String str= "abcdefghijkmnpqrstuvwxyzABCDEFGHIJKLMNPQRSTUVWXYZ23456789";
		Random random = new Random();
		random.setSeed(System.currentTimeMillis());
		StringBuilder stringBuilder=new StringBuilder();
		for (int i =0; i < length; ++i) {
			int number=random.nextInt(str.length());
			stringBuilder.append(str.charAt(number));
		}
		return stringBuilder.toString();
	}

	/**
	 * Unknown type codes send nothing.
	 */
	void setCurrentMediaType(int type, DlnaMediaModel mediaInfo)
	{
		switch (type) {
		case CURRENT_MEDIA_TYPE_SCREEN:
			stateMachine.sendMessage(296, mediaInfo);
			break;
			
		case CURRENT_MEDIA_TYPE_VIDEO:
			stateMachine.sendMessage(297, mediaInfo);
			break;
			
		case CURRENT_MEDIA_TYPE_MUSIC:
			stateMachine.sendMessage(298, mediaInfo);
			break;
			
		case CURRENT_MEDIA_TYPE_IMAGE:
			stateMachine.sendMessage(299, mediaInfo);
			break;

		default:
			break;
		}
		
	}

	public void  startRegisterAirplayService()
	{
		// Unlike the Wi-Fi methods below, this one tolerates a missing state machine.
		if (stateMachine != null)
		{
			stateMachine.sendMessage(282);
		}
	}


	public void    wifiStateChange(boolean enable)
	{
		stateMachine.sendMessage(279, Boolean.valueOf(enable));
	}
	
	public void    wifiAPStateChange(boolean enable)
	{
		stateMachine.sendMessage(280, Boolean.valueOf(enable));
	}
	
	public void    wifiConnectStateChange(WifiInfo wifiInfo)
	{
		stateMachine.receiveWifiInfo(wifiInfo);   
	}
	
	public void    startWifiConnect(String wifiSSID)
	{
		stateMachine.sendMessage(274, wifiSSID);
	}
	
	/**
	 * Begin cancels the pending message 273 and End schedules it again ten seconds later, so the
	 * message fires only after the user has been idle that long; each End call queues another
	 * copy.
	 */
	public void    userOperateWifiBegin()
	{
		stateMachine.removeMessages(273);
	}
	
	public void    userOperateWifiEnd()
	{
		stateMachine.sendMessageDelayed(273, 10 * 1000);
	}

	public static void setMirrorVoiceEnable(boolean enable)
	{
		log.info("setMirrorVoiceEnable-->"+enable);
		mMirrorVoiceEnable = enable;
		if(null != IService)
		{
			try {
				IService.setMirrorVoiceEnable(mMirrorVoiceEnable);
			} catch (RemoteException e) {
			}
		}
	}
	
	/**
	 * Stores the flag even while unbound; the combined value is pushed only when a proxy exists.
	 */
	public static void setMirrorVoiceEnable4HYTY01(boolean enable){
		hytyEnable = enable;
		if(null != IService){
			try {
				IService.setMirrorVoiceEnable(hytyEnable && mMirrorVoiceEnable);
			} catch (RemoteException e) {
			}
		}
	}
	
	public void start(String devName)
	{
		try {
			IService.start(devName);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void onPause(){
		stateMachine.onPause();
	}
	/**
	 * When bound, a key frame is forced before the state machine resumes, so the picture can start
	 * again right away.
	 */
	public void onResume(){
		if(null != IService){
			try {
				IService.forceKeyFrame();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		stateMachine.onResume();
	}
	public void pause(){
		try {
			IService.pause();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	public void resume(){
		try {
			IService.resume();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Catches every Exception, not only RemoteException, so a failing call is only logged.
	 */
	public void destroyAudio(){
		try {
			if(null != IService){
				log.info("destroyAudio");
				IService.destroyAudio();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void restartAudio(){
		try {
			if(null != IService){
				log.info("restartAudio");
				IService.restartAudio();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void  syncMediaPosition(String position)
	{
		try {
			IService.syncMediaPosition(position);
		} catch (RemoteException e) {
			e.printStackTrace();
		} 
		
	}
	
	/**
	 * Order matters: serverIp is first set to one of two fixed hosts depending on connectMode,
	 * then the state machine and the handler stop, which unregisters the receiver and unbinds the
	 * service. Clearing instance makes the next Instance call build a new manager. IService is not
	 * cleared here.
	 */
	public void  release()
	{
		if(AppConfig.connectMode != 1){
			AppConfig.serverIp = "172.20.10.1";
		}else{
			AppConfig.serverIp = "127.0.0.1";
		}
		stateMachine.quit();
		managerHandler.quit();
		resetFriendName();
		instance = null;
		if (null != checkWifiApDeviceThread)
		{
			checkWifiApDeviceThread.interrupt();
		}
		
		stopCheckUsbNetDevice();
	}
	
	public void  reset()
	{
		stateMachine.sendMessage(286);
	}
	
	/**
	 * Started from handleMessage when MSG_IOS_USB_CONNECT_STATE arrives with arg1 of 1; any
	 * earlier poller is interrupted first.
	 */
	void  startCheckUsbNetDevice()
	{
		if (null != checkUSBConfigThread)
		{
			checkUSBConfigThread.interrupt();
		}
		checkUSBConfigThread = new CheckUSBConfigThread("check_usb_config");
		checkUSBConfigThread.start();
	}
	
	void  stopCheckUsbNetDevice()
	{
		if (null != checkUSBConfigThread)
		{
			checkUSBConfigThread.interrupt();
		}
		checkUSBConfigThread = null;
	}
	
	/**
	 * Polls the native pairing status every three seconds and reports only changes: 325 when
	 * pairing appears and 326 when it goes away, with hasUsbETH holding the last state seen.
	 */
	private class CheckUSBConfigThread extends Thread
	{
		
		boolean stopFlag = false;
		boolean hasUsbETH = false;
		
		CheckUSBConfigThread(String name){
			super(name);
		}
		
		boolean  checkPairedDevice()
		{
			return UsbConfig.CheckPairStatus();
		} 
		
		/**
		 * Looks only at interfaces whose display name starts with "eth", and returns true for the
		 * first non-loopback IPv4 address found while the fixed host answers a ping; a
		 * SocketException is logged and gives false.
		 */
		boolean  checkUsbNetDevice()
		{
			try {  
                 for(NetworkInterface netInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))  
                 {  
                     if (netInterface.getDisplayName().startsWith("eth")) {
                    	 // 在所有的接口下再遍历IP   
                    	 for(InetAddress inetAddress : Collections.list(netInterface.getInetAddresses()))  
                         {  
	                         if(!inetAddress.isLoopbackAddress() && !inetAddress.isAnyLocalAddress())
	                         {
	                        	 //返回true，表示ip为ipv4，否则ipv6
	                             if (InetAddressUtils.isIPv4Address(inetAddress.getHostAddress().toUpperCase())
	                            		 && ping("172.20.10.1", 4000, 2 * 1000))
	                             {
	                            	 return true;
	                             }
	                         }  
                         }
					}
                }
              
             } catch (SocketException ex) {
            	
                 log.debug("get network info fail, " + ex.getMessage());
             }  
			
			return false;
		}
		
		//IP地址是否可以ping通
        boolean ping(String ipAddress, int commandTimeout, long timeOut) {
			boolean isConnect = false;
			String pingResult = ShellUtils.doCommand("ping  -c 1 -w " + Long.toString(timeOut) + " " + ipAddress, commandTimeout);
			// a reply line carrying a ttl value counts as reachable
			Matcher matcher = Pattern.compile("((icmp_seq|seq)=\\d+)\\s+(ttl=\\d+)\\s+(time=\\d+\\.?\\d{0,2})", Pattern.MULTILINE)
					.matcher(pingResult);
			int ttl;
			if (matcher.find()) {
				String ttlField = matcher.group(3);
				int index = ttlField.indexOf("=");
				if (index > -1) {
					try {
						ttl = (int) Float.parseFloat(ttlField.substring(index + 1));
					} catch (Exception e) {
						e.printStackTrace();
						ttl = -1;
					}
				} else {
					ttl = -1;
				}
			} else {
				if (pingResult.toLowerCase().contains("permission denied")
						|| pingResult.toLowerCase().contains("operation not permitted")) {
					return isConnect;
				}
				ttl = -1;
			}
			isConnect = ttl != -1;
			return isConnect;
		}

		@Override
		public void interrupt() {
			// The flag is set before the interrupt, so the loop stops even when the interrupt
			// arrives while the thread is not sleeping.
			stopFlag = true;
			super.interrupt();
		}

		@Override
		public void run() 
		{
			boolean isUsbDeviceConnected;
			log.info("CheckUSBConfigThread start");
			while (true) 
			{
				if (stopFlag) 
				{
					break;
				}
				isUsbDeviceConnected = checkPairedDevice();
				log.info("isUsbDeviceConnected=" + isUsbDeviceConnected); 	
				if (isUsbDeviceConnected) 
				{
					if (!hasUsbETH) 
					{						
						stateMachine.sendMessage(325);						
					}
					hasUsbETH = true;
				} 
				else if (hasUsbETH) 
				{
					hasUsbETH = false;
					stateMachine.sendMessage(326);
				}				
				
		        
				try {
					sleep(3 * 1000);
				} catch (InterruptedException e) {
					// An interrupted sleep jumps back to the flag check, which ends the loop when
					// interrupt was the cause.
					continue;
				}
			}
			
			log.info("CheckUSBConfigThread end");
		}
	}
	
	/**
	 * One-shot check of a media URL: it sends 310 if the URL is reachable, and otherwise sends 311
	 * and then resets the state machine.
	 */
	private class CheckUrlAvailableThread extends Thread
	{
		String  url;
		boolean stopFlag = false;
		
		CheckUrlAvailableThread(String playUrl, String name){
			super(name);
			this.url = playUrl;
		}
		
		/**
		 * URLs ending in m3u8 or starting with mlhls are accepted without any request. Otherwise
		 * up to ten attempts are made, 500 ms apart, retrying only when an exception is thrown;
		 * the first response decides, and only status 200 counts, so a 404 returns false at once.
		 */
		boolean  getHttpResponseDirectly(String urlStr)
		{
			boolean isCorrectResponse = false;
			if (urlStr.endsWith("m3u8") || urlStr.startsWith("mlhls"))
			{
				return true;
			}
			
			Exception exception = null;
			
			for (int i = 0; i < 10; ++i)
			{
				try
				{
					URL url = new URL(urlStr);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					int code;
					try {
						code = conn.getResponseCode();
					} finally {
						// The connection is closed even when reading the status throws, and that
						// exception then leads to the retry path.
						conn.disconnect();
					}
					log.info(urlStr + " status " + code);
					if (200 == code)
					{
						isCorrectResponse = true;
					}
					
					return isCorrectResponse;
				} catch (Exception e){
					exception = e;
					log.debug(exception.toString() + exception.getMessage());
					try {
				          Thread.sleep(500);
				    } catch (InterruptedException ie) {
				    	 ie.printStackTrace();
				    }
				}

			}
			
			return isCorrectResponse;
		}
		
		@Override
		public void interrupt()
		{
			stopFlag = true;
			super.interrupt();
		}
		@Override
		public void run()
		{
			boolean isUrlAvailable = false;
			isUrlAvailable = getHttpResponseDirectly(url);
			
			// A thread that was replaced through checkVideoUrl or interrupted sends nothing, so
			// only the newest check reports a result.
			if (stopFlag)
			{
				return;
			}
			
			if (isUrlAvailable) {
				stateMachine.sendMessage(310);
			}else{
				stateMachine.sendMessage(311);
				
				reset();
			}
		}
	}

	
	/**
	 * Sends the hotspot configuration as message 277 once, with null if reflection fails. It then
	 * reads the ARP table every second until a client appears, sends 276 and clears its own field
	 * so a later checkDeviceConnectedToAP starts fresh.
	 */
	private class CheckPhoneConnectToWifiapThread extends Thread
	{
		WifiManager wifiManager;
		boolean stopFlag = false;
		Context context;
		
		CheckPhoneConnectToWifiapThread(String name, Context context){
			super(name);
			this.context = context;
			wifiManager  = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		}
		
		@Override
		public void interrupt() {
			stopFlag = true;
			super.interrupt();
		}
		
		/**
		 * Maps IP to MAC from the kernel ARP table, splitting on runs of spaces. The header line
		 * also splits into more than four fields and is stored under "IP", so one entry means no
		 * neighbours; read errors give whatever was collected so far.
		 */
		HashMap<String, String>  getPhoneIPAndMac()
		{
			BufferedReader bufferReader = null;
			
			HashMap<String, String> ipMacHashMap = new HashMap<String, String>();
	       
		     try {
		    	
				 bufferReader = new BufferedReader(new FileReader("/proc/net/arp"));
    
	             for(;;)
	             {
	                     final String line = bufferReader.readLine();
	                     if(line == null)
	                             break;
	                     
						final String[] splitted = line.split(" +");
				        if(splitted != null && splitted.length >= 4)
				        {
				                final String ip = splitted[0];
				                final String mac = splitted[3];
				               
				                ipMacHashMap.put(ip, mac);
				        }
			
				 }
				 
		     } catch (Exception e) {
				e.printStackTrace();
			 }
		     
			  try {
				if (null != bufferReader) {
					bufferReader.close();
				}
			} catch (IOException e) {
				
			}
			
			return ipMacHashMap;
		}
		
		/**
		 * The method is looked up on the field's class but invoked on the argument; run passes the
		 * field, so both are the same object.
		 */
		WifiConfiguration getWifiApConfiguration(final WifiManager wifimanager)
			throws IllegalAccessException ,NoSuchMethodException ,InvocationTargetException
		{
			return (WifiConfiguration)wifiManager.getClass().getMethod("getWifiApConfiguration").invoke(wifimanager);
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public void run() 
		{
			if(null == wifiManager) 
				return;
			
			/*get wifiap configuration*/
			WifiConfiguration configuration = null;
			try {
				configuration = getWifiApConfiguration(wifiManager);
				stateMachine.sendMessage(277, configuration);
				
		    } catch (final NoSuchMethodException e) {
		        e.printStackTrace();
		        stateMachine.sendMessage(277, configuration);
		    }catch (IllegalAccessException e) {
		    	e.printStackTrace();
		        stateMachine.sendMessage(277, configuration);
			}catch (InvocationTargetException e) {
				e.printStackTrace();
		        stateMachine.sendMessage(277, configuration);
			}
			
			while (true)
			{
				
				if (stopFlag)
					break;
				
				HashMap<String,String> mHashMap = getPhoneIPAndMac();
				// Greater than one, because the header row always accounts for one entry.
				if(mHashMap.size() > 1)
				{
					stateMachine.sendMessage(276, configuration);
					checkWifiApDeviceThread = null;
					break;
				}
				
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	
	/**
	 * Handles the state codes on the manager's thread and owns the render-service binding and the
	 * control receiver, which is registered as soon as the handler is built.
	 */
	class ManagerHandler extends Handler
	{
		private boolean   isServiceConnect = false;
		static final String   IOS_CTR_MSG_ACTION = "com.carbit.airplay_ctr";
		static final String   IOS_AIRPLAY_SERVICE_ACTION = "com.carbit.ios";
		ServiceConnection       con;
		ManagerHandler(Looper looper)
		{
			super(looper);
			IntentFilter iosctrFilter = new IntentFilter();
			iosctrFilter.addAction(IOS_CTR_MSG_ACTION);
			// Not exported, so only broadcasts sent from inside this app reach the receiver; its
			// onReceive runs on the main thread.
			mContext.registerReceiver(iosCtrMsgReceiver, iosctrFilter, Context.RECEIVER_NOT_EXPORTED);
		}
		/**
		 * Type 0 carries a connection state from 1 to 4, which becomes messages 283, 284, 287
		 * (with the friendly name) and 288. Type 1 carries a numbered command with string value
		 * and data. Type 2 carries a byte payload under the "date" extra.
		 */
		BroadcastReceiver iosCtrMsgReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int type = intent.getIntExtra("type", 0);
				log.info("iosCtrMsgReceiver type:" + type);
				if(type == 0){
					int state = intent.getIntExtra("state", 0);
					log.info("iosCtrMsgReceiver state:" + state);
					switch (state) {
					case 1:
						stateMachine.sendMessage(283);
						break;
					case 2:
						stateMachine.sendMessage(284);
						break;
					case 3:
						stateMachine.sendMessage(287, getFriendName());
						break;
					case 4:
						stateMachine.sendMessage(288);
						break;
					default:
						break;
					}
				}else if(type == 1){
					int cmd = intent.getIntExtra("cmd", 0);
					String value = intent.getStringExtra("value");
					String data = intent.getStringExtra("data");
					log.info("iosCtrMsgReceiver cmd:" + cmd + ", value:" + value + ", data:" + data);
					switch (cmd) {
					case 257:
						transferMediaCtrCommand(MEDIA_COMMAND_STOP, value, data);
						break;
					case 258:
						transferMediaCtrCommand(MEDIA_COMMAND_PLAY, value, data);
						break;
					case 259:
						transferMediaCtrCommand(MEDIA_COMMAND_PAUSE, value, data);
						break;
					case 260:
						transferMediaCtrCommand(MEDIA_COMMAND_SEEK, value, data);
						break;
					case 256:
						onRenderAvTransport(value, data);
						break;
					case 262:
						transferMediaCtrCommand(MEDIA_COMMAND_SET_MUTE, value, data);
						break;
					case 261:
						transferMediaCtrCommand(MEDIA_COMMAND_SET_VOL, value, data);
						break;
					case 267:
						transferMediaCtrCommand(MEDIA_COMMAND_SET_IP, value, data);
						break;
					case 266:
						transferMediaCtrCommand(MEDIA_COMMAND_SET_METADATA, value, data);
						break;
					case 268:
						log.info("MEDIA_RENDER_CTL_MSG_SETLOCKSCREEN");
						// The lock-screen command is passed on only while
						// AppConfig.screenLockEnabled is set.
						if(AppConfig.screenLockEnabled) transferMediaCtrCommand(MEDIA_SCREEN_LOCK, value, data);
						break;
					default:
						log.info("unrognized cmd!!!");
						break;
					}
				}else if(type == 2){
					int cmd = intent.getIntExtra("cmd", 0);
					String value = intent.getStringExtra("value");
					byte[] date = intent.getByteArrayExtra("date");
					log.info("iosCtrMsgReceiver cmd:" + cmd + ", value:" + value + ", data:" + date);
					transferMediaCtrCommand(cmd, value, date);
				}
				
			}
		};
		@Override
		public void handleMessage(Message msg) 
		{
			log.info("handler a msg " + msg.what);
			log.info("arg1 = " + msg.arg1);
			switch (msg.what) 
			{
				// With arg1 of 1 and a service already connected, the first attempt (arg2 of 0)
				// stops the renderer and clears the flag, then posts the same code again two
				// seconds later with arg2 increased, so the retry finds no connection and binds.
				// With arg1 of 5, pending retries are cancelled and a connected renderer is
				// stopped.
				case MSG_IOS_REGISTER_AIRPLAY_STATE:
					if (1 == msg.arg1)
					{
						if (isServiceConnect)
						{
							log.debug("service is already connected , try to bind later!");
							if(msg.arg2 == 0){
								try {
									IService.stop();
								} catch (RemoteException e) {
									e.printStackTrace();
								}
								isServiceConnect = false;
							}
							// The pre-increment changes the current message, so the listener also
							// sees the new arg2 value.
							managerHandler.sendMessageDelayed(managerHandler.obtainMessage(MSG_IOS_REGISTER_AIRPLAY_STATE, 1,++msg.arg2), 2 * 1000);
						}
						else
						{
							Intent it =new Intent(mContext,MediaRenderService.class);
							con = new ServiceConnection(){
								@Override
								public void onServiceConnected(ComponentName name, IBinder service) {
									log.debug("service is already connected instance = " + instance);

									// Skips the setup if release has already cleared the singleton
									// while the bind was in progress.
									if(null!=instance)
									{
										IService =  IMediaRenderServer.Stub.asInterface(service);
										isServiceConnect = true;
										try {
											log.info("mMirrorName:" + getFriendName() + ", startMode:3");
											// Passes true only in START_MODE_3, together with the
											// cached friendly name.
											IService.startMediaRender(startMode == START_MODE_3 ? true : false, getFriendName());
										} catch (RemoteException e) {
											e.printStackTrace();
										}
										
									}
								}
								@Override
								public void onServiceDisconnected(ComponentName name) {
									log.debug("onServiceDisconnected");
									if(isServiceConnect){
										try{
											mContext.unbindService(con);
										}catch(Exception e){
										}
									}
									isServiceConnect = false;
								}
							};
							// BIND_AUTO_CREATE creates the service if it is not running; the proxy
							// arrives later in onServiceConnected on the main thread.
							mContext.bindService(it, con,  Context.BIND_AUTO_CREATE);
						}
					}
					else if (5 == msg.arg1)
					{
						managerHandler.removeMessages(MSG_IOS_REGISTER_AIRPLAY_STATE);
						if(isServiceConnect){
							try {
								IService.stop();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							isServiceConnect = false;
						}
					}
					
				break;

				case MSG_IOS_USB_CONNECT_STATE:
				{
					if (1 == msg.arg1)
					{
						startCheckUsbNetDevice();
					}
			    }
					
				break;
				
				case MSG_IOS_WIFI_ENABLE_STATE:
				{
					// The AP client check starts only when both arguments are 1.
					if (1 == msg.arg1 && 1 == msg.arg2)
					{
						checkDeviceConnectedToAP();
					}
					
				}

				break;
				
				case MSG_IOS_NETWORK_CONNECTED_STATE:
				{
					// Being connected to a network stops a running renderer; whether to register
					// again is left to later messages.
					if(isServiceConnect){
						try {
							IService.stop();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						isServiceConnect = false;
					}
				}
				break;
				
				case MSG_IOS_VIDEO_PLAY_STATE:
				{
					if (1 == msg.arg1)
					{
						// For this code, msg.obj must be a DlnaMediaModel; the URL check runs on
						// its own thread.
						DlnaMediaModel   mediInfo = (DlnaMediaModel)msg.obj; 
						checkVideoUrl(mediInfo.getUrl());
					}
				}
				
				break;
				
				case MSG_IOS_MUSIC_PLAY_STATE:
				{
					if (1 == msg.arg1)
					{
						DlnaMediaModel   mediInfo = (DlnaMediaModel)msg.obj; 
						checkVideoUrl(mediInfo.getUrl());
					}
				}
				break;
				
				default:
					break;
			}
			// Every message is passed on after handling, including codes this switch ignores.
			postMessageIfNeeded(msg);
			super.handleMessage(msg);
		}
		
		public boolean isServiceConnected()
		{
			return isServiceConnect;
		}
		
		/**
		 * Drops the request when the metadata is null or the URL is shorter than two characters.
		 * The type is chosen in a fixed order, audio, video, image, then screen, and the first
		 * match wins.
		 */
		void onRenderAvTransport(String url, String metaData) {
			log.info("MediaControlBrocastFactory avTransport, " + url + ", " + metaData);
			if (null == metaData) {
				log.debug("meteData = null!!!");
				return;
			}
			
			if (null == url || url.length() < 2)
			{
				log.debug("url = " + url + ", it's invalid...");
				return;
			}
			
			DlnaMediaModel mediainfo = DlnaMediaModelFactory.createFromMetaData(metaData);
			mediainfo.setUrl(url);
			
			if (mediainfo.isAudioItem()) {
				setCurrentMediaType(CURRENT_MEDIA_TYPE_MUSIC, mediainfo);
			} else if (mediainfo.isVideoItem()) {
				setCurrentMediaType(CURRENT_MEDIA_TYPE_VIDEO, mediainfo);
			} else if (mediainfo.isImageItem()) {
				setCurrentMediaType(CURRENT_MEDIA_TYPE_IMAGE, mediainfo);
			} else if (mediainfo.isScreenItem()) {
				setCurrentMediaType(CURRENT_MEDIA_TYPE_SCREEN, mediainfo);
			} else {
				log.debug("unknow media type!!! mediainfo.objectclass = \n" + mediainfo.getObjectClass());
			}
	    }		
		
		/**
		 * The looper is stopped first, so queued retries are dropped. Unregistering and unbinding
		 * ignore errors such as never having been bound, and con is set to null only when the
		 * unbind succeeds.
		 */
		public void quit(){
			getLooper().quit();
			try{
				mContext.unregisterReceiver(iosCtrMsgReceiver);
			}catch(Exception e){
			}
			try{
				mContext.unbindService(con);
				con = null;
			}catch(Exception e){
			}
			if (isServiceConnect)
			{
				managerHandler.removeMessages(MSG_IOS_REGISTER_AIRPLAY_STATE);
				try {
					IService.stop();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				isServiceConnect = false;
			}
		}
		
	}
	
    /**
     * Interrupting the previous checker makes it drop its result, so a quick change of track
     * reports only the latest URL.
     */
    private void   checkVideoUrl(String url)
    {
    	if (null != checkUrlThread)
		{
			checkUrlThread.interrupt();
		}
		
    	checkUrlThread = new CheckUrlAvailableThread(url, "check_url_available");
		checkUrlThread.start();
    }
}
