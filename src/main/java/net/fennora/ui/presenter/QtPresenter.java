/*
 * Drives the mirroring screen: it forwards start, pause, resume, stop and exit requests from the
 * view to EcSdkManager, receives SDK events as an IMirrorEventListener and passes decoded video
 * frames to the view. It also turns the view's hidden state into iPhone pause and resume
 * broadcasts, tracking the last one sent in isPaused, and records statistics events through
 * EcStatsManager. The SDK manager's context must be an EasyConnectService, used for audio focus
 * and broadcasts, and the view must be a QtFragment.
 */
package net.fennora.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.orhanobut.logger.Logger;

import net.fennora.ecsdk.ECTypes;
import net.fennora.framework.sdklistener.IMirrorEventListener;
import net.fennora.framework.sdkservice.EasyConnectService;
import net.fennora.framework.sdkservice.EcSdkManager;
import net.fennora.framework.stats.EcStatsManager;
import net.fennora.framework.videobase.IEcVideoPlayer;
import net.fennora.ui.MainActivity;
import net.fennora.ui.contract.QtContract;
import net.fennora.ui.fragment.QtFragment;

public class QtPresenter implements QtContract.Presenter, IMirrorEventListener {
    protected EcSdkManager ecSdkManager;
    protected QtContract.View mirrorView;
    private Handler mHandler;

    /**
     * Starts true, so the first visible status while the transport is open sends a resume
     * broadcast.
     */
    private boolean isPaused = true;

    private EcStatsManager ecStatsManager;

    public QtPresenter(QtContract.View mirrorView, Handler handler, EcSdkManager ecSdkManager,
                       EcStatsManager ecStatsManager) {
        this.mirrorView = mirrorView;
        // Binds the view to this presenter so the view's calls reach it.
        this.mirrorView.setPresenter(this);
        this.mHandler = handler;
        this.ecSdkManager = ecSdkManager;
        this.ecStatsManager = ecStatsManager;
        // 注册监听解码类型的广播
        EasyConnectService easyConnectService = (EasyConnectService) ecSdkManager.getContext();
        // Registers the view itself as the listener for media codec state requests, which only
        // works when the view is a QtFragment.
        easyConnectService.getBroadcastManager().setOnMediaCodecStateRequestListener((QtFragment) mirrorView);
    }

    @Override
    public void setEcPlayer(IEcVideoPlayer ecPlayer) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void startMirror() {
        ecSdkManager.startMirror();
        // Music audio focus is requested only if the mirror connection is open after the start
        // call; resumeMirror does the same.
        if (ecSdkManager.isMirrorConnectionOpen()) {
            ((EasyConnectService)ecSdkManager.getContext()).
                    getECAudioManager().sendFocusRequestMessage(ECTypes.ECAudioType.EC_AUDIO_TYPE_MUSIC);
        }
    }

    @Override
    public void pauseMirror() {
        ecSdkManager.pauseMirror();
    }

    @Override
    public void resumeMirror() {
        ecSdkManager.resumeMirror();
        if (ecSdkManager.isMirrorConnectionOpen()) {
            ((EasyConnectService)ecSdkManager.getContext()).
                    getECAudioManager().sendFocusRequestMessage(ECTypes.ECAudioType.EC_AUDIO_TYPE_MUSIC);
        }
    }

    @Override
    public void stopMirror() {
        ecSdkManager.stopMirror();
    }

    @Override
    public void onMirrorStatusBroadcast(boolean isHidden) {
        // A hidden status is handled even with the transport closed, while a visible one is
        // handled only while the transport is open.
        if (ecSdkManager.isTransportOpen() || isHidden) {
            Logger.e("onMirrorStatusBroadcast isHidden = " + isHidden + "isPaused = " + isPaused);
            if (isHidden) {
                // A pause broadcast goes out on every hidden status, even when the screen is
                // already paused.
                isPaused = true;
                ((EasyConnectService)ecSdkManager.getContext()).
                        getBroadcastManager().sendIphonePauseBroadcast();
            } else {
                // Resume is sent only on a change from paused, so hidden, visible, visible sends
                // one pause and then a single resume.
                if (isPaused) {
                    isPaused = false;
                    ((EasyConnectService)ecSdkManager.getContext()).
                            getBroadcastManager().sendIphoneResumeBroadcast();
                }
            }
        }
    }

    @Override
    public void exit(Context context) {
        // Any other context is ignored and leaves the mirror running.
        if (!(context instanceof MainActivity)) {
            return;
        }

        // Mirroring is stopped and the SDK released before the app is killed.
        ecSdkManager.stopMirror();
        ecSdkManager.release();
        ((MainActivity)context).killEasyConnect();
    }

    @Override
    public void addInterestEvents(int main_id, int sub_id, String label) {
        if (ecStatsManager != null) {
            ecStatsManager.addInterestEvents(main_id, sub_id, label);
        }
    }

    /**
     * 点击Home键
     */
    @Override
    public void backToDesktop(Context context) {
        Intent i = new Intent(Intent.ACTION_MAIN);
        // NEW_TASK lets the home screen be started from a context that is not an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(i);
        ecStatsManager.addInterestEvents(80000, 10100 , "EC_WW_MIRROR_SUCCEED_MENU_HOME");
    }

    @Override
    public void onDestroy() {
        // Only the statistics manager is released here; the SDK itself is released in exit.
        if (ecStatsManager != null) {
            ecStatsManager.release();
        }
    }

    @Override
    public void onMirrorVideoReceived(byte[] data, int offset, int length, int type, int width, int height) {
        // This six-argument overload carries the frame type and size and is the one passed on to
        // the view for playback.
        mirrorView.mirrorPlay(data, offset, length, type, width, height);
    }

    @Override
    public void onMirrorDisconnected(int reason) {

    }

    @Override
    public void onMirrorRequestReconnect() {

    }

    @Override
    public void onAOAAuthFailed() {

    }

    @Override
    public void onAOAAuthPending() {

    }

    @Override
    public void onAccessibilityEnabled(boolean needEnable) {

    }
    @Override
    public void onMirrorFailed(int reason) {

    }

    @Override
    public void onInputStart(ECTypes.ECInputInfo info) {

    }

    @Override
    public void onInputText(String text) {

    }

    @Override
    public void onInputSelection(int selectionStart, int selectionEnd) {
    }

    @Override
    public void onInputCancel() {
    }

    @Override
    public void appForegroundStatusChange(boolean needShow,int packageId) {

    }

    @Override
    public void onMirrorVideoInfoChanged(int videoWidth, int videoHeight,int rotation) {

    }

    @Override
    public void onMirrorVideoReceived(byte[] data, int offset, int length) {

    }

    @Override
    public void onMirrorSucceed() {
        // Only the iOS USB Lightning transport shows the error tip on success; every other
        // transport just logs and returns.
        if ( ecSdkManager.getEcTransportType() != ECTypes.ECTransportType.EC_TRANSPORT_IOS_USB_LIGHTNING) {
            Logger.d( "QtPresenter onMirrorSucceed not qt type , return" );

            return;
        }
        Logger.d( "QtPresenter onMirrorSucceed" );
        mirrorView.showQtErrorTip();
    }

}
