/*
 * Declares two no-argument callbacks, onServiceStarted and onServiceDestroyed, for listeners to
 * implement.
 */
package com.beltenor.serversdk.music;

public interface ServerListener {
	public void onServiceDestroyed();
	public void onServiceStarted();
}
