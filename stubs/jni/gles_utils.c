/*
 * Stand-in of libgles_utils behind com.tencent.qgame.livesdk.gles.GLESCaptureHelper. The GL side
 * (framebuffer reads in the host's render thread) is not rebuilt: with no GLES context the version
 * is 0, so callers take their non-GLES path and setup/capture fail. The colour conversions are real:
 * 4-byte RGBA or 2-byte RGB565 pixels from a direct buffer or byte[] into planar I420 (BT.601).
 */
#include <jni.h>
#include <stdint.h>

static void log_android(JNIEnv *env, const char *msg) {
    jclass c = (*env)->FindClass(env, "com/tencent/qgame/livesdk/gles/GLESCaptureHelper");
    jmethodID m = c ? (*env)->GetStaticMethodID(env, c, "log", "(ILjava/lang/String;Ljava/lang/String;)V") : NULL;
    if (m) (*env)->CallStaticVoidMethod(env, c, m, 3, (*env)->NewStringUTF(env, "gles_utils"), (*env)->NewStringUTF(env, msg));
}

static uint8_t *address(JNIEnv *env, jobject o, int *is_array) {
    uint8_t *p = (*env)->GetDirectBufferAddress(env, o);
    *is_array = p == NULL;
    return p ? p : (uint8_t *) (*env)->GetByteArrayElements(env, (jbyteArray) o, NULL);
}

static void release(JNIEnv *env, jobject o, uint8_t *p, int is_array, int mode) {
    if (is_array) (*env)->ReleaseByteArrayElements(env, (jbyteArray) o, (jbyte *) p, mode);
}

static uint8_t clamp(int v) { return v < 0 ? 0 : v > 255 ? 255 : v; }

/* bpp 4: R,G,B,A bytes; bpp 2: little-endian RGB565. */
static jboolean to_i420(JNIEnv *env, jobject src, jobject dst, int stride, int w, int h, int bpp) {
    int sa, da;
    if (!src || !dst || w <= 0 || h <= 0 || stride < w) return JNI_FALSE;
    uint8_t *s = address(env, src, &sa), *d = address(env, dst, &da);
    uint8_t *y = d, *u = d + stride * h, *v = u + (stride / 2) * (h / 2);
    for (int j = 0; j < h; j++) {
        for (int i = 0; i < w; i++) {
            const uint8_t *p = s + (j * w + i) * bpp;
            int r, g, b;
            if (bpp == 4) { r = p[0]; g = p[1]; b = p[2]; }
            else { int px = p[0] | p[1] << 8; r = (px >> 11 & 31) << 3; g = (px >> 5 & 63) << 2; b = (px & 31) << 3; }
            y[j * stride + i] = clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
            if (!(i & 1) && !(j & 1)) {
                u[(j / 2) * (stride / 2) + i / 2] = clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                v[(j / 2) * (stride / 2) + i / 2] = clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
            }
        }
    }
    release(env, src, s, sa, JNI_ABORT);
    release(env, dst, d, da, 0);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_tencent_qgame_livesdk_gles_GLESCaptureHelper_nativeARGBToI420(JNIEnv *env, jclass c, jobject src, jobject dst, jint stride, jint w, jint h) {
    return to_i420(env, src, dst, stride, w, h, 4);
}

JNIEXPORT jboolean JNICALL Java_com_tencent_qgame_livesdk_gles_GLESCaptureHelper_nativeRGB565ToI420(JNIEnv *env, jclass c, jobject src, jobject dst, jint stride, jint w, jint h, jboolean ignoreAlpha) {
    return to_i420(env, src, dst, stride, w, h, 2);
}

JNIEXPORT jboolean JNICALL Java_com_tencent_qgame_livesdk_gles_GLESCaptureHelper_nativeSetup(JNIEnv *env, jclass c, jint x, jint y, jint w, jint h) {
    log_android(env, "no GLES context");
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_tencent_qgame_livesdk_gles_GLESCaptureHelper_nativeResetGrabbingSize(JNIEnv *env, jclass c, jint w, jint h) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_tencent_qgame_livesdk_gles_GLESCaptureHelper_nativeTearDown(JNIEnv *env, jclass c) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_tencent_qgame_livesdk_gles_GLESCaptureHelper_nativeCaptureFrame(JNIEnv *env, jclass c) {
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_tencent_qgame_livesdk_gles_GLESCaptureHelper_nativeGetLastFrame(JNIEnv *env, jclass c, jobject buffer) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_tencent_qgame_livesdk_gles_GLESCaptureHelper_nativeGlesMajorVersion(JNIEnv *env, jclass c) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_tencent_qgame_livesdk_gles_GLESCaptureHelper_nativeGlesMinorVersion(JNIEnv *env, jclass c) {
    return 0;
}
