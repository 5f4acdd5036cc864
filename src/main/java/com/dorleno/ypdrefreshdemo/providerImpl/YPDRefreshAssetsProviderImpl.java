package com.dorleno.ypdrefreshdemo.providerImpl;

import com.xiaomi.yp_ui.widget.YPDRefreshAssetsProvider;

/**
 * 从 assets 读取下拉刷新的动画资源：即 UI 库的 assets 资源提供者
 */
public class YPDRefreshAssetsProviderImpl extends YPDRefreshAssetsProvider {
}
