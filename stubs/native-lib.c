/* Stand-in for the maker's native library native-lib (its ids are not ours): returns placeholder ids. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_zenratia_whatsrecover_FireBaseInitializeApp_StringADMobCode(JNIEnv *env, jobject thiz)
{
    /* pub id, app id, banner id, interstitial id, native ad id, merchant id, in-app public key, firebase key */
    return (*env)->NewStringUTF(env,
            "placeholder-pub-id::placeholder-app-id::placeholder-banner-id::placeholder-interstitial-id::"
            "placeholder-native-ad-id::placeholder-merchant-id::placeholder-in-app-public-key::"
            "placeholder-firebase-key");
}
