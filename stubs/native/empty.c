/* Stand-in for a native library the app loads with System.loadLibrary; the real one can't be had.
 * It exports only JNI_OnLoad, so that the load succeeds and the library reports the JNI version. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
