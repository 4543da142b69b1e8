/*
 * Callback for showing a license view from an error code and message.
 */
package net.fennora.ui;

public interface ILicenseStatusListener {
    void showQtLicenseView(int errorCode, String errorString);
}
