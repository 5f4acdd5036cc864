/*
 * Supplies downgrade settings to the bundle manager; implementers must provide a DowngradeConfig,
 * while needDowngrade defaults to true and isHandleSoftException to false.
 */
package com.xiaomi.mirn_sdk.api;

public interface IDowngradeProvider {

    /**
     * @return 获取降级具体配置
     */
    DowngradeConfig getDowngradeConfig();

    /**
     * @return 是否需要降级能力
     */
    default boolean needDowngrade() {
        return true;
    }

    /**
     * @return 是否处理软件逻辑异常的兜底, 默认不处理
     */
    default boolean isHandleSoftException() {
        return false;
    }
}
