package com.dorleno.ypdviewpage.duplo.rn;

import com.dorleno.ypdbase.duplo.rn.YPDReactPackage;

/**
 * RN 注册：分页组件（本组件只有 Weex 适配，RN 侧没有模块与组件）
 */
public class YPDViewPagerPackage extends YPDReactPackage {
}
