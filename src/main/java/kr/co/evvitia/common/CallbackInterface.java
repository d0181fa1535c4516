/*
 * A single event method; the state code arrives in call_type.
 */
package kr.co.evvitia.common;

/**
 * Receives the player's state messages (1 play, 2 pause, 3 stop, 4 resume).
 */
public interface CallbackInterface {
    public void invokeEvent(int call_type, int iMode, Object oData);
}
