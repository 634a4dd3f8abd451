/* Stand-in for the Unity host's native hooks of com.tencent.qgame.livesdk.bridge.Unity3D (the engine
 * is not rebuilt): it keeps a global reference to the bridge between initUnity and destroyUnity. */
#include <jni.h>

static jobject bridge;

JNIEXPORT void JNICALL Java_com_tencent_qgame_livesdk_bridge_Unity3D_initUnity(JNIEnv *env, jobject self, jobject b) {
    if (bridge) (*env)->DeleteGlobalRef(env, bridge);
    bridge = (*env)->NewGlobalRef(env, b);
}

JNIEXPORT void JNICALL Java_com_tencent_qgame_livesdk_bridge_Unity3D_destroyUnity(JNIEnv *env, jobject self) {
    if (bridge) (*env)->DeleteGlobalRef(env, bridge);
    bridge = NULL;
}
