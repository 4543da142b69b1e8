/*
 * Manages two overlays placed into parent FrameLayouts: a drive-mode layout with an exit button,
 * and an auth tip view. Each module inflates its view once, caches it, and re-adds it on show
 * after clearing the parent; clear methods drop the cache. The listener is cast to Context for
 * inflation, so it must be one, and DriveModeModule also calls back to it to switch modes. A
 * parent must be set before any show, remove or setting call, or those calls throw.
 */
package net.fennora.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import net.fennora.R;
import net.fennora.framework.util.PropertiesUtil;
import net.fennora.ui.widget.AuthTipTextView;

public class ScreenRotationManager {

    private final DriveModeModule driveModeModule;
    private final AuthTipModule authTipModule;

    public static class DriveModeModule{
        private FrameLayout mFrameContainerParent;

        /**
         * Null means not yet known; driveModeSetting does nothing until it is set.
         */
        private Boolean isDriveModeOpen = null;

        /**
         * Snapshot of isDriveModeOpen taken by setShowMirrorOpen and compared later in
         * driveModeSetting.
         */
        private Boolean isShowMirrorOpen = null;

        /**
         * Last shown or hidden state of the overlay, including a hide by the exit button; null
         * until the first show call.
         */
        private Boolean isShowDriveModeLayout = null;

        private View mDriveModeLayout;

        private Button exitDriveMode;

        private final IScreenRotationsListener mIScreenRotationsListener;

        private DriveModeModule(IScreenRotationsListener IScreenRotationsListener) {
            this.mIScreenRotationsListener = IScreenRotationsListener;
        }

        public void setDriveModeParent(FrameLayout mFrameContainer){
            this.mFrameContainerParent = mFrameContainer;
        }

        public void setDriveModeOpen(Boolean driveModeOpen) {
            isDriveModeOpen = driveModeOpen;
        }

        public void setShowMirrorOpen(){
            isShowMirrorOpen = isDriveModeOpen;
        }

        public Boolean getDriveModeOpen() {
            return isDriveModeOpen;
        }

        /**
         * Removes every child except the first, so the view at index 0 always stays and only views
         * added above it are removed.
         */
        private void removeDriveModeLayout(){
            while (mFrameContainerParent.getChildCount() > 1){
                mFrameContainerParent.removeViewAt(
                        mFrameContainerParent.getChildCount() - 1);
            }
        }

        /**
         * Inflates once and reuses the cached view; attachToRoot is false because
         * showDriveModeLayout adds the view itself.
         */
        private View initDriveModeLayout() {
            if (mDriveModeLayout != null){
                return mDriveModeLayout;
            }

            LayoutInflater inflater = LayoutInflater.from((Context) mIScreenRotationsListener);
            mDriveModeLayout = inflater.inflate(R.layout.layout_drivemode,
                    mFrameContainerParent, false);
            exitDriveMode = mDriveModeLayout.findViewById(R.id.btn_exit_drivemode);
            // The exit button shows only when the cancel property is off.
            setDriveModeExitVisable(!PropertiesUtil.getPropertyEnableCancelIphoneDrive((Context) mIScreenRotationsListener));
            exitDriveMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view stays cached, so the next show reuses it.
                    isShowDriveModeLayout = false;
                    removeDriveModeLayout();
                }
            });
            return mDriveModeLayout;
        }

        /**
         * Does nothing before the first inflation; the initial state is then set in
         * initDriveModeLayout.
         */
        public void setDriveModeExitVisable(boolean visable) {
            if (exitDriveMode != null) {
                exitDriveMode.setVisibility(visable ? View.VISIBLE : View.GONE);
            }
        }

        public void clearDriveModeLayout(){
            removeDriveModeLayout();
            mDriveModeLayout = null;
        }

        public void showDriveModeLayout(boolean isShow){
            isShowDriveModeLayout = isShow;
            removeDriveModeLayout();
            if (!isShow){
                return;
            }
            mFrameContainerParent.addView(initDriveModeLayout());
        }

        /**
         * Clears the overlay, then, with drive mode known, calls driveIOS when the overlay flag
         * equals it and driveMirror when the mirror snapshot equals it; both may fire. For
         * example, drive mode true, overlay true and mirror snapshot false fires only driveIOS.
         */
        public void driveModeSetting() {
            removeDriveModeLayout();
            if (isDriveModeOpen != null) {
                if (isShowDriveModeLayout != null && isDriveModeOpen == isShowDriveModeLayout) {
                        mIScreenRotationsListener.driveIOS();
                }
                if (isShowMirrorOpen != null && isDriveModeOpen == isShowMirrorOpen) {
                        mIScreenRotationsListener.driveMirror();
                }
            }
        }

    }

    public static class AuthTipModule{

        private final IScreenRotationsListener mIScreenRotationsListener;

        private FrameLayout mLayoutAuthTipParent;

        private AuthTipTextView mAuthTipView;

        private AuthTipModule(IScreenRotationsListener IScreenRotationsListener) {
            this.mIScreenRotationsListener = IScreenRotationsListener;
        }

        public void setLayoutAuthTipParent(FrameLayout mLayoutAuthTipParent) {
            this.mLayoutAuthTipParent = mLayoutAuthTipParent;
        }

        public void clearAuthTipLayout(){
            removeAuthTipLayout();
            mAuthTipView = null;
        }
        /**
         * Unlike the drive-mode parent, every child is removed here.
         */
        private void removeAuthTipLayout(){
            while (mLayoutAuthTipParent.getChildCount() > 0){
                mLayoutAuthTipParent.removeViewAt(
                        mLayoutAuthTipParent.getChildCount() - 1);
            }
        }

        public void showAuthTipLayout(boolean isShow){
            removeAuthTipLayout();
            if (!isShow){
                return;
            }
            mLayoutAuthTipParent.addView(initAuthTipLayout());
        }

        /**
         * The cast needs the root of layout_authtip to be an AuthTipTextView, or a
         * ClassCastException is thrown.
         */
        private View initAuthTipLayout() {
            if (mAuthTipView != null) {
                return mAuthTipView;
            }

            LayoutInflater inflater = LayoutInflater.from((Context) mIScreenRotationsListener);
            mAuthTipView = (AuthTipTextView) inflater.inflate(R.layout.layout_authtip,
                    mLayoutAuthTipParent, false);
            return mAuthTipView;
        }
    }

    /**
     * Both modules share the same listener.
     */
    public ScreenRotationManager(IScreenRotationsListener iScreenRotationsListener) {
        driveModeModule = new DriveModeModule(iScreenRotationsListener);
        authTipModule = new AuthTipModule(iScreenRotationsListener);
    }

    public DriveModeModule getDriveModeModule(){
        return driveModeModule;
    }

    public AuthTipModule getAuthTipModule() {
        return authTipModule;
    }
}
