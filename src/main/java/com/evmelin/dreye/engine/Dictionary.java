/*
 * Static helpers over the ApplicationHelper singleton. openDatabase must have run, or the engine
 * must be open already, before getExplain can return an explanation.
 */
package com.evmelin.dreye.engine;

import android.content.Context;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.evmelin.dreye.dictnew.database.TableMark;
import com.evmelin.dreye.dictnew.ui.ActivityNewWord;
import com.evmelin.dreye.dictnew.util.EgnModelContent;

/**
 * The dictionary engine as the home-screen widget uses it: the engine files that ApplicationHelper
 * opens, and the explanation of a notebook word as plain text.
 */
public class Dictionary {

	/**
	 * Opens the engine files unless they are open already. ApplicationHelper reads them from the
	 * "dict" folder whatever folder is named.
	 */
	public static void openDatabase(Context context, String folder) {
		ApplicationHelper app = ApplicationHelper.getInstance();
		// A flag of 0 means the files are not open; checking first keeps repeated calls from
		// opening them again.
		if (0 == app.getDrEyeFileOpenFlag()) {
			app.openDrEyeFile();
		}
	}

	/**
	 * Returns { soundmark, explanation, "" } for a notebook word (TableMark.mWord) of the dictionary
	 * dictId (TableMark.mDictId). A part the engine cannot give is "": the soundmark always, and the
	 * explanation when the engine files are not open or the word is not found.
	 */
	public static String[] getExplain(Context context, String word, String dictId) {
		String[] result = { "", "", "" };
		ApplicationHelper app = ApplicationHelper.getInstance();
		// No model under the key "0" is taken to mean the engine files are not open, so the
		// all-empty result comes back.
		if (app.getEgnModelMap().get("0") == null) {
			return result;
		}
		// A throwaway TableMark carries the word and the dictionary id in the form
		// getEnterListItem takes.
		TableMark mark = new TableMark();
		mark.mWord = word;
		mark.mDictId = dictId;
		String entry = app.getEnterListItem(mark);
		// A null entry means the word was not found, which leaves the explanation empty.
		if (entry != null) {
			String html = new EgnModelContent(context, app).getEgnModelContent(entry,
					app.replaceAtString(ActivityNewWord.stripHtml(word)), true).toString();
			// The content comes back as HTML, and delHtmlTags and trim turn it into the plain text
			// kept at index 1.
			result[1] = app.delHtmlTags(html).trim();
		}
		return result;
	}
}
