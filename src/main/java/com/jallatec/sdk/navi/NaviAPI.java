/*
 * Defines the abstract navigation client and a factory that builds its concrete implementation by
 * reflection. A caller gets an instance from createNaviAPI and connects it, optionally passing an
 * IConnectionCallback. It then registers observers for map state, guidance and location, and
 * issues commands such as naviTo, goHome, stopNavi or muting, each reporting success as a boolean.
 * The attach, add and connect methods return NaviAPI, so calls can be chained. The factory can
 * return null, so every caller must check the result before use.
 */
package com.jallatec.sdk.navi;

import android.content.Context;
import android.util.Log;

import com.jallatec.sdk.ECarXAPIBase;
import com.jallatec.sdk.navi.entitys.ILocationRoadInfo;
import com.jallatec.sdk.navi.entitys.INaviInfo;
import com.jallatec.sdk.navi.observer.JallaTecLocationObserver;
import com.jallatec.sdk.navi.observer.GuideInfoObserver;
import com.jallatec.sdk.navi.observer.NaviStateObserver;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidParameterException;

public abstract class NaviAPI extends ECarXAPIBase {
    public static final String TAG = "NaviAPI";

    /**
     * 内部API暴露接口
     */
    public abstract NaviAPI attachJallaTecLocationObserver(JallaTecLocationObserver observer);

    public abstract void detachJallaTecLocationObserver(JallaTecLocationObserver observer);

    public abstract IECarXLocation getLastKnownLocation();

    /**
     * Throws InvalidParameterException for a null context before any class loading. Otherwise it
     * loads NaviServerImpl by name and calls its single-argument Context constructor. Every
     * reflective failure caught below is only printed, and the method then logs an error and
     * returns null rather than throwing.
     */
    public static NaviAPI createNaviAPI(Context context) {
        if (context == null) {
            throw new InvalidParameterException("param Context is null!");
        }

        NaviAPI api = null;
        Log.i(TAG, "createNaviAPI");
        try {
            // 通过反射加载具体实现类
            Class clazz = Class.forName("com.jallatec.sdk.navi.NaviServerImpl");
            // getConstructor finds only a public constructor whose sole parameter is Context; any
            // other signature ends in NoSuchMethodException and a null result.
            final Constructor constructor = clazz.getConstructor(Context.class);
            // The cast expects the loaded class to extend NaviAPI; a ClassCastException is not
            // among the caught types and propagates to the caller.
            api = (NaviAPI) constructor.newInstance(context);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps whatever the implementation's own constructor threw.
            e.printStackTrace();
        }

        if (null == api) {
            Log.e(TAG, "createNaviAPI failed");
        }
        return api;
    }
    /**
     * This form takes no callback; use connect(IConnectionCallback) to be told when the link comes
     * up or drops.
     */
    public abstract NaviAPI connect();

    public abstract void disconnect();

    public abstract NaviAPI connect(IConnectionCallback callback);

    /**
     * 添加地图状态观察者
     */
    public abstract NaviAPI addNaviStateObserver(NaviStateObserver observer);

    /**
     * 移除地图状态观察者
     */
    public abstract void removeNaviStateObserver(NaviStateObserver observer);

    /**
     * 添加引导状态的观察者
     */
    public abstract NaviAPI addGuideObserver(GuideInfoObserver observer);

    /**
     * 移除引导状态的观察者
     */
    public abstract void removeGuideObserver(GuideInfoObserver observer);

    /**
     * 开始导航
     */
    @Deprecated
    public abstract boolean naviTo(String captureContext);

    /**
     * 导航回家
     */
    public abstract boolean goHome();

    /**
     * 导航去公司
     */
    public abstract boolean goCompany();

    /**
     * 取消导航
     */
    public abstract boolean stopNavi();

    /**
     * 搜索周边
     * @param captureContext 兴趣点分类文本
     * @param latitude 设置搜索中心点坐标, 纬度
     * @param longitude 设置搜索中心点坐标, 经度
     */
    public abstract boolean searchNearby(String captureContext, double latitude, double longitude);

    /**
     * 获取定位数据
     */
    public abstract ILocationRoadInfo getLocationRoadInfo();

    /**
     * 通过定位坐标导航
     * @param naviInfo 定位坐标类
     */
    public abstract boolean naviTo(INaviInfo naviInfo);

    /**
     * 打开导航播报
     */
    public abstract boolean unmuteNaviAudio();

    /**
     * 关闭导航播报
     */
    public abstract boolean muteNaviAudio();

    /**
     * Passed to connect(IConnectionCallback) to receive connection established and lost events.
     */
    public interface IConnectionCallback {

        void onConnected();

        void onDisconnected();

    }
}
