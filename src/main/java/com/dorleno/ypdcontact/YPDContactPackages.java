package com.dorleno.ypdcontact;

import com.dorleno.ypdbase.duplo.rn.YPDReactPackage;

/**
 * RN 注册：联系人组件（本工程没有它的原生模块与组件）
 */
public class YPDContactPackages extends YPDReactPackage {
}
