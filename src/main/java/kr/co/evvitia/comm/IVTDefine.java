package kr.co.evvitia.comm;

/**
 * Marker for the engine client's settings classes (VTGlobalConfig).
 */
public interface IVTDefine {
}
