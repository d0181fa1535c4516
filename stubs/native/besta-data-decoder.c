/*
 * Stand-in for libbesta-data-decoder, the native half of
 * com.dravoro.content.data.decoder.BestaDataDecoder. The real library opens files that may be
 * encrypted with a key; this stand-in opens plain files and ignores the key: nativeInit gives a
 * handle (1-based slot, 0 on failure), nativeOpen/nativeClose open and close a file for it,
 * nativeGet reads exactly size bytes at the pointer (false on a short read), nativeGetSize and
 * nativeGetPointer give the file size and the pointer, nativeSetPointer(pos, whence) seeks with
 * whence 0 = from the start, 1 = from the pointer, 2 = from the end.
 */
#include <jni.h>
#include <stdio.h>

#define MAX_HANDLES 64

static FILE *files[MAX_HANDLES];
static int used[MAX_HANDLES];

static FILE *file_of(jint h)
{
	return (h >= 1 && h <= MAX_HANDLES && used[h - 1]) ? files[h - 1] : NULL;
}

JNIEXPORT jint JNICALL Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeInit(JNIEnv *env, jobject self, jstring key)
{
	for (int i = 0; i < MAX_HANDLES; i++) {
		if (!used[i]) {
			used[i] = 1;
			files[i] = NULL;
			return i + 1;
		}
	}
	return 0;
}

JNIEXPORT jboolean JNICALL Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeClose(JNIEnv *env, jobject self, jint h)
{
	FILE *f = file_of(h);
	if (f == NULL)
		return JNI_FALSE;
	files[h - 1] = NULL;
	return fclose(f) == 0;
}

JNIEXPORT jboolean JNICALL Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeDeinit(JNIEnv *env, jobject self, jint h)
{
	if (h < 1 || h > MAX_HANDLES || !used[h - 1])
		return JNI_FALSE;
	Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeClose(env, self, h);
	used[h - 1] = 0;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeOpen(JNIEnv *env, jobject self, jint h, jstring name)
{
	if (h < 1 || h > MAX_HANDLES || !used[h - 1] || name == NULL)
		return JNI_FALSE;
	const char *path = (*env)->GetStringUTFChars(env, name, NULL);
	files[h - 1] = fopen(path, "rb");
	(*env)->ReleaseStringUTFChars(env, name, path);
	return files[h - 1] != NULL;
}

JNIEXPORT jboolean JNICALL Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeGet(JNIEnv *env, jobject self, jint h, jbyteArray data, jint size)
{
	FILE *f = file_of(h);
	if (f == NULL || size < 0 || size > (*env)->GetArrayLength(env, data))
		return JNI_FALSE;
	jbyte *out = (*env)->GetByteArrayElements(env, data, NULL);
	size_t n = fread(out, 1, (size_t)size, f);
	(*env)->ReleaseByteArrayElements(env, data, out, 0);
	return n == (size_t)size;
}

JNIEXPORT jint JNICALL Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeGetSize(JNIEnv *env, jobject self, jint h)
{
	FILE *f = file_of(h);
	if (f == NULL)
		return -1;
	long pos = ftell(f);
	fseek(f, 0, SEEK_END);
	long size = ftell(f);
	fseek(f, pos, SEEK_SET);
	return (jint)size;
}

JNIEXPORT jint JNICALL Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeGetPointer(JNIEnv *env, jobject self, jint h)
{
	FILE *f = file_of(h);
	return f == NULL ? -1 : (jint)ftell(f);
}

JNIEXPORT jboolean JNICALL Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeSetPointer(JNIEnv *env, jobject self, jint h, jint pos, jint whence)
{
	FILE *f = file_of(h);
	int w = whence == 1 ? SEEK_CUR : whence == 2 ? SEEK_END : SEEK_SET;
	return f != NULL && fseek(f, pos, w) == 0;
}
