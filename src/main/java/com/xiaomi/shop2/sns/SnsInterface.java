package com.xiaomi.shop2.sns;

/**
 * Single entry point called by SnsAlert; Sns implementations forward it to childDo.
 */
public interface SnsInterface {

    /**
     * 集中处理分享代码
     * 
     * @param type
     *            传入类型
     * @param info
     *            传入分享需要的数据
     */
    public void doShare(String type, SnsShareInfo info);
}
