/*
 * Stand-in for libDataDecoder, the native half of com.dravoro.util.appfile.reader.DataDecoder.
 * The real library decodes the dictionary's keyword, list and content records, whose encoding
 * is not public; this stand-in reads records in its own plain format instead:
 *
 *   RECORD FORMAT. A record sub-file (the data sub-file of an .egn that Reader.openSubFile
 *   opens and DataDecoder.setDecodeFile selects) is plain UTF-16LE text. Records follow one
 *   another, each ended by the delimiter character (U+000D, carriage return, for every caller
 *   except getDecoderKeyword, which passes its own). Record 0 starts at the sub-file's first
 *   byte; record n starts after the n-th delimiter. A decoded record is its text without the
 *   delimiter, as UTF-16LE bytes. The last delimiter may be left out. Records must not contain
 *   the delimiter (so content HTML holds no CR). Example, the list words of three entries:
 *   "apple\rbook\rcat\r" written as UTF-16LE.
 *
 * uniDecode(reader, codePage, buf, pos, delim, mode) writes record pos into buf and returns
 * its byte length. uniDecodeEx(reader, codePage, buf, idx, start, count, delim, mode) writes
 * records start .. start+count-1 one after another into buf, puts each one's byte offset into
 * idx[i], and returns the total byte length; a record past the end is empty. Output stops at
 * the end of buf. codePage and mode are not needed by this format. The sub-file is found
 * through DataDecoder.getSubFilePointer() and Reader.getFileName(handle, {offset, size, type}),
 * then read with plain stdio.
 *
 * byteArrayToCharBuf/IntBuf/ShortBuf(src, dst, offset, count) convert count little-endian
 * values from src[offset...] into dst[0 .. count) and return count.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Converts into dst, a char[], short[] (width 2) or int[] (width 4) of at least count values. */
static jint convert(JNIEnv *env, jbyteArray src, jarray dst, jint offset, jint count, int width)
{
	unsigned char *b = malloc((size_t)count * width + 1);
	(*env)->GetByteArrayRegion(env, src, offset, count * width, (jbyte *)b);
	if ((*env)->ExceptionCheck(env) || count > (*env)->GetArrayLength(env, dst)) {
		free(b);
		return 0;
	}
	void *out = (*env)->GetPrimitiveArrayCritical(env, dst, NULL);
	for (jint i = 0; i < count; i++) {
		unsigned char *p = b + (size_t)i * width;
		if (width == 4)
			((jint *)out)[i] = (jint)(p[0] | p[1] << 8 | p[2] << 16 | (unsigned)p[3] << 24);
		else
			((jshort *)out)[i] = (jshort)(p[0] | p[1] << 8);
	}
	(*env)->ReleasePrimitiveArrayCritical(env, dst, out, 0);
	free(b);
	return count;
}

JNIEXPORT jint JNICALL Java_com_dravoro_util_appfile_reader_DataDecoder_byteArrayToCharBuf(
		JNIEnv *env, jclass cls, jbyteArray src, jcharArray dst, jint offset, jint count)
{
	return convert(env, src, dst, offset, count, 2);
}

JNIEXPORT jint JNICALL Java_com_dravoro_util_appfile_reader_DataDecoder_byteArrayToIntBuf(
		JNIEnv *env, jclass cls, jbyteArray src, jintArray dst, jint offset, jint count)
{
	return convert(env, src, dst, offset, count, 4);
}

JNIEXPORT jint JNICALL Java_com_dravoro_util_appfile_reader_DataDecoder_byteArrayToShortBuf(
		JNIEnv *env, jclass cls, jbyteArray src, jshortArray dst, jint offset, jint count)
{
	return convert(env, src, dst, offset, count, 2);
}

/* Reads the selected sub-file whole; returns NULL (with *size 0) when there is none. */
static unsigned char *load_sub_file(JNIEnv *env, jobject self, jobject reader, long *size)
{
	*size = 0;
	jint handle = (*env)->CallIntMethod(env, self,
			(*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "getSubFilePointer", "()I"));
	if (handle < 0 || reader == NULL)
		return NULL;
	jintArray info = (*env)->NewIntArray(env, 3);
	jstring name = (jstring)(*env)->CallObjectMethod(env, reader,
			(*env)->GetMethodID(env, (*env)->GetObjectClass(env, reader), "getFileName", "(I[I)Ljava/lang/String;"),
			handle, info);
	if ((*env)->ExceptionCheck(env) || name == NULL)
		return NULL;
	jint range[3];
	(*env)->GetIntArrayRegion(env, info, 0, 3, range);
	const char *path = (*env)->GetStringUTFChars(env, name, NULL);
	FILE *f = fopen(path, "rb");
	(*env)->ReleaseStringUTFChars(env, name, path);
	if (f == NULL)
		return NULL;
	unsigned char *data = malloc((size_t)range[1] + 2);
	if (fseek(f, range[0], SEEK_SET) == 0)
		*size = (long)fread(data, 1, (size_t)range[1], f);
	fclose(f);
	*size &= ~1L;
	return data;
}

/* Byte offset of record n, or size when there are fewer records. */
static long record_start(const unsigned char *data, long size, int n, int delim)
{
	long p = 0;
	while (n > 0 && p < size) {
		if (data[p] == delim && data[p + 1] == 0)
			n--;
		p += 2;
	}
	return p;
}

/* Copies the record at p into out (at most room bytes); returns the bytes copied. */
static long copy_record(const unsigned char *data, long size, long p, int delim, jbyte *out, long room)
{
	long n = 0;
	while (p + n < size && !(data[p + n] == delim && data[p + n + 1] == 0) && n + 2 <= room)
		n += 2;
	memcpy(out, data + p, (size_t)n);
	return n;
}

JNIEXPORT jint JNICALL Java_com_dravoro_util_appfile_reader_DataDecoder_uniDecode(JNIEnv *env, jobject self,
		jobject reader, jint codePage, jbyteArray buffer, jint pos, jbyte delim, jbyte mode)
{
	long size;
	unsigned char *data = load_sub_file(env, self, reader, &size);
	if (data == NULL)
		return 0;
	jint room = (*env)->GetArrayLength(env, buffer);
	jbyte *out = (*env)->GetByteArrayElements(env, buffer, NULL);
	long n = copy_record(data, size, record_start(data, size, pos, (unsigned char)delim),
			(unsigned char)delim, out, room);
	(*env)->ReleaseByteArrayElements(env, buffer, out, 0);
	free(data);
	return (jint)n;
}

JNIEXPORT jint JNICALL Java_com_dravoro_util_appfile_reader_DataDecoder_uniDecodeEx(JNIEnv *env, jobject self,
		jobject reader, jint codePage, jbyteArray buffer, jintArray output, jint start, jint count,
		jbyte delim, jbyte mode)
{
	long size;
	unsigned char *data = load_sub_file(env, self, reader, &size);
	if (data == NULL)
		return 0;
	int d = (unsigned char)delim;
	jint room = (*env)->GetArrayLength(env, buffer);
	jbyte *out = (*env)->GetByteArrayElements(env, buffer, NULL);
	jint *idx = (*env)->GetIntArrayElements(env, output, NULL);
	long p = record_start(data, size, start, d), total = 0;
	for (jint i = 0; i < count; i++) {
		idx[i] = (jint)total;
		total += copy_record(data, size, p, d, out + total, room - total);
		p = record_start(data + p, size - p, 1, d) + p;
	}
	(*env)->ReleaseIntArrayElements(env, output, idx, 0);
	(*env)->ReleaseByteArrayElements(env, buffer, out, 0);
	free(data);
	return (jint)total;
}
