package com.jallatec.sdk.user.callback;

/**
 * 登录回调 (login events of the user SDK; LoginCallback is its empty adapter)
 */
public interface ILoginCallBack {
    void onLogin();

    void onLogout();

    void onTokenRefresh(String token);

    void onUserCancelLogin();
}
