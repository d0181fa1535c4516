/*
 * Looks up the first search keyword in the current dictionary and reports the matching keyword ids
 * through a MatchResult. The inner comparer, built from a file name, reads words and the keyword
 * count back from the outer SearchModel for the dictionary id held in that MatchResult. So
 * wiseSearch hands it the MatchResult before matching, then turns the returned id or id range into
 * a list.
 */
package com.dravoro.app.dict.engine.arabic.selfsearch;

import android.content.Context;

import com.dravoro.app.dict.engine.arabic.selfsearch.tool.compare.CompareInterface;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.view.dictctrl.KeywordSearchAdapter;

import java.util.ArrayList;

public class SelfSearchProcess extends SearchModel {
	private searchcompare myCompare;

	public SelfSearchProcess(Context context, ArrayList<EngineModel> lstDictInfo, int maxPriLists, String filename) {
		super(context, lstDictInfo, maxPriLists);
		myCompare = new searchcompare(filename);
	}

	public SelfSearchProcess(Context context, ArrayList<EngineModel> lstDictInfo, int maxPriLists) {
		super(context, lstDictInfo, maxPriLists);
	}

	@Override
	public int wiseSearch(String[] keywords, KeywordSearchAdapter.MatchResult result) {
		if (keywords == null) {
			return 0;
		}

		// Must come before dictMatchWord, since the comparer's callbacks read the dictionary id
		// from this result.
		myCompare.setMatchResult(result);

		// -1 when nothing matched, 0 when the matches are stored in result
		int retcount = 0, retvalue = -1;
		// Room for 201 ids; a wider matched range gets an array of its own size.
		int[] retlist = new int[201];
		int[] matchlengthid = new int[3];
		String input = "";

		input = keywords[0];
		myCompare.dictMatchWord(input, matchlengthid, true);
		// matchlengthid[0] holds the first matching id, or -1 for no match; matchlengthid[1] is -1
		// when that id alone matched, else the last id of the range.
		if (matchlengthid[0] != -1) {
			if (matchlengthid[1] == -1) {
				retlist[0] = matchlengthid[0];
				retcount = 1;
				retvalue = 0;
			} else {
				// The range is inclusive: ids 5 to 9 give a count of 5 and the list 5, 6, 7, 8, 9.
				retcount = matchlengthid[1] - matchlengthid[0] + 1;
				if (retcount > retlist.length) {
					retlist = new int[retcount];
				}
				for (int i = 0; i < retcount; i++) {
					retlist[i] = matchlengthid[0] + i;
				}
				retvalue = 0;
			}
		}

		// Written even when nothing matched, leaving a count of 0. No secondary hits: the count
		// adds secondaryCount, which starts at -1.
		result.primaryCount = retcount;
		result.primaryLists = retlist;
		result.secondaryCount = 0;

		return retvalue;
	}

	class searchcompare extends CompareInterface {
		KeywordSearchAdapter.MatchResult mResult;

		public searchcompare(String filename) {
			super(filename);
		}

		@Override
		public String getWordByID(long id) {
			int dictid = mResult.dictId;

			return SelfSearchProcess.this.getKeyword((int) id, dictid);
		}

		@Override
		public int getKeywordCount() {
			int dictid = mResult.dictId;

			return SelfSearchProcess.this.getKeywordCount(dictid);
		}

		public void setMatchResult(KeywordSearchAdapter.MatchResult result) {
			mResult = result;
		}
	}
}
