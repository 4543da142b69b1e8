/*
 * Client-side gateway to a remote network service, covering authorisation state and tokens, host
 * lookups, network requests and file transfers, network-state listeners, authorisation requests
 * and prompt dialogs. Methods taking object arguments first pass some or all of them to
 * checkNullValue, which throws IllegalArgumentException before any remote work. They then forward
 * to mInterface only when isAvailableUseSvr() reports true. Getters fall back to null or -1 when
 * the service is unavailable or throws RemoteException. Request and transfer methods report both
 * cases to the caller's IRequestCallBack through notifyClientRemoteServiceException; listener,
 * dialog and app-authorisation methods simply do nothing.
 */
package com.beltenor.serversdk.network;

import android.os.RemoteException;

import com.beltenor.serversdk.base.BaseProxy;
import com.beltenor.serversdk.network.bean.AppAuthRequestParam;
import com.beltenor.serversdk.network.bean.NetworkRequestParams;
import com.beltenor.serversdk.network.callback.IAppAuthCallBack;
import com.beltenor.serversdk.network.callback.ICAVehicleNetworkConfirmCallback;
import com.beltenor.serversdk.network.callback.INetworkStateListener;
import com.beltenor.serversdk.network.callback.IRequestCallBack;
import com.beltenor.serversdk.network.callback.ISystemAuthCallBack;
import com.beltenor.serversdk.network.define.DialogType;

import java.util.Map;

public class CAVehicleNetworkManager extends BaseProxy<ICANetworkInterface> {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile CAVehicleNetworkManager sInstance;

    /**
     * Walks the arguments in order and throws IllegalArgumentException at the first null or empty
     * String; non-String objects are only null-checked, and a whitespace-only string passes.
     * Example: checkNullValue(cb, "", map) fails on the second argument with the empty-string
     * message. With no arguments nothing is checked.
     */
    private void checkNullValue(Object... params) {
        if (params.length > 0) {
            for (Object param : params) {
                if (param == null) {
                    throw new IllegalArgumentException("Parameters Can Not Be Null");
                } else if (param instanceof String) {
                    String s = (String) param;
                    if ("".equals(s)) {
                        throw new IllegalArgumentException("You Have Empty String Param");
                    }
                }
            }
        }
    }

    /**
     * The unsynchronised first check avoids taking the class lock once the instance exists; the
     * second check inside the lock stops two threads that both saw null from each creating one.
     */
    public static CAVehicleNetworkManager getInstance() {
        if (sInstance == null) {
            synchronized (CAVehicleNetworkManager.class) {
                if (sInstance == null) {
                    sInstance = new CAVehicleNetworkManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public String getServerName() {
        // Service name string handed to BaseProxy through this override.
        return "com.beltenor.network.NETWORK_SERVICE";
    }

    /**
     * 根据 AppID 获取应用授权状态
     *
     * @return 授权状态，服务不可用时返回 -1
     */
    public int getAppAuthStateByAppId(String appId) {
        // Validation runs before the availability check, so a null or empty appId throws even when
        // the service is down.
        checkNullValue(appId);
        if (isAvailableUseSvr()) {
            try {
                return mInterface.getAppAuthStateByAppId(appId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Also returned after a RemoteException, not only when the service is unavailable.
        return -1;
    }

    /**
     * 获取车网授权Token
     *
     * @return 车网授权Token
     */
    public String getToken() {
        // Only RemoteException is caught in this class's getters; other runtime exceptions from
        // the call propagate to the caller, and null covers both unavailability and a
        // RemoteException.
        if (isAvailableUseSvr()) {
            try {
                return mInterface.getToken();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取网络状态
     */
    public String getNetworkState() {
        if (isAvailableUseSvr()) {
            try {
                return mInterface.getNetworkState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 设置环境
     */
    public void setEnviroment(int env) {
        // When the service is unavailable the value is dropped without notice.
        if (isAvailableUseSvr()) {
            try {
                mInterface.setEnviroment(env);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取UCS服务地址
     */
    public String getUCSHost() {
        if (isAvailableUseSvr()) {
            try {
                return mInterface.getUCSHost();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getIOVOpenHost() {
        if (isAvailableUseSvr()) {
            try {
                return mInterface.getIOVOpenHost();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取服务端基础服务状态
     */

    public String getFoundationServiceState() {
        if (isAvailableUseSvr()) {
            try {
                return mInterface.getFoundationServiceState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 通知客户端服务端异常
     */
    private void notifyClientRemoteServiceException(IRequestCallBack callBack) {
        // Reports a service failure to the caller as error 2817 with a fixed message, the same
        // code requestSystemAuthorise passes to onAuthException.
        try {
            callBack.onError(2817, "Remote Service Exception");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    //*****************************网络请求****************************//

    /**
     * 文件下载，回调类IRequest
     *
     * @param url       下载的文件地址
     * @param filePath  保存地址
     * @param headerMap 请求头键值对
     */
    public void downloadFile(String url, String filePath, Map headerMap, IRequestCallBack callBack) {
        // Only callBack, filePath and headerMap go through validation here; a failure throws
        // before the callback is ever used.
        checkNullValue(callBack, filePath, headerMap);
        if (isAvailableUseSvr()) {
            try {
                mInterface.downloadFile(url, filePath, headerMap, callBack);
            } catch (RemoteException e) {
                e.printStackTrace();
                // Routing the RemoteException to onError lets the caller learn of the failure
                // through its callback rather than an exception.
                notifyClientRemoteServiceException(callBack);
            }
        } else {
            // An unavailable service is reported through the same error path as a failed remote
            // call.
            notifyClientRemoteServiceException(callBack);
        }
    }

    /**
     * 上传文件
     *
     * @param url       上传到的地址
     * @param filePath  文件地址
     * @param headerMap 请求头键值对
     */

    public void uploadFile(String url, String filePath, Map headerMap, IRequestCallBack callBack) {
        // All four arguments, including url, are checked before any remote work.
        checkNullValue(callBack, headerMap, filePath, url);
        if (isAvailableUseSvr()) {
            try {
                mInterface.uploadFile(url, filePath, headerMap, callBack);
            } catch (RemoteException e) {
                e.printStackTrace();
                notifyClientRemoteServiceException(callBack);
            }
        } else {
            notifyClientRemoteServiceException(callBack);
        }
    }

    /**
     * 发起网络请求，回调类IRequest
     *
     * @param url       网络请求地址
     * @param params    请求参数
     * @param headerMap 请求头键值对
     */

    public void requestNet(String url, String params, Map headerMap, IRequestCallBack callBack) {
        checkNullValue(callBack, url, params, headerMap);
        if (isAvailableUseSvr()) {
            try {
                mInterface.requestNet(url, params, headerMap, callBack);
            } catch (RemoteException e) {
                e.printStackTrace();
                notifyClientRemoteServiceException(callBack);
            }

        } else {
            notifyClientRemoteServiceException(callBack);
        }
    }

    /**
     * 发起网络请求，回调类IRequest
     *
     * @param url       网络请求地址
     * @param params    请求参数
     * @param headerMap 请求头键值对
     */


    public void requestInCallNetwork(String url, String params, Map headerMap, IRequestCallBack callBack) {
        // Same validation and error reporting as requestNet; only the remote method differs.
        checkNullValue(callBack, url, params, headerMap);
        if (isAvailableUseSvr()) {
            try {
                mInterface.requestInCallNetwork(url, params, headerMap, callBack);
            } catch (RemoteException e) {
                e.printStackTrace();
                notifyClientRemoteServiceException(callBack);
            }

        } else {
            notifyClientRemoteServiceException(callBack);
        }
    }

    /**
     * 发起网络请求，回调类IRequest，利用参数实体代替键值对
     */

    public void requestInCallNetworkWithParamsObject(NetworkRequestParams params, IRequestCallBack callBack) {
        checkNullValue(params, callBack);
        if (isAvailableUseSvr()) {
            try {
                // The remote method takes the callback first and the params second, the reverse of
                // this public signature.
                mInterface.requestInCallNetworkWithParamsObject(callBack, params);
            } catch (RemoteException e) {
                e.printStackTrace();
                notifyClientRemoteServiceException(callBack);
            }

        } else {
            notifyClientRemoteServiceException(callBack);
        }

    }

    /**
     * 发起网络请求，回调类IRequest，利用参数实体代替键值对
     */
    public void requestNetWithParamsObject(NetworkRequestParams params, IRequestCallBack callBack) {
        checkNullValue(callBack, params);
        if (isAvailableUseSvr()) {
            try {
                // Same reversed argument order as requestInCallNetworkWithParamsObject.
                mInterface.requestNetWithParamsObject(callBack, params);
            } catch (RemoteException e) {
                e.printStackTrace();
                notifyClientRemoteServiceException(callBack);
            }
        } else {
            notifyClientRemoteServiceException(callBack);
        }
    }

    /**
     * 发起网络请求并下载文件
     *
     * @param url       网络请求地址
     * @param fileName  本地文件保存名称
     * @param filePath  本地文件保存地址
     * @param headerMap 请求头键值对
     */

    public void requestHeaderAndDownloadFileFromInCall(String url, String fileName, String filePath, Map headerMap, IRequestCallBack callBack) {
        // All five arguments are validated, so an empty fileName is rejected here before reaching
        // the service.
        checkNullValue(callBack, url, fileName, filePath, headerMap);
        if (isAvailableUseSvr()) {
            try {
                mInterface.requestHeaderAndDownloadFileFromInCall(url, fileName, filePath, headerMap, callBack);
            } catch (RemoteException e) {
                e.printStackTrace();
                notifyClientRemoteServiceException(callBack);
            }
        } else {
            notifyClientRemoteServiceException(callBack);
        }

    }

    /**
     * 注册网络监听
     *
     * @param stateListener 网络变化后监听
     */
    public void registNetworkStateListener(INetworkStateListener stateListener) {
        // Registration is skipped when the service is unavailable, and the listener receives no
        // error.
        checkNullValue(stateListener);
        if (isAvailableUseSvr()) {
            try {
                mInterface.registNetworkStateListener(stateListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注销网络监听
     *
     * @param stateListener 网络变化后监听
     */
    public void unregistNetworkStateListener(INetworkStateListener stateListener) {
        // Mirrors registration: same null check, same silent skip when the service is unavailable.
        checkNullValue(stateListener);
        if (isAvailableUseSvr()) {
            try {
                mInterface.unregistNetworkStateListener(stateListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    //*****************************网络请求****************************//


    //*****************************鉴权升级****************************//

    /**
     * 请求系统授权，服务不可用时回调异常
     */
    public void requestSystemAuthorise(ISystemAuthCallBack callback) {
        // A null callback throws here, before the availability check.
        checkNullValue(callback);
        // The try covers both branches, so a RemoteException from either the remote call or the
        // callback is caught and printed.
        try {
            if (isAvailableUseSvr()) {
                mInterface.requestSystemAuthorise(callback);
            } else {
                // Unavailability is reported through the callback with error 2817, matching
                // notifyClientRemoteServiceException.
                callback.onAuthException(2817, "Remote Service Exception");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求应用授权
     */
    public void requestAppAuthorise(IAppAuthCallBack callback, AppAuthRequestParam params) {
        // Unlike requestSystemAuthorise, an unavailable service or a RemoteException leaves the
        // callback uncalled.
        checkNullValue(params, callback);
        if (isAvailableUseSvr()) {
            try {
                mInterface.requestAppAuthorise(callback, params);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    //*****************************鉴权升级****************************//

    //*****************************提示对话框****************************//

    /**
     * 显示指定类型的提示
     */
    public void showAutoDismissDialogWithType(DialogType type) {
        // The DialogType is sent as is; when the service is unavailable nothing is shown and
        // nothing is reported.
        checkNullValue(type);
        if (isAvailableUseSvr()) {
            try {
                mInterface.showAutoDismissDialogWithType(type);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 显示指定类型的带确认的提示
     */
    public void showConfirmDialogWithType(DialogType type, final ICAVehicleNetworkConfirmCallback callback) {
        // If the service is unavailable the confirm callback is never invoked.
        checkNullValue(type, callback);
        if (isAvailableUseSvr()) {
            try {
                mInterface.showConfirmDialogWithType(type, callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据状态码显示提示
     *
     * @param statusCode 状态码
     */
    public void showAutoDismissDialogWithStatus(String statusCode) {
        // statusCode must be non-null and non-empty; its content is not otherwise checked here.
        checkNullValue(statusCode);
        if (isAvailableUseSvr()) {
            try {
                mInterface.showAutoDismissDialogWithStatus(statusCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 根据状态码显示带确认的提示
     *
     * @param statusCode 状态码
     */
    public void showConfirmDialogWithStatus(String statusCode, ICAVehicleNetworkConfirmCallback callback) {
        // Both the callback and a non-empty statusCode are required; when the service is
        // unavailable the callback is never invoked.
        checkNullValue(callback, statusCode);
        if (isAvailableUseSvr()) {
            try {
                mInterface.showConfirmDialogWithStatus(statusCode, callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    //*****************************提示对话框****************************//

}
