/* Stand-in for the YRN V8 executor library (libyrnv8executor); no V8 can be had on this host.
 * It gives YRNV8Executor.initHybrid a HybridData without a native peer, so an executor can be made. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}

JNIEXPORT jobject JNICALL Java_com_facebook_yrn_cxx_v8executor_YRNV8Executor_initHybrid(
        JNIEnv *env, jclass clazz, jobject v8env, jlong contextPointer, jobject bundleConfig) {
    jclass hybridData = (*env)->FindClass(env, "com/facebook/jni/HybridData");
    if (hybridData == NULL) return NULL;
    jmethodID init = (*env)->GetMethodID(env, hybridData, "<init>", "()V");
    return (*env)->NewObject(env, hybridData, init);
}
