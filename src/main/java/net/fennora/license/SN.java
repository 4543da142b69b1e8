/*
 * Serial numbers licensed without the server, as given by this build's custom.impl.license.SNImpl.
 */
package net.fennora.license;

import custom.impl.license.SNImpl;
import custom.impl.util.CustomImplProxy;

public class SN {
    public static boolean contains(String serial) {
        SNImpl impl = (SNImpl) CustomImplProxy.Instance(SN.class).getImpl();
        return serial != null && serial.equals(impl.getSerialNO());
    }
}
