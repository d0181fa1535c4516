// Stand-in for the original device SDK's v1.SerialNumberProvider, written from its caller
// com.dravoro.media.audio.realvoice.BestaPlayRealVoice.GetServerURL: the device serial number,
// here the one Android reports (Build.SERIAL, "unknown" where the platform hides it).
package v1;

import android.os.Build;

public class SerialNumberProvider {
	@SuppressWarnings("deprecation")
	public static String getSerialNumber() {
		return Build.SERIAL;
	}
}
