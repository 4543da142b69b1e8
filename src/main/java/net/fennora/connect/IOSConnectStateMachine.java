/*
 * Runs a hierarchical message-driven state machine with two stages. It first brings up a network
 * link: a user-chosen WiFi hotspot, the machine's own access point, or a USB network device. It
 * then registers the airplay service and runs one media session at a time: screen mirror, video,
 * music or image. Each state handles the message codes it knows and hands the rest to
 * super.processMessage, so unhandled messages climb the parent chain to DefaultState, which
 * accepts everything. Results go out to managerHandler as messages with codes 221 to 229, carrying
 * an arg1/arg2 pair and an optional obj. mStartMode, isNetworkConnected and the halting buffer are
 * shared by all states.
 */
package net.fennora.connect;

import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import net.fennora.AppConfig;
import net.fennora.util.Logger;

/**
 * Each inner state reads the outer fields and calls the outer transitionTo and sendMessage. States
 * talk to each other only through messages queued on this machine or through the shared fields.
 */
public class IOSConnectStateMachine extends StateMachine
{
    Logger log = new Logger("IOSConnectStateMachine");
    /**
     * Every input code is BASE plus an offset, so MSG_WIFI_MACHINE_INIT is 272 and MSG_ON_PAUSE is
     * 272 + 50 = 322. Offsets are not contiguous, so a new code needs an offset that no existing
     * constant uses.
     */
    static final int BASE = 272;
    public static final int MSG_WIFI_MACHINE_INIT = BASE;

    /**
     * Hotspot flow for the user-chosen WiFi mode: prompt, start of a connect attempt, and its 15
     * second timeout.
     */
    public static final int MSG_WIFI_PROMPT_USER_CHOOSE_HOTSPOT = BASE + 1;
    public static final int MSG_WIFI_START_CONNECT_HOTSPOT = BASE + 2;
    public static final int MSG_WIFI_CONNECT_HOTSPOT_TIMEOUT = BASE + 3;

    /**
     * Access-point flow: MSG_WIFI_AP_CONNECT_BY_PHONE carries in obj whatever is forwarded to the
     * manager as the connection info.
     */
    public static final int MSG_WIFI_AP_CONNECT_BY_PHONE = BASE + 4;
    public static final int MSG_WIFI_AP_CONNECT_BY_PHONE_TIMEOUT = BASE + 5;

    /**
     * For MSG_WIFI_STATE_CHANGE and MSG_WIFI_AP_STATE_CHANGE, obj is a Boolean: true means
     * enabled, false means disabled. MSG_WIFI_CONNECT_STATE_CHANGE carries a WifiInfo or null.
     */
    public static final int MSG_WIFI_CONNECT_STATE_CHANGE = BASE + 6;
    public static final int MSG_WIFI_STATE_CHANGE = BASE + 7;
    public static final int MSG_WIFI_AP_STATE_CHANGE = BASE + 8;

    /**
     * Registration lifecycle inputs. MSG_WIFI_AIRPLAY_RESET unregisters, then registers again 2
     * seconds later.
     */
    public static final int MSG_START_AIRPLAY_REGISTER = BASE + 10;
    public static final int MSG_WIFI_AIRPLAY_REGISTER_SUCCESS = BASE + 11;
    public static final int MSG_WIFI_AIRPLAY_REGISTER_FAIL = BASE + 12;
    public static final int MSG_WIFI_AIRPLAY_UNREGISTER = BASE + 13;
    public static final int MSG_WIFI_AIRPLAY_RESET = BASE + 14;

    public static final int MSG_WIFI_START_MEDIA_RENDER_SUCCESS = BASE +15 ;
    public static final int MSG_WIFI_START_MEDIA_RENDER_FAIL = BASE + 16;
    public static final int MSG_WIFI_STOP_MEDIA_RENDER  = BASE + 17;
    public static final int MSG_WIFI_STOP_MEDIA_RENDER_SUCCESS = BASE + 18;
    public static final int MSG_WIFI_STOP_MEDIA_RENDER_TIMEOUT = BASE + 19;

    /**
     * Entry points that choose the media child state under AirplayServiceRegisterDoneState. Each
     * one's obj is the media description passed on to that child.
     */
    public static final int MSG_WIFI_START_MEDIA_TYPE_SCREEN = BASE + 24;
    public static final int MSG_WIFI_START_MEDIA_TYPE_VIDEO = BASE + 25;
    public static final int MSG_WIFI_START_MEDIA_TYPE_MUSIC = BASE + 26;
    public static final int MSG_WIFI_START_MEDIA_TYPE_IMAGE = BASE + 27;

    /**
     * Commands delivered to whichever media child state is current. A child that does not list a
     * command lets it reach AirplayServiceRegisterDoneState.
     */
    public static final int MSG_WIFI_MEDIA_COMMAND_START = BASE  + 28;
    public static final int MSG_WIFI_MEDIA_COMMAND_PLAY = BASE  + 29;
    public static final int MSG_WIFI_MEDIA_COMMAND_PAUSE = BASE  + 30;
    public static final int MSG_WIFI_MEDIA_COMMAND_STOP = BASE  + 31;
    public static final int MSG_WIFI_MEDIA_COMMAND_SEEK = BASE  + 32;
    public static final int MSG_WIFI_MEDIA_COMMAND_SET_MUTE = BASE  + 33;
    public static final int MSG_WIFI_MEDIA_COMMAND_SET_VOL = BASE  + 34;
    public static final int MSG_WIFI_MEDIA_COMMAND_SET_COVER = BASE + 35;
    public static final int MSG_WIFI_MEDIA_COMMAND_SET_METADATA = BASE + 36;
    public static final int MSG_WIFI_MEDIA_COMMAND_SET_IP = BASE + 37;

    /**
     * URL readiness gates play, pause, stop, seek and metadata in the video and music states.
     */
    public static final int MSG_WIFI_MEDIA_URL_IS_READY = BASE + 38;
    public static final int MSG_WIFI_MEDIA_URL_NOT_AVAILABLE = BASE + 39;

    public static final int MSG_SCREEN_LOCK = BASE + 40;

    public static final int MSG_ON_PAUSE = BASE + 50;
    public static final int MSG_ON_RESUME = BASE + 51;
    public static final int MSG_ON_EXIT = BASE + 52;

    /**
     * USB network device arrival and removal. Arrival moves USBConnectState to
     * NetworkConnectedState; removal sends it back.
     */
    public static final int MSG_USB_NETWORK_DEVICE_DETECT = BASE + 53;
    public static final int MSG_USB_NETWORK_DEVICES_DISMISS = BASE + 54;

    /**
     * One instance per state, shared for the machine's lifetime. Fields inside a state, such as
     * cached media info, survive between visits unless enter or exit resets them.
     */
    DefaultState mDefaultState = new DefaultState();
    USBConnectState mUSBConnectState = new USBConnectState();
    WiFiNetworkDisableState mWiFiNetworkDisableState = new WiFiNetworkDisableState();
    WiFiNetworkEnableState mWiFiNetworkEnableState = new WiFiNetworkEnableState();
    WiFiUserCustomConnectState mWiFiUserCustomConnectState = new WiFiUserCustomConnectState();
    WiFiMachineAPOpenState mWiFiMachineAPOpenState = new WiFiMachineAPOpenState();
    NetworkConnectedState mNetworkConnectedState = new NetworkConnectedState();
    RegisterAirplayServiceState mRegisterAirplayServiceState = new RegisterAirplayServiceState();
    AirplayServiceRegisterDoneState mAirplayServiceRegisterDoneState = new AirplayServiceRegisterDoneState();
    ScreenMirrorState mScreenMirrorState = new ScreenMirrorState();
    VideoPlayState mVideoPlayState = new VideoPlayState();
    MusicPlayState mMusicPlayState = new MusicPlayState();
    ImagePlayState mImagePlayState = new ImagePlayState();

    /**
     * The state to return to on MSG_ON_RESUME. It is set just before transitionToHaltingState and
     * nulled after the replay.
     */
    private IState preHaltingState;
    /**
     * Copies of every message that arrives while halted, replayed in arrival order on resume and
     * then cleared.
     */
    private ArrayList<Message> haltingMessages = new ArrayList<>();
    /**
     * Receives every outbound notification. The 221 to 229 codes and their arg1/arg2 pairs are
     * read by whoever owns this handler.
     */
    Handler managerHandler;
    /**
     * Chosen path: 0 WiFi disabled, 1 user-chosen hotspot, 2 machine access point, 3 USB. The
     * hotspot and access-point states overwrite it on entry, and NetworkConnectedState reads it to
     * filter WiFi events.
     */
    int mStartMode;
    /**
     * True only between NetworkConnectedState enter and exit. receiveWifiInfo uses it to drop a
     * null WifiInfo while not connected.
     */
    boolean isNetworkConnected = false;
    /**
     * Set only when a pause halts the machine from a connected state. NetworkConnectedState.exit
     * then sends the 224/6 notification instead of 224/5.
     */
    boolean isHandlePauseMsg = false;
    /**
     * Boxed Boolean, unboxed at each check. While it is true, MSG_ON_PAUSE does not halt the
     * machine.
     */
    final Boolean EnableMirrorInBackground = true;

    /**
     * Builds the state tree and starts it right away, so startMode must be one of the values
     * listed for mStartMode before construction. Any other value leaves the machine in
     * DefaultState.
     */
    public IOSConnectStateMachine(String name, Handler handler, int startMode)
    {
        super(name);
        log.info("IOSConnectStateMachine");
        managerHandler = handler;

        // Parents must be added before children, because addState(child, parent) references a
        // state that must already be in the tree.
        addState(mDefaultState);
        addState(mUSBConnectState, mDefaultState);
        addState(mWiFiNetworkDisableState, mDefaultState);
        addState(mWiFiNetworkEnableState, mDefaultState);
        addState(mWiFiUserCustomConnectState, mWiFiNetworkEnableState);
        addState(mWiFiMachineAPOpenState, mWiFiNetworkEnableState);

        // The connected branch sits beside the WiFi branch, not under it. Media states nest two
        // levels deep, so a media command the child ignores reaches
        // AirplayServiceRegisterDoneState, then NetworkConnectedState, then DefaultState.
        addState(mNetworkConnectedState, mDefaultState);
        addState(mRegisterAirplayServiceState, mNetworkConnectedState);
        addState(mAirplayServiceRegisterDoneState, mNetworkConnectedState);
        addState(mScreenMirrorState, mAirplayServiceRegisterDoneState);
        addState(mVideoPlayState, mAirplayServiceRegisterDoneState);
        addState(mMusicPlayState, mAirplayServiceRegisterDoneState);
        addState(mImagePlayState, mAirplayServiceRegisterDoneState);

        // mStartMode must be set before startStateMachine, which sends it as arg1 of the init
        // message.
        mStartMode = startMode;
        startStateMachine();
    }

    /**
     * Root of the tree and final handler. It always returns true, so any message no state handles
     * is swallowed here, including MSG_ON_RESUME outside the halting state.
     */
    class DefaultState extends State
    {
        @Override
        public void enter()
        {
            super.enter();
        }

        @Override
        public void exit()
        {
            super.exit();
        }

        @Override
        public boolean processMessage(Message message)
        {
            switch (message.what)
            {
            // arg1 is mStartMode as sent by startStateMachine. For example, arg1 = 2 goes to
            // WiFiMachineAPOpenState, and 0 ends in WiFiNetworkDisableState because the else-if
            // chain starting at 1 does not match.
            case MSG_WIFI_MACHINE_INIT:{
                   if(message.arg1 == 0){
                       transitionTo(mWiFiNetworkDisableState);
                   }
                    if(message.arg1 == 1){
                        transitionTo(mWiFiUserCustomConnectState);
                    }
                    else if(message.arg1 == 2){
                        transitionTo(mWiFiMachineAPOpenState);
                    }
                    else if(message.arg1 == 3){
                        transitionTo(mUSBConnectState);
                    }

            }
                break;
                // When background mirroring is off, the pause halts the machine. If it is
                // connected, the resume target is NetworkConnectedState rather than the exact
                // media child, and isHandlePauseMsg picks the 224/6 exit notification.
                case MSG_ON_PAUSE:{
                    if(!EnableMirrorInBackground){
                        if(isNetworkConnected){
                            isHandlePauseMsg = true;
                            preHaltingState = mNetworkConnectedState;
                        }else{
                            preHaltingState = getCurrentState();
                        }
                        transitionToHaltingState();
                    }
                }
                break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Waits for a USB network device. It tells the manager 221/1 on entry and schedules 221/3 for
     * 10 seconds later, which a detection cancels.
     */
    class USBConnectState extends State
    {
        @Override
        public void enter()
        {
            super.enter();
            // The immediate 221/1 goes out first. The delayed 221/3 stays pending unless
            // MSG_USB_NETWORK_DEVICE_DETECT removes it.
            managerHandler.sendMessage(managerHandler.obtainMessage(221
            , 1,0));
            managerHandler.sendMessageDelayed(managerHandler.obtainMessage(221
                    , 3,0),10000);
        }

        @Override
        public void exit()
        {
            super.exit();
        }

        @Override
        public boolean processMessage(Message message)
        {
            boolean isHandled = true;
            switch (message.what){
                // removeMessages(221) drops the pending 221/3 before 221/4 is sent, so the manager
                // does not receive the 10-second notice after a successful detection.
                case MSG_USB_NETWORK_DEVICE_DETECT:{
                    managerHandler.removeMessages(221);
                    managerHandler.sendMessage(managerHandler.obtainMessage(221
                            , 4,0));
                    // NetworkConnectedState.enter resets isUsbConnect to false. Re-sending the
                    // detect message after the transition lets the new state set it to true again.
                    transitionTo(mNetworkConnectedState);
                    sendMessage(MSG_USB_NETWORK_DEVICE_DETECT);
                }
                break;
                default:
                    isHandled = false;
                    break;
            }
            return isHandled ? true : super.processMessage(message);
        }
    }

    /**
     * Idle state while WiFi and the access point are off. It tells the manager 223/1 on entry and
     * leaves as soon as either radio reports enabled.
     */
    class WiFiNetworkDisableState extends State
    {
        @Override
        public void enter()
        {
            super.enter();
            managerHandler.sendMessage(managerHandler.obtainMessage(223
                    ,1,0));
        }

        @Override
        public void exit()
        {
            super.exit();
        }

        @Override
        public boolean processMessage(Message message)
        {
            boolean isHandle = true;
            switch (message.what){
                // A true obj means WiFi came on, so the hotspot flow starts. A null or false obj
                // is ignored here.
                case MSG_WIFI_STATE_CHANGE:{
                    if(message.obj != null && (boolean)message.obj){
                        transitionTo(mWiFiUserCustomConnectState);
                    }
                }
                break;
                case MSG_WIFI_AP_STATE_CHANGE:{
                    if(message.obj != null && (boolean)message.obj){
                        transitionTo(mWiFiMachineAPOpenState);
                    }
                }
                break;
                default:
                    isHandle = false;
                    break;
            }
            return isHandle ? true : super.processMessage(message);
        }
    }

    /**
     * Groups the hotspot and access-point states under one parent. It adds no handling, so
     * messages go straight on to DefaultState.
     */
    class WiFiNetworkEnableState extends State
    {
        @Override
        public void enter()
        {
            super.enter();
        }

        @Override
        public void exit()
        {
            super.exit();
        }

        @Override
        public boolean processMessage(Message message)
        {
            return super.processMessage(message);
        }
    }

    /**
     * User-chosen hotspot flow. It asks the manager to show WiFi setup, prompts after 10 seconds,
     * and waits up to 15 seconds after a connect attempt begins.
     */
    class WiFiUserCustomConnectState extends State
    {
        String SSID;
        /**
         * Holds the last WifiInfo seen. It is overwritten on every MSG_WIFI_CONNECT_STATE_CHANGE,
         * including with null.
         */
        WifiInfo info;

        @Override
        public void enter()
        {
            super.enter();
            // Recorded so NetworkConnectedState later treats this link as WiFi-client mode (1).
            mStartMode = 1;
            managerHandler.sendMessage(managerHandler.obtainMessage(222
                    ,1,0));
            // The prompt fires only if no connect attempt or connect-state change cancels it
            // within 10 seconds.
            sendMessageDelayed(MSG_WIFI_PROMPT_USER_CHOOSE_HOTSPOT, 10000
            );
        }

        @Override
        public void exit()
        {
            super.exit();
        }

        @Override
        public boolean processMessage(Message message)
        {
            boolean isHandle = true;
            switch (message.what)
            {
                case MSG_WIFI_PROMPT_USER_CHOOSE_HOTSPOT:{
                    managerHandler.sendMessage(managerHandler.obtainMessage(222
                            ,2,0));
                }
                break;
                // Restarting the timeout each time makes only the latest attempt count. For
                // example, attempts at t=2s and t=9s give a single timeout at t=24s, and the
                // 10-second prompt is cancelled.
                case MSG_WIFI_START_CONNECT_HOTSPOT:{
                    SSID = (String)message.obj;
                    removeMessages(MSG_WIFI_CONNECT_HOTSPOT_TIMEOUT);
                    removeMessages(MSG_WIFI_PROMPT_USER_CHOOSE_HOTSPOT);
                    sendMessageDelayed(MSG_WIFI_CONNECT_HOTSPOT_TIMEOUT,15000);
                }
                break;
                case MSG_WIFI_CONNECT_HOTSPOT_TIMEOUT:{//connect timeout
                    managerHandler.sendMessage(managerHandler.obtainMessage(222
                            ,2,1));
                }
                break;
                // Only a COMPLETED supplicant state sends the 222/4 notification with the
                // WifiInfo. Only that state cancels both timers and moves to
                // NetworkConnectedState; any other connect-state change leaves the timers running.
                case MSG_WIFI_CONNECT_STATE_CHANGE:{
                    info = (WifiInfo)message.obj;
                    if(info != null && info.getSupplicantState() == SupplicantState.COMPLETED){
                        transitionTo(mNetworkConnectedState);
                        removeMessages(MSG_WIFI_PROMPT_USER_CHOOSE_HOTSPOT);
                        removeMessages(MSG_WIFI_CONNECT_HOTSPOT_TIMEOUT);
                        managerHandler.sendMessage(managerHandler.obtainMessage(222
                                ,4,0,info));
                    }
                    
                }
                break;
                // A false obj means WiFi was switched off, so the machine returns to the disabled
                // state. The message then continues to the parent states as well.
                case MSG_WIFI_STATE_CHANGE:{
                    if(message.obj != null && !(boolean)message.obj){
                        transitionTo(mWiFiNetworkDisableState);
                    }
                }
                // falls through to the parent states as well

                default:
                    isHandle = false;
                    break;
            }
            return isHandle ? true : super.processMessage(message);
        }
    }

    /**
     * Access-point mode. On entry it records mode 2, sends 222/1/1 with IOSConnectManager.config,
     * and waits for the remote device to join.
     */
    class WiFiMachineAPOpenState extends State
    {
        @Override
        public void enter()
        {
            super.enter();
            mStartMode = 2;
            managerHandler.sendMessage(managerHandler.obtainMessage(222
                    ,1,1,IOSConnectManager.config));
        }

        @Override
        public void exit()
        {
            super.exit();
        }

        @Override
        public boolean processMessage(Message message)
        {
            boolean isHandle = true;
            switch (message.what)
            {
                // The timeout is cancelled before leaving, so a pending
                // MSG_WIFI_AP_CONNECT_BY_PHONE_TIMEOUT cannot arrive in a later state. obj is
                // forwarded unchanged as the connection info.
                case MSG_WIFI_AP_CONNECT_BY_PHONE:{
                    removeMessages(MSG_WIFI_AP_CONNECT_BY_PHONE_TIMEOUT);
                    transitionTo(mNetworkConnectedState);
                    managerHandler.sendMessage(managerHandler.obtainMessage(222
                            ,4,0,message.obj));
                }
                break;

                case MSG_WIFI_AP_CONNECT_BY_PHONE_TIMEOUT:{
                    managerHandler.sendMessage(managerHandler.obtainMessage(222
                            ,2,2));
                }
                break;

                // A false obj means the access point was turned off. Only then does the machine
                // fall back to WiFiNetworkDisableState.
                case MSG_WIFI_AP_STATE_CHANGE:{
                    if(message.obj != null && !(boolean)message.obj){
                        transitionTo(mWiFiNetworkDisableState);
                    }
                }
                // falls through to the parent states as well
                default:
                     isHandle = false;
                    break;
            }
            return isHandle ? true : super.processMessage(message);
        }
    }

    /**
     * Parent of all registration and media states. It starts registration on entry unless
     * AppConfig.connectMode is 1, and it watches link loss to leave the connected branch.
     */
    class NetworkConnectedState extends State
    {
        /**
         * True only after a USB detection while in this state. It is reset on each entry, so a
         * WiFi connection starts with it false.
         */
        boolean isUsbConnect = false;

        @Override
        public void enter()
        {
            super.enter();
            // Shared flag read by receiveWifiInfo. exit clears it, so it matches whether this
            // state or one of its children is current.
            isNetworkConnected = true;
            isUsbConnect = false;
            // Self-sent, so registration starts only after the entry completes. The message is
            // handled by this state's MSG_START_AIRPLAY_REGISTER case.
            if(AppConfig.connectMode != 1) {
                sendMessage(MSG_START_AIRPLAY_REGISTER);
            }
        }

        @Override
        public void exit()
        {
            super.exit();
            isNetworkConnected = false;
            // Leaving the connected branch always notifies the manager with code 224. A
            // pause-driven halt sends arg1 6 after 1000 ms; every other exit sends arg1 5 after
            // 500 ms.
            if(!EnableMirrorInBackground && isHandlePauseMsg){
                isHandlePauseMsg = false;
                managerHandler.sendMessageDelayed(managerHandler.obtainMessage(224,6,0)
                        ,1000);
            }else {
                managerHandler.sendMessageDelayed(managerHandler.obtainMessage
                        (224, 5, 0), 500);
            }
        }

        @Override
        public boolean processMessage(Message message)
        {
            boolean isHandle = true;
            switch (message.what)
            {
                // Both radio events share one filter. For example, with mStartMode 3, USB
                // connected and obj false, a WiFi-off event goes to WiFiNetworkDisableState. With
                // mStartMode 1, both events are ignored.
                case MSG_WIFI_STATE_CHANGE:
                case MSG_WIFI_AP_STATE_CHANGE:{
                    // a WiFi state change only counts while connected over USB outside AP mode
                    if(message.what == MSG_WIFI_AP_STATE_CHANGE || (mStartMode != 2 && isUsbConnect)){
                        if(mStartMode != 1 && isUsbConnect && message.obj != null && !(boolean)message.obj){
                            transitionTo(mWiFiNetworkDisableState);
                        }
                    }
                }
                    break;

                // Reached when USBConnectState re-sends the detect after this state's entry reset
                // the flag.
                case MSG_USB_NETWORK_DEVICE_DETECT:{
                    isUsbConnect = true;
                }
                break;

                // Losing the USB device goes back to waiting for it. This also exits any
                // registration or media child state currently active.
                case MSG_USB_NETWORK_DEVICES_DISMISS:{
                    isUsbConnect = false;
                    transitionTo(mUSBConnectState);
                }
                break;

                // Moves into the registration child and re-queues the message so
                // RegisterAirplayServiceState handles it and sends the register request.
                case MSG_START_AIRPLAY_REGISTER:{
                    transitionTo(mRegisterAirplayServiceState);
                    sendMessage(MSG_START_AIRPLAY_REGISTER);
                }
                break;

                // Only the user-chosen hotspot path (modes 0, 1 or 3, without USB) reacts. A null
                // WifiInfo means the link dropped and the hotspot flow restarts; a COMPLETED one
                // re-sends 222/4 with the info.
                case MSG_WIFI_CONNECT_STATE_CHANGE:{
                    if(mStartMode != 2 && !isUsbConnect){
                        if(message.obj == null){
                            transitionTo(mWiFiUserCustomConnectState);
                        }else{
                            WifiInfo info = (WifiInfo)message.obj;
                            if(info != null && info.getSupplicantState() == SupplicantState.COMPLETED){
                                managerHandler.sendMessage(managerHandler.obtainMessage(222
                                        ,4,0,info));
                            }
                        }
                    }

                }
                break;
                default:
                    isHandle = false;
                    break;
            }
            return isHandle ? true : super.processMessage(message);
        }
    }

    /**
     * Waits for the register and renderer results. A success here moves to
     * AirplayServiceRegisterDoneState, and a failure only notifies the manager while the machine
     * stays in this state.
     */
    class RegisterAirplayServiceState extends State
    {
        @Override
        public void enter()
        {
            super.enter();
        }

        @Override
        public void exit()
        {
            super.exit();
        }

        @Override
        public boolean processMessage(Message message)
        {
            boolean isHandle = true;
            switch (message.what)
            {
                // Reached right after NetworkConnectedState moves here, and again 2 seconds after
                // each reset.
                case MSG_START_AIRPLAY_REGISTER:{
                   managerHandler.sendMessage(managerHandler.obtainMessage(225
                           ,1,0));
                }
                break;
                // Registration success alone changes nothing. The state advances only on
                // MSG_WIFI_START_MEDIA_RENDER_SUCCESS.
                case MSG_WIFI_AIRPLAY_REGISTER_SUCCESS:{
                }
                break;
                // Both failures report 225/3; arg2 tells them apart, 0 for registration and 1 for
                // the media renderer.
                case MSG_WIFI_AIRPLAY_REGISTER_FAIL:{
                    managerHandler.sendMessage(managerHandler.obtainMessage(225
                            ,3,0));
                }
                break;
                case MSG_WIFI_AIRPLAY_UNREGISTER:{
                    managerHandler.sendMessage(managerHandler.obtainMessage(225
                            ,5,0));
                }
                break;

                // Unregister (225/5) goes out at once. The delayed MSG_START_AIRPLAY_REGISTER
                // comes back to this state's own case two seconds later, provided the machine is
                // still in this state.
                case MSG_WIFI_AIRPLAY_RESET:{
                    managerHandler.sendMessage(managerHandler.obtainMessage(225
                            ,5,0));
                    sendMessageDelayed(obtainMessage(MSG_START_AIRPLAY_REGISTER),2000);
                }
                break;

                // obj from the renderer result is forwarded with 225/4 before moving on, so the
                // manager sees it before any media start message arrives.
                case MSG_WIFI_START_MEDIA_RENDER_SUCCESS:{
                    managerHandler.sendMessage(managerHandler.obtainMessage(225
                            ,4,0,message.obj));
                    transitionTo(mAirplayServiceRegisterDoneState);
                }
                break;

                case MSG_WIFI_START_MEDIA_RENDER_FAIL:{
                    managerHandler.sendMessage(managerHandler.obtainMessage(225
                            ,3,1));
                }
                break;

                default:
                    isHandle = false;
                    break;
            }
            return isHandle ? true : super.processMessage(message);
        }
    }

    /**
     * Idle state between media sessions. It caches the last cover bytes and IP and chooses the
     * media child for each start request.
     */
    class AirplayServiceRegisterDoneState extends State
    {
        /**
         * Never cleared here. Once set, each later music start re-sends the same bytes as the
         * cover.
         */
        byte[] data;
        /**
         * Updated only when MSG_WIFI_MEDIA_COMMAND_SET_IP arrives while this state itself is
         * current. The video, music, mirror and image children handle SET_IP themselves, so it
         * does not reach this cache while they are active.
         */
        String IP;
        @Override
        public void enter()
        {
            super.enter();
        }

        @Override
        public void exit()
        {
            super.exit();
        }

        @Override
        public boolean processMessage(Message message)
        {
            boolean isHandled = true;
            switch (message.what)
            {
                // Drops back to the registration state and re-queues the reset there, which
                // unregisters and re-registers 2 seconds later.
                case MSG_WIFI_AIRPLAY_RESET:{
                    transitionTo(mRegisterAirplayServiceState);
                    sendMessage(MSG_WIFI_AIRPLAY_RESET);
                }
                break;

                // The mirror state gets the cached IP as a queued SET_IP. Its media info is set by
                // a direct call, so it is already present when that queued message is processed.
                case MSG_WIFI_START_MEDIA_TYPE_SCREEN:{
                    transitionTo(mScreenMirrorState);
                    sendMessage(MSG_WIFI_MEDIA_COMMAND_SET_IP,IP);
                    mScreenMirrorState.setMediaInfo((DlnaMediaModel)message.obj);
                }
                break;
                // The start command is queued after the transition, so VideoPlayState receives it
                // with obj as the media description.
                case MSG_WIFI_START_MEDIA_TYPE_VIDEO:{
                    transitionTo(mVideoPlayState);
                    sendMessage(MSG_WIFI_MEDIA_COMMAND_START,message.obj);
                }
                break;
                // The cover is queued after the start command. MusicPlayState stores it and
                // releases it only once the URL is ready.
                case MSG_WIFI_START_MEDIA_TYPE_MUSIC:{
                    transitionTo(mMusicPlayState);
                    sendMessage(MSG_WIFI_MEDIA_COMMAND_START,message.obj);
                    if (data != null) {
                        sendMessage(MSG_WIFI_MEDIA_COMMAND_SET_COVER, data);
                    }
                }
                break;
                // ImagePlayState has no START case, so this start message goes up to the parents,
                // where DefaultState accepts it without action.
                case MSG_WIFI_START_MEDIA_TYPE_IMAGE:{
                    transitionTo(mImagePlayState);
                    sendMessage(MSG_WIFI_MEDIA_COMMAND_START,message.obj);
                }
                break;
                case MSG_WIFI_MEDIA_COMMAND_SET_COVER:{
                    data = (byte[])message.obj;
                }
                break;
                case MSG_WIFI_MEDIA_COMMAND_SET_IP:{
                    IP = (String)message.obj;
                }
                break;
                default:
                    isHandled = false;
                    break;
            }
            return isHandled ? true : super.processMessage(message);
        }
    }

    /**
     * Screen-mirror session. Commands are forwarded to the manager with code 226, and a stop with
     * obj 1 ends the session.
     */
    class ScreenMirrorState extends State
    {
        /**
         * Set directly by AirplayServiceRegisterDoneState through setMediaInfo, or by a START
         * command. exit clears it, so each session starts with none.
         */
        DlnaMediaModel mediaInfo;
        @Override
        public void enter()
        {
            super.enter();
        }

        @Override
        public void exit()
        {
            super.exit();
            mediaInfo = null;
        }

        @Override
        public boolean processMessage(Message message)
        {
            boolean isHandled = true;
            switch (message.what)
            {
                // The manager receives the new description with 226/1 before it is stored here.
                case MSG_WIFI_MEDIA_COMMAND_START:{
                    managerHandler.sendMessage(managerHandler.obtainMessage(
                            226
                            , 1,0,message.obj));
                    mediaInfo = (DlnaMediaModel)message.obj;
                }
                break;
                case MSG_WIFI_MEDIA_COMMAND_PLAY:{
                    managerHandler.sendMessage(managerHandler.obtainMessage(
                            226
                            , 2,1,mediaInfo));
                }
                break;

                case MSG_WIFI_MEDIA_COMMAND_PAUSE:{
                    managerHandler.sendMessage(managerHandler.obtainMessage(
                            226
                            , 2,2,mediaInfo));
                }
                break;

                // obj must be an Integer, since it is unboxed to int. Only the value 1 sends
                // 226/2/3 and returns to the idle state; any other value leaves the session
                // running.
                case MSG_WIFI_MEDIA_COMMAND_STOP:{
                    int skipFirstStopCmd = (int)message.obj;
                    log.debug("==> onMirrorControl MSG_WIFI_MEDIA_COMMAND_STOP obj = "+message.obj);
                    if(skipFirstStopCmd == 1){
                        managerHandler.sendMessage(managerHandler.obtainMessage(
                                226
                                , 2,3,mediaInfo));
                        transitionTo(mAirplayServiceRegisterDoneState);
                    }
                }
                break;
                // Mute and volume are consumed here without any notification, so they do not reach
                // the parent states.
                case MSG_WIFI_MEDIA_COMMAND_SET_MUTE:{

                }
                break;
                case MSG_WIFI_MEDIA_COMMAND_SET_VOL:{

                }
                break;
                // The value forwarded is the IP queued by AirplayServiceRegisterDoneState on
                // entry, or any later SET_IP.
                case MSG_WIFI_MEDIA_COMMAND_SET_IP:{
                    managerHandler.sendMessage(managerHandler.obtainMessage(
                            226
                            , 2,4,message.obj));
                }
                break;

                // Screen lock is handled only here. In other states it reaches DefaultState and is
                // ignored.
                case MSG_SCREEN_LOCK:{
                    managerHandler.sendMessage(managerHandler.obtainMessage(
                            226
                            , 2,10,message.obj));
                }
                break;

                default:
                    isHandled = false;
                    break;
            }
            return isHandled ? true : super.processMessage(message);
        }

        void setMediaInfo(DlnaMediaModel info){
            mediaInfo = info;
        }
    }

    /**
     * Video session. Start, readiness and commands go to the manager with code 227, and play,
     * pause, stop and seek wait until the URL is ready.
     */
    class VideoPlayState extends State
    {
        DlnaMediaModel mediaInfo;
        boolean isURLReady = false;
        boolean skipFirstStopCmd;
        boolean isStopNotifyPending = false;
        @Override
        public void enter()
        {
            super.enter();
            skipFirstStopCmd = false;
            isURLReady = false;
        }

        @Override
        public void exit()
        {
            super.exit();
            // Clears any delayed seek still queued, so it cannot reach the manager after the
            // session ends.
            managerHandler.removeMessages(227);
            // A stop accepted by the STOP case is sent here, after the clearing.
            if(isStopNotifyPending){
                isStopNotifyPending = false;
                managerHandler.sendMessage(managerHandler.obtainMessage(
                        227
                        , 2,3,mediaInfo));
            }
        }

        @Override
        public boolean processMessage(Message message)
        {
            boolean isHandled = true;
            switch (message.what)
            {
                // The manager is told to prepare the media first. The later
                // MSG_WIFI_MEDIA_URL_IS_READY sends 227/2/0 with the stored description.
                case MSG_WIFI_MEDIA_COMMAND_START:{

                    managerHandler.sendMessage(managerHandler.obtainMessage(
                            227
                            , 1,0,message.obj));
                    mediaInfo = (DlnaMediaModel)message.obj;
                }
                break;

                case MSG_WIFI_MEDIA_URL_IS_READY:{
                    isURLReady = true;
                    managerHandler.sendMessage(managerHandler.obtainMessage(
                            227
                            , 2,0,mediaInfo));
                }
                break;

                // Unavailability is reported as 227/2/3 without leaving the state. A STOP is still
                // needed to return to the idle state.
                case MSG_WIFI_MEDIA_URL_NOT_AVAILABLE:{
                    managerHandler.sendMessage(managerHandler.obtainMessage(
                            227
                            , 2,3,mediaInfo));
                }
                break;

                case MSG_WIFI_MEDIA_COMMAND_PLAY:{
                    if(isURLReady){
                        managerHandler.sendMessage(managerHandler.obtainMessage(
                                227
                                , 2,1,mediaInfo));
                    }
                }
                break;

                case MSG_WIFI_MEDIA_COMMAND_PAUSE:{
                    if(isURLReady){
                        managerHandler.sendMessage(managerHandler.obtainMessage(
                                227
                                , 2,2,mediaInfo));
                    }
                }
                break;

                // obj must be an Integer. A stop ends the session only when it carries 0 and the
                // URL is ready; any other value is ignored.
                case MSG_WIFI_MEDIA_COMMAND_STOP:{
                    if((int)message.obj == 0){
                        if(isURLReady){
                            isStopNotifyPending = true;
                            transitionTo(mAirplayServiceRegisterDoneState);
                        }
                    }
                }
                break;
                // Debounced: any queued 227 message is removed before the new seek is posted 200
                // ms later. For example, seeks at 0, 100 and 150 ms leave one seek, to the last
                // arg1 position, delivered at 350 ms.
                case MSG_WIFI_MEDIA_COMMAND_SEEK:{
                    if(isURLReady){
                        managerHandler.removeMessages(227);
                        managerHandler.sendMessageDelayed(managerHandler.obtainMessage(
                                227
                                , 2
                                , 5,Integer.valueOf(message.arg1)),200);
                    }
                }
                break;
                // Consumed without notification, so these commands never reach
                // AirplayServiceRegisterDoneState, whose SET_COVER case would otherwise store the
                // bytes.
                case MSG_WIFI_MEDIA_COMMAND_SET_MUTE:{

                }
                break;
                case MSG_WIFI_MEDIA_COMMAND_SET_VOL:{

                }
                break;
                case MSG_WIFI_MEDIA_COMMAND_SET_COVER:{

                }
                break;
                case MSG_WIFI_MEDIA_COMMAND_SET_METADATA:{

                }
                break;
                case MSG_WIFI_MEDIA_COMMAND_SET_IP:{
                    managerHandler.sendMessage(managerHandler.obtainMessage(
                            227
                            , 2,4,message.obj));
                }
                break;
                default:
                    isHandled = false;
                    break;
            }
            return isHandled ? true : super.processMessage(message);
        }
    }

    /**
     * Music session using manager code 228. Cover art and metadata wait for URL readiness, and
     * leaving the state always stops playback if it had started.
     */
    class MusicPlayState extends State
    {
        DlnaMediaModel mediaInfo;
        /**
         * Cover bytes held until the URL is ready, then sent once and dropped.
         */
        byte[] data;
        boolean isURLReady = false;
        @Override
        public void enter()
        {
            super.enter();
            isURLReady = false;
        }

        @Override
        public void exit()
        {
            super.exit();
            // Any exit after readiness, whether by stop, reset or link loss, removes queued 228
            // messages such as a delayed seek, then sends 228/2/3.
            if(isURLReady) {
                managerHandler.removeMessages(228);
                managerHandler.sendMessage(managerHandler.obtainMessage(
                        228
                        , 2,3,mediaInfo));
            }
        }

        @Override
        public boolean processMessage(Message message)
        {
            boolean isHandled = true;
            switch (message.what)
            {
                // mediaInfo is stored before notifying, so later readiness and command messages
                // forward the same description.
                case MSG_WIFI_MEDIA_COMMAND_START:{
                    mediaInfo = (DlnaMediaModel)message.obj;
                    managerHandler.sendMessage(managerHandler.obtainMessage(
                            228
                            , 1,0,message.obj));
                }
                break;

                case MSG_WIFI_MEDIA_URL_IS_READY:{
                    isURLReady = true;
                    managerHandler.sendMessage(managerHandler.obtainMessage(
                            228
                            , 2,0,mediaInfo));
                    // The cover queued by AirplayServiceRegisterDoneState usually arrives before
                    // readiness. It is held here and sent as 228/2/6 right after 228/2/0, then
                    // nulled so it is sent once.
                    if(data != null){
                        managerHandler.sendMessage(managerHandler.obtainMessage(
                                228
                                , 2,6,data));
                        data = null;
                    }
                }

                break;

                case MSG_WIFI_MEDIA_URL_NOT_AVAILABLE:{
                    managerHandler.sendMessage(managerHandler.obtainMessage(
                            228
                            , 2,3,mediaInfo));
                }
                break;

                case MSG_WIFI_MEDIA_COMMAND_PLAY:{
                    if(isURLReady){
                        managerHandler.sendMessage(managerHandler.obtainMessage(
                                228
                                , 2,1,mediaInfo));
                    }
                }
                break;
                case MSG_WIFI_MEDIA_COMMAND_PAUSE:{
                    if(isURLReady){
                        managerHandler.sendMessage(managerHandler.obtainMessage(
                                228
                                , 2,2,mediaInfo));
                    }
                }
                break;
                case MSG_WIFI_MEDIA_COMMAND_STOP:{
                    if(isURLReady){
                        managerHandler.sendMessage(managerHandler.obtainMessage(
                                228
                                , 2,3,mediaInfo));
                        transitionTo(mAirplayServiceRegisterDoneState);
                    }
                }
                break;
                // Same 200 ms debounce as video. removeMessages(228) also drops any other queued
                // 228 message not yet handled.
                case MSG_WIFI_MEDIA_COMMAND_SEEK:{
                    if(isURLReady){
                        managerHandler.removeMessages(228);
                        managerHandler.sendMessageDelayed(managerHandler.obtainMessage(
                                228
                                , 2
                                , 5,Integer.valueOf(message.arg1)),200);
                    }
                }
                break;

                case MSG_WIFI_MEDIA_COMMAND_SET_MUTE:{

                }
                break;
                case MSG_WIFI_MEDIA_COMMAND_SET_VOL:{

                }
                break;
                case MSG_WIFI_MEDIA_COMMAND_SET_COVER:{
                    data = (byte[])message.obj;
                }
                break;

                // Metadata sends the stored mediaInfo as 228/2/7, not the message's obj, and only
                // after readiness.
                case MSG_WIFI_MEDIA_COMMAND_SET_METADATA:{
                    if(isURLReady) {
                        managerHandler.sendMessage(managerHandler.obtainMessage(
                                228
                                , 2
                                , 7, mediaInfo));
                    }
                }
                break;

                case MSG_WIFI_MEDIA_COMMAND_SET_IP:{
                    managerHandler.sendMessage(managerHandler.obtainMessage(
                            228
                            , 2,4,message.obj));
                }
                break;

                default:
                    isHandled = false;
                    break;
            }
            return isHandled ? true : super.processMessage(message);
        }
    }

    /**
     * Image session. It notifies 229/1/0 on entry and swallows every media command, so none of
     * them reach AirplayServiceRegisterDoneState's cover or IP cache.
     */
    class ImagePlayState extends State
    {
        @Override
        public void enter()
        {
            super.enter();
            managerHandler.sendMessage(managerHandler.obtainMessage(
                    229
                    , 1
                    , 0));
        }

        @Override
        public void exit()
        {
            super.exit();
        }

        @Override
        public boolean processMessage(Message message)
        {
            boolean isHandled = true;
            switch (message.what)
            {
                // Listed commands are consumed with no action. The image session has no stop case,
                // so only a reset, a link loss or a new start message routed through the parents
                // ends it.
                case MSG_WIFI_MEDIA_COMMAND_PLAY:
                case MSG_WIFI_MEDIA_COMMAND_PAUSE:
                case MSG_WIFI_MEDIA_COMMAND_STOP:
                case MSG_WIFI_MEDIA_COMMAND_SEEK:
                case MSG_WIFI_MEDIA_COMMAND_SET_MUTE:
                case MSG_WIFI_MEDIA_COMMAND_SET_VOL:
                case MSG_WIFI_MEDIA_COMMAND_SET_COVER:
                case MSG_WIFI_MEDIA_COMMAND_SET_METADATA:
                case MSG_WIFI_MEDIA_COMMAND_SET_IP:
                    break;
                default:
                    isHandled = false;
                    break;
            }
            return isHandled ? true : super.processMessage(message);
        }
    }

    /**
     * The initial state and start() must precede the init message so DefaultState is active to
     * process it. mStartMode becomes arg1.
     */
    void startStateMachine(){
        setInitialState(mDefaultState);
        start();
        sendMessage(MSG_WIFI_MACHINE_INIT, mStartMode);
    }

    /**
     * Handled by DefaultState. It halts the machine only when EnableMirrorInBackground is false.
     */
    void onPause(){
        sendMessage(MSG_ON_PAUSE);
    }

    /**
     * Only haltedProcessMessage acts on MSG_ON_RESUME. In any other state it reaches DefaultState
     * and is ignored.
     */
    void onResume(){
        sendMessage(MSG_ON_RESUME);
    }

    /**
     * A null WifiInfo is forwarded only while connected, where it sends NetworkConnectedState back
     * to the hotspot flow. A non-null one is always forwarded.
     */
    void receiveWifiInfo(WifiInfo info){
         getCurrentState();
         if(info == null){
             if(isNetworkConnected) {
                 sendMessage(MSG_WIFI_CONNECT_STATE_CHANGE, null);
             }
         }else{
             sendMessage(MSG_WIFI_CONNECT_STATE_CHANGE, info);
         }
    }

    /**
     * Runs for every message while halted. Resume restores the saved state and replays the buffer;
     * everything else is stored for that replay.
     */
    @Override
    protected void haltedProcessMessage(Message msg) {
        switch (msg.what) {
            case MSG_ON_RESUME: {
                // Replayed messages are queued after the transition request, so the restored
                // state, not the halting state, processes them in their original order.
                transitionTo(preHaltingState);
                for (Message message : haltingMessages) {
                    sendMessage(message);
                }
                // Cleared after the loop so a later halt starts with an empty buffer.
                // preHaltingState is nulled for the same reason.
                haltingMessages.clear();
                preHaltingState = null;
                break;
            }
            default: {
                // A copy is stored because the original Message object may be recycled once
                // dispatch finishes, which would change its fields before the replay.
                Message m = new Message();
                m.copyFrom(msg);
                haltingMessages.add(m);
                break;
            }
        }
        super.haltedProcessMessage(msg);
    }
}
