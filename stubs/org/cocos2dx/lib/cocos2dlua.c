/*
 * Stand-in for the engine's native side (the game's libcocos2dlua: Cocos2d-x with the Lua scripts), which is not
 * rebuilt. It receives each org.cocos2dx.lua.PlatformSDK native callback and prints it with its arguments through
 * android.util.Log (tag "cocos2dx-lua"), e.g. onPayResult(2, 0, "").
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

typedef struct { char s[8192]; size_t n; int args; } line_t;

static void put(line_t *l, const char *t) {
    size_t k = strlen(t);
    if (l->n + k >= sizeof l->s) k = sizeof l->s - 1 - l->n;
    memcpy(l->s + l->n, t, k);
    l->n += k;
    l->s[l->n] = 0;
}

static void begin(line_t *l, const char *name) {
    l->n = 0; l->args = 0; l->s[0] = 0;
    put(l, name); put(l, "(");
}

static void sep(line_t *l) { if (l->args++) put(l, ", "); }

static void arg_i(line_t *l, jint v) {
    char t[16];
    sep(l); snprintf(t, sizeof t, "%d", (int) v); put(l, t);
}

static void arg_s(JNIEnv *env, line_t *l, jstring v) {
    sep(l);
    if (v == NULL) { put(l, "null"); return; }
    const char *c = (*env)->GetStringUTFChars(env, v, NULL);
    put(l, "\""); put(l, c); put(l, "\"");
    (*env)->ReleaseStringUTFChars(env, v, c);
}

static void print(JNIEnv *env, line_t *l) {
    put(l, ")");
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "cocos2dx-lua");
    jstring msg = (*env)->NewStringUTF(env, l->s);
    (*env)->CallStaticIntMethod(env, log, i, tag, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, log);
}

#define F(name) JNIEXPORT void JNICALL Java_org_cocos2dx_lua_PlatformSDK_##name
#define B(name) line_t l; begin(&l, #name)
#define I(v) arg_i(&l, v)
#define S(v) arg_s(env, &l, v)
#define P print(env, &l)

F(onSignInResult)(JNIEnv *env, jclass c, jint ret, jstring openid, jstring token) { B(onSignInResult); I(ret); S(openid); S(token); P; }
F(onSignInResultWithPlatform)(JNIEnv *env, jclass c, jint result, jstring openId, jstring accessToken, jstring tokenPF,
        jstring tokenPFKey, jstring accountID, jint platform) {
    B(onSignInResultWithPlatform); I(result); S(openId); S(accessToken); S(tokenPF); S(tokenPFKey); S(accountID); I(platform); P;
}
F(onQueryLoginRecordResult)(JNIEnv *env, jclass c, jint result, jstring openId, jstring accessToken, jstring tokenPF,
        jstring tokenPFKey, jstring accountID, jint platform) {
    B(onQueryLoginRecordResult); I(result); S(openId); S(accessToken); S(tokenPF); S(tokenPFKey); S(accountID); I(platform); P;
}
F(signOut)(JNIEnv *env, jclass c) { B(signOut); P; }
F(onSignOutResult)(JNIEnv *env, jclass c, jint plat) { B(onSignOutResult); I(plat); P; }
F(onSharePlatformResult)(JNIEnv *env, jclass c, jint ret, jint plat) { B(onSharePlatformResult); I(ret); I(plat); P; }
F(diffAccount)(JNIEnv *env, jclass c) { B(diffAccount); P; }
F(onQueryProductsResult)(JNIEnv *env, jclass c, jint result, jstring products) { B(onQueryProductsResult); I(result); S(products); P; }
F(onPayResult)(JNIEnv *env, jclass c, jint result, jint payPlat, jstring orderID) { B(onPayResult); I(result); I(payPlat); S(orderID); P; }
F(onQueryUserInfoResult)(JNIEnv *env, jclass c, jint plat, jint ret, jstring result) { B(onQueryUserInfoResult); I(plat); I(ret); S(result); P; }
F(onGetRelationShipInfo)(JNIEnv *env, jclass c, jint plat, jint ret, jstring info) { B(onGetRelationShipInfo); I(plat); I(ret); S(info); P; }
F(messageReceive)(JNIEnv *env, jclass c) { B(messageReceive); P; }
F(onBindGroupNotify)(JNIEnv *env, jclass c, jint a, jint b) { B(onBindGroupNotify); I(a); I(b); P; }
F(onUnBindGroupNotify)(JNIEnv *env, jclass c, jint a, jint b) { B(onUnBindGroupNotify); I(a); I(b); P; }
F(onQueryGroupInfo)(JNIEnv *env, jclass c, jint a, jint b, jstring info, jstring version) { B(onQueryGroupInfo); I(a); I(b); S(info); S(version); P; }
F(onQueryGroupKey)(JNIEnv *env, jclass c, jint a, jint b, jstring key) { B(onQueryGroupKey); I(a); I(b); S(key); P; }
F(onJoinGroup)(JNIEnv *env, jclass c, jint a, jint b, jstring key) { B(onJoinGroup); I(a); I(b); S(key); P; }
F(liveErrorCodeResult)(JNIEnv *env, jclass c, jint code, jstring extInfo) { B(liveErrorCodeResult); I(code); S(extInfo); P; }
F(onRetryDecompress)(JNIEnv *env, jclass c) { B(onRetryDecompress); P; }
F(onLiveStatusResult)(JNIEnv *env, jclass c, jint status) { B(onLiveStatusResult); I(status); P; }
F(onLiveShareResult)(JNIEnv *env, jclass c, jstring data, jstring url, jstring title, jstring desc, jstring thumb) {
    B(onLiveShareResult); S(data); S(url); S(title); S(desc); S(thumb); P;
}
F(onWebViewChangedResult)(JNIEnv *env, jclass c, jint code) { B(onWebViewChangedResult); I(code); P; }
F(MTPSendDataToSvr)(JNIEnv *env, jclass c, jbyteArray data, jint length) { B(MTPSendDataToSvr); I(length); P; }
