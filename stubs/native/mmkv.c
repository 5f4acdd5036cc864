/* Stand-in for MMKV's native library (libmmkv; the served AAR's is built for Android only).
 * Keeps each MMKV instance's values in this process's memory, by instance id and key: what the
 * app stores is read back for the life of the process and not written to disk. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

typedef struct Entry { char *key; int type; jlong l; jdouble d; char *s; struct Entry *next; } Entry;
typedef struct Store { char *id; Entry *entries; struct Store *next; } Store;
static Store *stores;

static char *dup(JNIEnv *env, jstring js) {
    if (js == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, js, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, js, c);
    return r;
}

static Store *store(const char *id) {
    for (Store *s = stores; s; s = s->next) if (strcmp(s->id, id) == 0) return s;
    Store *s = calloc(1, sizeof(Store));
    s->id = strdup(id); s->next = stores; stores = s;
    return s;
}

static Entry *find(jlong handle, JNIEnv *env, jstring jkey, int create) {
    Store *st = (Store *) (intptr_t) handle;
    char *key = dup(env, jkey);
    if (st == NULL || key == NULL) { free(key); return NULL; }
    for (Entry *e = st->entries; e; e = e->next) if (strcmp(e->key, key) == 0) { free(key); return e; }
    if (!create) { free(key); return NULL; }
    Entry *e = calloc(1, sizeof(Entry));
    e->key = key; e->next = st->entries; st->entries = e;
    return e;
}

#define F(name) Java_com_tencent_mmkv_MMKV_##name
JNIEXPORT void JNICALL F(jniInitialize)(JNIEnv *env, jclass c, jstring root, jint level) {}
JNIEXPORT void JNICALL F(setLogLevel)(JNIEnv *env, jclass c, jint level) {}
JNIEXPORT void JNICALL F(setCallbackHandler)(JNIEnv *env, jclass c, jboolean a, jboolean b) {}
JNIEXPORT void JNICALL F(setWantsContentChangeNotify)(JNIEnv *env, jclass c, jboolean a) {}
JNIEXPORT jboolean JNICALL F(checkProcessMode)(JNIEnv *env, jclass c, jlong h) { return JNI_TRUE; }
JNIEXPORT void JNICALL F(sync)(JNIEnv *env, jobject o, jboolean sync) {}
JNIEXPORT jlong JNICALL F(getMMKVWithID)(JNIEnv *env, jclass c, jstring id, jint mode, jstring key, jstring path) {
    char *i = dup(env, id); Store *s = store(i ? i : "mmkv.default"); free(i);
    return (jlong) (intptr_t) s;
}
JNIEXPORT jlong JNICALL F(getMMKVWithIDAndSize)(JNIEnv *env, jclass c, jstring id, jint size, jint mode, jstring key) {
    return F(getMMKVWithID)(env, c, id, mode, key, NULL);
}
JNIEXPORT jlong JNICALL F(getDefaultMMKV)(JNIEnv *env, jclass c, jint mode, jstring key) {
    return (jlong) (intptr_t) store("mmkv.default");
}

#define NUM(Name, jt, field, T) \
JNIEXPORT jboolean JNICALL F(encode##Name)(JNIEnv *env, jobject o, jlong h, jstring k, jt v) { \
    Entry *e = find(h, env, k, 1); if (!e) return JNI_FALSE; e->type = T; e->field = v; return JNI_TRUE; } \
JNIEXPORT jt JNICALL F(decode##Name)(JNIEnv *env, jobject o, jlong h, jstring k, jt def) { \
    Entry *e = find(h, env, k, 0); return e && e->type == T ? (jt) e->field : def; }
NUM(Bool, jboolean, l, 1)
NUM(Int, jint, l, 2)
NUM(Long, jlong, l, 3)
NUM(Float, jfloat, d, 4)
NUM(Double, jdouble, d, 5)

JNIEXPORT jboolean JNICALL F(encodeString)(JNIEnv *env, jobject o, jlong h, jstring k, jstring v) {
    Entry *e = find(h, env, k, 1); if (!e) return JNI_FALSE;
    free(e->s); e->s = dup(env, v); e->type = v ? 6 : 0; return JNI_TRUE;
}
JNIEXPORT jstring JNICALL F(decodeString)(JNIEnv *env, jobject o, jlong h, jstring k, jstring def) {
    Entry *e = find(h, env, k, 0);
    return e && e->type == 6 ? (*env)->NewStringUTF(env, e->s) : def;
}
JNIEXPORT jboolean JNICALL F(containsKey)(JNIEnv *env, jobject o, jlong h, jstring k) {
    Entry *e = find(h, env, k, 0); return e && e->type ? JNI_TRUE : JNI_FALSE;
}
JNIEXPORT void JNICALL F(removeValueForKey)(JNIEnv *env, jobject o, jlong h, jstring k) {
    Entry *e = find(h, env, k, 0); if (e) { e->type = 0; free(e->s); e->s = NULL; }
}
JNIEXPORT void JNICALL F(clearAll)(JNIEnv *env, jobject o) {
    jclass c = (*env)->GetObjectClass(env, o);
    Store *st = (Store *) (intptr_t) (*env)->GetLongField(env, o, (*env)->GetFieldID(env, c, "nativeHandle", "J"));
    if (st) for (Entry *e = st->entries; e; e = e->next) { e->type = 0; free(e->s); e->s = NULL; }
}
JNIEXPORT jboolean JNICALL F(encodeBytes)(JNIEnv *env, jobject o, jlong h, jstring k, jbyteArray v) {
    Entry *e = find(h, env, k, 1); if (!e) return JNI_FALSE;
    free(e->s); e->s = NULL; e->type = 0;
    if (v) {
        jsize n = (*env)->GetArrayLength(env, v);
        e->s = malloc(n > 0 ? n : 1); (*env)->GetByteArrayRegion(env, v, 0, n, (jbyte *) e->s);
        e->l = n; e->type = 7;
    }
    return JNI_TRUE;
}
JNIEXPORT jbyteArray JNICALL F(decodeBytes)(JNIEnv *env, jobject o, jlong h, jstring k) {
    Entry *e = find(h, env, k, 0);
    if (!e || e->type != 7) return NULL;
    jbyteArray r = (*env)->NewByteArray(env, (jsize) e->l);
    (*env)->SetByteArrayRegion(env, r, 0, (jsize) e->l, (const jbyte *) e->s);
    return r;
}
