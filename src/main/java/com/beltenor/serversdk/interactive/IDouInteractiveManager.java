/*
 * Defines a cross-process interface of fifty calls that carry ints, strings and callback binders
 * between a client and a service. A caller turns an IBinder into an IDouInteractiveManager through
 * Stub.asInterface. In the same process that returns the service object itself; otherwise it
 * returns a Proxy, which writes the descriptor token and the arguments into a Parcel and calls
 * transact with a fixed code. On the serving side, Stub.onTransact checks the token, reads the
 * arguments back in the same order, calls the concrete implementation and writes a success header,
 * plus 1 or 0 for boolean calls. Proxy and Stub must agree on every code and argument order.
 */
package com.beltenor.serversdk.interactive;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.beltenor.serversdk.interactive.callback.IAISmartCallback;
import com.beltenor.serversdk.interactive.callback.IFileFinishCallback;
import com.beltenor.serversdk.interactive.callback.IMediaCallback;
import com.beltenor.serversdk.interactive.callback.INavigateCallback;
import com.beltenor.serversdk.interactive.callback.IPhoneCallback;
import com.beltenor.serversdk.interactive.file.IDouFileFinishCallback;
import com.beltenor.serversdk.interactive.file.IDouFileReceiveCallback;
import com.beltenor.serversdk.interactive.theme.IDouThemeInfoCallback;

/**
 * Every method may throw RemoteException because a Proxy call crosses a process boundary. A local
 * Stub implementation is called directly and only throws if it chooses to.
 */
public interface IDouInteractiveManager extends IInterface {
    /**
     * Twelve calls return boolean. Over the wire the result travels as an int: the Stub writes 1
     * or 0 and the Proxy treats any nonzero int as true.
     */
    boolean sendSwitchLVDSFinishEvent(int result) throws RemoteException;

    boolean sendContraNavigateEvent(int result) throws RemoteException;

    boolean sendGetLogEvent() throws RemoteException;

    boolean send360trigEvent(int msgType) throws RemoteException;

    /**
     * The two ints are written and read as two separate parcel ints, eventId first. No payload of
     * length customEventLen is carried by this call itself.
     */
    boolean sendCustomKeyEvent(int eventId, int customEventLen) throws RemoteException;

    boolean sendLogACKResponse(int result, int Ack) throws RemoteException;

    boolean sendScreenACKResponse(int result, int Ack) throws RemoteException;

    boolean sendLVDSACKResponse(int result, int Ack) throws RemoteException;

    boolean sendNextFileNotify(int result) throws RemoteException;

    /**
     * A string is carried first, then two ints. Any implementation receives them in exactly this
     * order because both Proxy and Stub write and read string, int, int.
     */
    boolean replyFileReceiveResult(String autoSize, int result, int percent) throws RemoteException;

    boolean sendThemeOperation(int operation, String themeUri) throws RemoteException;

    boolean sendThemeFile(String path, String themeVer, String appVer, int percent) throws RemoteException;

    /**
     * The void calls return nothing, but they are still two-way transactions. The caller waits
     * until the reply header is read, so an exception written by the service surfaces here.
     */
    void sendLocationInfo(String jsonData) throws RemoteException;

    void sendWeatherAndTimeInfo(String jsonData) throws RemoteException;

    /**
     * Register and unregister pairs pass the callback as a binder. The service side receives a
     * proxy for it, not the caller's object, unless both are in one process.
     */
    void registerThemeInfoCallback(IDouThemeInfoCallback callback) throws RemoteException;

    void unRegisterThemeInfoCallback(IDouThemeInfoCallback callback) throws RemoteException;

    void registerLogFileReceiveCallback(IDouFileReceiveCallback callback) throws RemoteException;

    void unRegisterLogFileReceiveCallback(IDouFileReceiveCallback callback) throws RemoteException;

    /**
     * Uses the IDouFileFinishCallback type from the file package. It is distinct from the
     * IFileFinishCallback accepted by registerFileReceiveCallback further down, and each has its
     * own transaction code.
     */
    void registerFileFinishCallback(IDouFileFinishCallback callback) throws RemoteException;

    void unRegisterFileFinishCallback(IDouFileFinishCallback callback) throws RemoteException;

    void sendSlidingEvent(int type, int distanceX) throws RemoteException;

    void sendNavigateStatus(int status) throws RemoteException;

    void sendNavigateCrossRoad(int status) throws RemoteException;

    void sendNavigateTurnInfo(int status, int distance) throws RemoteException;

    void sendNavigateLaneInfo(String infoJson) throws RemoteException;

    void sendNavigateRoadInfo(String roadName, String exitName) throws RemoteException;

    void sendNavigateRemainInfo(int remainDistance, int remainTime) throws RemoteException;

    void sendNavigateCameraInfo(String infoJson) throws RemoteException;

    /**
     * Declared among the navigation calls but bound to transaction code 50, the last number. Codes
     * come from the TRANSACTION constants, not from declaration order.
     */
    void sendNavigatePercent(int percent) throws RemoteException;

    void registerNavigateCallback(INavigateCallback callback) throws RemoteException;

    void unRegisterNavigateCallback(INavigateCallback callback) throws RemoteException;

    void sendAISmartStatus(int status) throws RemoteException;
    void sendAISmartResult(String videoInfo) throws RemoteException;
    void registerAISmartCallback(IAISmartCallback callback) throws RemoteException;
    void unRegisterAISmartCallback(IAISmartCallback callback) throws RemoteException;

    void sendVoiceStatus(String infoString) throws RemoteException;
    void sendVoiceResult(String type) throws RemoteException;

    void sendMediaSource(String firmName) throws RemoteException;
    void sendMediaPlayTime(int curPosInMilli, int totalPosInMilli, int status) throws RemoteException;
    void sendMediaAlbum(int type, String title, String imageBase64) throws RemoteException;
    void registerMediaCallback(IMediaCallback callback) throws RemoteException;
    void unRegisterMediaCallback(IMediaCallback callback) throws RemoteException;

    void sendCallInfo(String firmName) throws RemoteException;
    void sendCallTime(int curCallTimeInSeconds) throws RemoteException;
    void sendCallHead(String imageBase64) throws RemoteException;
    void registerPhoneCallback(IPhoneCallback callback) throws RemoteException;
    void unRegisterPhoneCallback(IPhoneCallback callback) throws RemoteException;


    /**
     * Takes an IFileFinishCallback from the callback package despite the method name. The Stub
     * rebuilds it with IFileFinishCallback.Stub.asInterface, so both sides must use this same
     * type.
     */
    void registerFileReceiveCallback(IFileFinishCallback mDouFileFinishCallback) throws RemoteException;
    void unRegisterFileReceiveCallback(IFileFinishCallback mDouFileFinishCallback) throws RemoteException;

    void sendNavigateBackStatus(int backToMap) throws RemoteException;

    /**
     * A do-nothing implementation: boolean calls return false, void calls return immediately and
     * asBinder returns null. It can be handed to setDefaultImpl as a fallback or subclassed to
     * override only some calls.
     */
    public static class Default implements IDouInteractiveManager {
        @Override
        public IBinder asBinder() {
            // Returns null because this object is not backed by any binder. Passing it where a
            // binder is written would therefore send a null binder.
            return null;
        }

        @Override
        public boolean sendSwitchLVDSFinishEvent(int result) {
            // False is the answer for every boolean call on this class. A Proxy falling back to it
            // therefore reports failure whenever the remote did not handle the code.
            return false;
        }

        @Override
        public boolean sendContraNavigateEvent(int result) {
            return false;
        }

        @Override
        public boolean sendGetLogEvent() {
            return false;
        }

        @Override
        public boolean send360trigEvent(int msgType) {
            return false;
        }

        @Override
        public boolean sendCustomKeyEvent(int eventId, int customEventLen) {
            return false;
        }

        @Override
        public boolean sendLogACKResponse(int result, int Ack) {
            return false;
        }

        @Override
        public boolean sendScreenACKResponse(int result, int Ack) {
            return false;
        }

        @Override
        public boolean sendLVDSACKResponse(int result, int Ack) {
            return false;
        }

        @Override
        public boolean sendNextFileNotify(int result) {
            return false;
        }

        @Override
        public boolean replyFileReceiveResult(String autoSize, int result, int percent) {
            return false;
        }

        @Override
        public boolean sendThemeOperation(int operation, String themeUri) {
            return false;
        }

        @Override
        public boolean sendThemeFile(String path, String themeVer, String appVer, int percent) {
            return false;
        }

        @Override
        public void sendLocationInfo(String jsonData) {}

        @Override
        public void sendWeatherAndTimeInfo(String jsonData) {}

        /**
         * Registration is ignored here. A callback registered through this class is never stored,
         * so it will never be invoked.
         */
        @Override
        public void registerThemeInfoCallback(IDouThemeInfoCallback callback) {}

        @Override
        public void unRegisterThemeInfoCallback(IDouThemeInfoCallback callback) {}

        @Override
        public void registerLogFileReceiveCallback(IDouFileReceiveCallback callback) {}

        @Override
        public void unRegisterLogFileReceiveCallback(IDouFileReceiveCallback callback) {}

        @Override
        public void registerFileFinishCallback(IDouFileFinishCallback callback) {}

        @Override
        public void unRegisterFileFinishCallback(IDouFileFinishCallback callback) {}

        @Override
        public void sendSlidingEvent(int type, int distanceX) {}

        @Override
        public void sendNavigateStatus(int status) {}

        @Override
        public void sendNavigateCrossRoad(int status) {}

        @Override
        public void sendNavigateTurnInfo(int status, int distance) {}

        @Override
        public void sendNavigateLaneInfo(String infoJson) {}

        @Override
        public void sendNavigateRoadInfo(String roadName, String exitName) {}

        @Override
        public void sendNavigateRemainInfo(int remainDistance, int remainTime) {}

        @Override
        public void sendNavigateCameraInfo(String infoJson) {}

        @Override
        public void sendNavigatePercent(int percent) {}

        @Override
        public void registerNavigateCallback(INavigateCallback callback) {}

        @Override
        public void unRegisterNavigateCallback(INavigateCallback callback) {}

        @Override
        public void sendAISmartStatus(int status) {}

        @Override
        public void sendAISmartResult(String videoInfo) {}

        @Override
        public void registerAISmartCallback(IAISmartCallback callback) {}

        @Override
        public void unRegisterAISmartCallback(IAISmartCallback callback) {}

        @Override
        public void sendVoiceStatus(String infoString) {}

        @Override
        public void sendVoiceResult(String type) {}

        @Override
        public void sendMediaSource(String firmName) {}

        @Override
        public void sendMediaPlayTime(int curPosInMilli, int totalPosInMilli, int status) {}

        @Override
        public void sendMediaAlbum(int type, String title, String imageBase64) {}

        @Override
        public void registerMediaCallback(IMediaCallback callback) {}

        @Override
        public void unRegisterMediaCallback(IMediaCallback callback) {}

        @Override
        public void sendCallInfo(String firmName) {}

        @Override
        public void sendCallTime(int curCallTimeInSeconds) {}

        @Override
        public void sendCallHead(String imageBase64) {}

        @Override
        public void registerPhoneCallback(IPhoneCallback callback) {}

        @Override
        public void unRegisterPhoneCallback(IPhoneCallback callback) {}

        @Override
        public void registerFileReceiveCallback(IFileFinishCallback mDouFileFinishCallback) {}

        @Override
        public void unRegisterFileReceiveCallback(IFileFinishCallback mDouFileFinishCallback) {}

        @Override
        public void sendNavigateBackStatus(int backToMap) {}
    }

    /**
     * Base class for the serving side. A concrete service extends it, implements all fifty calls
     * and hands the Stub to clients as its binder, and the Binder runtime delivers incoming
     * transactions to onTransact.
     */
    public static abstract class Stub extends Binder implements IDouInteractiveManager {
        /**
         * The interface token. attachInterface, writeInterfaceToken, enforceInterface and
         * queryLocalInterface all use this exact string, so changing it on one side breaks every
         * call with the other.
         */
        private static final String DESCRIPTOR = "com.beltenor.serversdk.interactive.IDouInteractiveManager";
        /**
         * Transaction codes start at 1, which equals IBinder.FIRST_CALL_TRANSACTION. A Proxy and a
         * Stub in different processes must be built with identical numbers, or a call runs a
         * different method with misread arguments.
         */
        static final int TRANSACTION_sendSwitchLVDSFinishEvent = 1;
        static final int TRANSACTION_sendContraNavigateEvent = 2;
        static final int TRANSACTION_sendGetLogEvent = 3;
        static final int TRANSACTION_send360trigEvent = 4;
        static final int TRANSACTION_sendCustomKeyEvent = 5;
        static final int TRANSACTION_sendLogACKResponse = 6;
        static final int TRANSACTION_sendScreenACKResponse = 7;
        static final int TRANSACTION_sendLVDSACKResponse = 8;
        static final int TRANSACTION_sendNextFileNotify = 9;
        static final int TRANSACTION_replyFileReceiveResult = 10;
        static final int TRANSACTION_sendThemeOperation = 11;
        static final int TRANSACTION_sendThemeFile = 12;
        static final int TRANSACTION_sendLocationInfo = 13;
        static final int TRANSACTION_sendWeatherAndTimeInfo = 14;
        static final int TRANSACTION_registerThemeInfoCallback = 15;
        static final int TRANSACTION_unRegisterThemeInfoCallback = 16;
        static final int TRANSACTION_registerLogFileReceiveCallback = 17;
        static final int TRANSACTION_unRegisterLogFileReceiveCallback = 18;
        static final int TRANSACTION_registerFileFinishCallback = 19;
        static final int TRANSACTION_unRegisterFileFinishCallback = 20;
        static final int TRANSACTION_sendSlidingEvent = 21;
        static final int TRANSACTION_sendNavigateStatus = 22;
        static final int TRANSACTION_sendNavigateCrossRoad = 23;
        static final int TRANSACTION_sendNavigateTurnInfo = 24;
        static final int TRANSACTION_sendNavigateLaneInfo = 25;
        static final int TRANSACTION_sendNavigateRoadInfo = 26;
        static final int TRANSACTION_sendNavigateRemainInfo = 27;
        static final int TRANSACTION_sendNavigateCameraInfo = 28;
        static final int TRANSACTION_registerNavigateCallback = 29;
        static final int TRANSACTION_unRegisterNavigateCallback = 30;

        /**
         * Codes continue without gaps from 31 to 50. onTransact switches on these values, and any
         * code outside the list falls to the default branch.
         */
        static final int TRANSACTION_sendAISmartStatus = 31;
        static final int TRANSACTION_sendAISmartResult = 32;
        static final int TRANSACTION_registerAISmartCallback = 33;
        static final int TRANSACTION_unRegisterAISmartCallback = 34;

        static final int TRANSACTION_sendVoiceStatus = 35;
        static final int TRANSACTION_sendVoiceResult = 36;
        static final int TRANSACTION_sendMediaSource = 37;
        static final int TRANSACTION_sendMediaPlayTime = 38;
        static final int TRANSACTION_sendMediaAlbum = 39;
        static final int TRANSACTION_registerMediaCallback = 40;
        static final int TRANSACTION_unRegisterMediaCallback = 41;
        static final int TRANSACTION_sendCallInfo = 42;
        static final int TRANSACTION_sendCallTime = 43;
        static final int TRANSACTION_sendCallHead = 44;
        static final int TRANSACTION_registerPhoneCallback = 45;
        static final int TRANSACTION_unRegisterPhoneCallback = 46;
        static final int TRANSACTION_registerFileReceiveCallback = 47;
        static final int TRANSACTION_unRegisterFileReceiveCallback = 48;
        static final int TRANSACTION_sendNavigateBackStatus = 49;
        /**
         * sendNavigatePercent holds the highest code even though it is declared with the
         * navigation calls. Renumbering it to sit beside them would break any peer that still
         * sends 50.
         */
        static final int TRANSACTION_sendNavigatePercent = 50;

        public Stub() {
            // Registers this object under DESCRIPTOR. queryLocalInterface in the same process can
            // then return it directly instead of wrapping the binder in a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Converts a binder from a service connection or a parcel into the interface. The result
         * is either the in-process Stub object itself or a Proxy that forwards each call through
         * transact.
         */
        public static IDouInteractiveManager asInterface(IBinder obj) {
            if (obj == null) {
                // A null binder maps to null, so callers must check the result before use.
                return null;
            } else {
                // queryLocalInterface returns a non-null object only when the binder was created
                // in this process with the same descriptor. In that case calls skip parceling
                // entirely.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // A remote binder, or a local one registered under this descriptor with some other
                // type, is wrapped in a new Proxy. Every asInterface call on a remote binder
                // creates a fresh Proxy.
                return (iin != null && iin instanceof IDouInteractiveManager) ? (IDouInteractiveManager) iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            // The Stub is itself the Binder, so it hands out this object. Clients receive it and,
            // across processes, reach it through a Proxy.
            return this;
        }

        /**
         * Each case reads arguments from data in the order the matching Proxy method wrote them,
         * then calls the concrete implementation. A return of true tells the Binder runtime the
         * code was handled, which keeps the Proxy from using its default-implementation fallback.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Holds the boolean answer of whichever of the twelve boolean calls runs. Void cases
            // leave it unused.
            boolean result;
            switch (code) {
                // Answers the framework query for the interface name with DESCRIPTOR. This lets a
                // peer learn which interface the binder serves without calling any method.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_sendSwitchLVDSFinishEvent:
                    // Rejects the transaction unless the parcel starts with the DESCRIPTOR token
                    // that writeInterfaceToken put there. This step must come before any argument
                    // is read, because the token sits at the front of the parcel.
                    data.enforceInterface(DESCRIPTOR);
                    result = this.sendSwitchLVDSFinishEvent(data.readInt());
                    // Writes the no-exception header that the Proxy's readException consumes. It
                    // must precede the result int, because the Proxy reads the header first and
                    // only then the value.
                    reply.writeNoException();
                    // Booleans are encoded as an int. For example, an implementation returning
                    // true yields 1, and the Proxy reads 1, which is not 0, so it reports true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_sendContraNavigateEvent:
                    data.enforceInterface(DESCRIPTOR);
                    result = this.sendContraNavigateEvent(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_sendGetLogEvent:
                    data.enforceInterface(DESCRIPTOR);
                    result = this.sendGetLogEvent();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_send360trigEvent:
                    data.enforceInterface(DESCRIPTOR);
                    result = this.send360trigEvent(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_sendCustomKeyEvent:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first readInt supplies
                    // eventId and the second customEventLen. This matches the Proxy writing
                    // eventId before customEventLen.
                    result = this.sendCustomKeyEvent(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_sendLogACKResponse:
                    data.enforceInterface(DESCRIPTOR);
                    result = this.sendLogACKResponse(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_sendScreenACKResponse:
                    data.enforceInterface(DESCRIPTOR);
                    result = this.sendScreenACKResponse(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_sendLVDSACKResponse:
                    data.enforceInterface(DESCRIPTOR);
                    result = this.sendLVDSACKResponse(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_sendNextFileNotify:
                    data.enforceInterface(DESCRIPTOR);
                    result = this.sendNextFileNotify(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_replyFileReceiveResult:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads one string followed by two ints. Reordering these reads without
                    // changing the Proxy's writes would shift every value into the wrong
                    // parameter.
                    result = this.replyFileReceiveResult(data.readString(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_sendThemeOperation:
                    data.enforceInterface(DESCRIPTOR);
                    result = this.sendThemeOperation(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_sendThemeFile:
                    data.enforceInterface(DESCRIPTOR);
                    // Three strings are read, then one int, matching the four writes in the
                    // Proxy's sendThemeFile. A missing trailing int would read as 0 from an
                    // exhausted parcel.
                    result = this.sendThemeFile(data.readString(), data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_sendLocationInfo:
                    data.enforceInterface(DESCRIPTOR);
                    // Void calls write no result after the header. The Proxy for these methods
                    // reads only the exception header.
                    this.sendLocationInfo(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendWeatherAndTimeInfo:
                    data.enforceInterface(DESCRIPTOR);
                    this.sendWeatherAndTimeInfo(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerThemeInfoCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder handle and is turned back into the callback
                    // interface by that type's Stub.asInterface. When the caller sent a null
                    // callback, the null binder is passed to the same conversion.
                    this.registerThemeInfoCallback(IDouThemeInfoCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unRegisterThemeInfoCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.unRegisterThemeInfoCallback(IDouThemeInfoCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerLogFileReceiveCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.registerLogFileReceiveCallback(IDouFileReceiveCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unRegisterLogFileReceiveCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.unRegisterLogFileReceiveCallback(IDouFileReceiveCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerFileFinishCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.registerFileFinishCallback(IDouFileFinishCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unRegisterFileFinishCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.unRegisterFileFinishCallback(IDouFileFinishCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendSlidingEvent:
                    data.enforceInterface(DESCRIPTOR);
                    // The two ints arrive as type, then distanceX, the same order sendSlidingEvent
                    // writes them in the Proxy.
                    this.sendSlidingEvent(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendNavigateStatus:
                    data.enforceInterface(DESCRIPTOR);
                    this.sendNavigateStatus(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendNavigateCrossRoad:
                    data.enforceInterface(DESCRIPTOR);
                    this.sendNavigateCrossRoad(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendNavigateTurnInfo:
                    data.enforceInterface(DESCRIPTOR);
                    this.sendNavigateTurnInfo(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendNavigateLaneInfo:
                    data.enforceInterface(DESCRIPTOR);
                    this.sendNavigateLaneInfo(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendNavigateRoadInfo:
                    data.enforceInterface(DESCRIPTOR);
                    // roadName is read before exitName, so both sides must keep that order. Two
                    // strings of the same type would not fail if swapped; they would just be
                    // delivered to the wrong parameters.
                    this.sendNavigateRoadInfo(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendNavigateRemainInfo:
                    data.enforceInterface(DESCRIPTOR);
                    this.sendNavigateRemainInfo(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendNavigateCameraInfo:
                    data.enforceInterface(DESCRIPTOR);
                    this.sendNavigateCameraInfo(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerNavigateCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.registerNavigateCallback(INavigateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unRegisterNavigateCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.unRegisterNavigateCallback(INavigateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendAISmartStatus:
                    data.enforceInterface(DESCRIPTOR);
                    this.sendAISmartStatus(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendAISmartResult:
                    data.enforceInterface(DESCRIPTOR);
                    this.sendAISmartResult(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerAISmartCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.registerAISmartCallback(IAISmartCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unRegisterAISmartCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.unRegisterAISmartCallback(IAISmartCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendVoiceStatus:
                    data.enforceInterface(DESCRIPTOR);
                    this.sendVoiceStatus(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendVoiceResult:
                    data.enforceInterface(DESCRIPTOR);
                    this.sendVoiceResult(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendMediaSource:
                    data.enforceInterface(DESCRIPTOR);
                    this.sendMediaSource(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendMediaPlayTime:
                    data.enforceInterface(DESCRIPTOR);
                    // The play position, total length and status are read as three ints. For
                    // example, a Proxy call with 30000, 180000 and 1 reaches the implementation as
                    // exactly those values in that order.
                    this.sendMediaPlayTime(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendMediaAlbum:
                    data.enforceInterface(DESCRIPTOR);
                    // An int followed by two strings. The image string is carried inline in the
                    // parcel, so a very large value makes this transaction large.
                    this.sendMediaAlbum(data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerMediaCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.registerMediaCallback(IMediaCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unRegisterMediaCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.unRegisterMediaCallback(IMediaCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendCallInfo:
                    data.enforceInterface(DESCRIPTOR);
                    this.sendCallInfo(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendCallTime:
                    data.enforceInterface(DESCRIPTOR);
                    this.sendCallTime(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendCallHead:
                    data.enforceInterface(DESCRIPTOR);
                    this.sendCallHead(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerPhoneCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.registerPhoneCallback(IPhoneCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unRegisterPhoneCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.unRegisterPhoneCallback(IPhoneCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerFileReceiveCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // Unlike registerFileFinishCallback, this case converts the binder with
                    // IFileFinishCallback.Stub, matching the parameter type of
                    // registerFileReceiveCallback.
                    this.registerFileReceiveCallback(IFileFinishCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unRegisterFileReceiveCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.unRegisterFileReceiveCallback(IFileFinishCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendNavigateBackStatus:
                    data.enforceInterface(DESCRIPTOR);
                    this.sendNavigateBackStatus(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendNavigatePercent:
                    data.enforceInterface(DESCRIPTOR);
                    // This case handles code 50 and is the last explicit branch. Its placement in
                    // the switch does not matter, only the constant value does.
                    this.sendNavigatePercent(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder.onTransact, which handles the framework's own
                    // codes. For codes it does not recognise it returns false, and that false is
                    // what makes a Proxy try its default implementation.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Installs the process-wide fallback that Proxy uses when a transaction is not handled
         * remotely. It succeeds only once, and only with a non-null implementation; later calls
         * return false and leave the first one in place.
         */
        public static boolean setDefaultImpl(IDouInteractiveManager impl) {
            // The slot is read and written without synchronization. Two threads calling this at
            // the same time could both see null.
            if (com.beltenor.serversdk.interactive.IDouInteractiveManager.Stub.Proxy.sDefaultImpl == null
             && impl != null) {
                // Stored as a static field of Proxy, so every Proxy instance in the process shares
                // it, whichever binder it wraps.
                com.beltenor.serversdk.interactive.IDouInteractiveManager.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                // Returned both when a fallback is already set and when impl is null, so a false
                // result alone does not tell the caller which case happened.
                return false;
            }
        }

        public static IDouInteractiveManager getDefaultImpl() {
            // Read by each Proxy method after a transact that returned false. A null value there
            // means the Proxy goes on to read the reply parcel.
            return com.beltenor.serversdk.interactive.IDouInteractiveManager.Stub.Proxy.sDefaultImpl;
        }

        public static class Proxy implements IDouInteractiveManager {
            /**
             * Public and static, so it is shared by all proxies and can also be assigned directly,
             * bypassing the set-once check in setDefaultImpl.
             */
            public static IDouInteractiveManager sDefaultImpl;
            /**
             * The binder of the remote Stub. Every call goes through it, and asBinder exposes it
             * so the Proxy can itself be written into parcels.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                // The binder is stored as given; asInterface only constructs a Proxy after ruling
                // out null.
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the Proxy. Two proxies of the same
                // service therefore expose equal binders.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                // Reports the same token the Proxy writes at the head of each request parcel.
                return DESCRIPTOR;
            }

            public boolean sendSwitchLVDSFinishEvent(int switchresult) throws RemoteException {
                // Parcels come from the framework's pool and must be recycled after use, which the
                // finally block below does on every path.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Starts as true and is cleared only when the reply int is exactly 0, so any
                // nonzero reply counts as success.
                boolean _result = true;
                try {
                    // The token goes first because the Stub's enforceInterface reads it before any
                    // argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(switchresult);
                    // transact returns false when the remote did not handle the code. Only then,
                    // and only if a fallback is set, the fallback answers instead, and the reply
                    // parcel is never read.
                    if (!this.mRemote.transact(TRANSACTION_sendSwitchLVDSFinishEvent, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().sendSwitchLVDSFinishEvent(switchresult);
                    }

                    // Rethrows any exception the service wrote into the reply. Only after that
                    // does the boolean int follow in the parcel.
                    _reply.readException();
                    // Reads the int written by the Stub. For example, a 0 sets _result to false,
                    // while 1 leaves it true.
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }

                    boolean _ret = _result;
                    return _ret;
                } finally {
                    // Runs after both the fallback return and the normal return, and also after an
                    // exception from transact or readException. Both parcels are recycled once on
                    // every path.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same protocol as sendSwitchLVDSFinishEvent with one int argument, but the value is
             * kept in _ret and returned after the finally block has recycled the parcels.
             */
            public boolean sendContraNavigateEvent(int contro) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = true;
                // Declared outside the try so it can be returned after finally. Every normal path
                // through the try assigns it.
                boolean _ret;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(contro);
                    if (!this.mRemote.transact(TRANSACTION_sendContraNavigateEvent, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _ret = Stub.getDefaultImpl().sendContraNavigateEvent(contro);
                        return _ret;
                    }

                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }

                    _ret = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                // Reached only when the try completed without returning early or throwing.
                return _ret;
            }

            /**
             * Sends only the token, with no arguments. The Stub reads nothing beyond
             * enforceInterface before calling sendGetLogEvent.
             */
            public boolean sendGetLogEvent() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = true;
                boolean _ret;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_sendGetLogEvent, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _ret = Stub.getDefaultImpl().sendGetLogEvent();
                        return _ret;
                    }

                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }

                    _ret = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _ret;
            }

            /**
             * One int, msgType, follows the token. The boolean reply is decoded as in the other
             * boolean calls: 0 is false and anything else is true.
             */
            public boolean send360trigEvent(int msgType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = true;
                boolean _ret;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(msgType);
                    if (!this.mRemote.transact(TRANSACTION_send360trigEvent, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _ret = Stub.getDefaultImpl().send360trigEvent(msgType);
                        return _ret;
                    }

                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }

                    _ret = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _ret;
            }

            /**
             * Writes eventId and then customEventLen. The Stub's paired readInt calls deliver them
             * in that same order.
             */
            public boolean sendCustomKeyEvent(int eventId, int customEventLen) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = true;
                boolean _ret;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(eventId);
                    _data.writeInt(customEventLen);
                    if (!this.mRemote.transact(TRANSACTION_sendCustomKeyEvent, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _ret = Stub.getDefaultImpl().sendCustomKeyEvent(eventId, customEventLen);
                        return _ret;
                    }

                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }

                    _ret = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _ret;
            }

            /**
             * The layout here is shared by the three ACK calls: token, result, Ack, then a boolean
             * reply. Only the transaction code, 6, 7 or 8, tells the service which of the three
             * was meant.
             */
            public boolean sendLogACKResponse(int result, int Ack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = true;
                boolean _ret;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(result);
                    _data.writeInt(Ack);
                    if (!this.mRemote.transact(TRANSACTION_sendLogACKResponse, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _ret = Stub.getDefaultImpl().sendLogACKResponse(result, Ack);
                        return _ret;
                    }

                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }

                    _ret = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _ret;
            }

            /**
             * Same two-int request and boolean reply as sendLogACKResponse, under code 7.
             */
            public boolean sendScreenACKResponse(int result, int Ack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = true;
                boolean _ret;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(result);
                    _data.writeInt(Ack);
                    if (!this.mRemote.transact(TRANSACTION_sendScreenACKResponse, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _ret = Stub.getDefaultImpl().sendScreenACKResponse(result, Ack);
                        return _ret;
                    }

                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }

                    _ret = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _ret;
            }

            /**
             * Same two-int request and boolean reply as sendLogACKResponse, under code 8.
             */
            public boolean sendLVDSACKResponse(int result, int Ack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = true;
                boolean _ret;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(result);
                    _data.writeInt(Ack);
                    if (!this.mRemote.transact(TRANSACTION_sendLVDSACKResponse, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _ret = Stub.getDefaultImpl().sendLVDSACKResponse(result, Ack);
                        return _ret;
                    }

                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }

                    _ret = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _ret;
            }

            /**
             * One int is sent. The returned boolean comes from the remote sendNextFileNotify, or
             * from the fallback when the code went unhandled.
             */
            public boolean sendNextFileNotify(int result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = true;
                boolean _ret;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(result);
                    if (!this.mRemote.transact(TRANSACTION_sendNextFileNotify, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _ret = Stub.getDefaultImpl().sendNextFileNotify(result);
                        return _ret;
                    }

                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }

                    _ret = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _ret;
            }

            /**
             * Writes the string serial, then result, then Ack. The Stub reads a string and two
             * ints in that order and passes them on as the three arguments of
             * replyFileReceiveResult.
             */
            public boolean replyFileReceiveResult(String serial, int result, int Ack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = true;
                boolean _ret;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(serial);
                    _data.writeInt(result);
                    _data.writeInt(Ack);
                    if (!this.mRemote.transact(TRANSACTION_replyFileReceiveResult, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _ret = Stub.getDefaultImpl().replyFileReceiveResult(serial, result, Ack);
                        return _ret;
                    }

                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }

                    _ret = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _ret;
            }

            /**
             * The int operationCode is written before the string serial, matching the Stub's
             * readInt then readString.
             */
            public boolean sendThemeOperation(int operationCode, String serial) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = true;
                boolean _ret;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(operationCode);
                    _data.writeString(serial);
                    if (!this.mRemote.transact(TRANSACTION_sendThemeOperation, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _ret = Stub.getDefaultImpl().sendThemeOperation(operationCode, serial);
                        return _ret;
                    }

                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }

                    _ret = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _ret;
            }

            /**
             * Writes three strings, crc16, packageName and version, and then the int serialNumber.
             * These fill the four parameters of the remote sendThemeFile in that order.
             */
            public boolean sendThemeFile(String crc16, String packageName, String version, int serialNumber) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = true;
                boolean _ret;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(crc16);
                    _data.writeString(packageName);
                    _data.writeString(version);
                    _data.writeInt(serialNumber);
                    if (!this.mRemote.transact(TRANSACTION_sendThemeFile, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        _ret = Stub.getDefaultImpl().sendThemeFile(crc16, packageName, version, serialNumber);
                        return _ret;
                    }

                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }

                    _ret = _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _ret;
            }

            /**
             * This is the pattern for all void calls: write the token and arguments, transact, and
             * on success just read the exception header.
             */
            public void sendLocationInfo(String jsonData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(jsonData);
                    // The header is read both when the remote handled the code and when no
                    // fallback exists. So an unhandled code without a fallback returns silently
                    // after reading the reply.
                    if (this.mRemote.transact(TRANSACTION_sendLocationInfo, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    // Reached only when transact returned false and a fallback is set. The call is
                    // repeated on the fallback with the same argument.
                    Stub.getDefaultImpl().sendLocationInfo(jsonData);
                } finally {
                    // Recycling happens after the fallback call too, so the parcels are released
                    // even if the fallback throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Same single-string layout as sendLocationInfo, under code 14.
             */
            public void sendWeatherAndTimeInfo(String jsonData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(jsonData);
                    if (this.mRemote.transact(TRANSACTION_sendWeatherAndTimeInfo, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().sendWeatherAndTimeInfo(jsonData);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends the callback's binder rather than the object. The remote side gets a handle
             * through which it can later call back into this process.
             */
            public void registerThemeInfoCallback(IDouThemeInfoCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder, so the call itself does not
                    // fail on null. What the service does with it depends on its implementation.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_registerThemeInfoCallback, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    // The fallback receives the original callback object, not a binder, because no
                    // parceling happens on this path.
                    Stub.getDefaultImpl().registerThemeInfoCallback(callback);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Unregistration sends the same binder as registration. Matching on the service side
             * therefore depends on the binder identity, not on a new wrapper object.
             */
            public void unRegisterThemeInfoCallback(IDouThemeInfoCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_unRegisterThemeInfoCallback, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().unRegisterThemeInfoCallback(callback);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Same binder-argument layout as the theme callback calls, under code 17.
             */
            public void registerLogFileReceiveCallback(IDouFileReceiveCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_registerLogFileReceiveCallback, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().registerLogFileReceiveCallback(callback);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Mirrors registerLogFileReceiveCallback with code 18. The callback must be the same
             * object whose binder was registered.
             */
            public void unRegisterLogFileReceiveCallback(IDouFileReceiveCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_unRegisterLogFileReceiveCallback, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().unRegisterLogFileReceiveCallback(callback);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Passes an IDouFileFinishCallback binder under code 19.
             */
            public void registerFileFinishCallback(IDouFileFinishCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_registerFileFinishCallback, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().registerFileFinishCallback(callback);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Removes an IDouFileFinishCallback binder under code 20.
             */
            public void unRegisterFileFinishCallback(IDouFileFinishCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_unRegisterFileFinishCallback, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().unRegisterFileFinishCallback(callback);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes type before distanceX as two ints. The service receives nothing else for this
             * call.
             */
            public void sendSlidingEvent(int type, int distanceX) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeInt(distanceX);
                    if (this.mRemote.transact(TRANSACTION_sendSlidingEvent, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().sendSlidingEvent(type, distanceX);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Single int status under code 22.
             */
            public void sendNavigateStatus(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    if (this.mRemote.transact(TRANSACTION_sendNavigateStatus, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().sendNavigateStatus(status);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Single int under code 23, the same layout as sendNavigateStatus. Only the code tells
             * the two calls apart.
             */
            public void sendNavigateCrossRoad(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    if (this.mRemote.transact(TRANSACTION_sendNavigateCrossRoad, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().sendNavigateCrossRoad(status);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes status, then distance. The Stub reads them with two readInt calls in the same
             * order.
             */
            public void sendNavigateTurnInfo(int status, int distance) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeInt(distance);
                    if (this.mRemote.transact(TRANSACTION_sendNavigateTurnInfo, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().sendNavigateTurnInfo(status, distance);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The lane data travels as one string, whose content the parcel does not check.
             */
            public void sendNavigateLaneInfo(String infoJson) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(infoJson);
                    if (this.mRemote.transact(TRANSACTION_sendNavigateLaneInfo, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().sendNavigateLaneInfo(infoJson);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Two strings, roadName first and exitName second.
             */
            public void sendNavigateRoadInfo(String roadName, String exitName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roadName);
                    _data.writeString(exitName);
                    if (this.mRemote.transact(TRANSACTION_sendNavigateRoadInfo, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().sendNavigateRoadInfo(roadName, exitName);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * remainDistance is written before remainTime. Swapping these writes would silently
             * exchange the two values on the service side, since both are ints.
             */
            public void sendNavigateRemainInfo(int remainDistance, int remainTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(remainDistance);
                    _data.writeInt(remainTime);
                    if (this.mRemote.transact(TRANSACTION_sendNavigateRemainInfo, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().sendNavigateRemainInfo(remainDistance, remainTime);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends one string under code 28, the same layout as sendNavigateLaneInfo.
             */
            public void sendNavigateCameraInfo(String infoJson) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(infoJson);
                    if (this.mRemote.transact(TRANSACTION_sendNavigateCameraInfo, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().sendNavigateCameraInfo(infoJson);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Passes an INavigateCallback binder under code 29.
             */
            public void registerNavigateCallback(INavigateCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_registerNavigateCallback, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().registerNavigateCallback(callback);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Removes an INavigateCallback binder under code 30.
             */
            public void unRegisterNavigateCallback(INavigateCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_unRegisterNavigateCallback, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().unRegisterNavigateCallback(callback);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Single int under code 31. The void-call pattern applies: the reply header is read
             * unless the fallback takes over.
             */
            @Override
            public void sendAISmartStatus(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    if (this.mRemote.transact(TRANSACTION_sendAISmartStatus, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().sendAISmartStatus(status);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single string under code 32.
             */
            @Override
            public void sendAISmartResult(String videoInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(videoInfo);
                    if (this.mRemote.transact(TRANSACTION_sendAISmartResult, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().sendAISmartResult(videoInfo);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Passes an IAISmartCallback binder under code 33. A null callback becomes a null
             * binder.
             */
            @Override
            public void registerAISmartCallback(IAISmartCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_registerAISmartCallback, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().registerAISmartCallback(callback);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Removes an IAISmartCallback binder under code 34.
             */
            @Override
            public void unRegisterAISmartCallback(IAISmartCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_unRegisterAISmartCallback, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().unRegisterAISmartCallback(callback);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single string under code 35.
             */
            @Override
            public void sendVoiceStatus(String infoString) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(infoString);
                    if (this.mRemote.transact(TRANSACTION_sendVoiceStatus, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().sendVoiceStatus(infoString);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single string under code 36, the same layout as sendVoiceStatus.
             */
            @Override
            public void sendVoiceResult(String type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    if (this.mRemote.transact(TRANSACTION_sendVoiceResult, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().sendVoiceResult(type);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single string under code 37.
             */
            @Override
            public void sendMediaSource(String firmName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(firmName);
                    if (this.mRemote.transact(TRANSACTION_sendMediaSource, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().sendMediaSource(firmName);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Three ints in the order current position, total, status. For example, 30000, 180000
             * and 1 arrive at the service as those three values.
             */
            @Override
            public void sendMediaPlayTime(int curPosInMilli, int totalPosInMilli, int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(curPosInMilli);
                    _data.writeInt(totalPosInMilli);
                    _data.writeInt(status);
                    if (this.mRemote.transact(TRANSACTION_sendMediaPlayTime, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().sendMediaPlayTime(curPosInMilli, totalPosInMilli, status);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes the int type, then title, then imageBase64. The whole image string is copied
             * into the request parcel.
             */
            @Override
            public void sendMediaAlbum(int type, String title, String imageBase64) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(title);
                    _data.writeString(imageBase64);
                    if (this.mRemote.transact(TRANSACTION_sendMediaAlbum, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().sendMediaAlbum(type, title, imageBase64);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Passes an IMediaCallback binder under code 40.
             */
            @Override
            public void registerMediaCallback(IMediaCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_registerMediaCallback, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().registerMediaCallback(callback);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Removes an IMediaCallback binder under code 41.
             */
            @Override
            public void unRegisterMediaCallback(IMediaCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_unRegisterMediaCallback, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().unRegisterMediaCallback(callback);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single string under code 42.
             */
            @Override
            public void sendCallInfo(String firmName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(firmName);
                    if (this.mRemote.transact(TRANSACTION_sendCallInfo, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().sendCallInfo(firmName);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single int under code 43, carrying the value as given.
             */
            @Override
            public void sendCallTime(int curCallTimeInSeconds) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(curCallTimeInSeconds);
                    if (this.mRemote.transact(TRANSACTION_sendCallTime, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().sendCallTime(curCallTimeInSeconds);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single string under code 44. As with sendMediaAlbum, the image string is carried
             * inline in the parcel.
             */
            @Override
            public void sendCallHead(String imageBase64) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(imageBase64);
                    if (this.mRemote.transact(TRANSACTION_sendCallHead, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().sendCallHead(imageBase64);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Passes an IPhoneCallback binder under code 45.
             */
            @Override
            public void registerPhoneCallback(IPhoneCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_registerPhoneCallback, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().registerPhoneCallback(callback);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Removes an IPhoneCallback binder under code 46.
             */
            @Override
            public void unRegisterPhoneCallback(IPhoneCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_unRegisterPhoneCallback, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().unRegisterPhoneCallback(callback);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Passes an IFileFinishCallback binder under code 47. The Stub rebuilds it with
             * IFileFinishCallback.Stub.asInterface.
             */
            @Override
            public void registerFileReceiveCallback(IFileFinishCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_registerFileReceiveCallback, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().registerFileReceiveCallback(callback);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Removes an IFileFinishCallback binder under code 48. It should be the same object
             * passed to registerFileReceiveCallback.
             */
            @Override
            public void unRegisterFileReceiveCallback(IFileFinishCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(TRANSACTION_unRegisterFileReceiveCallback, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().unRegisterFileReceiveCallback(callback);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single int under code 49.
             */
            @Override
            public void sendNavigateBackStatus(int backToMap) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(backToMap);
                    if (this.mRemote.transact(TRANSACTION_sendNavigateBackStatus, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().sendNavigateBackStatus(backToMap);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Single int under code 50, the highest code.
             */
            @Override
            public void sendNavigatePercent(int percent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(percent);
                    if (this.mRemote.transact(TRANSACTION_sendNavigatePercent, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().sendNavigatePercent(percent);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
