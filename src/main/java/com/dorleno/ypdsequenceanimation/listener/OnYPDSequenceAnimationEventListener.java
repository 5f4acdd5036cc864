package com.dorleno.ypdsequenceanimation.listener;

/**
 * 序列动画视图上报的事件
 */
public interface OnYPDSequenceAnimationEventListener {

    /**
     * @param page  当前第几个（从 0 开始）
     * @param total 共几个
     */
    void onPageChanged(int page, int total);

    /**
     * @param id 加载失败的是第几个
     */
    void onError(int code, String msg, int id);
}
