/*
 * Stand-in for kr.co.evvitia.KATE, the JNI wrapper of the vendor's speech engine for the
 * English voice (speaker 100). The engine cannot be had. The members VTRequest calls come from
 * VTEngineStandIn, which refuses every load because it can verify no licence.
 */
package kr.co.evvitia;

public final class KATE extends VTEngineStandIn {
    private KATE() {
    }
}
