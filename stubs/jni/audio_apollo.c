/*
 * Stand-in of the voice SDK's audio bridge (libaudio_apollo, also built as libaudio_gvoice) behind
 * com.tencent.qgame.livesdk.live_media.AudioCaptureHelper. The voice SDK itself (microphone capture)
 * is not here: PCM handed in by nativePut while started is queued, and nativeGet drains the queue
 * into the caller's direct buffer from the given offset on.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define QUEUE_SIZE (64 * 1024)

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static unsigned char *queue;
static int head, count, started;

JNIEXPORT void JNICALL Java_com_tencent_qgame_livesdk_live_1media_AudioCaptureHelper_nativeSetup(JNIEnv *env, jclass c, jint type) {
    pthread_mutex_lock(&lock);
    if (!queue) queue = malloc(QUEUE_SIZE);
    head = count = started = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_tencent_qgame_livesdk_live_1media_AudioCaptureHelper_nativeStart(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    started = queue != NULL;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_tencent_qgame_livesdk_live_1media_AudioCaptureHelper_nativeStop(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    started = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_tencent_qgame_livesdk_live_1media_AudioCaptureHelper_nativeRelease(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    free(queue);
    queue = NULL;
    head = count = started = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_tencent_qgame_livesdk_live_1media_AudioCaptureHelper_nativePut(JNIEnv *env, jclass c, jbyteArray data, jint len) {
    jbyte *src = (*env)->GetByteArrayElements(env, data, NULL);
    pthread_mutex_lock(&lock);
    for (int i = 0; started && i < len && count < QUEUE_SIZE; i++, count++) {
        queue[(head + count) % QUEUE_SIZE] = (unsigned char) src[i];
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseByteArrayElements(env, data, src, JNI_ABORT);
}

/* Copies queued bytes to buffer[offset..capacity); returns how many. */
JNIEXPORT jint JNICALL Java_com_tencent_qgame_livesdk_live_1media_AudioCaptureHelper_nativeGet(JNIEnv *env, jclass c, jobject buffer, jint offset) {
    unsigned char *dst = (*env)->GetDirectBufferAddress(env, buffer);
    jlong room = (*env)->GetDirectBufferCapacity(env, buffer) - offset;
    int n = 0;
    if (!dst || room <= 0) return 0;
    pthread_mutex_lock(&lock);
    for (; n < room && count > 0; n++, count--) {
        dst[offset + n] = queue[head];
        head = (head + 1) % QUEUE_SIZE;
    }
    pthread_mutex_unlock(&lock);
    return n;
}
