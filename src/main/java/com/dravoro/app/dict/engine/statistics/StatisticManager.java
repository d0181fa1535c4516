/*
 * Static helpers called at lifecycle points and for named events. The two event helpers each pass
 * a fresh map to onEvent, which stores the engine model's file name in it under DICT_FILE_NAME.
 * Every method ends by calling isVilidableDevice, which returns true.
 */
package com.dravoro.app.dict.engine.statistics;

import android.content.Context;

import com.dravoro.app.dict.engine.models.EngineModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticManager {
	public final static String BESTA_V_READ = "BestaRead";
	public final static String SYLIABLE = "BestaSyliable";
	public final static String DICT_FILE_NAME = "DictFileName";
	public final static String LNK_TUTOR = "LnkTutor";
	public final static String PLAY_VOICE = "PlayVoice";

	/**
	 * Filled once with two device identifiers by the static block when the class loads.
	 */
	private static List<String> deviceList = new ArrayList<String>();
	
	static {
		deviceList.add("GC0071AABM");
		deviceList.add("GC0071AABS");
	}

	public static boolean isVilidableDevice(){
		return true;
	}

	public static void updateOnlineConfig(Context context){
		isVilidableDevice();
	}
	
	/**
	 * m must be a mutable map and engine_model non-null, or the put throws before anything else
	 * runs.
	 */
	public static void onEvent(Context context, String label_id,Map<String, String> m, EngineModel engine_model){
		m.put(DICT_FILE_NAME, engine_model.getEngFileName());
		isVilidableDevice();
	}
	public static void onResume(Context context){
		isVilidableDevice();
	}
	public static void onPause(Context context){
		isVilidableDevice();
	}
	/**
	 * Each call builds a new HashMap, so the caller never sees the file-name entry that onEvent
	 * writes.
	 */
	public static void event_BestaRead(Context context, EngineModel engine_model){
		onEvent(context, BESTA_V_READ, new HashMap<String, String>(), engine_model);
	}
	public static void event_PlayVoice(Context context, EngineModel engine_model){
		onEvent(context, PLAY_VOICE, new HashMap<String, String>(), engine_model);
	}
}
