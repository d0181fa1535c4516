/*
 * Constants for the requested action, and the current request's action, speaker and text.
 */
package kr.co.evvitia.common;

/**
 * Playback request shared in static fields by VTPlaysound, VTRequest and the play threads; the
 * request starts at REQUEST_STOP, from which readText starts a new playback.
 */
public class VTPlayback {
    public static final int REQUEST_PLAY = 1;
    public static final int REQUEST_PAUSE = 2;
    public static final int REQUEST_STOP = 3;

    /**
     * Holds one of REQUEST_PLAY, REQUEST_PAUSE or REQUEST_STOP.
     */
    public static int requestAction = REQUEST_STOP;
    // text-to-buffer frame flag: 0 first frame, 1 next frame, 2 stop
    public static int flag = 0;
    public static int speakerID = 0;
    /**
     * null until a request sets the text.
     */
    public static String text = null;
}
