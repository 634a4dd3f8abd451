/* Native side of com.tencent.qgame.livesdk.util.RuntimeHelper (no source shipped): counts the free pthread keys. */
#include <jni.h>
#include <pthread.h>

#define MAX_KEYS 4096

JNIEXPORT jint JNICALL Java_com_tencent_qgame_livesdk_util_RuntimeHelper_nativeAvailablePThreadKeyCount(JNIEnv *env, jclass c) {
    static pthread_key_t keys[MAX_KEYS];
    int n = 0;
    while (n < MAX_KEYS && pthread_key_create(&keys[n], NULL) == 0) n++;
    for (int i = 0; i < n; i++) pthread_key_delete(keys[i]);
    return n;
}
