/*
 * Runs shell commands through three native entry points from the cshell library, each wrapped in a
 * retry loop. Newlines become " ; " so a multi-line script runs as one line. A reply that starts
 * with the error marker counts as a failed try. Each convenience overload falls through to a
 * timeout version with 5000 as the default.
 */
package net.fennora;

import net.fennora.util.Logger;

public final class ShellUtils {
	static Logger logger = new Logger("ShellUtils");
	
	public native static String doCommand(String cmd, int timeout);
	public native static String doCommandNoResult(String cmd, int timeout);
	public native static String doService(String cmd);
	
	static {
		// Runs at class load, so the native methods are bound before any exec call, and a load
		// failure fails class initialisation.
		System.loadLibrary("cshell");
	}
	
	public static boolean exec(String cmd) {
		return execWithOutput(cmd, null);
	}
	
	public static boolean execWithOutput(String cmd, StringBuilder result) {
		return execWithOutputTimeout(cmd, result, 5000);
	}
	
	public static boolean execWithOutputTimeout(String cmd, StringBuilder result, int timeout) {
		cmd = cmd.replace("\n", " ; ");
		String retList = "";
		// With --time >= 0 there are three tries, using time 2, 1 and 0. If all three fail, time
		// ends at -1 and false is returned, while result still receives the last failed reply.
		int time = 3;
		// Retry while the native side reports an error
		while( --time >= 0 ) {
			retList = doCommand(cmd, timeout);
			if(retList.startsWith("===wxerror")) {
				logger.info("[Shell Utils] ERROR:" + retList + "cmd:" + cmd);
				continue;
			}
			break;
		}
		
		if(result != null) {
			result.append(retList);
		}
		boolean ret = time >= 0 ? true : false;
		return ret;
	}
	
	public static boolean execNoOutput(String cmd) {
		return execNoOutputCapture(cmd, null);
	}
	
	public static boolean execNoOutputCapture(String cmd, StringBuilder result) {
		return execNoOutputTimeout(cmd, result, 5000);
	}
	
	public static boolean execNoOutputTimeout(String cmd, StringBuilder result, int timeout) {
		cmd = cmd.replace("\n", " ; ");
		String retList = "";
		// Only two tries here: time 1 and 0.
		int time = 2;
		while( --time >= 0 ) {
			logger.info("[Shell Utils] execShCmdNoOutput --> " + cmd);
			retList = doCommandNoResult(cmd, timeout);
			if(retList.startsWith("===wxerror")) {
				logger.info("[Shell Utils] ERROR:" + retList + "cmd:" + cmd);
				continue;
			}
			break;
		}
		
		if(result != null) {
			result.append(retList);
		}
		return time >= 0 ? true : false;
	}
	
	public static boolean execService(String cmd) {
		// Every service command gets the echo nokill prefix ahead of the caller's joined lines.
		cmd = "echo nokill ; " + cmd.replace("\n", " ; ");
		String retList = "";
		int time = 3;
		while( --time >= 0 ) {
			logger.info("[Shell Utils]  " + cmd);
			retList = doService(cmd);
			if(retList.startsWith("===wxerror")) {
				logger.info("[Shell Utils Service] ERROR:" + retList + "cmd:" + cmd);
				continue;
			}
			break;
		}
		
		try {
			// Waits two seconds after every call, even a failed one, before returning.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
		return time >= 0 ? true : false;
	}

	// The call forms of the connect managers, on top of the wrappers above.
	public static boolean runCommand(String cmd) {
		return execWithOutput(cmd, null);
	}

	public static boolean runCommand(String cmd, StringBuilder result, int timeout) {
		return execWithOutputTimeout(cmd, result, timeout);
	}

	/** Starts the command in the background with its output dropped, and returns at once. */
	public static boolean runCommandDetached(String cmd) {
		return execNoOutput("(" + cmd.replace("\n", " ; ") + ") >/dev/null 2>&1 &");
	}

	public static boolean execCommand(String cmd) {
		return execWithOutput(cmd, null);
	}

	public static boolean execCommand(String cmd, StringBuilder result) {
		return execWithOutput(cmd, result);
	}

	public static boolean execCommand(String cmd, StringBuilder result, int timeout) {
		return execWithOutputTimeout(cmd, result, timeout);
	}
}
