/*
 * Callback contract for guidance updates and road-position updates; GuideInfoObserver supplies
 * empty defaults for both.
 */
package com.jallatec.sdk.navi.observer;

import com.jallatec.sdk.navi.entitys.IGuideInfo;
import com.jallatec.sdk.navi.entitys.ILocationRoadInfo;

public interface IGuideInfoObserver {
    void onGuideInfo(IGuideInfo guideInfo);
    void onLocationRoadInfo(ILocationRoadInfo roadInfo);
}
