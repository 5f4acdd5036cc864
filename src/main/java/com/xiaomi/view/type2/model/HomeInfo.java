/*
 * Root model that fastjson fills from a page response: each named special area maps to one
 * HomeSection, while the sections key yields the ordered main list. haveHomeSections lets callers
 * check that list before using it.
 */
package com.xiaomi.view.type2.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 整个分类实体类
 *
 */
public class HomeInfo {

    // 首页活动特区
    @JSONField(name = "festival")
    public HomeSection mFestival;

    // 首页特殊活动
    @JSONField(name = "special_event")
    public HomeSection mSpecialInfo;
    
    // 首页特殊导航
    @JSONField(name = "special_navigation")
    public HomeSection mSpcialNavigationInfos;
    
    // 首页垂直导航
    @JSONField(name = "vertical_navigation")
    public HomeSection mVerticalNavigationInfos;
    
    // 首页特殊跳转
    @JSONField(name = "special_jump")
    public HomeSection mSpcialJumpInfos;

    //pinned_footer
    @JSONField(name = "pinned_footer")
    public HomeSection mPinnedFooter;

    // 首页主内容
    @JSONField(name = "sections")
    public ArrayList<HomeSection> mHomeSections;

    @JSONField(name = "focus")
    public HomeSection mHeaderBigAd;
    
    public HomeInfo() {
       
    }

    public boolean haveHomeSections() {
        // False both for a missing sections array and for an empty one.
        return mHomeSections != null && mHomeSections.size() > 0 ? true : false;
    }
}
