/*
 * Base class for guidance listeners with both callbacks left empty, so a subclass overrides only
 * what it needs before being passed to addGuideObserver.
 */
package com.jallatec.sdk.navi.observer;

import com.jallatec.sdk.navi.entitys.IGuideInfo;
import com.jallatec.sdk.navi.entitys.ILocationRoadInfo;

/**
 * 该抽象类用来注册导航观察者，以接收引导状态的回调。
 * 并根据需要，自行实现对应的 override 方法。
 */
public abstract class GuideInfoObserver implements IGuideInfoObserver {
    @Override
    public void onGuideInfo(IGuideInfo guideInfo) {
        //接收引导状态的回调
    }

    @Override
    public void onLocationRoadInfo(ILocationRoadInfo roadInfo) {
        //接收地理定位坐标信息的回调
    }
}
