package com.dorleno.ypdalert.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>
 * 动画类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface YPDAlertAnimationType {
    /**
     * 普通
     */
    String ANIMATION_PRESENT = "Present";
    /**
     * 缩放
     */
    String ANIMATION_ZOOM = "Zoom";
}
