/*
 * Stand-in for the game's native library (libcocos2dcpp.so). It keeps the flag that the game
 * keeps for the 300x250 overlay and prints each change.
 */
#include <jni.h>
#include <stdio.h>

static int admobShown;

JNIEXPORT void JNICALL
Java_com_cyrotix_MainActivity_nativeSetAdmobShownVarFalse(JNIEnv *env, jclass cls, jint a)
{
	admobShown = a;
	printf("native: admob shown = %d\n", admobShown);
	fflush(stdout);
}
