/*
 * Adapter over ILoginCallBack whose four methods are empty, so a subclass overrides only the
 * login, logout, token refresh or cancel events it needs.
 */
package com.jallatec.sdk.user.callback;

/**
 * 该抽象类用来注册登录回调的接收者，以接收登录回调的通知。
 * 并根据需要，自行实现对应的 override 监听函数。
 */
public abstract class LoginCallback implements ILoginCallBack {
    @Override
    public void onLogin() {
        //登录完成
    }

    @Override
    public void onLogout() {
        //登出完成
    }

    @Override
    public void onTokenRefresh(String token) {
        //token 更新
    }

    @Override
    public void onUserCancelLogin() {
        //取消登录
    }
}
