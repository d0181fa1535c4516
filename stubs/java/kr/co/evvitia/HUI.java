/*
 * Stand-in for kr.co.evvitia.HUI, the JNI wrapper of the vendor's speech engine for the
 * Chinese voice (speaker 202). The engine cannot be had. The members VTRequest calls come from
 * VTEngineStandIn, which refuses every load because it can verify no licence.
 */
package kr.co.evvitia;

public final class HUI extends VTEngineStandIn {
    private HUI() {
    }
}
