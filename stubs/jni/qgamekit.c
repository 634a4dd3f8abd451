/* Stand-in for the native game host's receivers of com.tencent.qgame.livesdk.bridge.ListenerHelper
 * (the host program is not rebuilt). It has no signed-in account and prints each callback to stderr. */
#include <jni.h>
#include <stdio.h>

#define FN(name) Java_com_tencent_qgame_livesdk_bridge_ListenerHelper_##name

JNIEXPORT jobject JNICALL FN(nativeGetUserAccount)(JNIEnv *env, jclass c) {
    return NULL;
}

JNIEXPORT void JNICALL FN(nativeOnCommentReceive)(JNIEnv *env, jclass c, jobject list) {
    jclass lc = (*env)->GetObjectClass(env, list);
    jint n = (*env)->CallIntMethod(env, list, (*env)->GetMethodID(env, lc, "size", "()I"));
    fprintf(stderr, "qgamekit: %d comments\n", (int) n);
}

JNIEXPORT void JNICALL FN(nativeOnLiveStatusChanged)(JNIEnv *env, jclass c, jint code) {
    fprintf(stderr, "qgamekit: live status %d\n", (int) code);
}

JNIEXPORT void JNICALL FN(nativeShare)(JNIEnv *env, jclass c, jobject content) {
    fprintf(stderr, "qgamekit: share\n");
}

JNIEXPORT void JNICALL FN(nativeOnError)(JNIEnv *env, jclass c, jint code, jstring error) {
    const char *s = error ? (*env)->GetStringUTFChars(env, error, NULL) : NULL;
    fprintf(stderr, "qgamekit: error %d %s\n", (int) code, s ? s : "");
    if (s) (*env)->ReleaseStringUTFChars(env, error, s);
}

JNIEXPORT void JNICALL FN(nativeOnWebViewStatusChanged)(JNIEnv *env, jclass c, jint code) {
    fprintf(stderr, "qgamekit: web view status %d\n", (int) code);
}

JNIEXPORT void JNICALL FN(nativeTearDown)(JNIEnv *env, jclass c) {
    fprintf(stderr, "qgamekit: tear down\n");
}

JNIEXPORT void JNICALL FN(nativeLog)(JNIEnv *env, jclass c, jstring log) {
}
