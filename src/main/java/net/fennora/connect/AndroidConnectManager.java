/*
 * Connects a phone to this device over USB (adb or AOA) or Wi-Fi, using a state machine and a
 * background Handler thread. The state machine posts messages to ManagerHandler. The handler
 * reacts to selected codes by starting worker threads for device detection, phone environment
 * setup, USB online checks and hotspot handling, then forwards every message to the registered
 * listener. Worker threads report back by sending numeric codes to the state machine. They share
 * results through static AppConfig fields such as phoneIp, the ports, usbMode and publicKey. One
 * instance is built by Instance() and torn down by release(), which stops the threads, the state
 * machine and the handler looper.
 */
package net.fennora.connect;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.AppConfig;
import net.fennora.FennoRaApplication;
import net.fennora.RemoteCommand;
import net.fennora.ShellUtils;
import net.fennora.license.DeviceIdUtil;
import net.fennora.license.LicenseChecker;
import net.fennora.link.session.SessionManager;
import net.fennora.link.mirror.MirrorState;
import net.fennora.nsd.AppController;
import net.fennora.update.AndroidUpdateActivity;
import net.fennora.update.UpdateChecker;
import net.fennora.util.DeviceInfo;
import net.fennora.util.DeviceUtils;
import net.fennora.util.DeviceUtils3;
import net.fennora.utils.DirectoryUtils;
import net.fennora.util.Logger;
import net.fennora.util.ShellCommands;
import net.fennora.util.StreamWriter;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose static manager reference is created in Instance() and cleared in release(), both
 * under the monitor of managerReleaseFlag.
 */
public class AndroidConnectManager {

	static Logger log = new Logger("AndroidConnectManager");

	/**
	 * Lock object shared by Instance() and release(), so building and tearing down the singleton
	 * do not interleave.
	 */
	static Integer managerReleaseFlag = 0;
	static AndroidConnectManager manager = null;
	/**
	 * Connect modes accepted by Instance(); values outside 0..3 throw. USB mode starts the state
	 * machine at STATE_FAIL, and every other mode starts it at STATE_INIT and binds the
	 * WifiManager.
	 */
	public static final int USB_CONNECT_MODE = 0;
	public static final int WIFI_AP_OPEN = 1;
	@Deprecated
	public static final int WIFI_DEFAULT_CONNECT = 2;
	public static final int WIFI_CUSTOM_CONNECT = 3;

	/**
	 * Initial states handed to startStateMachine() by the constructor.
	 */
	public static final int STATE_INIT = 1;
	public static final int STATE_FAIL = 2;
	public static final int STATE_UPDATE = 3;
	public static final int STATE_DONE = 4;

	private String BSSID;
	private String IP;
	/**
	 * MAC of the local wlan interface, stored by the hotspot check thread and copied into the
	 * hotspot configuration's BSSID.
	 */
	private String mBSSID;

	/**
	 * Receives codes from every worker thread and posts back to managerHandler; created once, in
	 * the constructor.
	 */
	AndroidConnectStateMachine stateMachine = null;
	WifiManager wifiManager;
	Context mContext;
	OnConnectStateChangedListener listener = null;
	ManagerHandler managerHandler;
	/**
	 * Handles of the worker threads. Most start helpers interrupt the previous thread of the same
	 * kind before replacing it. Each thread's interrupt() also sets its own stop flag, so a loop
	 * notices the request even when it is not sleeping.
	 */
	private AdbDevicesDetectThread devicesDetectThread = null;
	private SetPhoneEnvironmentThread setPhoneEnvThread = null;
	private CheckPhoneConnectToWifiapThread checkWifiApDeviceThread = null;
	private AutoStartPhoneWifiApThread autoConnectToPhoneAp = null;
	private UsbDeviceOnlineCheckThread usbOnlineCheckThread = null;
	private CheckDisConnectToWifiapThread checkWifiApDisconnectThread = null;
	
	BroadcastReceiver receiver;
	/**
	 * Set by the first checkUpdate() call, so the update check runs at most once per instance.
	 */
	boolean updateFlag = false;

	/**
	 * Set when the update activity is launched; while it is true, onPause() leaves the state
	 * machine running.
	 */
	private boolean mOnPauseFromUpdate = false;

	/**
	 * Shared AppController used for Wi-Fi discovery and as the source of phoneIp once a Wi-Fi
	 * session exists.
	 */
	AppController mNsdServiceHelper;

	/**
	 * Resets phoneIp to loopback. The USB paths compare against that value to decide that the
	 * phone is reached through adb forwards. AppConfig.wifiMode records a Wi-Fi mode for the
	 * handler, which looks for the phone over NSD then instead of adb.
	 */
	private AndroidConnectManager(int connectMode) {
		mContext = FennoRaApplication.getInstance().getApplicationContext();
		AppConfig.phoneIp = "127.0.0.1";
		AppConfig.wifiMode = connectMode != USB_CONNECT_MODE;

		// The handler thread gives the state machine a looper to post into. Because ManagerHandler
		// runs on it, all handleMessage calls run one at a time on this thread.
		HandlerThread handlerThread = new HandlerThread("manager_msg_thread");
		handlerThread.start();
		managerHandler = new ManagerHandler(handlerThread.getLooper());
		if (stateMachine == null) {
			stateMachine = new AndroidConnectStateMachine(
					"AndroidConnectStateMachine", managerHandler);
		}

		if (connectMode != USB_CONNECT_MODE) {
			stateMachine.startStateMachine(STATE_INIT);
			wifiManager = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			stateMachine.setWifiConnectMode(connectMode);
			// In Wi-Fi mode the ports are fixed to 10920/10921, the same values the handler sets
			// when message 18 or 35 carries 315.
			if (AppConfig.wifiMode) {
				AppConfig.serverPort = 10920;
				AppConfig.clientPort = 10921;
			}
		} else {
			stateMachine.startStateMachine(STATE_FAIL);
		}

		if (mNsdServiceHelper == null) {
			mNsdServiceHelper = AppController.getInstance();
		}
		mOnPauseFromUpdate = false;
	}

	/**
	 * connectMode only matters on first creation; later calls return the existing instance
	 * whatever mode they pass. Modes below 0 or above 3 throw InvalidParameterException before any
	 * lock is taken.
	 */
	public static synchronized AndroidConnectManager Instance(int connectMode) {
		if (connectMode < USB_CONNECT_MODE || connectMode > WIFI_CUSTOM_CONNECT) {
			throw new InvalidParameterException("error params");
		} else {
			synchronized (managerReleaseFlag) {
				if (manager == null) {
					manager = new AndroidConnectManager(connectMode);
				}
			}
			return manager;
		}
	}

	/**
	 * The flag is passed to the thread as isRetry; when it is true, adb is reset before polling
	 * starts.
	 */
	private void startDeviceDetect(boolean fisrtTime) {
		if (devicesDetectThread != null) {
			devicesDetectThread.interrupt();
		}
		devicesDetectThread = new AdbDevicesDetectThread(fisrtTime);
		devicesDetectThread.start();
	}

	private void setPhoneEnv() {
		if (setPhoneEnvThread != null) {
			setPhoneEnvThread.interrupt();
		}
		setPhoneEnvThread = new SetPhoneEnvironmentThread();
		setPhoneEnvThread.start();
	}
	
	/**
	 * Unlike the other start helpers, this one does not interrupt an earlier hotspot thread; the
	 * field simply points at the newest one.
	 */
	@SuppressLint("NewApi")
	private void autoConnectPhoneAp(){
		autoConnectToPhoneAp = new AutoStartPhoneWifiApThread();
		autoConnectToPhoneAp.start();
	}
	
	private void checkDeviceConnectedToAP(){
		if(checkWifiApDeviceThread != null){
			checkWifiApDeviceThread.interrupt();
		}
		checkWifiApDeviceThread = new CheckPhoneConnectToWifiapThread();
		checkWifiApDeviceThread.start();
	}
	
	private void checkDeviceDisconnectToAP(){
	}
	
	/**
	 * Asks the disconnect watcher to stop; its loop ends at the next check of stopFlag.
	 */
	private void stopCheckDisconnectToAP(){
		if (checkWifiApDisconnectThread != null)
			checkWifiApDisconnectThread.interrupt();
	}

	private void startUsbDeviceOnlineCheck() {
		if (usbOnlineCheckThread != null) {
			usbOnlineCheckThread.interrupt();
		}
		usbOnlineCheckThread = new UsbDeviceOnlineCheckThread();
		usbOnlineCheckThread.start();
	}

	/**
	 * Also removes any queued 325, the code the online check sends when the device disappears, so
	 * a loss reported just before stopping is not processed afterwards.
	 */
	private void stopUsbDeviceOnlineCheck() {
		if (usbOnlineCheckThread != null) {
			usbOnlineCheckThread.interrupt();
		}
		usbOnlineCheckThread = null;
		stateMachine.removeMessages(325);
	}

	/**
	 * Returns the first non-loopback address of the requested family across all interfaces,
	 * uppercased. IPv6 loses its zone suffix, e.g. FE80::1%WLAN0 becomes FE80::1. No match, or any
	 * exception, yields an empty string.
	 */
	private String getIPAddress(boolean useIPv4) {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress().toUpperCase();
						boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
						if (useIPv4) {
							if (isIPv4) {
								return sAddr;
							}
						} else if (!isIPv4) {
							// drop the IPv6 zone suffix
							int delim = sAddr.indexOf('%');
							if (delim >= 0) {
								sAddr = sAddr.substring(0, delim);
							}
							return sAddr;
						}
					}
				}
			}
		} catch (Exception ex) {
		}
		return "";
	}

	/**
	 * Asks the phone's control port for its Wi-Fi SSID and IP by writing request 32788 and reading
	 * the SSID. A second string is read only when the SSID is not NO_WIFI_CONN; otherwise the IP
	 * is set to 0.0.0.0. The method then writes 34952 and closes the socket. Returns null on any
	 * failure.
	 */
	private String[] getPhoneIPAddress() {
		String[] ret = null;

		Socket socket = null;
		BufferedOutputStream os = null;
		BufferedInputStream is = null;

		try {
			socket = new Socket();
			SocketAddress socketAddr = new InetSocketAddress(AppConfig.phoneIp,
					AppConfig.controlPort);
			// A 3 s limit applies to connecting, then 10 s to each blocking read.
			socket.connect(socketAddr, 3000);
			socket.setSoTimeout(10000);
			os = new BufferedOutputStream(
					socket.getOutputStream());
			is = new BufferedInputStream(socket.getInputStream());
			int tid = 32788;
			StreamWriter.writeInt(os, tid);

			String ssid = StreamWriter.readString(is);
			if (ssid.equals("NO_WIFI_CONN")) {
				ret = new String[2];
				ret[0] = ssid;
				ret[1] = "0.0.0.0";
			} else {
				ret = new String[2];
				ret[0] = ssid;
				ret[1] = StreamWriter.readString(is);
			}
			tid = 34952;
			StreamWriter.writeInt(os, tid);
			log.info("getPhoneIPAddress  : "
					+ (ret != null ? (ret[0] + ":" + ret[1]) : null));
		} catch (Exception e) {
			log.debug("getPhoneIPAddress Error: " + e.toString() + " "
					+ e.getMessage());
		} finally {
			try {
				if (socket != null) {
					socket.close();
				}
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException ex) {
			}
		}

		return ret;
	}

	/**
	 * Copies in 1 KB chunks until end of stream; neither stream is flushed or closed here, which
	 * callers do.
	 */
	private void copyFile(InputStream source, OutputStream target)
			throws IOException {
		int n = 0;
		byte buffer[] = new byte[1024];
		while ((n = source.read(buffer)) != -1) {
			target.write(buffer, 0, n);
		}
	}

	@SuppressWarnings("unused")
	private void renameFile(String source, String target) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		File file = new File(source);
		try {
			fis = new FileInputStream(file);
			fos = new FileOutputStream(target);
			copyFile(fis, fos);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null answer from DeviceInfo maps to version 0.
	 */
	private int getFennoRaServerVersion(String packageName) {
		Object version = DeviceInfo.queryWithArg(9, packageName, 2);
		return version != null ? (Integer) version : 0;
	}

	/**
	 * Copies the bundled APK from assets into the private my-bins directory, repeating the copy up
	 * to three times until the file length equals the asset stream's available() count. It then
	 * installs up to three times and succeeds once getCarManVersion() reports the expected code: 0
	 * on compat devices, 195 otherwise.
	 */
	private boolean installCarManApk() {
		boolean bRet = false;
		log.debug("start install carman");
		try {
			String apkFullPath = "";
			String apkname = (DeviceUtils3.isCompatDevice(mContext) || "FREE"
					.equals("TS03")) ? ShellCommands.CARMAN_APK_COMPAT
					: ShellCommands.CARMAN_APK;
			for (int retry = 0; retry < 3; ++retry) {
				InputStream source = mContext.getAssets().open(apkname);
				long fileSize = source.available();

				File destPath = mContext.getDir("my-bins", 0);
				String destPathString = destPath.getAbsolutePath();
				OutputStream target = new FileOutputStream(destPathString + "/"
						+ apkname);

				copyFile(source, target);

				source.close();
				target.flush();
				target.close();

				apkFullPath = destPathString + "/" + apkname;
				long apkSize = new File(apkFullPath).length();
				if (apkSize == fileSize) {
					break;
				} else {
					log.debug("Carman.apk copy error!");
				}
			}

			// If all three copies mismatch, the last copy is still made executable and installed.
			if (!ShellUtils.runCommand(ShellCommands.CHMOD_777
					+ " " + apkFullPath)) {
				log.debug("install carman CHMOD_777 failed");
				return bRet;
			}
		} catch (IOException ex) {
			log.debug("Copy apk error:" + ex.getMessage());
			return bRet;
		}

		StringBuilder out = new StringBuilder();
		boolean isCompat = DeviceUtils3.isCompatDevice(mContext);
		String cmd = isCompat ? ShellCommands.INSTALL_CARMAN_APK_COMPAT
				: ShellCommands.INSTALL_CARMAN_APK;
		int apkVersion = isCompat ? 0 : 195;
		for (int retry = 0; retry < 3; ++retry) {
			out.setLength(0);
			ShellUtils.execCommand(cmd, out, 60000);
			// Output with the failure mark but without the verification-timeout text triggers an
			// uninstall, and the next pass installs afresh. A timeout or a clean run instead
			// checks the installed version code.
			int istart = out.indexOf(ShellCommands.INSTALL_FAILURE_MARK);
			int iend = out.indexOf("INSTALL_FAILED_VERIFICATION_TIMEOUT");
			int installedVersion;
			if ((istart != -1) && (iend == -1)) {
				ShellUtils.runCommand(ShellCommands.UNINSTALL_CARMAN_APK, null, 60000);
			} else {
				installedVersion = getCarManVersion();
				if (installedVersion == apkVersion) {
					bRet = true;
					break;
				}
			}
		}
		return bRet;
	}

	/**
	 * Pushes easyrv, easyrv_pie and rv.zip to the phone's remote bin dir and makes them
	 * executable. The x86/ asset folder is used when the CPU ABI contains x86. Returns the remote
	 * path of the binary that was run with -install. Returns null when the easyrv listing shows no
	 * executable bit, which sends the install thread to the socket fallback.
	 */
	private String installFennoRaRvByADB() {
		String binPathString = mContext.getDir("my-bins", 0).getAbsolutePath();
		String[] binNames = { "easyrv", "easyrv_pie", "rv.zip" };
		String assetDir = "";
		String abi = DeviceUtils3.getSystemProperty("ro.product.cpu.abi");
		if (abi != null && abi.indexOf("x86") != -1) {
			assetDir = "x86/";
		}
		for (String name : binNames) {
			extractAsset(assetDir + name, binPathString, name);
			ShellUtils.runCommand(
				ShellCommands.ADB + " " + ShellCommands.PUSH + " " + binPathString + "/" + name
					+ " " + ShellCommands.REMOTE_BIN_DIR + "/" + name + ";"
					+ ShellCommands.ADB_SHELL + " " + ShellCommands.CHMOD_777
					+ " " + ShellCommands.REMOTE_BIN_DIR + "/" + name);
			if (name.equalsIgnoreCase("easyrv")) {
				String cmd = ShellCommands.ADB_SHELL + " " + ShellCommands.LIST_FILE
						+ " " + ShellCommands.REMOTE_BIN_DIR + "/" + name;
				StringBuilder out = new StringBuilder();
				ShellUtils.execCommand(cmd, out, 60000);
				// A listing without any x character means chmod did not take effect on the phone.
				if (out.indexOf("x") == -1) {
					log.debug("exec chmod 777 failed,without executable permission!");
					return null;
				}
			}
		}
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		String binName = "easyrv";
		// phoneOsVersion above 19 selects the _pie build. The same rule is repeated in every
		// method that addresses the binary, so these must stay consistent.
		if (AppConfig.phoneOsVersion > 19) {
			binName = "easyrv_pie";
		}
		ShellUtils.runCommand(
			ShellCommands.ADB_SHELL + " " + ShellCommands.REMOTE_BIN_DIR + "/" + binName + " -install");
		return ShellCommands.REMOTE_BIN_DIR + "/" + binName;
	}

	/**
	 * Same copy and chmod as installCarManApk, but with a single copy attempt. The install result
	 * comes from execCommand. A failure mark without verification timeout causes one uninstall and
	 * reinstall, whose result is returned.
	 */
	private boolean installFennoRaServerApk() {
		boolean bRet = false;
		try {
			String apkFullPath = "";
			String apkname = ShellCommands.FENNORA_SERVER_APK;
			InputStream source = mContext.getAssets().open(apkname);

			File destPath = mContext.getDir("my-bins", 0);
			String destPathString = destPath.getAbsolutePath();
			OutputStream target = new FileOutputStream(destPathString + "/"
					+ apkname);

			copyFile(source, target);

			source.close();
			target.flush();
			target.close();

			apkFullPath = destPathString + "/" + apkname;

			if (!ShellUtils.runCommand(ShellCommands.CHMOD_777
				+ " " + apkFullPath)) {
				return bRet;
			}
		} catch (IOException ex) {
			log.debug("Copy apk error:" + ex.getMessage());
			return bRet;
		}

		StringBuilder out = new StringBuilder();

		bRet = ShellUtils.execCommand(ShellCommands.INSTALL_SERVER_APK, out, 60000);
		int istart = out.indexOf(ShellCommands.INSTALL_FAILURE_MARK);
		int iend = out.indexOf("INSTALL_FAILED_VERIFICATION_TIMEOUT");
		if ((istart != -1) && (iend == -1)) {
			ShellUtils.runCommand(ShellCommands.UNINSTALL_SERVER_APK, null, 60000);
			bRet = ShellUtils.runCommand(ShellCommands.INSTALL_SERVER_APK, null, 60000);
		}
		return bRet;
	}

	/**
	 * Writes the asset to localPath/rename, or localPath/assetName when rename is null or empty,
	 * and returns whether chmod 777 on it succeeded.
	 */
	public boolean extractAsset(String assetName, String localPath,
			String rename) {
		boolean bRet = false;

		String fname;
		if (rename != null && rename.length() > 0) {
			fname = localPath + File.separator + rename;
		} else {
			fname = localPath + File.separator + assetName;
		}

		File binFile = new File(fname);
		// An existing file is removed first. If it still exists after the remove command, the
		// method returns true and leaves that file as it is.
		if (binFile != null && binFile.exists()) {
			ShellUtils.runCommand(ShellCommands.REMOVE_FILE + " " + fname);
			if (binFile.exists()) {
				return true;
			}
		}

		File path = new File(localPath);
		// When the directory is missing and the mkdir command fails, nothing is written and false
		// is returned.
		if ((path != null && path.exists())
				|| ShellUtils.runCommand(ShellCommands.MAKE_DIR + ""
						+ " " + localPath)) {
			InputStream source;
			try {
				source = mContext.getAssets().open(assetName);
				OutputStream target = new FileOutputStream(fname);

				copyFile(source, target);

				source.close();
				target.flush();
				target.close();
				log.debug("extractAsset :" + assetName);
				bRet = ShellUtils.runCommand(ShellCommands.CHMOD_777
					+ " " + fname);
			} catch (IOException e) {
				log.debug("Copy " + assetName + " error:" + e.getMessage());
				return false;
			}
		}
		return bRet;
	}

	/**
	 * Takes the number from the first versionCode=N in the package dump; e.g. "versionCode=195
	 * minSdk=9" gives 195. No match leaves 0.
	 */
	int getCarManVersion() {
		int version = 0;
		StringBuilder out = new StringBuilder();
		DeviceUtils3.execCommand(ShellCommands.DUMP_CARMAN_PACKAGE, out);
		Pattern versionCodePatten = Pattern.compile("versionCode=\\d+");
		Pattern versionPatten = Pattern.compile("\\d+");

		Matcher matcher = versionCodePatten.matcher(out);
		while (matcher.find()) {
			Matcher matcher1 = versionPatten.matcher(matcher.group());
			if (matcher1.find()) {
				version = Integer.valueOf(matcher1.group());
				break;
			}
		}
		return version;
	}

	/**
	 * Counts the phone as booted once ps over adb lists android.process.acore; no match or a 10 s
	 * timeout gives false.
	 */
	boolean isPhoneBootCompleted() {
		boolean bRet = false;
		StringBuilder out = new StringBuilder();
		ShellUtils.execCommand(
			"adb-ec shell ps | grep android.process.acore"
			, out, 10000);
		Pattern ratePatten = Pattern.compile("android.process.acore");

		Matcher matcher = ratePatten.matcher(out);
		if (matcher.find()) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * The callback copies context.client_version's file_url, file_sum, change_log and version_name
	 * into the update activity's extras. Any missing key throws JSONException, which is only
	 * logged, so no activity starts.
	 */
	void checkUpdate() {
		if (!updateFlag) {
			updateFlag = true;
			new UpdateChecker().check(new UpdateChecker.UpdateCallback() {

				@Override
				public void onUpdateResult(boolean downloaded, JSONObject result) {
					if (result != null) {
						try {
							Intent intent = new Intent(mContext,
									AndroidUpdateActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							Bundle bundle = new Bundle();

							String url = result.getJSONObject("context")
									.getJSONObject("client_version")
									.getString("file_url");
							String filesum = result.getJSONObject("context")
									.getJSONObject("client_version")
									.getString("file_sum");
							String changelog = result.getJSONObject("context")
									.getJSONObject("client_version")
									.getString("change_log");
							String version = result.getJSONObject("context")
									.getJSONObject("client_version")
									.getString("version_name");
							bundle.putString("file_url", url);
							bundle.putString("file_sum", filesum);
							bundle.putString("change_log", changelog);
							bundle.putString("version_name", version);
							bundle.putBoolean("downloaded", downloaded);

							intent.putExtras(bundle);
							mContext.startActivity(intent);

							// Marks the coming pause as caused by the update screen, so onPause()
							// keeps the state machine running.
							mOnPauseFromUpdate = true;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			});
		}
	}

	/**
	 * Sends -quit to the binary at up to three install locations in turn, stopping at the first
	 * whose output contains "kill".
	 */
	private void stopEasyRV() {
		String binName = "easyrv";
		if (AppConfig.phoneOsVersion > 19) {
			binName = "easyrv_pie";
		}
		StringBuilder sb = new StringBuilder();
		ShellUtils.execCommand(
			ShellCommands.ADB_SHELL + " " + ShellCommands.REMOTE_BIN_DIR + "/" + binName + " -quit"
			, sb, 60000);
		if (!sb.toString().contains("kill")) {
			sb.setLength(0);
			ShellUtils.execCommand(
				ShellCommands.ADB_SHELL
					+ " " + ShellCommands.REMOTE_BIN_DIR_ALT + "/" + binName + " -quit"
				, sb, 60000);
			if (!sb.toString().contains("kill")) {
				sb.setLength(0);
				ShellUtils.execCommand(
					ShellCommands.ADB_SHELL + " /data/data/net.fennora.carman/app_my-bins/"
							+ binName + " -quit"
					, sb, 60000);
			}
		}
	}

	/**
	 * With no path, runs -install and then -upgrade at all three known locations, whichever
	 * exists. With a path, runs one detached -upgrade on that path.
	 */
	private void upgradeEasyRV(String path) {
		if (path == null) {
			String binName = "easyrv";
			if (AppConfig.phoneOsVersion > 19) {
				binName = "easyrv_pie";
			}
			ShellUtils.runCommand(
				ShellCommands.ADB_SHELL + " \"" + ShellCommands.REMOTE_BIN_DIR
					+ "/" + binName + " -install\"");
			ShellUtils.runCommand(
				ShellCommands.ADB_SHELL + " \""
					+ ShellCommands.REMOTE_BIN_DIR_ALT + "/" + binName + " -install\"");
			ShellUtils.runCommand(
				ShellCommands.ADB_SHELL + " \"/data/data/net.fennora.carman/app_my-bins/"
					+ binName + " -install\"");
			ShellUtils.runCommand(
				ShellCommands.ADB_SHELL + " \"" + ShellCommands.REMOTE_BIN_DIR
					+ "/" + binName + " -upgrade\"");
			ShellUtils.runCommand(
				ShellCommands.ADB_SHELL + " \""
					+ ShellCommands.REMOTE_BIN_DIR_ALT + "/" + binName + " -upgrade\"");
			ShellUtils.runCommand(
				ShellCommands.ADB_SHELL + " \"/data/data/net.fennora.carman/app_my-bins/"
					+ binName + " -upgrade\"");
		} else {
			ShellUtils.runCommandDetached(
				ShellCommands.ADB_SHELL + " " + quoteForAdbShell(path) + " -upgrade");
		}
	}

	/**
	 * Wraps the argument in single quotes and turns each embedded ' into '\'' so the shell reads
	 * it back literally; e.g. a'b becomes 'a'\''b'.
	 */
	private static String quoteForShell(String arg) {
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	/**
	 * Quotes twice, one layer for each shell the command passes through: the local one and the one
	 * reached through adb shell.
	 */
	private static String quoteForAdbShell(String arg) {
		return quoteForShell(quoteForShell(arg));
	}

	/**
	 * Sends the three rv assets over the control socket. Each reply is the path where the phone
	 * stored that file. It then runs -install on the easyrv path, or the _pie path when
	 * phoneOsVersion is above 19. Returns that path, or null if any step throws.
	 */
	private String installFennoRaRvByES(String ip) {
		Socket socket = null;
		String path = null;
		String pie = null;
		OutputStream os = null;
		InputStream is = null;
		try {
			socket = new Socket();
			SocketAddress socketAddr = new InetSocketAddress(ip,
					AppConfig.controlPort);
			socket.connect(socketAddr, 3000);
			socket.setSoTimeout(10000);
			os = socket.getOutputStream();
			is = socket.getInputStream();

			String assetName = "";
			String abi = DeviceUtils3
					.getSystemProperty("ro.product.cpu.abi");
			if (abi != null && abi.indexOf("x86") != -1) {
				assetName = "x86/";
			}
			String rv = assetName + "easyrv";
			String rvPie = assetName + "easyrv_pie";
			String pubKey = assetName + "rv.zip";
			path = SendAssetFileByES(is, os, rv);
			pie = SendAssetFileByES(is, os, rvPie);
			SendAssetFileByES(is, os, pubKey);
			log.info("Get installFennoRaRvByES : " + path);
			if (AppConfig.phoneOsVersion > 19) {
				path = pie;
			}
			ShellUtils.runCommand(
				ShellCommands.ADB_SHELL + " " + quoteForAdbShell(path) + " -install");
		} catch (Exception e) {
			log.debug("Get installFennoRaRvByES: " + e.getMessage());
			path = null;
		} finally {
			try {
				if (socket != null) {
					socket.close();
				}
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException ex) {
			}
		}
		return path;
	}

	/**
	 * Frame is request 2048, then the file written by StreamWriter.writeFile with its asset name
	 * and available() as size. The phone's reply string is returned.
	 */
	private String SendAssetFileByES(InputStream is, OutputStream os,
			String filePath) throws IOException {
		InputStream start = mContext.getAssets().open(filePath);
		long fileSize2 = (long) start.available();
		StreamWriter.writeInt(os, 2048);
		StreamWriter.writeFile(os, filePath, (int) fileSize2, start);
		return StreamWriter.readString(is);
	}

	/**
	 * Writes request 32817, then 4, the serial, a version value, 11203, 32 and 1 or 0 for the EC
	 * option flag. The version value is 195 only on non-compat phones below OS 18, otherwise 0.
	 * Returns true once a reply is read. Only socket and I/O exceptions are caught here.
	 */
	public static boolean sendECInfo2Carman() {
		Socket socket = null;
		BufferedOutputStream os = null;
		BufferedInputStream is = null;
		try {
			socket = new Socket();
			SocketAddress e = new InetSocketAddress(AppConfig.phoneIp,
					AppConfig.controlPort);
			socket.connect(e, 10000);
			socket.setSoTimeout(10000);
			os = new BufferedOutputStream(socket.getOutputStream());
			is = new BufferedInputStream(socket.getInputStream());
			int tid = 32817;
			StreamWriter.writeInt(os, tid);
			StreamWriter.writeInt(os, 4);

			String serialNumber = ShellCommands.SERIAL_NUMBER;
			StreamWriter.writeString(os, serialNumber);
			if (DeviceUtils3.isCompatDevice(FennoRaApplication
					.getInstance().getApplicationContext())) {
				StreamWriter.writeInt(os, 0);
			} else {
				if (AppConfig.phoneOsVersion < 18) {
					StreamWriter.writeInt(os, 195);
				} else {
					StreamWriter.writeInt(os, 0);
				}
			}
			StreamWriter.writeInt(os, 11203);
			StreamWriter.writeInt(os, 32);
			StreamWriter
					.writeInt(os, (!AppConfig.disableEcOption ? 1 : 0));
			StreamWriter.readReply(is);
			return true;
		} catch (SocketException socketEx) {
			log.debug("sendECInfo2Carman  SocketException: "
					+ socketEx.getMessage());
		} catch (IOException ioEx) {
			log.debug("sendECInfo2Carman  IOExceptionr: "
					+ ioEx.getMessage());
		} finally {
			try {
				if (socket != null) {
					socket.close();
				}
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException closeEx) {
			}
		}

		return false;
	}

	/**
	 * Runs -stat at up to three locations and parses the first line shaped like [a][b,c][d,e] into
	 * five ints. E.g. "[1][10921,10920][4100,1]" gives {1,10921,10920,4100,1}. Null when no
	 * location prints that shape.
	 */
	private int[] getEasyRVInfo() {
		int[] ret = null;
		String binName = "easyrv";
		if (AppConfig.phoneOsVersion > 19) {
			binName = "easyrv_pie";
		}

		Matcher matcher = null;
		StringBuilder sb = new StringBuilder();
		ShellUtils.execCommand(
			ShellCommands.ADB_SHELL + " " + ShellCommands.REMOTE_BIN_DIR + "/" + binName + " -stat"
			, sb, 60000);
		Pattern ratePatten = Pattern.compile(
				"\\[(\\d+)\\]\\[(\\d+),(\\d+)\\]\\[(\\d+),(\\d+)\\]",
				Pattern.MULTILINE);
		matcher = ratePatten.matcher(sb.toString());
		boolean isRV = false;
		if (matcher.find()) {
			isRV = true;
		} else {
			sb.setLength(0);
			ShellUtils.execCommand(
				ShellCommands.ADB_SHELL + " " + ShellCommands.REMOTE_BIN_DIR_ALT
					+ "/" + binName + " -stat"
				, sb, 60000);
			matcher = ratePatten.matcher(sb.toString());
			if (matcher.find()) {
				isRV = true;
			} else {
				sb.setLength(0);
				ShellUtils.execCommand(
					ShellCommands.ADB_SHELL + " /data/data/net.fennora.carman/app_my-bins/"
							+ binName + " -stat"
					, sb, 60000);
				matcher = ratePatten.matcher(sb.toString());
				if (matcher.find()) {
					isRV = true;
				}

			}
		}

		// matcher is the one from the location that matched, so groups 1 to 5 all exist.
		if (isRV) {
			ret = new int[5];
			for (int i = 0; i < ret.length; ++i) {
				String value = matcher.group(i + 1);
				ret[i] = Integer.parseInt(value);
			}
		}

		return ret;
	}

	/**
	 * Writes AppConfig.publicKey to my-bins/key and pushes it to /data/local/tmp/key, then starts
	 * the binary with -pubfile pointing there. A failed key write is only logged, and the start is
	 * still attempted.
	 */
	private void startEasyRV(String path) {
		try {
			File binPath = mContext.getDir("my-bins", 0);
			String binPathString = binPath.getAbsolutePath();
			if (DirectoryUtils.writeFile(binPathString + "/key",
					AppConfig.publicKey)) {
				if (!ShellUtils.runCommand(ShellCommands.CHMOD_777
					+ " " + binPathString + "/key")) {
					log.info("chmod key file failed");
				}
				ShellUtils.runCommand(
					ShellCommands.ADB
						+ " push " + binPathString + "/key /data/local/tmp/key");
				log.debug("rv pubkey push over");
			} else {
				log.debug("rv pubkey write2file error");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no path every known location is tried and all output accumulates in one buffer.
		// With a path, -install and -start both run detached on it.
		if (path == null) {
			String binName = "easyrv";
			if (AppConfig.phoneOsVersion > 19) {
				binName = "easyrv_pie";
			}
			StringBuilder out = new StringBuilder();
			ShellUtils.execCommand(
				ShellCommands.ADB_SHELL + " \""
					+ ShellCommands.REMOTE_BIN_DIR + "/" + binName
					+ " -start -pubfile /data/local/tmp/key\"", out);

			ShellUtils.execCommand(
				ShellCommands.ADB_SHELL + " \""
					+ ShellCommands.REMOTE_BIN_DIR_ALT + "/" + binName
					+ " -start -pubfile /data/local/tmp/key\"", out);

			ShellUtils.execCommand(
				ShellCommands.ADB_SHELL + " \"/data/data/net.fennora.carman/app_my-bins/"
					+ binName + " -start -pubfile /data/local/tmp/key\"", out);
		} else {
			ShellUtils.runCommandDetached(
				ShellCommands.ADB_SHELL + " " + quoteForAdbShell(path) + " -install");

			ShellUtils.runCommandDetached(
				ShellCommands.ADB_SHELL + " " + quoteForAdbShell(path)
					+ " -start -pubfile /data/local/tmp/key");
		}
	}

	/**
	 * Probes the remote side by running echo OK through RemoteCommand with a 3 s timeout; the
	 * result is whatever exec reports.
	 */
	public static boolean checkFennoraRVisRunning(String ip, int port) {
		return RemoteCommand.exec("echo OK", new StringBuilder(), 3000, ip, port);
	}

	/**
	 * Maps license results to state-machine codes: 322 on success, 323 with traceID as arg1 for
	 * error 280, and 324 with traceID and the message otherwise. A download failure sends nothing.
	 * Outside Wi-Fi mode a thread also uploads files from my-crash.
	 */
	private void checkLicense() {
		LicenseChecker checker = new LicenseChecker(mContext);
		checker.check(new LicenseChecker.LicenseCheckListener() {

			@Override
			public void onDownloadFail() {
			}

			@Override
			public void onCheckOK() {
				stateMachine.sendMessage(322);
			}

			@Override
			public void onCheckFail(int errorCode, int traceID, String message) {
				if (errorCode == 280) {
					stateMachine.sendMessage(stateMachine.obtainMessage(
							323, traceID, 0));
				} else {
					stateMachine.sendMessage(stateMachine.obtainMessage(
							324, traceID, 0, message));
				}
			}

		});
		if (!AppConfig.wifiMode)
			new Thread("crash report") {

				@Override
				public void run() {
					File path = mContext.getDir("my-crash", 0);
					if (path.listFiles().length != 0) {
						ArrayList<File> list = new ArrayList<File>();
						// Uploads happen only when the license server is reachable; otherwise the
						// files stay for a later run.
						boolean netStatus = DeviceIdUtil.isServerReachable();
						log.info("License Server OK? " + netStatus);
						if (netStatus) {
							Socket socket = null;
							BufferedOutputStream os = null;
							BufferedInputStream is = null;
							try {
								socket = new Socket();
								SocketAddress socketAddr = new InetSocketAddress(
										AppConfig.phoneIp, AppConfig.controlPort);
								socket.connect(socketAddr, 3000);
								socket.setSoTimeout(10000);
								os = new BufferedOutputStream(
										socket.getOutputStream());
								is = new BufferedInputStream(
										socket.getInputStream());
								byte[] temp = new byte[4096];
								File[] files = path.listFiles();
								for (File file : files) {
									list.add(file);
									// Each file is framed as 32784, a length of file size plus
									// name length, the name, the size and the raw bytes. A reply
									// string is read before the next file.
									StreamWriter.writeInt(os, 32784);
									int length = (int) file.length()
											+ file.getName().length();
									StreamWriter.writeInt(os, length);
									StreamWriter.writeString(os, file.getName());
									int fileSize = (int) file.length();
									StreamWriter.writeInt(os, fileSize);

									FileInputStream fis = new FileInputStream(
											file);
									int n = 0;
									while ((n = fis.read(temp)) != -1) {
										os.write(temp, 0, n);
									}

									os.flush();
									String feek = StreamWriter.readString(is);
									log.debug(" Report log :" + feek);
								}
								// Deletion happens only after every file was sent. An exception
								// anywhere skips it for all files, including those already
								// uploaded.
								for (File file : list) {
									file.delete();
								}

							} catch (Exception e) {
								log.debug(" Report log Exception:" + e.toString()
										+ " " + e.getMessage());
							} finally {
								try {
									if (socket != null) {
										socket.close();
									}
									if (os != null) {
										os.close();
									}
									if (is != null) {
										is.close();
									}
								} catch (IOException ex) {
								}
							}
						}
					}

				}

			}.start();

	}

	/**
	 * Holds one listener; a new call replaces the old one, and null stops forwarding.
	 */
	public void registerListener(OnConnectStateChangedListener listener) {
		this.listener = listener;

	}

	/**
	 * Clears the listener first so no more messages are forwarded. It then interrupts the threads,
	 * unregisters the receiver, stops the state machine and quits the handler looper. Clearing
	 * manager lets the next Instance() build a fresh object.
	 */
	public void release() {
		synchronized (managerReleaseFlag) {
			listener = null;
			if (devicesDetectThread != null) {
				devicesDetectThread.interrupt();
			}
			if (setPhoneEnvThread != null) {
				setPhoneEnvThread.interrupt();
			}
			if (checkWifiApDeviceThread != null) {
				checkWifiApDeviceThread.interrupt();
			}

			if (usbOnlineCheckThread != null) {
				usbOnlineCheckThread.interrupt();
			}
			
			stopUsbDeviceOnlineCheck();

			if (receiver != null) {
				mContext.unregisterReceiver(receiver);
				receiver = null;
			}

			if (stateMachine != null)
				stateMachine.quitNow();
			managerHandler.getLooper().quit();
			manager = null;
		}
	}

	/**
	 * Runs on the manager handler thread for every message, after the switch has reacted to it.
	 */
	private void postMessageIfNeeded(Message message) {
		if (listener != null) {
			listener.onConnectStateChanged(message);
		}
	}

	/**
	 * Switches on msg.what and then on msg.arg2. msg.obj serves as an optional Boolean or Integer
	 * argument.
	 */
	private class ManagerHandler extends Handler {

		ManagerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 17:
				// arg2 1 starts device detection, and obj true asks for an adb reset first; arg2 4
				// starts the USB online check.
				if (msg.arg2 == 1) {
					boolean fisrtTime = msg.obj != null && msg.obj instanceof Boolean
							&& (Boolean) msg.obj;
					startDeviceDetect(fisrtTime);
				} else if (msg.arg2 == 4) {
					startUsbDeviceOnlineCheck();
				}
				break;
			case 18:
				if (msg.arg2 == 1) {
					// obj 315 skips environment setup: the ports become 10921/10920, adb forwards
					// are redone and 316 is sent back. Anything else, including null, runs
					// setPhoneEnv().
					int startARV = msg.obj == null ? 0 : (Integer) msg.obj;
					if (startARV == 315) {
						AppConfig.clientPort = 10921;
						AppConfig.serverPort = 10920;
						DeviceUtils.setupAdbForwards();
						stateMachine.sendMessage(316);
					} else {
						setPhoneEnv();
					}
				}
				break;
			case 19:
				if (msg.arg2 == 1) {
					checkLicense();
				}
				break;
			case 25:
				if (msg.arg2 == 1) {
					autoConnectPhoneAp();
				}
				break;
			case 32:
				if (msg.arg2 == 3) {
					// Only obj 333 starts the hotspot client check.
					if ((msg.obj == null ? 0 : (Integer) msg.obj) == 333) {
						checkDeviceConnectedToAP();
					}
				}
				break;
			case 34:
				if (msg.arg2 == 1) {
					// In Wi-Fi mode an existing session skips discovery: phoneIp is taken from the
					// NSD helper and 281 is sent. Without a session, NSD discovery starts. Over
					// USB this behaves like case 17 with arg2 1.
					if (AppConfig.wifiMode) {
						MirrorState.setPlatform("Android");
						MirrorState.setConnType(2);
						if (SessionManager.getInstance(0)
								.isConnected()) {
							AppConfig.phoneIp = mNsdServiceHelper.getHostAddress();
							stateMachine.sendMessage(281);
						} else {
							startNsdDevicesDetect();
						}
					} else {
						boolean fisrtTime = msg.obj != null && msg.obj instanceof Boolean
								&& (Boolean) msg.obj;
						startDeviceDetect(fisrtTime);
					}
				} else if (msg.arg2 == 4) {
					// arg2 4 starts the USB online check over USB, and stops the disconnect
					// watcher in Wi-Fi mode.
					if (!AppConfig.wifiMode) {
						startUsbDeviceOnlineCheck();
					} else {
						stopCheckDisconnectToAP();
					}
				}
				break;
			case 35:
				// Like case 18, but ignored in Wi-Fi mode and without redoing adb forwards.
				if (msg.arg2 == 1 && !AppConfig.wifiMode) {
					int startARV = msg.obj == null ? 0 : (Integer) msg.obj;
					if (startARV == 315) {
						AppConfig.clientPort = 10921;
						AppConfig.serverPort = 10920;
						stateMachine.sendMessage(316);
					} else {
						setPhoneEnv();
					}
				}
				break;
			case 37:
				if (msg.arg2 == 1) {
					checkLicense();
				}
				break;
			case 39:
				if (msg.arg2 == 2) {
					checkDeviceDisconnectToAP();
				}
				break;
			case 48:
				stopUsbDeviceOnlineCheck();
				break;
			default:
				break;
			}

			// Every message, acted on or not, then reaches the listener.
			postMessageIfNeeded(msg);
			super.handleMessage(msg);
		}

	}

	/**
	 * Sets up the phone. For loopback it sets adb forwards, and in adb usbMode it queues a delayed
	 * 275 message. It then starts session 0, and when the session reports success it starts
	 * mInstallRVThread (adb) or compatible mode (aoa). It finishes with the update check and
	 * phoneName.
	 */
	private class SetPhoneEnvironmentThread extends Thread {
		boolean mStopFlag = false;
		/**
		 * Links the session callbacks to the install thread: 3 means session info has arrived. The
		 * install thread polls it every 100 ms before the socket fallback, and -1 ends that wait.
		 */
		int ESInstallState = 0;
		/**
		 * Chooses between reusing, upgrading or reinstalling the rv binary from the five stat
		 * values. Index 4 must be 1. Flag 2 in index 0 triggers an upgrade. Flag 1 with index 3 at
		 * least 4069 reuses the binary. The binary is then started up to three times, reporting
		 * 309 with ports from indexes 1 and 2, 312, or 307.
		 */
		Thread mInstallRVThread = new Thread("install RV") {
			@Override
			public void run() {
				log.info("start install rv thread");
				// Only the loopback (adb) path touches the binary; any other phoneIp sends 309 at
				// once.
				if ("127.0.0.1".equalsIgnoreCase(AppConfig.phoneIp)) {
					if (!AppConfig.rvDisabled) {
						boolean reinstallRV = false;
						int[] rvInfo = getEasyRVInfo();
						if (rvInfo != null) {
							if (rvInfo[4] == 1) {
								if ((rvInfo[0] & 2) != 0) {
									stopEasyRV();
									upgradeEasyRV(null);
								} else if ((rvInfo[0] & 1) != 0) {
									// Example: stat [1][10921,10920][4100,1] has index 0 exactly 1
									// and 4100 ≥ 4069, so the ports become 10921/10920 and 309 is
									// sent without reinstalling.
									if (4069 <= rvInfo[3]) {
										if (rvInfo[0] == 1) {
											AppConfig.clientPort = rvInfo[1];
											AppConfig.serverPort = rvInfo[2];
											stateMachine
													.sendMessage(309);
										} else if ((rvInfo[0] & 4) != 0) {
											stateMachine
													.sendMessage(312);
										}
										return;
									} else {
										stopEasyRV();
										reinstallRV = true;
									}
								} else if ((rvInfo[0] & 4) != 0) {
									stateMachine
											.sendMessage(312);
									return;
								}
							} else {
								stopEasyRV();
								reinstallRV = true;
							}
						} else {
							reinstallRV = true;
						}
						if (reinstallRV) {
							String rvPath = installFennoRaRvByADB();
							// A null path means the adb push failed its permission check. The
							// thread waits until the session is ready (state 3) or it is stopped,
							// and only then sends the files over the socket.
							if (rvPath == null) {
								while (!mStopFlag
										&& ESInstallState != 3) {
									try {
										Thread.sleep(100);
									} catch (Exception ex) {
									}
									if (ESInstallState == -1) {
										return;
									}
								}

								if (ESInstallState == 3) {
									installFennoRaRvByES("127.0.0.1");
								}
							}
						}
						// Three start attempts: a null stat sends 307 and tries again. A stat
						// whose index 4 is not 1, or that carries none of the known flags, simply
						// loops again.
						int tryCount = 3;
						while (tryCount-- > 0) {
							startEasyRV(null);

							int[] checkInfo = getEasyRVInfo();
							if (checkInfo != null) {
								if (checkInfo[4] == 1) {
									if ((checkInfo[0] & 2) != 0) {
										stopEasyRV();
										upgradeEasyRV(null);
										stateMachine
												.sendMessage(307);
										return;
									} else if ((checkInfo[0] & 1) != 0) {
										if (checkInfo[0] == 1) {
											AppConfig.clientPort = checkInfo[1];
											AppConfig.serverPort = checkInfo[2];
											stateMachine
													.sendMessage(309);
										} else if ((checkInfo[0] & 4) != 0) {
											stateMachine
													.sendMessage(312);
										}
										return;
									} else if ((checkInfo[0] & 4) != 0) {
										stateMachine
												.sendMessage(312);
										return;
									}
								}
							} else {
								stateMachine
										.sendMessage(307);
								continue;
							}
						}
					} else {
						// rvDisabled skips the binary entirely and sends 312.
						stateMachine
								.sendMessage(312);
					}
				} else {
					stateMachine
							.sendMessage(309);
				}
			}
		};

		/**
		 * Also stops the nested install thread. mStopFlag ends its wait for the session.
		 */
		@Override
		public void interrupt() {
			mStopFlag = true;
			mInstallRVThread.interrupt();
			super.interrupt();
		}

		@Override
		public void run() {
			log.info("start set phone environment thread");
			log.info("usb mode " + AppConfig.usbMode + "(aoa:0,adb:1)");

			if ("127.0.0.1".equalsIgnoreCase(AppConfig.phoneIp)) {
				if (!DeviceUtils.setupAdbForwards()) {
					log.debug("Do adb forwards Error!");
				}
				log.info("Adb forwards OK.");
			}

			// In adb usbMode, message 17 with arg2 3 and a ready-made 275 as obj is queued for 6 s
			// later. In the handler it only reaches the listener.
			if (AppConfig.usbMode != 0) {
				Message msg = managerHandler.obtainMessage(275);
				managerHandler.sendMessageDelayed(
					managerHandler.obtainMessage(
						17, 2, 3, msg)
					, 6000);
				if (DeviceInfo
						.query(9, 2) == null) {
					ShellUtils.runCommand(ShellCommands.START_SERVER);
				}
			}

			SessionManager
					.getInstance(0).setListener(
							new SessionManager.SessionAuthListener() {
								// Counts onAuth calls; the sixth call, if its code is 0, is
								// treated like code -1 and sends 317.
								int authCnt = 0;

								@Override
								public void onSuccess(String jsonData) {
									log.info("onSuccess jsonData : " + jsonData);
									if (jsonData != null) {
										try {
											JSONObject e = new JSONObject(
													jsonData);
											AppConfig.publicKey = e
													.optString("pubkey");
											AppConfig.encryptedHuid = e
													.optString("encryptedHUID");
											AppConfig.phoneOsVersion = e
													.optInt("phoneOsVersion");
											log.info("PK=" + AppConfig.publicKey
															+ ",EHUID="
															+ AppConfig.encryptedHuid);
											if (e.has("haveSysScreenInSetting")) {
												boolean bool = e
														.optBoolean("haveSysScreenInSetting");
												SharedPreferences.Editor editor = PreferenceManager
														.getDefaultSharedPreferences(
																mContext)
														.edit();
												editor.putBoolean(
														"haveSysScreenInSetting",
														bool);
												editor.commit();
											}
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
										// Locks the listener object. Together with the
										// ESInstallState check, this makes the success branch run
										// once even if onSuccess fires again, which matters
										// because a Thread can only be started once.
										synchronized (this) {
											if (ESInstallState != 3) {
												AppConfig.esInfoReady = true;
												ESInstallState = 3;
												stateMachine
														.sendMessage(308);
												// usbMode 0 (aoa) goes to compatible mode; any other
												// mode starts the install thread.
												if (AppConfig.usbMode == 0) {
													stateMachine
															.startCompatibleMode();
												} else {
													mInstallRVThread.start();
												}
											}
										}

									}
								}

								@Override
								public void onAuth(int code) {
									log.info("onAuth code : " + code);
									if (code == -1) {
										stateMachine
												.sendMessage(317);
									}
									++authCnt;
									if(authCnt == 6 && code == 0){
										stateMachine
										.sendMessage(317);
									}
								}

								@Override
								public void onFailed(int code) {
									log.info("onFailed code : " + code);
									stateMachine
											.sendMessage(317);
								}

								@Override
								public void onConnectFail() {
									log.info("onConnectFail");
									stateMachine
											.sendMessage(317);
								}

								@Override
								public void onCmdError() {
									log.info("onCmdError");
									stateMachine
											.sendMessage(317);
									// After reporting 317, the session is reset as well.
									SessionManager
											.getInstance(0).reset();
								}

								@Override
								public void onServiceStop() {
									log.info("onServiceStop");
								}

							});
			MirrorState.setPlatform("Android");
			MirrorState
					.setConnType(AppConfig.usbMode == 0 ? 1 : 0);
			SessionManager
					.getInstance(0).start(false);
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
			}

			checkUpdate();

			String brand = DeviceUtils3
					.getSystemProperty(ShellCommands.PROP_BRAND);

			// Builds phoneName without repeating the brand, comparing case-insensitively: brand
			// "abc" with model "ABC 5" gives "ABC 5", and with model "Z5" gives "abc Z5".
			if (brand != null && brand.length() > 0) {
				String model = DeviceUtils3
						.getSystemProperty(ShellCommands.PROP_MODEL);
				if (model.toLowerCase().contains(brand.toLowerCase())) {
					AppConfig.phoneName = model;
				} else {
					AppConfig.phoneName = brand + " " + model;
				}
			}
		}
	}

	/**
	 * Polls adb devices every 1.5 s. Once the device is no longer listed as "device" or
	 * "device[aoa]", it sends 325 once and exits. An interrupt during sleep also ends it through
	 * InterruptedException.
	 */
	private class UsbDeviceOnlineCheckThread extends Thread {
		boolean mStopFlag = false;

		@Override
		public void interrupt() {
			mStopFlag = true;
			super.interrupt();
		}

		@Override
		public void run() {
			try {
				StringBuilder sbDeviceSerialNumber = new StringBuilder();
				StringBuilder sbDeviceStatus = new StringBuilder();
				while (!mStopFlag) {
					sleep(1500);
					DeviceUtils3
							.getAdbDevice(sbDeviceSerialNumber,
									sbDeviceStatus);
					if (!((sbDeviceSerialNumber.length() > 0 && "device"
							.equals(sbDeviceStatus.toString())) || (sbDeviceSerialNumber
							.length() > 0 && "device[aoa]"
							.equals(sbDeviceStatus.toString())))) {
						stateMachine
								.sendMessage(325);
						break;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Chooses ADB or AOA from preferences and broadcasts the choice. It then polls the device list
	 * each second, mapping each status to a state-machine code. Polling ends when the expected
	 * kind of device appears, detection is stopped, or phoneIp is no longer loopback.
	 */
	private class AdbDevicesDetectThread extends Thread {
		boolean mStopListDevices = false;
		boolean isRetry = false;
		private boolean mUseBusyboxLSUSB = true;
		private boolean mBusyboxLSUSBExtracted = false;

		AdbDevicesDetectThread(boolean isRetry) {
			this.isRetry = isRetry;
		}

		@Override
		public void interrupt() {
			mStopListDevices = true;
			super.interrupt();
		}

		@Override
		public void run() {
			log.info("start adb devices detect thread");

			if (isRetry) {
				DeviceUtils.resetAdb();
			}
			StringBuilder sbDeviceSerialNumber = new StringBuilder();
			StringBuilder sbDeviceStatus = new StringBuilder();
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			boolean haveScreenInSetting = pref.getBoolean(
					"haveSysScreenInSetting", true);
			boolean suc = false;
			boolean isADB = pref.getBoolean("prefAdbMode", false);
			// ADB is chosen only when the user picked adb mode and the phone last reported
			// haveSysScreenInSetting, which defaults to true.
			if (isADB && haveScreenInSetting) {
				suc = true;
			}
			if (suc) {
				ShellUtils.execCommand(
					ShellCommands.SET_USB_ADB_MODE);
			} else {
				ShellUtils.execCommand(
					ShellCommands.SET_USB_AOA_MODE);
				ShellUtils.execCommand(
					ShellCommands.START_AOA);
			}

			Intent intent = new Intent("net.fennora.android.usb.mode");
			// The broadcast carries mode 2 for ADB and 1 for AOA.
			intent.putExtra("mode", suc ? 2 : 1);
			mContext.sendBroadcast(intent);
			log.verbose(
				"==> Send broadcast: net.fennora.android.usb.mode[mode="
						+ (suc ? "ADB" : "AOA") + "]");

			long aoaTimeout = System.currentTimeMillis();
			int msgDispatchBack = 0;
			int usbStableCount = 0;
			int lastUSBCnt = 0;
			while (!mStopListDevices
					&& "127.0.0.1".equalsIgnoreCase(AppConfig.phoneIp)) {
				int USBCnt = 0;

				DeviceUtils3
						.getAdbDevice(sbDeviceSerialNumber,
								sbDeviceStatus);
				log.debug("sbDeviceSerialNumber : " + sbDeviceSerialNumber
						+ ", sbDeviceStatus : " + sbDeviceStatus);
				if (sbDeviceSerialNumber.length() > 0
						&& "device".equals(sbDeviceStatus.toString())) {
					// A plain "device" while AOA was chosen sends 291 and hands over to the online
					// check. When ADB was chosen, the serial is recorded, usbMode is set to 1 and
					// 281 is sent.
					if (!suc) {
						stateMachine
								.sendMessage(291);
						startUsbDeviceOnlineCheck();
					} else {
						AppConfig.deviceSerial = sbDeviceSerialNumber.toString();
						AppConfig.usbMode = 1;
						stateMachine
								.sendMessage(281);
					}
					break;
				}

				else if (sbDeviceSerialNumber.length() > 0
						&& "device[aoa]".equals(sbDeviceStatus.toString())) {
					// "device[aoa]" mirrors this: in AOA mode the serial is recorded, usbMode is
					// set to 0 and 281 is sent; in ADB mode 275 is sent and the online check
					// starts.
					if (suc) {
						stateMachine
								.sendMessage(275);
						startUsbDeviceOnlineCheck();
					} else {
						AppConfig.deviceSerial = sbDeviceSerialNumber.toString();
						AppConfig.usbMode = 0;
						stateMachine
								.sendMessage(281);
					}
					break;
				}

				// The USB count comes from lsusb. usbStableCount starts when the count rises,
				// grows while it stays the same, and resets otherwise. E.g. counts 3,4,4,4 over
				// four passes give 0,1,2,3.
				USBCnt = getUsbCnt();

				if (lastUSBCnt != 0) {
					if (usbStableCount == 0 && USBCnt > lastUSBCnt) {
						usbStableCount++;
					} else if (USBCnt == lastUSBCnt && usbStableCount > 0) {
						usbStableCount++;
					} else {
						usbStableCount = 0;
					}

				}

				if (mStopListDevices) {
					break;
				}
				// With no device: once a code other than 275 has been sent, the next empty listing
				// ends detection with 286. Otherwise AOA mode re-sends START_AOA each pass, and
				// ADB mode sends 275 on each pass after more than 6 s since start.
				if ("".equalsIgnoreCase(sbDeviceStatus.toString())
						|| sbDeviceSerialNumber.length() == 0) {
					log.debug("adb no device!");
					if (msgDispatchBack != 0
							&& msgDispatchBack != 275) {
						stateMachine
								.sendMessage(286);
						break;
					} else {
						if (!suc) {
							msgDispatchBack = 0;
							ShellUtils.execCommand(
								ShellCommands.START_AOA);
						} else {
							boolean isTimeout = System.currentTimeMillis()
									- aoaTimeout > 6000;
							if (isTimeout) {
								msgDispatchBack = 275;
								stateMachine
										.sendMessage(275);
							}
						}
					}
				} else if ("offline[aoa]".equalsIgnoreCase(sbDeviceStatus
						.toString())) {
					// In AOA mode the first offline[aoa] restarts the 6 s clock; 292 is sent each
					// pass until it runs out, then 291. ADB mode sends 275 straight away.
					log.debug("aoa device offline!");
					if (!suc) {
						if (msgDispatchBack == 0) {
							aoaTimeout = System.currentTimeMillis();
						}
						boolean isTimeout = System.currentTimeMillis()
								- aoaTimeout > 6000;
						if (isTimeout) {
							stateMachine
									.sendMessage(291);
							msgDispatchBack = 291;
						} else {
							stateMachine
									.sendMessage(292);
							msgDispatchBack = 292;
						}
					} else {
						stateMachine
								.sendMessage(275);
						msgDispatchBack = 275;
					}

				} else if ("offline".equalsIgnoreCase(sbDeviceStatus
						.toString())) {
					log.debug("adb device offline!");
					stateMachine
							.sendMessage(277);
					msgDispatchBack = 277;
				} else if ("no permission".equalsIgnoreCase(sbDeviceStatus
						.toString())) {
					log.debug("adb device no permission!");
					stateMachine
							.sendMessage(278);
					msgDispatchBack = 278;
				} else if ("unauthorized".equalsIgnoreCase(sbDeviceStatus
						.toString())) {
					log.debug("adb device unauthorized!");
					stateMachine
							.sendMessage(279);
					msgDispatchBack = 279;
				}
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				// Updated after the sleep, so each comparison is between consecutive passes.
				lastUSBCnt = USBCnt;

			}
		}

		/**
		 * On the first call, compares the busybox version output with the expected string and
		 * extracts the bundled busybox if they differ. It then lists USB devices and removes
		 * duplicate lines. For lines over 25 chars the last token is read as an id, and four
		 * specific ids each trigger their own switch command. Returns the number of distinct
		 * lines; empty output still counts 1, since splitting "" yields one empty string.
		 */
		private int getUsbCnt() {
			StringBuilder out = new StringBuilder();
			if (!mBusyboxLSUSBExtracted) {
				ShellUtils.execCommand(
					ShellCommands.BUSYBOX_VERSION, out);
				String busybox_version = out.toString();
				busybox_version = busybox_version.replace("\n", "");
				busybox_version = busybox_version.replace("\r", "");
				if (busybox_version.compareToIgnoreCase(ShellCommands.BUSYBOX_VERSION_EXPECTED) != 0) {
					File path = mContext.getDir("my-bins", 0);
					extractAsset(ShellCommands.BUSYBOX_ASSET,
						path.getAbsolutePath(), null);
				}
				mBusyboxLSUSBExtracted = true;
			}

			out = new StringBuilder();
			if (mUseBusyboxLSUSB) {
				out.delete(0, out.length());
				ShellUtils.execCommand(
					ShellCommands.LSUSB, out);
			}
			String[] list = out.toString().split("\n");
			HashSet<String> set = new HashSet<String>(Arrays.asList(list));
			for (String element : set) {
				if (element.length() > 25) {
					String id = element.substring(element.lastIndexOf(' ') + 1);
					if ("12d1:1031".equalsIgnoreCase(id)) {
						ShellUtils.runCommand(ShellCommands.USB_SWITCH_12D1_1031);
					} else if ("19d2:0083".equalsIgnoreCase(id)) {
						ShellUtils.runCommand(ShellCommands.USB_SWITCH_19D2_0083);
					} else if ("2006:5014".equalsIgnoreCase(id)) {
						ShellUtils.runCommand(ShellCommands.USB_SWITCH_2006_5014);
					} else if ("1bbb:011f".equalsIgnoreCase(id)) {
						ShellUtils.runCommand(ShellCommands.USB_SWITCH_1BBB_011F);
					}
				}
			}

			return set.size();
		}
	}

	/**
	 * Brings up this device's hotspot. It reads the AP configuration through hidden-API
	 * reflection, sets its BSSID to the wlan MAC, turns Wi-Fi client mode off, and enables the AP
	 * if needed. Sends 336 if the AP never comes up, else 337 with the config. It then polls the
	 * ARP table each second and sends 338 with the IP-to-MAC map.
	 */
	private class CheckPhoneConnectToWifiapThread extends Thread {
		boolean stopFlag = false;

		@Override
		public void interrupt() {
			stopFlag = true;
			super.interrupt();
		}

		@SuppressLint("NewApi")
		@Override
		public void run() {
			if(wifiManager != null){
				
				WifiConfiguration config = null;
				
				try {
					config = getWifiApConfiguration(wifiManager);
					mBSSID = getWifiApMac();
					config.BSSID = mBSSID;	
					int wifiState = wifiManager.getWifiState();
					if(wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING){
						wifiManager.setWifiEnabled(false);
					}
					
					if (!isApEnabled()) {
						setWifiApEnabled(wifiManager);
						// Checks once a second and gives up after the seventh failed check (i
						// reaches 7), about 7 s.
						int i = 0;
						boolean bl = false;
						do {
							sleep(1000);
							++i;
							if(isApEnabled())
								bl = true;
							if (i > 6)
								break;
						} while (!bl);
						
						if(!bl){
							stateMachine.sendMessage(336);
							return;
						}
					}
		
					stateMachine.sendMessage(337, config);
					
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					stateMachine.sendMessage(337, config);
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					stateMachine.sendMessage(337, config);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					stateMachine.sendMessage(337, config);
				}catch (ClassNotFoundException e) {
					e.printStackTrace();
					stateMachine.sendMessage(337, config);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
					stateMachine.sendMessage(337, config);
				}
		
				while(!stopFlag){
					HashMap<String, String> IPAndMac = getPhoneIPAndMac();
					// The header line of /proc/net/arp also splits into four or more tokens and
					// adds one entry, so a size above 1 means at least one neighbour is listed.
					if(IPAndMac.size() > 1){
						stateMachine.sendMessage(338, IPAndMac);
						break;
					}else{
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
				}
			}else{
				return;
			}
		}
		
		@SuppressWarnings("static-access")
		boolean isApEnabled() throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException{
			boolean bl = false;
			Method method1 = wifiManager.getClass().getMethod("getWifiApState");
			// Compares the hidden getWifiApState() result with the hidden WIFI_AP_STATE_ENABLED
			// constant; missing members surface as the declared reflection exceptions.
			bl = (int) method1.invoke(wifiManager) == wifiManager.getClass().getField("WIFI_AP_STATE_ENABLED").getInt(manager);
			return bl;
		}
		
		boolean setWifiApEnabled(WifiManager wifiManager) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException{
			boolean bl = false;
			Method method = AndroidConnectManager.this.wifiManager.getClass().getMethod("setWifiApEnabled", Class.forName("android.net.wifi.WifiConfiguration"), boolean.class);
			// Invokes the hidden setWifiApEnabled with a null configuration and true, on the
			// WifiManager passed in, and returns its boolean.
			bl = (boolean) method.invoke(wifiManager, null, true);
			return bl;
		}

		@SuppressWarnings("static-access")
		String getWifiApMac(){  
			   Enumeration<NetworkInterface> enumeration;
			try {
				enumeration = NetworkInterface.getNetworkInterfaces();  
				   for (NetworkInterface intf : Collections.list(enumeration))  
				   {  
				    if (!intf.getDisplayName().startsWith("wlan")) continue;  
				     byte[] mac = intf.getHardwareAddress();
				     if (mac == null) continue;  
				     StringBuffer buf = new StringBuffer();  
				     for (int idx=0; idx<mac.length; idx++) {
				      String s = Integer.toHexString(mac[idx]&0xFF);  
				      if(s.length()==1){  
				       buf.append('0').append(s).append(':');  
				      }  
				      else{  
				       buf.append(s).append(':');  
				        }  
				     }  
				     buf.setLength(buf.length()-1);  
				     return buf.toString();  
				   }
			} catch (SocketException e) {
				e.printStackTrace();
			}
			return null;
		}  
		
		@SuppressWarnings("static-access")
		WifiConfiguration getWifiApConfiguration(WifiManager mWifiManager) throws IllegalAccessException,
	           NoSuchMethodException,
	           InvocationTargetException {
			Method method1 = wifiManager.getClass().getMethod("getWifiApConfiguration");
	        return (WifiConfiguration) method1.invoke(mWifiManager);   
	    }
		
		/**
		 * Maps the first column of each line of /proc/net/arp with at least four space-separated
		 * fields to its fourth column. A read error returns whatever was collected so far.
		 */
		HashMap<String, String> getPhoneIPAndMac(){
			BufferedReader br = null; 
			HashMap<String, String> ret = new HashMap<String, String>(); 
			try {
		         br = new BufferedReader(new FileReader("/proc/net/arp"));   
		         String line;   
		         while ((line = br.readLine()) != null) {   
		            String[] splitted = line.split(" +");   
		            if (splitted != null && splitted.length >= 4) {  
		                ret.put(splitted[0], splitted[3]);
		            }   
		         }
		      } catch (Exception e) {   
		         e.printStackTrace();    
		      } finally {   
		        try {   
		        	if(br != null)
		                br.close();     
		        } catch (IOException e) {
		        	
		        }   
		     } 
			return ret;
		}
	      
	}
	
	/**
	 * Joins the phone's hotspot. It asks the phone over the control socket (request 16) for a
	 * '&'-separated reply, turns on Wi-Fi client mode, connects to that SSID, and waits for
	 * association and a DHCP address. Sends 340 with the configuration on success, or 339 on any
	 * IOException or interrupt.
	 */
	private class AutoStartPhoneWifiApThread extends Thread {

		private final int SDK_INT = android.os.Build.VERSION.SDK_INT; // 获取系统版本信息
		
		@Override
		public void run() {
			Socket socket = null;
			BufferedOutputStream os = null;
			BufferedInputStream is = null;

			try {
				socket = new Socket();
				SocketAddress socketAddr = new InetSocketAddress(
						AppConfig.phoneIp, AppConfig.controlPort);
				socket.connect(socketAddr, 3000);
				socket.setSoTimeout(10000);
				os = new BufferedOutputStream(
						socket.getOutputStream());
				is = new BufferedInputStream(socket.getInputStream());
				int tid = 16;
				StreamWriter.writeInt(os, tid);

				String[] wifiRet = null;
				String ret = StreamWriter.readString(is);
				tid = 34952;
				StreamWriter.writeInt(os, tid);
				// Reply fields are [0] "true" when the hotspot is on, [1] SSID, [2] key and [3]
				// security type; e.g. "true&Net1&secret123&wpa_psk".
				wifiRet = ret.split("&");
				
				if (wifiRet.length > 1 && wifiRet[0].equals("true")) {
					log.info(AppConfig.phoneName + "'s WIFI Hotspot ["
							+ wifiRet[1] + "] is open!");
					WifiConfiguration	configuration = new WifiConfiguration();
					configuration.SSID = "\"" + wifiRet[1] + "\"";
					
					if (wifiRet.length > 3 && wifiRet[3].equals("wpa_psk")) {
						configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
						// A 64-hex-digit key is a raw PSK and is stored unquoted; any other key is
						// a passphrase and is wrapped in double quotes, as WifiConfiguration
						// expects.
						if(wifiRet[2].matches("[0-9A-Fa-f]{64}")){
							configuration.preSharedKey = wifiRet[2];
						}else{
							configuration.preSharedKey = "\"" + wifiRet[2] + "\"";
						}
					}
					// Enables Wi-Fi on the first pass only and polls every 200 ms, giving up after
					// ten polls (about 2 s).
					int i = 0;
					int wifiStat;
					while (true) {
						wifiStat = wifiManager.getWifiState();
						if (wifiStat == WifiManager.WIFI_STATE_ENABLED
								|| i == 10) {
							break;
						}
						if (i == 0) {
							wifiManager.setWifiEnabled(true);
						}
						sleep(200);
						i++;
					}

					if (wifiStat != WifiManager.WIFI_STATE_ENABLED) {
						log.info("start WIFI fail, WIFI_CONNECT_MODE is unavailable!");
						throw new IOException("start wifi fail");
					} else {
						log.info("WIFI is open, connecting to: "
								+ wifiRet[1]);
						wifiManager.disconnect();
						connect(configuration);
						
						i = 0;
						// Waits up to 25 s for the connection info to show the same quoted SSID
						// with supplicant state COMPLETED.
						while (true) {
							if (i >= 25) {
								throw new IOException(
										"connect phone WifiAp fail");
							}
							WifiInfo wifiInfo = wifiManager
									.getConnectionInfo();
							if (wifiInfo.getSSID().equals(configuration.SSID) && 
									wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
								log.info("connect to WifiAP:"
										+ wifiRet[1]);
								break;
							}
							sleep(1000);
							i++;
						}
						// Polls DHCP up to ten times, a second apart, until the assigned address
						// is not 0.0.0.0.
						boolean dhcpOk = false;
						DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
						for (i = 0; i != 10; i++) {
							String ipAddr = intToInetAddress(dhcpInfo.ipAddress)
									.getHostAddress().toUpperCase();
							if (!ipAddr.equals("0.0.0.0")) {
								dhcpOk = true;
								break;
							}
							sleep(1000);
							dhcpInfo = wifiManager.getDhcpInfo();
						}
						if (dhcpOk) {
							log.info("DHCP Info : \n"+dhcpInfo.toString());
							log.info("WIFI connection established!");
							stateMachine
									.sendMessage(
											340,
											configuration);
							return;
						} else {
							log.info("WIFI connection failure!");
							throw new IOException("DHCP fail");
						}
					}
				} else {
					log.info("Cannot get " + AppConfig.phoneName
							+ "'s WIFI Hotspot information!");
					throw new IOException("start phone's Wifi AP fail");
				}
			} catch (IOException ex) {
				log.info("IOException" + ex.getMessage());
				stateMachine
						.sendMessage(339);
			} catch (InterruptedException ex) {
				log.info("InterruptedException" + ex.getMessage());
				stateMachine
						.sendMessage(339);
			} finally {
				try {
					if (socket != null) {
						socket.close();
					}
					if (os != null) {
						os.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException ex) {
					log.info("IOException" + ex.getMessage());
				}
			}
		}

		/**
		 * 转换int为ip网络地址
		 * 
		 * @param paramInt ip地址的int表示（通过wifiManger得到）
		 * @return ip的网络地址表示
		 */
		private InetAddress intToInetAddress(int paramInt) {
			// The lowest byte becomes the first octet; e.g. 0x0100A8C0 gives 192.168.0.1.
			byte[] arrayOfByte = new byte[4];
			arrayOfByte[0] = (byte) (paramInt & 0xFF);
			arrayOfByte[1] = (byte) (0xFF & paramInt >> 8);
			arrayOfByte[2] = (byte) (0xFF & paramInt >> 16);
			arrayOfByte[3] = (byte) (0xFF & paramInt >> 24);
			try {
				InetAddress myAddr = InetAddress.getByAddress(arrayOfByte);
				return myAddr;
			} catch (UnknownHostException ex) {
				// getByAddress throws only for an invalid array length, which this fixed 4-byte
				// array cannot have.
				throw new AssertionError();
			}
		}

		/**
		 * Connects to the given network through the hidden WifiManager API
		 * that matches the running SDK level.
		 * 
		 * @param configuration
		 **/
		@SuppressWarnings({ "rawtypes", "unchecked", "unused" })
		private void connect(WifiConfiguration configuration) {
			try {
				
				// Each branch uses the hidden method signature for its SDK range. Failures are
				// only logged, so the caller's 25 s association wait is what then fails.
				if (SDK_INT >= 17)  // jelly bean mr1、android 4.2
				{
					Class[] clsParames = new Class[] { Class.forName("android.net.wifi.WifiConfiguration"), Class.forName("android.net.wifi.WifiManager$ActionListener") };
					Method method = wifiManager.getClass().getMethod("connect", clsParames);
					method.invoke(wifiManager, configuration, null);
				}
				else if (SDK_INT == 16)  //jelly bean mr0、android 4.1
				{
					Class[] clsParames_1 = new Class[] { Class.forName("android.net.wifi.WifiManager$Channel"), Class.forName("android.net.wifi.WifiConfiguration"), Class.forName("android.net.wifi.WifiManager$ActionListener") };
					Class[] clsParames_2 = new Class[] { Class.forName("android.content.Context"), Class.forName("android.os.Looper"), Class.forName("android.net.wifi.WifiManager$ChannelListener") };
					Method method1 = wifiManager.getClass().getMethod("initialize", clsParames_2);
					// On SDK 16 the Channel returned by initialize(context, main looper, null) is
					// passed as connect's first argument.
					wifiManager.getClass().getMethod("connect", clsParames_1).invoke(wifiManager, method1.invoke(wifiManager, mContext, mContext.getMainLooper(), null), configuration, null);
				}
				else
				{
					Class localClass = Class.forName("android.net.wifi.WifiManager");
					Method method = localClass.getMethod("connectNetwork", Class.forName("android.net.wifi.WifiConfiguration"));
					method.invoke(wifiManager, configuration);
				}
				
			} catch (ClassNotFoundException e) {
				log.info("ClassNotFoundException :"+ e.getMessage());
			} catch (NoSuchMethodException e) {
				log.info("NoSuchMethodException :"+ e.getMessage());
			} catch (InvocationTargetException e) {
				log.info("InvocationTargetException :"+ e.getMessage());
			} catch (IllegalAccessException e) {
				log.info("IllegalAccessException :"+ e.getMessage());
			}
		}

	}

	/**
	 * Polls once a second and calls wifiConnectStateChange(null) once the ARP table holds only its
	 * header entry or the AP is off, then stops. Reflection exceptions are logged, and the loop
	 * moves to the next pass without sleeping.
	 */
	private class CheckDisConnectToWifiapThread extends Thread {
		boolean stopFlag = false;

		@Override
		public void interrupt() {
			stopFlag = true;
			super.interrupt();
		}

		@Override
		public void run() {
			while (!stopFlag) {
				HashMap<String, String> IPAndMac = getPhoneIPAndMac();
				try {
					if (IPAndMac.size() <= 1 || !isApEnabled()) {
						wifiConnectStateChange(null);
						break;
					} else {
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			}
		}

		@SuppressWarnings("rawtypes") 
		boolean isApEnabled() throws IllegalAccessException, NoSuchFieldException, 
		NoSuchMethodException, InvocationTargetException{
			boolean bl = false;
			Method method1 = wifiManager.getClass().getMethod("getWifiApState");
			Class cls = wifiManager.getClass();
			@SuppressWarnings("unchecked")
			Field field = cls.getField("WIFI_AP_STATE_ENABLED");
			bl = (int) method1.invoke(wifiManager) == field.getInt(manager) ;
			return bl;
		}

		HashMap<String, String> getPhoneIPAndMac() {
			BufferedReader br = null;
			HashMap<String, String> ret = new HashMap<String, String>();
			try {
				br = new BufferedReader(new FileReader("/proc/net/arp"));
				String line;
				while ((line = br.readLine()) != null) {
					String[] splitted = line.split(" +");
					if (splitted != null && splitted.length >= 4) {
						ret.put(splitted[0], splitted[3]);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (br != null)
						br.close();
				} catch (IOException e) {

				}
			}

			return ret;
		}
	}

	/**
	 * Skips pausing the state machine while the update screen is the reason for the pause.
	 */
	public void onPause() {
		if (!mOnPauseFromUpdate) {
			stateMachine.onPause();
		}
	}

	public void onResume() {
		stateMachine.onResume();
	}

	/**
	 * Wi-Fi discovery callbacks. Success stores the key and HUID but not phoneOsVersion, unlike
	 * the USB session listener, and sends 281 even if the JSON fails to parse. Auth code -1 stops
	 * session 0 and resets the helper.
	 */
	private void startNsdDevicesDetect() {

		mNsdServiceHelper.discover(new SessionManager.SessionAuthListener() {

			@Override
			public void onSuccess(String jsonData) {
				if (jsonData != null) {
					try {
						JSONObject e = new JSONObject(jsonData);
						AppConfig.publicKey = e
								.optString("pubkey");
						AppConfig.encryptedHuid = e
								.optString("encryptedHUID");
						log.info("PK=" + AppConfig.publicKey
								+ ",EHUID=" + AppConfig.encryptedHuid);
						if (e.has("haveSysScreenInSetting")) {
							boolean bool = e.optBoolean("haveSysScreenInSetting");
							SharedPreferences.Editor editor = PreferenceManager
									.getDefaultSharedPreferences(mContext)
									.edit();
							editor.putBoolean("haveSysScreenInSetting", bool);
							editor.commit();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					stateMachine
							.sendMessage(281);
				}
			}

			@Override
			public void onFailed(int code) {
			}

			@Override
			public void onConnectFail() {
			}

			@Override
			public void onCmdError() {
				mNsdServiceHelper.reset();
			}

			@Override
			public void onServiceStop() {
			}

			@Override
			public void onAuth(int code) {
				if (code == -1) {
					SessionManager.getInstance(0)
							.stop();
					mNsdServiceHelper.reset();
				}
			}

		});
	}

	/**
	 * The disconnect watcher passes null here when the hotspot client is gone.
	 */
	public void wifiConnectStateChange(WifiInfo info) {
		if (stateMachine != null) {
			stateMachine.receiveWifiInfo(info);
		}

	}

	/**
	 * Cancels a pending 344. With userOperateWifiEnd(), 344 fires only after 10 s without a new
	 * begin.
	 */
	public void userOperateWifiBegin(){
		stateMachine.removeMessages(344);
	}
	
	public void userOperateWifiEnd(){
		stateMachine.sendMessageDelayed(344, 10000);
	}
	
	public void startWifiConnect(String mode){
		stateMachine.sendMessage(289, mode);
	}
	
	public void startCompatibleMode(){
		log.info("startCompatibleMode");
		if(stateMachine != null){
			stateMachine.startCompatibleMode();
		}
	}

	public void onwifiStatePause() {
		stateMachine.onwifiStatePause();
	}

	/**
	 * Stops the USB online check first, which also drops a queued 325, then sends 343.
	 */
	public void changeWifiAp() {
		stopUsbDeviceOnlineCheck();
		stateMachine.sendMessage(343);
	}

	public void retry(int mode) {
		stateMachine.retry(mode);
	}

	/**
	 * Called on the manager handler thread with each message it handles. The Message belongs to
	 * the handler's looper, so it should not be kept after the call.
	 */
	public interface OnConnectStateChangedListener {
		void onConnectStateChanged(Message msg);

	}
}
