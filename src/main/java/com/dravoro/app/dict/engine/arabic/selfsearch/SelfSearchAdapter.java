/*
 * Builds a SelfSearchProcess with a rule-file path taken from the first dictionary's engine file
 * name. The path is worked out before the superclass constructor runs, so a missing rule file
 * aborts construction with FileNotFoundException and no process object is ever made.
 */
package com.dravoro.app.dict.engine.arabic.selfsearch;

import android.content.Context;

import com.dravoro.app.dict.engine.models.EngineModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * The search a dictionary names for its own sort rule (EngTranslator command 18), built with the
 * (context, models, type) constructor the line editor and the cross search call. The rule file lies
 * beside the first dictionary: "<name>.egn" has "<name>.rule".
 */
public class SelfSearchAdapter extends SelfSearchProcess {

	public SelfSearchAdapter(Context context, ArrayList<EngineModel> lstDictInfo, int maxPriLists)
			throws FileNotFoundException {
		// ruleFile is static, so Java lets it run inside the super call, and its checked exception
		// leaves the constructor directly.
		super(context, lstDictInfo, maxPriLists, ruleFile(lstDictInfo));
	}

	/**
	 * The sort-rule file of the first dictionary; the compare helper only prints a missing file, so
	 * it is checked here and the caller falls back to a plain search.
	 */
	static String ruleFile(ArrayList<EngineModel> lstDictInfo) throws FileNotFoundException {
		String egn = lstDictInfo.isEmpty() ? "" : lstDictInfo.get(0).getEngFileName();
		int dot = egn.lastIndexOf('.');
		// Only the text after the last dot is swapped: "dict/abc.egn" has its dot at 8 and becomes
		// "dict/abc.rule", while a name with no dot simply gets ".rule" appended.
		File rule = new File((dot == -1 ? egn : egn.substring(0, dot)) + ".rule");
		if (!rule.isFile()) {
			throw new FileNotFoundException(rule.getPath());
		}
		return rule.getPath();
	}
}
