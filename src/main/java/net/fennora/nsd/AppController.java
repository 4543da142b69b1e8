/*
 * Finds the Android phone on the Wi-Fi network: the phone-side app announces SERVICE_TYPE over
 * NSD (mDNS); once found and resolved, its address and port become the phone's (AppConfig.phoneIp,
 * controlPort) and session 0 is opened to it, with the caller's listener.
 */
package net.fennora.nsd;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import net.fennora.AppConfig;
import net.fennora.FennoRaApplication;
import net.fennora.link.session.SessionManager;
import net.fennora.util.Logger;

public class AppController {
    public static final String SERVICE_TYPE = "_fennora._tcp";
    static Logger log = new Logger("AppController");
    private static AppController instance;

    private NsdManager.DiscoveryListener discovery;
    private volatile String hostAddress;
    private SessionManager.SessionAuthListener lastListener;

    public static synchronized AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public synchronized void discover(final SessionManager.SessionAuthListener listener) {
        stopDiscovery();
        lastListener = listener;
        final NsdManager nsd = (NsdManager) FennoRaApplication.getInstance().getSystemService(Context.NSD_SERVICE);
        discovery = new NsdManager.DiscoveryListener() {
            @Override
            public void onServiceFound(NsdServiceInfo info) {
                log.info("found " + info.getServiceName());
                nsd.resolveService(info, new NsdManager.ResolveListener() {
                    @Override
                    public void onServiceResolved(NsdServiceInfo resolved) {
                        hostAddress = resolved.getHost().getHostAddress();
                        AppConfig.phoneIp = hostAddress;
                        AppConfig.controlPort = resolved.getPort();
                        SessionManager session = SessionManager.getInstance(0);
                        session.setListener(listener);
                        session.start(true);
                    }

                    @Override
                    public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                        log.info("resolve failed " + errorCode);
                    }
                });
            }

            @Override
            public void onServiceLost(NsdServiceInfo info) {
            }

            @Override
            public void onDiscoveryStarted(String type) {
            }

            @Override
            public void onDiscoveryStopped(String type) {
            }

            @Override
            public void onStartDiscoveryFailed(String type, int errorCode) {
                log.info("discovery failed " + errorCode);
            }

            @Override
            public void onStopDiscoveryFailed(String type, int errorCode) {
            }
        };
        nsd.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discovery);
    }

    /** Looks for the phone again, telling the listener of the last discovery. */
    public synchronized void restartDiscovery() {
        hostAddress = null;
        discover(lastListener);
    }

    public synchronized void stopDiscovery() {
        if (discovery != null) {
            NsdManager nsd = (NsdManager) FennoRaApplication.getInstance().getSystemService(Context.NSD_SERVICE);
            try {
                nsd.stopServiceDiscovery(discovery);
            } catch (IllegalArgumentException e) {
            }
            discovery = null;
        }
    }

    /** Forgets the phone found and its session. */
    public void reset() {
        stopDiscovery();
        hostAddress = null;
        SessionManager.getInstance(0).reset();
    }
}
