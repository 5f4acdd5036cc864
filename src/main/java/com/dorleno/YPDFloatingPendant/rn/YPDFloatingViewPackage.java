package com.dorleno.YPDFloatingPendant.rn;

import com.dorleno.ypdbase.duplo.rn.YPDReactPackage;

/**
 * RN 注册：悬浮挂件（本工程没有它的原生模块与组件）
 */
public class YPDFloatingViewPackage extends YPDReactPackage {
}
