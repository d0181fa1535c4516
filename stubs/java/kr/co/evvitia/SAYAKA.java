/*
 * Stand-in for kr.co.evvitia.SAYAKA, the JNI wrapper of the vendor's speech engine for the
 * Japanese voice (speaker 304). The engine cannot be had. The members VTRequest calls come from
 * VTEngineStandIn, which refuses every load because it can verify no licence.
 */
package kr.co.evvitia;

public final class SAYAKA extends VTEngineStandIn {
    private SAYAKA() {
    }
}
