/*
 * Declares the view/presenter pair for the mirroring screen: the presenter starts, stops, pauses
 * and resumes mirroring and handles exit and navigation, while the view shows an error tip and
 * receives data to render through mirrorPlay.
 */
package net.fennora.ui.contract;

import android.content.Context;

import net.fennora.BasePresenter;
import net.fennora.BaseView;
import net.fennora.framework.videobase.IEcVideoPlayer;

public interface QtContract {
    interface View extends BaseView<Presenter> {
        void showQtErrorTip();

        void mirrorPlay(byte[] data, int offset, int len, int width, int height, int flags);
    }

    interface Presenter extends BasePresenter {
        void startMirror();

        void stopMirror();

        void pauseMirror();

        void resumeMirror();

        void onMirrorStatusBroadcast(boolean isMirroring);

        void exit(Context ctx);

        void backToDesktop(Context ctx);

        void addInterestEvents(int appId, int type, String content);

        void setEcPlayer(IEcVideoPlayer player);
    }
}
