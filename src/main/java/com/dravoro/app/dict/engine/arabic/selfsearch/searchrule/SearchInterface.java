/*
 * Exposes the package-private SortRule outside this package; each override only calls the SortRule
 * method of the same name.
 */
package com.dravoro.app.dict.engine.arabic.selfsearch.searchrule;

import java.io.FileNotFoundException;

public class SearchInterface extends SortRule {
	

	public SearchInterface() {
	}
	
	@Override
	public boolean setSortRule(String filename) throws FileNotFoundException {
		return super.setSortRule(filename);
	}
	
	@Override
	public int CompareStr(String str1, String str2) {
		return super.CompareStr(str1, str2);
	}
	
	@Override
	public int CompareStrSecondForLeditor(String str1, String str2, int index1, int index2) {
		return super.CompareStrSecondForLeditor(str1, str2, index1, index2);
	}
	
	@Override
	public int BlurredCompareStr(String str1, String str2, int[] matchlength) {
		return super.BlurredCompareStr(str1, str2, matchlength);
	}
	
	@Override
	public int ExactCompareStr(String str1, String str2, int[] matchlength) {
		return super.ExactCompareStr(str1, str2, matchlength);
	}

}
