/*
 * Stand-in for libbesta_mad, the native half of com.dravoro.media.audio.decoder.mad.MadDec,
 * built on Debian's libmad (libmad0-dev). decode(mp3, length, decoder) asks decoder.audioIn
 * once (0 means do not play), then decodes the MP3 buffer frame by frame and hands each frame's
 * PCM (16-bit little-endian, channels interleaved as in the stream) to decoder.audioOut(pcm, n),
 * stopping early when audioOut returns 0. It returns the number of frames handed over.
 */
#include <jni.h>
#include <mad.h>
#include <stdlib.h>

static short scale(mad_fixed_t sample)
{
	sample += 1L << (MAD_F_FRACBITS - 16);
	if (sample >= MAD_F_ONE)
		sample = MAD_F_ONE - 1;
	else if (sample < -MAD_F_ONE)
		sample = -MAD_F_ONE;
	return (short)(sample >> (MAD_F_FRACBITS + 1 - 16));
}

JNIEXPORT jint JNICALL Java_com_dravoro_media_audio_decoder_mad_MadDec_decode(JNIEnv *env, jobject self,
		jbyteArray buffer, jlong length, jobject decoder)
{
	jclass cls = (*env)->GetObjectClass(env, decoder);
	jmethodID audioIn = (*env)->GetMethodID(env, cls, "audioIn", "([BI)I");
	jmethodID audioOut = (*env)->GetMethodID(env, cls, "audioOut", "([BI)I");
	jsize size = (*env)->GetArrayLength(env, buffer);
	if (length > size)
		length = size;
	if (length <= 0 || (*env)->CallIntMethod(env, decoder, audioIn, buffer, (jint)length) == 0)
		return 0;

	unsigned char *mp3 = malloc((size_t)length + MAD_BUFFER_GUARD);
	(*env)->GetByteArrayRegion(env, buffer, 0, (jsize)length, (jbyte *)mp3);
	for (int i = 0; i < MAD_BUFFER_GUARD; i++)
		mp3[length + i] = 0;
	jbyteArray pcm = (*env)->NewByteArray(env, 1152 * 2 * 2);
	unsigned char out[1152 * 2 * 2];

	struct mad_stream stream;
	struct mad_frame frame;
	struct mad_synth synth;
	mad_stream_init(&stream);
	mad_frame_init(&frame);
	mad_synth_init(&synth);
	mad_stream_buffer(&stream, mp3, (unsigned long)length + MAD_BUFFER_GUARD);
	jint frames = 0;
	for (;;) {
		if (mad_frame_decode(&frame, &stream) != 0) {
			if (MAD_RECOVERABLE(stream.error))
				continue;
			break;
		}
		mad_synth_frame(&synth, &frame);
		int channels = synth.pcm.channels, n = 0;
		for (int i = 0; i < synth.pcm.length; i++) {
			for (int c = 0; c < channels; c++) {
				short s = scale(synth.pcm.samples[c][i]);
				out[n++] = (unsigned char)(s & 0xFF);
				out[n++] = (unsigned char)((s >> 8) & 0xFF);
			}
		}
		(*env)->SetByteArrayRegion(env, pcm, 0, n, (jbyte *)out);
		frames++;
		if ((*env)->CallIntMethod(env, decoder, audioOut, pcm, n) == 0 || (*env)->ExceptionCheck(env))
			break;
	}
	mad_synth_finish(&synth);
	mad_frame_finish(&frame);
	mad_stream_finish(&stream);
	free(mp3);
	return frames;
}
