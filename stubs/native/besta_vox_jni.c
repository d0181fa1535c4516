/*
 * Stand-in for libbesta_vox_jni, the native half of
 * com.dravoro.media.audio.decoder.voxware.Decoder. No public decoder for VOX speech
 * exists, so this stand-in decodes nothing: voxdec(data, length, decoder) takes the input as
 * speech at 2400 bit/s (a VOX rate), and hands back as much silence as that lasts, as 16-bit
 * mono PCM at 8 kHz in 20 ms blocks through decoder.audioback(pcm, n), stopping early when
 * audioback returns 0 (AUDIO_STOP). It returns the number of PCM bytes handed back.
 */
#include <jni.h>

#define BLOCK (160 * 2)

JNIEXPORT jint JNICALL Java_com_dravoro_media_audio_decoder_voxware_Decoder_voxdec(JNIEnv *env, jobject self,
		jbyteArray data, jint length, jobject decoder)
{
	jmethodID audioback = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, decoder), "audioback", "([BI)I");
	long total = (long)length * 8 * 8000 / 2400 * 2;
	jbyteArray pcm = (*env)->NewByteArray(env, BLOCK);
	long done = 0;
	while (done < total) {
		jint n = total - done < BLOCK ? (jint)(total - done) : BLOCK;
		done += n;
		if ((*env)->CallIntMethod(env, decoder, audioback, pcm, n) == 0 || (*env)->ExceptionCheck(env))
			break;
	}
	return (jint)done;
}
