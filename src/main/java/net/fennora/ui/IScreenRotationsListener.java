/*
 * Callback pair invoked by the drive-mode controller for its iOS and mirror actions.
 */
package net.fennora.ui;

public interface IScreenRotationsListener {
    void driveIOS();

    void driveMirror();
}
