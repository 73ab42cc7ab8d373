/* Stand-in for the game's native library (libgame.so, the Cocos2d-x game): only the JNI function
 * that the Java side calls, JniTestHelper.GiveCoin, which prints the coins it got. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_weltarex_sniperheroEnglish_JniTestHelper_GiveCoin(JNIEnv *env, jclass clazz, jint coin)
{
    printf("native game: GiveCoin %d\n", (int) coin);
    fflush(stdout);
}
