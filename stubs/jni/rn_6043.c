/* Stand-in for the missing native library rn_6043. The app hides its about text in that library; the
 * text is not rebuilt here, so rn_151 answers an empty string and the about dialog opens empty. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_app_note_MainMenuLayout_rn_1151(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}
