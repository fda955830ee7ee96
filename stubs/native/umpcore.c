/*
 * Stand-in for the maker's native library umpcore (not to be had): only
 * UmpSafeHelp.encodeData. It makes a fresh random 16-byte AES key (from /dev/urandom) as
 * 32 hex characters, encrypts the data with it through the static
 * com.dallanex.upay.util.AESEncode.encrypt, and returns "0|<secretData>|<key>".
 * A Java exception thrown there stays pending and reaches the caller.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jstring JNICALL
Java_com_dallanex_core_UmpSafeHelp_encodeData(JNIEnv *env, jobject self, jstring data, jstring unused)
{
    unsigned char raw[16];
    char key[33];
    FILE *f = fopen("/dev/urandom", "rb");
    if (f == NULL || fread(raw, 1, sizeof raw, f) != sizeof raw) {
        if (f != NULL)
            fclose(f);
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "no /dev/urandom");
        return NULL;
    }
    fclose(f);
    for (int i = 0; i < 16; i++)
        sprintf(key + 2 * i, "%02X", raw[i]);

    jclass aes = (*env)->FindClass(env, "com/dallanex/upay/util/AESEncode");
    if (aes == NULL)
        return NULL;
    jmethodID encrypt = (*env)->GetStaticMethodID(env, aes,
            "encrypt", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (encrypt == NULL)
        return NULL;
    jstring secret = (jstring) (*env)->CallStaticObjectMethod(env, aes, encrypt, data, (*env)->NewStringUTF(env, key));
    if ((*env)->ExceptionCheck(env))
        return NULL;

    const char *hex = (*env)->GetStringUTFChars(env, secret, NULL);
    size_t n = strlen(hex) + sizeof key + 4;
    char *out = malloc(n);
    snprintf(out, n, "0|%s|%s", hex, key);
    (*env)->ReleaseStringUTFChars(env, secret, hex);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}
