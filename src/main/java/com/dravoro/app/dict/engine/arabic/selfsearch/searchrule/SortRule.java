/*
 * Loads a sort table from a text file and compares strings through the character codes it assigns.
 * setSortRule reads the file line by line with ReadAndOpenFile, switches table at each head line
 * and, under the sort table, maps every character of a line to that line's first character.
 * CompareStr, CompareStrSecondForLeditor and BlurredCompareStr turn both strings into codes of
 * those mapped characters, dropping unmapped ones, and compare the codes. ExactCompareStr keeps
 * the original mapped characters instead.
 */
package com.dravoro.app.dict.engine.arabic.selfsearch.searchrule;

import android.util.Log;

import java.io.FileNotFoundException;
import java.util.HashMap;

class SortRule {
	/**
	 * Maps every character of a sort line, the first included, to that line's first character; a
	 * later line overwrites an earlier entry for the same character.
	 */
	HashMap<String, String> sortmap = new HashMap<String, String>();
	HashMap<String, String> charmap = new HashMap<String, String>();
	HashMap<String, String> transmap = new HashMap<String, String>();
	HashMap<String, String> invailmap = new HashMap<String, String>();
	HashMap<String, String> secsortmap = new HashMap<String, String>();

	// for char section
	static final char TableFlag_Start = '[';
	static final char TableFlag_End = ']';
	static final char Annotation_Start = ';';

	//for table id filed
	static final String SORTTABLE = "SortTable";
	static final String CHARACTERTRANS = "CharacterTransfrom";
	static final String TABLEHEAD = "TableHead";
	static final String INVAILDFLAG = "InvaildFlag";
	
	//for table id value
	static final int SortFlag = 0x01;
	static final int TransFlag = 0x02;
	static final int InvaildFlag = 0x03;

	int m_isSetSort = 0;

	public SortRule() {
	}

	/**
	 * A head needs '[' first, a ']' and the text TableHead, as in "[SortTable] TableHead", which
	 * getTableID then reads as SortFlag.
	 */
	boolean isTableHead(String stritem) {
		if (stritem.charAt(0) != TableFlag_Start) {
			return false;
		} else if (stritem.indexOf(TableFlag_End) == -1) {
			return false;
		} else if (stritem.indexOf(TABLEHEAD) == -1) {
			return false;
		}

		return true;
	}

	/**
	 * Matches the text between '[' and ']' ignoring case; any other name gives 0x1024, which no
	 * case in setSortRule's switch takes, so the lines under it are skipped.
	 */
	int getTableID(String stritem) {
		String tmp = stritem.substring(stritem.indexOf(TableFlag_Start) + 1,
				stritem.indexOf(TableFlag_End));
		if (tmp.equalsIgnoreCase(SORTTABLE)) {
			return SortFlag;
		} else if (tmp.equalsIgnoreCase(CHARACTERTRANS)) {
			return TransFlag;
		} else if (tmp.equalsIgnoreCase(INVAILDFLAG)) {
			return InvaildFlag;
		}

		return 0x1024;
	}

	boolean isAnnotation(String stritem) {
		return (stritem.charAt(0) != Annotation_Start) ? false : true;
	}

	void addToInvaildMap(String stritem) {

	}

	void addToTransMap(String stritem) {

	}

	/**
	 * The line "abc" maps a, b and c to a in sortmap, and b and c to a in charmap.
	 */
	void addToSortMap(String stritem) {
		for (int i = 1; i < stritem.length(); ++i) {
			String key;
			String valuekey;

			valuekey = "" + stritem.charAt(0);
			key = "" + stritem.charAt(i);

			charmap.put(key, valuekey);
		}

		for (int i = 0; i < stritem.length(); ++i) {
			int index;
			String key;
			String valuekey;

			index = sortmap.size();
			valuekey = "" + stritem.charAt(0);
			key = "" + stritem.charAt(i);

			sortmap.put(key, valuekey);
		}
	}

	boolean setSortRule(String filename) throws FileNotFoundException {

		ReadAndOpenFile mHandle = new ReadAndOpenFile();
		StringBag readbuf = new StringBag();
		String line;
		boolean tmp = false;
		int tableid = -1;

		tmp = mHandle.OpenFile(filename);
		if (tmp == false) {
			Log.i("SelfSearch", "SortTable file didn't be found!");
			return false;
		}

		while (mHandle.FEOF() == false) {
			tmp = mHandle.ReadOnLine(readbuf, '\n');

			line = readbuf.GetString();
			// The length test must come first, since isAnnotation and isTableHead read the first
			// character and would throw on an empty line.
			if (line.length() == 0 || isAnnotation(line) == true) {
				continue;
			} else if (isTableHead(line) == true) {
				tableid = getTableID(line);
				continue;
			}

			switch (tableid) {
			case SortFlag:
				addToSortMap(line);
				break;
			case TransFlag:
				addToTransMap(line);
				break;
			case InvaildFlag:
				addToInvaildMap(line);
				break;
			default:
				break;
			}
		}

		mHandle.CloseFile();

		SortTableisSetting();

		return true;
	}

	/**
	 * With the sort line "abc", "cab" codes to "aaa" and "b" to "a", so String.compareTo returns
	 * 2, the length difference.
	 */
	int CompareStr(String str1, String str2) {
		int ret = 0;
		ItemKey patkey = new ItemKey();
		ItemKey txtkey = new ItemKey();

		patkey = CreateStringCode(str1);
		txtkey = CreateStringCode(str2);

		ret = CompareStr(patkey, txtkey);

		return ret;
	}

	/**
	 * At the first differing code character it returns the sign of the difference times the
	 * characters left in the first code: codes "abc" and "abd" give -1 × (3 - 2) = -1.
	 */
	int CompareStrSecondForLeditor(String str1, String str2, int index1,
			int index2) {
		int ret = 0;
		ItemKey patkey = new ItemKey();
		ItemKey txtkey = new ItemKey();
		String str1_t, str2_t;

		patkey = CreateStringCode(str1);
		txtkey = CreateStringCode(str2);

		str1_t = patkey.getCode();
		str2_t = txtkey.getCode();

		int strlength1, strlength2;
		strlength1 = str1_t.length();
		strlength2 = str2_t.length();
		int comparelength;
		comparelength = Math.min(strlength1, strlength2);

		int i = 0;
		int result = 0;
		for (i = 0; i < comparelength; ++i) {
			result = str1_t.charAt(i) - str2_t.charAt(i);
			if (result != 0) {
				break;
			}
		}

		if (i == comparelength) {
			if (str1.length() > strlength2) {
				ret = strlength1 - str2.length();
			} else {
				System.out
						.println("For Leditor Error, can't be same as the other word");
			}
		} else {
			result /= Math.abs(result);
			ret = result * (strlength1 - i);
		}

		return ret;
	}

	/**
	 * Characters of one sort line count as equal here, since only their codes are compared.
	 */
	int BlurredCompareStr(String str1, String str2, int[] matchlength) {
		int ret = 0;

		ItemKey patterncode = new ItemKey();
		ItemKey filecode = new ItemKey();

		patterncode = CreateStringCode(str1);
		filecode = CreateStringCode(str2);
		String patstring;
		String filestring;

		patstring = patterncode.getCode();
		filestring = filecode.getCode();

		ret = compareWithMatchLength(patstring, filestring, matchlength);

		return ret;
	}

	/**
	 * Keeps the original characters that have a sort entry and drops the rest: "a-b" gives "ab" if
	 * '-' has none.
	 */
	String filterString(String str) {
		String candstr = "";

		for (int i = 0; i < str.length(); ++i) {
			String tmp = "" + str.charAt(i);

			String val = sortmap.get(tmp);
			if (val != null) {
				candstr = candstr + tmp;
			}
		}

		return candstr;
	}

	/**
	 * Unlike filterString, it appends the mapped characters, taking secsortmap's entry before
	 * sortmap's.
	 */
	String secFilterString(String str) {
		String candstr = "";

		for (int i = 0; i < str.length(); ++i) {
			String tmp = "" + str.charAt(i);

			String val = secsortmap.get(tmp);
			if (val != null) {
				candstr = candstr + val;
			} else {
				val = sortmap.get(tmp);
				if (val != null) {
					candstr = candstr + val;
				}
			}
		}

		return candstr;
	}

	/**
	 * With the sort line "abc", "b" and "c" are equal to BlurredCompareStr but here give 'b' - 'c'
	 * = -1, as the original characters are kept.
	 */
	int ExactCompareStr(String str1, String str2, int[] matchlength) {
		int ret = 0;
		ItemKey patkey = CreateStringExact(str1);
		ItemKey txtkey = CreateStringExact(str2);

		String key1 = patkey.getFilterStr();
		String key2 = txtkey.getFilterStr();

		ret = compareWithMatchLength(key1, key2, matchlength);

		return ret;
	}

	int secCompareStr(ItemKey patkey, ItemKey txtkey) {
		int result = 1;

		return result;
	}

	int CompareStr(ItemKey patkey, ItemKey txtkey) {
		int result = 0;

		String code1 = patkey.getCode();
		String code2 = txtkey.getCode();

		result = code1.compareTo(code2);

		return result;
	}

	ItemKey CreateStringCode(String key_string) {
		ItemKey ik = new ItemKey();
		String mappedkey = "";
		String code = "";

		ik.setKey(key_string);
		for (int i = 0; i < key_string.length(); ++i) {
			mappedkey = "" + key_string.charAt(i);
			String val = sortmap.get(mappedkey);

			if (val != null) {
				code = val;
				ik.appendCode(code);
			}
		}

		return ik;
	}

	ItemKey CreateStringExact(String key_string) {
		ItemKey ik = new ItemKey();

		ik.setKey(key_string);
		ik.setFilterStr(filterString(key_string));

		return ik;
	}

	/**
	 * Returns the first differing character difference or, if one string is a prefix of the other,
	 * the length difference, and stores the shared prefix length in matchlength[0]: "abc" and
	 * "abd" give -1 and 2, and "ab" and "abc" also give -1 and 2.
	 */
	int compareWithMatchLength(String str1, String str2, int[] matchlength) {
		int ret = 0;
		int length = 0;
		int i;

		length = str1.length() < str2.length() ? str1.length() : str2.length();

		for (i = 0; i < length; ++i) {
			if (str1.charAt(i) != str2.charAt(i)) {
				break;
			}
		}

		if (i == length) {
			ret = str1.length() - str2.length();
			matchlength[0] = length;
		} else {
			ret = str1.charAt(i) - str2.charAt(i);
			matchlength[0] = i;
		}

		return ret;
	}

	void SortTableisSetting() {
		m_isSetSort = 1;
	}

	boolean isSetSortTable() {
		return m_isSetSort == 0 ? false : true;
	}
}
