/*
 * Plugs a SearchInterface sort rule into the StrCompare binary search: the constructor loads the
 * rule, and both comparison hooks forward to the rule's exact and blurred string comparisons.
 * Subclasses still supply the keyword count and lookup by ID.
 */
package com.dravoro.app.dict.engine.arabic.selfsearch.tool.compare;

import com.dravoro.app.dict.engine.arabic.selfsearch.searchrule.SearchInterface;

import java.io.FileNotFoundException;

/**
 * 字符串对比基类，继承的子类不用再写比较函数
 *
 */
public abstract class CompareInterface extends StrCompare
{
	/**
	 * 构造函数
	 * @param aRule 索引信息
	 */
	public CompareInterface(String aRule)
	{
		sorttable = new SearchInterface();
		try
		{
			sorttable.setSortRule(aRule);
		}
		catch(FileNotFoundException e)
		{
			// A missing rule file is only printed, so construction still completes.
			e.printStackTrace();
		}
	}
	
	@Override
	int Exactcompare(String aLookup, String aWord, int[] aMatchLenResult, boolean isLinkWord)
	{
		return sorttable.ExactCompareStr(aLookup, aWord, aMatchLenResult);
	}

	@Override
	int compare(String aStrKey, String aWord, int[] aMatchLenResult, boolean isLinkWord)
	{
		return sorttable.BlurredCompareStr(aStrKey, aWord, aMatchLenResult);
	}

	@Override
	public abstract int getKeywordCount();

	@Override
	public abstract String getWordByID(long aID);

	SearchInterface sorttable;
}
