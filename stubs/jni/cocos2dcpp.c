/*
 * Stand-in for the cocos2d-x engine's native library cocos2dcpp (the engine is the host and is not
 * rebuilt here): the JNI functions that jp.cydanor.sdk.Cydanor and CCWebView declare native. Each
 * reports what it received through android.util.Log with the tag "cocos2dcpp".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#ifndef COCOS2D_DEBUG
#define COCOS2D_DEBUG 1
#endif

#define LOG_TAG "cocos2dcpp"

static int timersPaused = 0;

static void logInfo(JNIEnv *env, const char *text)
{
	jclass logClass = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, logClass, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, LOG_TAG);
	jstring msg = (*env)->NewStringUTF(env, text);
	(*env)->CallStaticIntMethod(env, logClass, info, tag, msg);
	(*env)->DeleteLocalRef(env, msg);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, logClass);
}

JNIEXPORT void JNICALL Java_jp_cydanor_sdk_Cydanor_openDialogCallback(JNIEnv *env, jclass clazz, jint result)
{
	char text[64];
	snprintf(text, sizeof(text), "openDialogCallback %d", (int) result);
	logInfo(env, text);
}

JNIEXPORT jint JNICALL Java_jp_cydanor_sdk_Cydanor_getCocos2dDebug(JNIEnv *env, jclass clazz)
{
	char text[64];
	snprintf(text, sizeof(text), "getCocos2dDebug %d", COCOS2D_DEBUG);
	logInfo(env, text);
	return COCOS2D_DEBUG;
}

JNIEXPORT void JNICALL Java_jp_cydanor_sdk_Cydanor_pauseAllTimer(JNIEnv *env, jclass clazz)
{
	if (timersPaused) {
		logInfo(env, "pauseAllTimer ignored (already paused)");
		return;
	}
	timersPaused = 1;
	logInfo(env, "pauseAllTimer");
}

JNIEXPORT void JNICALL Java_jp_cydanor_sdk_Cydanor_resumeAllTimer(JNIEnv *env, jclass clazz)
{
	if (!timersPaused) {
		logInfo(env, "resumeAllTimer ignored (not paused)");
		return;
	}
	timersPaused = 0;
	logInfo(env, "resumeAllTimer");
}

JNIEXPORT void JNICALL Java_jp_cydanor_sdk_CCWebView_nativeCalledFromJS(JNIEnv *env, jobject thiz, jlong delegate, jstring message)
{
	const char *chars = (*env)->GetStringUTFChars(env, message, NULL);
	size_t size = strlen(chars) + 64;
	char *text = malloc(size);
	snprintf(text, size, "nativeCalledFromJS %lld %s", (long long) delegate, chars);
	(*env)->ReleaseStringUTFChars(env, message, chars);
	logInfo(env, text);
	free(text);
}
