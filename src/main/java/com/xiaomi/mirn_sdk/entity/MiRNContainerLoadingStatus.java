/*
 * Lists the stages a container passes through while loading a bundle and running it, including
 * failure.
 */
package com.xiaomi.mirn_sdk.entity;

public enum MiRNContainerLoadingStatus {
    PreLoadingBundle,//初始化、加载bundle中
    ApplicationRunning, //js容器已经运行，可以接受onBack、onDestory等生命周期回调
    ComponentMounted, //mount到js Context的onLayout回调，js组件层级中组件已经组装完毕，此时可以收到JS侧的通信
    LoadingFailed, //组件加载失败
}
