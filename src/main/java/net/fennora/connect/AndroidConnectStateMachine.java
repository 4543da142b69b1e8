/*
 * Drives a phone connection through a tree of states, with a USB branch (detect, phone setup,
 * license check, failure) and a Wi-Fi branch (machine hotspot or chosen hotspot, device discovery,
 * license check, failure), both ending in a shared success state. Progress and error codes arrive
 * as messages. Each state reacts by changing state and by posting reports to managerHandler: what
 * is a MSG_STATE_CHANGED_* code, arg1 the mode, arg2 a STATE_* value and obj a detail. A pause
 * halts the machine after recording preHaltingState, and a resume replays the buffered messages.
 * WIFI_CONNECT_MODE is shared across states and steers how Wi-Fi sessions restart.
 */
package net.fennora.connect;

import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import net.fennora.util.Logger;
import net.fennora.AppConfig;

public class AndroidConnectStateMachine extends StateMachine{

    /**
     * Latest WifiInfo given to receiveWifiInfo, null included; the states themselves work on the
     * info carried in each message's obj.
     */
    private WifiInfo mWifiInfo;

    /**
     * State that was current when MSG_ON_PAUSE halted the machine. Non-null means a resume is
     * pending, and receiveWifiInfo then also forwards Wi-Fi updates so they get buffered. It is
     * cleared once the buffered messages are replayed.
     */
    private IState preHaltingState;

    Logger log = new Logger("AndroidConnectStateMachine");

    /**
     * Offset for the codes the machine itself receives; the MSG_STATE_CHANGED_* codes below are a
     * separate set, used in this class only as the what of reports posted to managerHandler.
     */
    public static final int BASE = 0x110;

    public static final int MSG_START_USB_MODE = BASE + 1;
    public static final int MSG_START_WIFI_MODE = BASE + 2;

    /**
     * Codes BASE+3 through BASE+10 form a contiguous range that haltedProcessMessage tests with <
     * and >, so giving a new code a value inside it changes what gets buffered while halted.
     */
    public static final int MSG_NO_ADB_DEVICES = BASE + 3;
    public static final int MSG_DEVICE_NO_DEBUG = BASE + 4;
    public static final int MSG_ADB_DEVICE_OFFLINE = BASE + 5;
    public static final int MSG_ADB_DEVICE_NO_PERMISSION = BASE + 6;
    public static final int MSG_ADB_DEVICE_UNAUTHORIZED = BASE + 7;
    public static final int MSG_DEVICE_USB_CONNECT_FAIL = BASE + 8;
    public static final int MSG_DEVICE_USB_CONNECTED = BASE + 9;
    public static final int MSG_DEVICE_OTHER_ERROR = BASE + 10;
    public static final int MSG_PHONE_NOT_IN_SAME_NETWORK = BASE + 11;
    public static final int MSG_PHONE_WIFI_AND_AP_OFF = BASE + 12;
    public static final int MSG_WIFI_NETWORK_ESTABLISH = BASE + 13;
    public static final int MSG_USB_CONNECT_FAIL_RETRY = BASE + 15;
    public static final int MSG_USB_RETRY_DETECT_DEVICES = BASE + 14;
    public static final int MSG_WIFI_RETRY_DETECT_DEVICES = BASE + 16;
    public static final int MSG_WIFI_START_CONNECT_HOTSPOT = BASE + 17;
    public static final int MSG_START_SET_PHONE_ENV = BASE + 18;
    public static final int MSG_WIFI_NO_DEVICES = BASE + 21;
    public static final int MSG_WIFI_AP_NO_DEVICES = BASE + 22;
    public static final int MSG_AOA_DEVICE_OFFLINE = BASE + 20;
    public static final int MSG_WIFI_CONNECTION_DISCONNECT = BASE + 54;
    public static final int MSG_NO_AOA_DEVICES = BASE + 19;
    public static final int MSG_GET_DEVICE_SDK_VER_FAILED = BASE + 30;
    public static final int MSG_REFRESH_DEVICE_MEDIA_FAILED = BASE + 31;
    public static final int MSG_DO_ADB_FORWARD_ERROR = BASE + 32;
    public static final int MSG_START_ECSVR_APK_ERROR = BASE + 33;
    public static final int MSG_INSTALL_ECSVR_APK_ERROR = BASE + 34;
    public static final int MSG_INSTALL_EASYCONNRV_ERROR = BASE + 35;
    public static final int MSG_START_ECSVR_SUCCESS = BASE + 36;
    public static final int MSG_START_RV_SUCCESS = BASE + 37;
    public static final int MSG_CARMAN_NOT_INSTALL = BASE + 38;
    public static final int MSG_CARMAN_NEED_UPDATE = BASE + 39;
    public static final int MSG_RV_UNSUPPORT = BASE + 40;
    public static final int MSG_RV_NEED_UPDATE = BASE + 42;
    public static final int MSG_START_COMPATIBLE_MODE = BASE + 44;
    public static final int MSG_WAIT_SCAN_QR_CODE = BASE + 45;
    public static final int MSG_INSTALL_CARMAN_FAIL = BASE + 41;
    public static final int MSG_WIFI_WAIT_CARMAN_OPEN = BASE + 94;
    public static final int MSG_WIFI_TOKEN_CHECK_SUCCESS = BASE + 93;

    public static final int MSG_LICENSE_CHECK_OK = BASE + 50;
    public static final int MSG_LICENSE_ERROR = BASE + 51;
    public static final int MSG_LICENSE_CERTERROR = BASE + 52;

    public static final int MSG_WIFI_AP_OPEN = BASE + 61;
    public static final int MSG_WIFI_DEFAULT_AUTO_CONNECT = BASE + 62;
    public static final int MSG_WIFI_NETWORK_STATE_CHANGE = BASE + 63;

    public static final int MSG_WIFI_START_AP_FAIL  = BASE + 64;
    public static final int MSG_WIFI_START_AP_SUCCESS = BASE + 65;
    public static final int MSG_WIFI_AP_CONNECT_BY_PHONE = BASE + 66;
    public static final int MSG_WIFI_CONNECT_TO_PHONE_AP_FAIL = BASE + 67;
    public static final int MSG_WIFI_CONNECT_TO_PHONE_AP_SUCCESS = BASE + 68;
    public static final int MSG_WIFI_CONNECT_TIMEOUT = BASE + 69;
    public static final int MSG_WIFI_CONNECT_FAIL_RETRY = BASE + 70;
    public static final int MSG_WIFI_CHANGE_WIFI_AP = BASE + 71;

    public static final int MSG_WIFI_PROMPT_USER_CHOOSE_HOTSPOT = BASE + 72;

    public static final int MSG_CONNECT_SUCCESS = BASE + 110;

    public static final int MSG_USB_DEVICE_DISCONNECT = BASE + 53;

    public static final int MSG_WIFI_CUSTOM_CONNECT = BASE + 60;

    public static final int MSG_WIFI_QUICK_CONNECT_SUCCESS = BASE + 90;
    public static final int MSG_WIFI_QUICK_CONNECT_FAIL  = BASE + 91;

    public static final int MSG_WIFI_TOKEN_CHECK_FAIL = BASE + 92;

    public static final int MSG_ON_PAUSE = BASE + 111;
    public static final int MSG_ON_RESUME = BASE + 112;
    public static final int MSG_USER_QUIT = BASE + 120;

    /**
     * Report codes posted to managerHandler. arg1 carries USB_MODE or WIFI_MODE, or 0 for the
     * shared success report, and arg2 carries a STATE_* value.
     */
    public static final int MSG_STATE_CHANGED_USB_DEVICE_DETECT = 17;
    public static final int MSG_STATE_CHANGED_USB_SET_PHONE_ENV = 18;
    public static final int MSG_STATE_CHANGED_USB_LICENSE_CHECK = 19;
    public static final int MSG_STATE_CHANGED_USB_CONNECT_FAIL =  20;

    public static final int MSG_STATE_CHANGED_WIFI_QUICK_CONNECT = 33;
    public static final int MSG_STATE_CHANGED_WIFI_DEVICE_DETECT = 34;
    public static final int MSG_STATE_CHANGED_WIFI_SET_PHONE_ENV = 35;
    public static final int MSG_STATE_CHANGED_WIFI_TOKEN_CHECK = 36;
    public static final int MSG_STATE_CHANGED_WIFI_LICENSE_CHECK = 37;
    public static final int MSG_STATE_CHANGED_WIFI_CONNECT_FAIL = 38;
    public static final int MSG_STATE_CHANGED_WIFI_AP_DISCONNECT_CHECK = 39;
    public static final int MSG_STATE_CHANGED_WIFI_WAIT_NETWORK_CONNECT = 32;
    public static final int MSG_STATE_CHANGE_WIFI_AUTO_CONNECT = 25;
    public static final int MSG_STATE_CHANGED_CONNECT_SUCCESS = 48;

    public static final int MSG_STATE_CHECKING_ES = 49;

    public static final int MSG_COMPATIBLE_MODE_DETECT = BASE + 43;

    /**
     * Values for startStateMachine and arg1 of reports; any other value passed to
     * startStateMachine leaves the machine in DefaultState.
     */
    public static final int USB_MODE = 2;
    public static final int WIFI_MODE = 1;

    /**
     * Each state is one instance reused on every entry, so fields such as UsbSetPhoneEnvState.flag
     * or UsbDeviceDetectState.USB_STATE keep their values between visits unless enter or a handler
     * resets them.
     */
    private State mDefaultState = new DefaultState();
    private State mUsbConnectState = new UsbConnectState();
    private State mUsbDeviceDetectState = new UsbDeviceDetectState();
    private State mUsbSetPhoneEnvState = new UsbSetPhoneEnvState();
    private State mUsbLicenseCheckState = new UsbLicenseCheckState();
    private State mUsbConnectFailState = new UsbConnectFailState();
    private State mWifiConnectState = new WifiConnectState();
    private State mWifiWaitForNetworkState = new WifiWaitForNetworkState();
    private State mWifiMachineApOpenState = new WifiMachineApOpenState();
    private State mWifiHotspotChooseState = new WifiHotspotChooseState();
    private State mWifiNsdDeviceDetectState = new WifiNsdDeviceDetectState();
    private State mWifiLicenseCheckState = new WifiLicenseCheckState();
    private State mWifiConnectFailState = new WifiConnectFailState();
    private State mConnectSuccessState = new ConnectSuccessState();

    /**
     * Receives every progress report and two delayed timers; set once in the constructor and used
     * without null checks, so the machine needs a real Handler.
     */
    private Handler managerHandler = null;

    /**
     * arg2 values of reports: INIT when a step starts, UPDATE for an interim result, FAIL for an
     * error and DONE when the step completes.
     */
    private final int STATE_INIT = 1;
    private final int STATE_FAIL = 2;
    private final int STATE_UPDATE = 3;
    private final int STATE_DONE = 4;

    /**
     * Last failure code recorded by UsbConnectFailState or WifiConnectFailState; nothing in this
     * class reads it.
     */
    private int errorCode;

    /**
     * Builds the state tree with addState(child, parent). USB states sit under UsbConnectState.
     * Wi-Fi states sit under WifiConnectState, with the two hotspot states one level deeper under
     * WifiWaitForNetworkState. ConnectSuccessState hangs directly off DefaultState. Every state
     * must be added here before startStateMachine can choose one as initial.
     */
    public AndroidConnectStateMachine(String name, Handler handler) {
        super(name);
        managerHandler = handler;
        addState(mDefaultState);
        addState(mUsbConnectState, mDefaultState);
        addState(mUsbDeviceDetectState, mUsbConnectState);
        addState(mUsbSetPhoneEnvState, mUsbConnectState);
        addState(mUsbLicenseCheckState, mUsbConnectState);
        addState(mUsbConnectFailState, mUsbConnectState);

        addState(mWifiConnectState, mDefaultState);
        addState(mWifiWaitForNetworkState, mWifiConnectState);
        // WifiMachineApOpenState and WifiHotspotChooseState share WifiWaitForNetworkState as
        // parent, unlike the other Wi-Fi states.
        addState(mWifiMachineApOpenState, mWifiWaitForNetworkState);

        addState(mWifiHotspotChooseState, mWifiWaitForNetworkState);
        addState(mWifiNsdDeviceDetectState, mWifiConnectState);
        addState(mWifiLicenseCheckState, mWifiConnectState);
        addState(mWifiConnectFailState, mWifiConnectState);

        addState(mConnectSuccessState, mDefaultState);
    }

    /**
     * Nothing extra happens on halting; each state records preHaltingState itself before calling
     * transitionToHaltingState.
     */
    @Override
    protected void onHalting() {
    }

    /**
     * Copies of the messages received while halted, in arrival order; emptied after the replay on
     * resume, or in WifiNsdDeviceDetectState.enter.
     */
    private ArrayList<Message> haltingMessages = new ArrayList<>();

    // While halted, messages are kept (except device-detect errors) and replayed on resume
    @Override
    protected void haltedProcessMessage(Message msg) {
        // Example: paused in UsbLicenseCheckState, then MSG_LICENSE_CHECK_OK and
        // MSG_PHONE_NOT_IN_SAME_NETWORK arrive. Only the first is buffered. On MSG_ON_RESUME the
        // machine returns to UsbLicenseCheckState and re-sends it.
        switch (msg.what) {
            case MSG_ON_RESUME:
                // The transition comes first so the replayed messages, which sendMessage only
                // queues, reach the restored state rather than this halted handler.
                transitionTo(preHaltingState);

                // For WifiNsdDeviceDetectState the replay is left to its enter method, which sends
                // only the newest buffered message.
                if (preHaltingState != mWifiNsdDeviceDetectState) {

                    for (Message message : haltingMessages) {
                        sendMessage(message);
                    }
                    haltingMessages.clear();
                    // Clearing this ends the halted condition that receiveWifiInfo checks.
                    preHaltingState = null;
                }

                break;
            case MSG_USER_QUIT:
                // A quit request is honored while halted, without resuming first.
                quit();
                break;
            case MSG_ON_PAUSE:
                break;
            default:
                // The two Wi-Fi reachability codes and every code from MSG_NO_ADB_DEVICES to
                // MSG_DEVICE_OTHER_ERROR are dropped; all other codes are buffered.
                if(msg.what != MSG_PHONE_WIFI_AND_AP_OFF && msg.what != MSG_PHONE_NOT_IN_SAME_NETWORK &&
                        (msg.what < MSG_NO_ADB_DEVICES || msg.what > MSG_DEVICE_OTHER_ERROR)) {
                    // The looper recycles the incoming Message after dispatch, so a copy is stored
                    // rather than the original.
                    Message message = new Message();
                    message.copyFrom(msg);
                    haltingMessages.add(message);
                }
                break;
        }
    }

    /**
     * Picks the initial state before starting. WIFI_MODE begins in WifiConnectState. USB_MODE goes
     * straight to UsbDeviceDetectState below its parent. Anything else waits in DefaultState for
     * MSG_START_USB_MODE or MSG_START_WIFI_MODE.
     */
    public void startStateMachine(int mode) {
        if (mode == WIFI_MODE) {
            setInitialState(mWifiConnectState);
        }else if (mode == USB_MODE){
            setInitialState(mUsbDeviceDetectState);
        } else {
            setInitialState(mDefaultState);
        }

        super.start();
    }

    /**
     * Mode 1 asks for the machine's own hotspot and mode 3 for a user-chosen hotspot. The entered
     * states also set WIFI_CONNECT_MODE themselves. Until a mode is set the field stays 0, which
     * is what lets WifiConnectState advance automatically on an already completed Wi-Fi link.
     */
    public void setWifiConnectMode(int mode) {
        if (mode == 1) {
            sendMessage(MSG_WIFI_AP_OPEN);
            WIFI_CONNECT_MODE = 1;
        } else if (mode == 2) {

        } else if (mode == 3) {
            sendMessage(MSG_WIFI_CUSTOM_CONNECT);
            WIFI_CONNECT_MODE = 3;
        }
    }

    /**
     * Queues MSG_COMPATIBLE_MODE_DETECT; only UsbSetPhoneEnvState has a case for it, reporting
     * STATE_INIT with that code as obj.
     */
    public void startCompatibleMode() {
        log.info("startCompatibleMode");
        sendMessage(MSG_COMPATIBLE_MODE_DETECT);
    }

    /**
     * Turns a Wi-Fi status change into a message. A null info means the link dropped and becomes
     * MSG_WIFI_CONNECTION_DISCONNECT, except in WifiHotspotChooseState, where the user may still
     * be picking a network. A non-null info is forwarded as MSG_WIFI_NETWORK_STATE_CHANGE only in
     * the states that act on it, or while halted so it can be buffered.
     */
    public void receiveWifiInfo(WifiInfo info){
        mWifiInfo = info;

        // The info is stored before this check, so with no current state mWifiInfo still changes
        // but nothing is sent.
        IState curState = getCurrentState();
        if (curState != null) {
            log.info("curState: " + curState.getName() + " WIFI_CONNECT_MODE: " + WIFI_CONNECT_MODE);
        }else{
            log.info("curState is null, return");
            return;
        }

        if (info == null) {
            log.info("MSG_WIFI_CONNECTION_DISCONNECT info==null");
            if (curState.equals(mWifiHotspotChooseState)) {
                return;
            }
            sendMessage(MSG_WIFI_CONNECTION_DISCONNECT);
            return;
        }


        // Other states never see non-null updates; for example, a completed link reported while in
        // UsbDeviceDetectState is not sent at all.
        if (curState.equals(mWifiNsdDeviceDetectState)
                || curState.equals(mWifiHotspotChooseState)
                || preHaltingState != null) {
            sendMessage(MSG_WIFI_NETWORK_STATE_CHANGE, info);
            log.info("MSG_WIFI_NETWORK_STATE_CHANGE: " + info.getSupplicantState());
        }

    }

    /**
     * Maps the current state's name to a retry message, passing time along with the two fail-retry
     * codes. A name that matches none of the strings sends nothing.
     */
    public void retry(int time) {
        String curState;
        IState state = this.getCurrentState();
        if (state == null) {
            return;
        }
        curState = state.getName();
        if (curState == null) {
            return;
        }

        // In UsbSetPhoneEnvState the retry restarts setup by re-sending MSG_START_SET_PHONE_ENV,
        // which zeroes flag.
        if (curState.equals("UsbSetPhoneEnvState")) {
            sendMessage(MSG_USB_CONNECT_FAIL_RETRY, time);
        } else if (curState.equals("WifiSetPhoneEnvState")) {
            sendMessage(MSG_WIFI_CONNECT_FAIL_RETRY, time);
        } else if (curState.equals("UsbDeviceDetectState")) {
            sendMessage(MSG_USB_RETRY_DETECT_DEVICES);
        } else if (curState.equals("WifiUsbDeviceDetectState")) {
            sendMessage(MSG_WIFI_RETRY_DETECT_DEVICES);
        } else if (curState.equals("")){

        }
    }

    /**
     * Pause and resume go through the message queue. Only states with an MSG_ON_PAUSE case halt,
     * so while DefaultState or WifiConnectState is current, a pause has no effect in this class.
     */
    public void onPause() {
        sendMessage(MSG_ON_PAUSE);

    }

    public void onResume() {
        sendMessage(MSG_ON_RESUME);
    }
    /**
     * Same effect as onPause.
     */
    public void onwifiStatePause() {
        sendMessage(MSG_ON_PAUSE);
    }

    /**
     * 0 until a Wi-Fi mode is chosen; 1 after WifiMachineApOpenState or setWifiConnectMode(1); 3
     * after WifiHotspotChooseState or setWifiConnectMode(3). It is never reset to 0 here, so once
     * a mode is chosen, the automatic hotspot step in WifiConnectState stays off.
     */
    private int WIFI_CONNECT_MODE = 0;

    /**
     * Root state: starts either branch on request and handles quit; it returns true for every
     * message, including those it ignores.
     */
    class DefaultState extends State {
        @Override
        public void enter() {
            super.enter();

        }
        @Override
        public void exit() {
            super.exit();
        }
        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what){
                case MSG_START_USB_MODE:
                    transitionTo(mUsbDeviceDetectState);
                    break;
                case MSG_START_WIFI_MODE:
                    transitionTo(mWifiConnectState);
                    break;
                case MSG_USER_QUIT:
                    quit();
                    break;
            }
            return true;
        }
    }


    /**
     * Parent of all USB states, with no handling of its own.
     */
    class UsbConnectState extends State {
        @Override
        public void enter() {
            super.enter();
        }

        @Override
        public void exit() {
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            return super.processMessage(msg);
        }
    }

    /**
     * Waits for a phone on USB, reports each distinct detection error and moves on to setup once
     * the device connects.
     */
    class UsbDeviceDetectState extends State{
        /**
         * Last error code reported, or 0; lets repeated identical errors produce a single report.
         */
        int USB_STATE;
        @Override
        public void enter() {
            super.enter();
            // Reset on every entry so the first error after entering is always reported.
            USB_STATE = 0;
            // Removing pending reports first keeps an older STATE_UPDATE from arriving after this
            // fresh STATE_INIT. obj false marks an entry, while the retry and disconnect cases
            // below send true.
            managerHandler.removeMessages(MSG_STATE_CHANGED_USB_DEVICE_DETECT);
            managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_USB_DEVICE_DETECT, USB_MODE, STATE_INIT, false));
            // 10 s watchdog posted to managerHandler. It is cancelled on exit, or as soon as any
            // detection error arrives, since a concrete error then takes the place of the generic
            // no-devices case.
            managerHandler.sendEmptyMessageDelayed(MSG_NO_ADB_DEVICES, 10*1000);
        }
        @Override
        public void exit() {
            super.exit();
            managerHandler.removeMessages(MSG_NO_ADB_DEVICES);
        }

        @Override
        public boolean processMessage(Message msg) {
            // Copied because the report is handled later on managerHandler, after the original has
            // been recycled.
            Message message = new Message();
            message.copyFrom(msg);
            switch (msg.what) {
                case MSG_NO_ADB_DEVICES:
                case MSG_AOA_DEVICE_OFFLINE:
                case MSG_ADB_DEVICE_OFFLINE:
                case MSG_DEVICE_NO_DEBUG:
                case MSG_NO_AOA_DEVICES:
                case MSG_DEVICE_OTHER_ERROR:
                case MSG_ADB_DEVICE_NO_PERMISSION:
                case MSG_ADB_DEVICE_UNAUTHORIZED:
                    managerHandler.removeMessages(MSG_NO_ADB_DEVICES);
                    // Example: MSG_ADB_DEVICE_OFFLINE twice and then MSG_DEVICE_NO_DEBUG produce
                    // two STATE_UPDATE reports, not three.
                    if (USB_STATE != msg.what) {
                        managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_USB_DEVICE_DETECT, USB_MODE, STATE_UPDATE, message));
                        USB_STATE = msg.what;
                    }
                    break;
                // Retry and unplug both restart detection in place without re-entering, so the 10
                // s watchdog from enter is not armed again.
                case MSG_USB_RETRY_DETECT_DEVICES:
                case MSG_USB_DEVICE_DISCONNECT:
                    USB_STATE = 0;
                    managerHandler.removeMessages(MSG_STATE_CHANGED_USB_DEVICE_DETECT);
                    managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_USB_DEVICE_DETECT, USB_MODE, STATE_INIT, true));
                    break;
                case MSG_DEVICE_USB_CONNECTED:
                    // STATE_DONE carries the copy of the connect message, and the machine then
                    // moves to phone setup.
                    managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_USB_DEVICE_DETECT, USB_MODE, STATE_DONE, message));
                    transitionTo(mUsbSetPhoneEnvState);
                    break;

                case MSG_ON_PAUSE:
                    // Every pausable state records itself like this and then halts;
                    // haltedProcessMessage brings it back on resume.
                    preHaltingState = mUsbDeviceDetectState;
                    transitionToHaltingState();
                    break;
            }
            return super.processMessage(msg);
        }
    }

    /**
     * Prepares the phone side after the USB connection. Errors are reported without leaving this
     * state, and recovery comes from a retry or a disconnect.
     */
    class UsbSetPhoneEnvState extends State{
        // bit 0: ECSVR started, bit 1: RV started, bit 2: compatible mode started
        int flag = 0;
        @Override
        public void enter() {
            super.enter();
            // Setup is started through a queued message so that flag is reset and STATE_INIT is
            // reported in processMessage, the same path a retry takes.
            sendMessage(MSG_START_SET_PHONE_ENV);
        }

        @Override
        public void exit() {
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_SET_PHONE_ENV:
                    flag = 0;
                    managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_USB_SET_PHONE_ENV, USB_MODE, STATE_INIT));
                    break;
                case MSG_DO_ADB_FORWARD_ERROR:
                case MSG_GET_DEVICE_SDK_VER_FAILED:
                case MSG_REFRESH_DEVICE_MEDIA_FAILED:
                case MSG_START_ECSVR_APK_ERROR:
                case MSG_INSTALL_ECSVR_APK_ERROR:
                case MSG_RV_UNSUPPORT:
                    // These failures are reported with the failing code as obj, and the state does
                    // not change.
                    managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_USB_SET_PHONE_ENV, USB_MODE, STATE_FAIL, msg.what));
                    break;
                case MSG_INSTALL_EASYCONNRV_ERROR:
                    managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_USB_SET_PHONE_ENV, USB_MODE, STATE_FAIL, AndroidConnectStateMachine.MSG_INSTALL_EASYCONNRV_ERROR));
                    break;
                case MSG_START_ECSVR_SUCCESS:
                    flag |= 1;
                    // Setup is done when ECSVR and RV have both started, or when ECSVR and
                    // compatible mode have started without RV. Example: compatible (flag 4) then
                    // ECSVR gives 5 and finishes here. ECSVR then RV gives 1, then 3, and finishes
                    // in the RV case.
                    if ((flag & 3) == 3 || (flag & 7) == 5) {
                        managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_USB_SET_PHONE_ENV, USB_MODE, STATE_DONE));
                        transitionTo(mUsbLicenseCheckState);
                    }
                    break;
                case MSG_START_RV_SUCCESS:
                    flag |= 2;
                    // RV completes only the pair with ECSVR. RV plus compatible (flag 6) keeps
                    // waiting, and a later ECSVR makes 7, which passes the flag & 3 test above.
                    if ((flag & 3) == 3) {
                        managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_USB_SET_PHONE_ENV, USB_MODE, STATE_DONE));
                        transitionTo(mUsbLicenseCheckState);
                    }
                    break;
                case MSG_CARMAN_NOT_INSTALL:
                case MSG_CARMAN_NEED_UPDATE:
                    // A missing or outdated app is an interim STATE_UPDATE, not a failure.
                    managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_USB_SET_PHONE_ENV, USB_MODE, STATE_UPDATE, msg.what));
                    break;
                case MSG_RV_NEED_UPDATE:
                    managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_USB_SET_PHONE_ENV, USB_MODE, STATE_FAIL, msg.what));
                    break;
                case MSG_COMPATIBLE_MODE_DETECT:
                    managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_USB_SET_PHONE_ENV, USB_MODE, STATE_INIT, msg.what));
                    break;
                case MSG_START_COMPATIBLE_MODE:
                    flag |= 4;
                    // Compatible mode finishes only when ECSVR is already in and RV is not; for
                    // example, flag 1 becomes 5 here and completes.
                    if ((flag & 7) == 5) {
                        managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_USB_SET_PHONE_ENV, USB_MODE, STATE_DONE));
                        transitionTo(mUsbLicenseCheckState);
                    }
                    break;
                case MSG_WAIT_SCAN_QR_CODE:
                    managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_USB_SET_PHONE_ENV, USB_MODE, STATE_FAIL, msg.what));
                    break;
                case MSG_USB_CONNECT_FAIL_RETRY:
                    // Restarts setup through the same path as entry, which clears flag.
                    sendMessage(MSG_START_SET_PHONE_ENV);
                    break;
                case MSG_USB_DEVICE_DISCONNECT:
                    // Goes back to detection, then re-sends the disconnect so UsbDeviceDetectState
                    // resets USB_STATE and reports STATE_INIT with obj true.
                    transitionTo(mUsbDeviceDetectState);
                    sendMessage(MSG_USB_DEVICE_DISCONNECT);
                    break;
                case MSG_ON_PAUSE:
                    preHaltingState = mUsbSetPhoneEnvState;
                    transitionToHaltingState();
                    break;
            }

            return super.processMessage(msg);
        }
    }

    /**
     * Reports the start of the license check on entry. Success leads to ConnectSuccessState and
     * license errors to UsbConnectFailState.
     */
    class UsbLicenseCheckState extends State{
        @Override
        public void enter() {
            super.enter();
            managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_USB_LICENSE_CHECK, USB_MODE, STATE_INIT));
        }

        @Override
        public void exit() {
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case MSG_LICENSE_CHECK_OK:
                    managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_USB_LICENSE_CHECK, USB_MODE, STATE_DONE));
                    transitionTo(mConnectSuccessState);
                    break;
                case MSG_LICENSE_ERROR:
                case MSG_LICENSE_CERTERROR:
                    // The error is re-sent as a copy after the transition so UsbConnectFailState
                    // receives it and records it in errorCode.
                    transitionTo(mUsbConnectFailState);
                    Message message = new Message();
                    message.copyFrom(msg);
                    sendMessage(message);
                    break;
                case MSG_USB_DEVICE_DISCONNECT:
                    // Unlike the setup state, this does not re-send the disconnect, so detection
                    // begins as its enter sets it up: USB_STATE 0, obj false and a new watchdog.
                    transitionTo(mUsbDeviceDetectState);
                    break;
                case MSG_ON_PAUSE:
                    preHaltingState = mUsbLicenseCheckState;
                    transitionToHaltingState();
                    break;
            }
            return super.processMessage(msg);
        }
    }

    /**
     * Holds after a USB failure, reporting each error it receives, until a retry or a disconnect
     * decides where to restart.
     */
    class UsbConnectFailState extends State{
        @Override
        public void enter() {
            super.enter();
        }

        @Override
        public void exit() {
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            Message message = new Message();
            message.copyFrom(msg);
            switch (msg.what) {
                case MSG_GET_DEVICE_SDK_VER_FAILED:
                case MSG_REFRESH_DEVICE_MEDIA_FAILED:
                case MSG_DO_ADB_FORWARD_ERROR:
                case MSG_START_ECSVR_APK_ERROR:
                case MSG_INSTALL_ECSVR_APK_ERROR:
                case MSG_INSTALL_EASYCONNRV_ERROR:
                case MSG_INSTALL_CARMAN_FAIL:
                case MSG_LICENSE_CERTERROR:
                case MSG_LICENSE_ERROR:
                    // errorCode keeps only the newest failure; each one is still reported with its
                    // own copy.
                    errorCode = msg.what;
                    managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_USB_CONNECT_FAIL, USB_MODE, STATE_FAIL, message));
                    break;
                case MSG_USB_CONNECT_FAIL_RETRY:
                    int time = msg.arg1;
                    // The retry code picks the restart point. Setup failures BASE+30 through
                    // BASE+41 go back to setup, license errors go to the license check, and
                    // MSG_USB_DEVICE_DISCONNECT goes to detection. Any other value leaves the
                    // machine here.
                    if (time >= MSG_GET_DEVICE_SDK_VER_FAILED && time <= MSG_INSTALL_CARMAN_FAIL) {
                        transitionTo(mUsbSetPhoneEnvState);
                    } else if (time == MSG_LICENSE_CERTERROR || time == MSG_LICENSE_ERROR) {
                        transitionTo(mUsbLicenseCheckState);
                    } else if (time == MSG_USB_DEVICE_DISCONNECT){
                        transitionTo(mUsbDeviceDetectState);
                    }
                    break;
                case MSG_USB_DEVICE_DISCONNECT:
                    transitionTo(mUsbDeviceDetectState);
                    break;
                case MSG_ON_PAUSE:
                    preHaltingState =mUsbConnectFailState;
                    transitionToHaltingState();
                    break;
            }
            return super.processMessage(msg);
        }
    }

    /**
     * Parent of all Wi-Fi states; decides how a Wi-Fi session starts: the machine's hotspot, a
     * user-chosen hotspot, or automatically when the phone is already on a network.
     */
    class WifiConnectState extends State{
        @Override
        public void enter() {
            super.enter();
        }

        @Override
        public void exit() {
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case MSG_WIFI_AP_OPEN:
                    transitionTo(mWifiMachineApOpenState);
                    break;
                case MSG_WIFI_DEFAULT_AUTO_CONNECT:
                case MSG_WIFI_NETWORK_STATE_CHANGE:
                    // Automatic entry happens only while no mode has been chosen. The info is
                    // re-sent so WifiHotspotChooseState sees the completed link right after
                    // entering and reports it.
                    if (WIFI_CONNECT_MODE == 0) {
                        WifiInfo info = (WifiInfo)msg.obj;
                        if(info != null && info.getSupplicantState() == SupplicantState.COMPLETED) {
                            transitionTo(mWifiHotspotChooseState);
                            sendMessage(MSG_WIFI_NETWORK_STATE_CHANGE, msg.obj);
                        }
                    }
                    break;
                case MSG_WIFI_CUSTOM_CONNECT:
                    transitionTo(mWifiHotspotChooseState);
                    break;
            }

            return super.processMessage(msg);
        }
    }

    /**
     * Waits while the machine's own hotspot opens and for the phone to join it.
     */
    class WifiMachineApOpenState extends State{
        @Override
        public void enter() {
            super.enter();
            // Recorded so later disconnects re-open the hotspot, and device discovery waits for
            // MSG_WIFI_AP_NO_DEVICES.
            WIFI_CONNECT_MODE = 1;
            managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_WIFI_WAIT_NETWORK_CONNECT, WIFI_MODE, STATE_UPDATE, MSG_WIFI_AP_OPEN));
        }
        @Override
        public void exit() {
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what){
                case MSG_WIFI_START_AP_FAIL:
                    transitionTo(mWifiConnectFailState);
                    // Re-sent after the transition so the failure reaches WifiConnectFailState.
                    sendMessage(MSG_WIFI_START_AP_FAIL);
                    break;
                case MSG_WIFI_START_AP_SUCCESS:
                    managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_WIFI_WAIT_NETWORK_CONNECT, WIFI_MODE, STATE_DONE, msg.obj));
                    break;
                case MSG_WIFI_AP_CONNECT_BY_PHONE:
                    // Moves to device discovery only when AppConfig.nsdDeviceDetect is set; the
                    // report is posted either way.
                    if (AppConfig.nsdDeviceDetect) {
                        transitionTo(mWifiNsdDeviceDetectState);
                    }
                    managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_WIFI_AP_DISCONNECT_CHECK, WIFI_MODE, STATE_FAIL, msg.obj));

                    break;
                case MSG_ON_PAUSE:
                    preHaltingState = mWifiMachineApOpenState;
                    transitionToHaltingState();
                    break;
            }
            return super.processMessage(msg);
        }
    }

    /**
     * Shared parent of the two hotspot states; reports STATE_INIT for the network-wait step on
     * entry.
     */
    class WifiWaitForNetworkState extends State{
        @Override
        public void enter() {
            super.enter();
            managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_WIFI_WAIT_NETWORK_CONNECT, WIFI_MODE, STATE_INIT));
        }
        @Override
        public void exit() {
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {

            return super.processMessage(msg);
        }
    }

    /**
     * Waits for the user to join a hotspot. A prompt fires after 10 s with no choice, and once a
     * hotspot is picked a 20 s timeout guards the join.
     */
    class WifiHotspotChooseState extends State{
        WifiInfo info;
        String SSID;

        @Override
        public void enter() {
            super.enter();
            // Recorded so a later disconnect re-sends MSG_WIFI_CUSTOM_CONNECT.
            WIFI_CONNECT_MODE = 3;
            managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_WIFI_WAIT_NETWORK_CONNECT, WIFI_MODE, STATE_UPDATE, MSG_WIFI_CUSTOM_CONNECT));

            // Not cancelled on exit, which is why WifiNsdDeviceDetectState also handles this
            // prompt.
            sendMessageDelayed(MSG_WIFI_PROMPT_USER_CHOOSE_HOTSPOT, 10*1000);
        }

        @Override
        public void exit() {
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case MSG_WIFI_NETWORK_STATE_CHANGE:
                    info = (WifiInfo)msg.obj;
                    if(info != null && info.getSupplicantState() == SupplicantState.COMPLETED) {
                        // Drops further queued status updates, since the link is already complete.
                        removeMessages(MSG_WIFI_NETWORK_STATE_CHANGE);
                        managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_WIFI_WAIT_NETWORK_CONNECT, WIFI_MODE, STATE_DONE, info));
                        if (AppConfig.nsdDeviceDetect) {
                            transitionTo(mWifiNsdDeviceDetectState);
                            // Re-sent after the transition so the discovery state receives the
                            // completed info again.
                            sendMessage(MSG_WIFI_NETWORK_STATE_CHANGE, info);
                        }
                        removeMessages(MSG_WIFI_CONNECT_TIMEOUT);
                    }
                    break;
                case MSG_WIFI_CONNECT_TIMEOUT:
                    transitionTo(mWifiConnectFailState);
                    // The SSID carried by the timeout is forwarded so WifiConnectFailState
                    // includes it in the copy it reports.
                    sendMessage(obtainMessage(MSG_WIFI_CONNECT_TIMEOUT, msg.obj));
                    break;
                case MSG_WIFI_START_CONNECT_HOTSPOT:
                    // Picking a hotspot cancels any running timeout and the 10 s prompt, then arms
                    // a 20 s timeout that carries the SSID; a second pick restarts the 20 s.
                    removeMessages(MSG_WIFI_CONNECT_TIMEOUT);
                    SSID = (String)msg.obj;
                    removeMessages(MSG_WIFI_PROMPT_USER_CHOOSE_HOTSPOT);
                    sendMessageDelayed(obtainMessage(MSG_WIFI_CONNECT_TIMEOUT, SSID), 20*1000);
                    break;
                case MSG_WIFI_PROMPT_USER_CHOOSE_HOTSPOT:
                    managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_WIFI_WAIT_NETWORK_CONNECT, WIFI_MODE, STATE_FAIL));
                    break;
                case MSG_ON_PAUSE:
                    preHaltingState = mWifiHotspotChooseState;
                    transitionToHaltingState();
                    break;

            }
            return super.processMessage(msg);
        }
    }

    /**
     * Looks for the phone once the Wi-Fi link is up, and also handles timers that may still be
     * pending from WifiHotspotChooseState.
     */
    class WifiNsdDeviceDetectState extends State{
        WifiInfo info;
        String SSID;
        @Override
        public void enter() {
            super.enter();
            managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_WIFI_DEVICE_DETECT,
                    WIFI_MODE, STATE_INIT, false));
            // 6 s no-devices timer; the AP variant is used when the machine's own hotspot is in
            // use.
            if (WIFI_CONNECT_MODE == 1){
                sendMessageDelayed(MSG_WIFI_AP_NO_DEVICES, 6 * 1000);
            } else {
                sendMessageDelayed(MSG_WIFI_NO_DEVICES, 6 * 1000);
            }

            // Resuming into this state replays only the last message kept while halted
            if (preHaltingState == mWifiNsdDeviceDetectState) {
                if (haltingMessages.size() >= 1)
                {
                    Message message = haltingMessages.get(haltingMessages.size() - 1);
                    sendMessage(message);
                }
                // Clearing here, instead of in haltedProcessMessage, is what ends the halted
                // condition for receiveWifiInfo on this path.
                haltingMessages.clear();
                preHaltingState = null;
            }
        }

        @Override
        public void exit() {
            super.exit();
            removeMessages(MSG_WIFI_NO_DEVICES);
            removeMessages(MSG_WIFI_AP_NO_DEVICES);
            // A pending MSG_NO_ADB_DEVICES is removed from the machine's own queue when discovery
            // is enabled, and from managerHandler otherwise.
            if (AppConfig.nsdDeviceDetect) {
                removeMessages(MSG_NO_ADB_DEVICES);
            } else {
                managerHandler.removeMessages(MSG_NO_ADB_DEVICES);
            }
        }

        @Override
        public boolean processMessage(Message msg) {
            Message message = new Message();
            message.copyFrom(msg);
            switch (msg.what) {
                case MSG_NO_ADB_DEVICES:
                case MSG_WIFI_NO_DEVICES:
                case MSG_DEVICE_NO_DEBUG:
                case MSG_WIFI_AP_NO_DEVICES:
                    managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_WIFI_DEVICE_DETECT,
                            WIFI_MODE, STATE_FAIL, message));
                    break;
                case MSG_ADB_DEVICE_OFFLINE:
                case MSG_ADB_DEVICE_NO_PERMISSION:
                case MSG_ADB_DEVICE_UNAUTHORIZED:
                    // Offline, permission and authorization states cancel the manager's no-devices
                    // message but send no report.
                    managerHandler.removeMessages(MSG_NO_ADB_DEVICES);
                    break;
                case MSG_DEVICE_USB_CONNECTED:
                    managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_WIFI_DEVICE_DETECT,WIFI_MODE, STATE_DONE, message));
                    transitionTo(mWifiLicenseCheckState);
                    break;
                case MSG_WIFI_NETWORK_STATE_CHANGE:
                    // Reports STATE_DONE for the network step, for example when
                    // WifiHotspotChooseState re-sends the completed info after moving here; the
                    // state itself does not change.
                    info = (WifiInfo) msg.obj;
                    if (info != null && info.getSupplicantState() == SupplicantState.COMPLETED) {
                        removeMessages(MSG_WIFI_NETWORK_STATE_CHANGE);
                        managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_WIFI_WAIT_NETWORK_CONNECT, WIFI_MODE, STATE_DONE, info));
                        removeMessages(MSG_WIFI_CONNECT_TIMEOUT);
                    }
                    break;
                case MSG_WIFI_CONNECTION_DISCONNECT:
                    // Goes back to the Wi-Fi root, then restarts the last chosen mode: mode 1
                    // re-opens the hotspot and mode 3 returns to hotspot choice. With mode 0
                    // nothing is sent, and WifiConnectState waits for a completed link.
                    transitionTo(mWifiConnectState);
                    if (WIFI_CONNECT_MODE == 1) {
                        sendMessage(MSG_WIFI_AP_OPEN);
                    } else if (WIFI_CONNECT_MODE == 3){
                        sendMessage(MSG_WIFI_CUSTOM_CONNECT);
                    }
                    break;
                case MSG_WIFI_START_CONNECT_HOTSPOT:
                    removeMessages(MSG_WIFI_CONNECT_TIMEOUT);
                    SSID = (String)msg.obj;
                    removeMessages(MSG_WIFI_PROMPT_USER_CHOOSE_HOTSPOT);
                    sendMessageDelayed(obtainMessage(MSG_WIFI_CONNECT_TIMEOUT, SSID), 20*1000);
                    break;
                case MSG_WIFI_PROMPT_USER_CHOOSE_HOTSPOT:
                    managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_WIFI_WAIT_NETWORK_CONNECT, WIFI_MODE, STATE_FAIL));
                    break;
                case MSG_WIFI_CONNECT_TIMEOUT:
                    transitionTo(mWifiConnectFailState);
                    sendMessage(obtainMessage(MSG_WIFI_CONNECT_TIMEOUT, msg.obj));
                    break;
                case MSG_WIFI_CHANGE_WIFI_AP:
                    transitionTo(mWifiHotspotChooseState);
                    break;
                case MSG_ON_PAUSE:
                    preHaltingState = mWifiNsdDeviceDetectState;
                    transitionToHaltingState();
                    break;
            }
            return super.processMessage(msg);
        }
    }

    /**
     * License check for the Wi-Fi path. It mirrors the USB one, but on a disconnect it restarts
     * the chosen Wi-Fi mode.
     */
    class WifiLicenseCheckState extends State{
        @Override
        public void enter() {
            super.enter();
            managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_WIFI_LICENSE_CHECK, WIFI_MODE, STATE_INIT));
        }

        @Override
        public void exit() {
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case MSG_LICENSE_CHECK_OK:
                    managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_WIFI_LICENSE_CHECK, WIFI_MODE, STATE_DONE));
                    transitionTo(mConnectSuccessState);
                    break;
                case MSG_LICENSE_ERROR:
                case MSG_LICENSE_CERTERROR:
                    // The error is re-sent as a copy after the transition so WifiConnectFailState
                    // records and reports it.
                    transitionTo(mWifiConnectFailState);
                    Message message = new Message();
                    message.copyFrom(msg);
                    sendMessage(message);
                    break;
                case MSG_WIFI_CONNECTION_DISCONNECT:
                    transitionTo(mWifiConnectState);
                    if (WIFI_CONNECT_MODE == 1) {
                        sendMessage(MSG_WIFI_AP_OPEN);
                    } else if (WIFI_CONNECT_MODE == 3){
                        sendMessage(MSG_WIFI_CUSTOM_CONNECT);
                    }
                    break;
                case MSG_WIFI_CHANGE_WIFI_AP:
                    transitionTo(mWifiHotspotChooseState);
                    break;
                case MSG_ON_PAUSE:
                    preHaltingState = mWifiLicenseCheckState;
                    transitionToHaltingState();
                    break;
            }
            return super.processMessage(msg);
        }
    }

    /**
     * Reports timeouts, disconnects and license errors, each with a copy of its message. Within
     * this state, only MSG_WIFI_CHANGE_WIFI_AP or a pause leads elsewhere.
     */
    class WifiConnectFailState extends State {
        @Override
        public void enter() {
            super.enter();
        }

        @Override
        public void exit() {
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            Message message = new Message();
            message.copyFrom(msg);
            switch (msg.what) {
                case MSG_WIFI_CONNECT_TIMEOUT:
                case MSG_WIFI_CONNECTION_DISCONNECT:
                    // The reported copy still holds the SSID that the timeout carried in obj.
                    errorCode = msg.what;
                    managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_WIFI_CONNECT_FAIL, WIFI_MODE, STATE_FAIL, message));
                    break;
                case MSG_LICENSE_CERTERROR:
                case MSG_LICENSE_ERROR:
                    errorCode = msg.what;
                    managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_WIFI_CONNECT_FAIL, WIFI_MODE, STATE_FAIL, message));
                    break;
                case MSG_WIFI_CONNECT_FAIL_RETRY:
                    int time = msg.arg1;
                    break;
                case MSG_ON_PAUSE:
                    preHaltingState = mWifiConnectFailState;
                    transitionToHaltingState();
                    break;
                case MSG_WIFI_CHANGE_WIFI_AP:
                    transitionTo(mWifiHotspotChooseState);
                    break;
            }
            return super.processMessage(msg);
        }
    }

    /**
     * Final state, reached from either license check.
     */
    class ConnectSuccessState extends State{
        @Override
        public void enter() {
            super.enter();
            // Success is announced through a message to itself so the report is posted from
            // processMessage rather than during the transition.
            sendMessage(MSG_CONNECT_SUCCESS);
        }

        @Override
        public void exit() {
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECT_SUCCESS:
                    // Removing queued duplicates leaves one report per success even if several
                    // MSG_CONNECT_SUCCESS messages are waiting.
                    removeMessages(MSG_CONNECT_SUCCESS);
                    // arg1 is 0 because this state is shared by both modes.
                    managerHandler.sendMessage(managerHandler.obtainMessage(MSG_STATE_CHANGED_CONNECT_SUCCESS, 0, STATE_INIT));
                    break;
                case MSG_USER_QUIT:
                    quit();
                    break;
                case MSG_ON_PAUSE:
                    preHaltingState = mConnectSuccessState;
                    transitionToHaltingState();
                    break;

            }
            return super.processMessage(msg);

        }
    }
}
