/*
 * Holds one fixed value, 10, with a getter and no setter.
 */
package kr.co.evvitia.playsound;

/**
 * Settings of the plain player: the poll interval of VTPlayThread's wait loops.
 */
public class PlaysoundConfig {
	private static int cpuSleepFactor = 10;

	public static int getCpuSleepFactor() {
		return cpuSleepFactor;
	}
}
