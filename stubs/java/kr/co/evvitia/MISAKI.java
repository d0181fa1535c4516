/*
 * Stand-in for kr.co.evvitia.MISAKI, the JNI wrapper of the vendor's speech engine for the
 * Japanese voice (speaker 302). The engine cannot be had. The members VTRequest calls come from
 * VTEngineStandIn, which refuses every load because it can verify no licence.
 */
package kr.co.evvitia;

public final class MISAKI extends VTEngineStandIn {
    private MISAKI() {
    }
}
