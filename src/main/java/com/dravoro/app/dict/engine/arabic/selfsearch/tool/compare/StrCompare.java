/*
 * Binary search over an ordered keyword list that is reached only through subclass hooks:
 * getKeywordCount and getWordByID supply entries, compare orders the lookup against an entry and
 * leaves a match degree in its array's first slot, and Exactcompare tests exact equality.
 * dictMatchWord calls BlureMatch, which finds the range of equal entries or else a nearby
 * best-scoring entry; ExactMatch then scans that range for an exact hit. Every result is written
 * into the caller's two-slot array.
 */
package com.dravoro.app.dict.engine.arabic.selfsearch.tool.compare;

public abstract class StrCompare
{
    //进行二分法比较的比较函数，必须由子类自己完成
    abstract int compare(String aStrKey,String aWord,int[] aMatchLenResult,boolean isLinkWord);

    //精确比较函数，必须由子类自己完成
    abstract int Exactcompare(String aLookUp, String aWord, int[] aMatchLenResult,boolean isLinkWord);

    // 获得关键字的个数
    abstract int getKeywordCount();

    // 按编号取得关键字
    abstract String getWordByID(long aID);

    //模糊匹配：二分查找关键字，找到相等的词时aMatchLenResult[0]、aMatchLenResult[1]为相等区间的首尾，
    //否则aMatchLenResult[1]为-1或中间位置，aMatchLenResult[0]为较接近的位置（-1表示没有）
    int BlureMatch(String aLookup, int[] aMatchLenResult, boolean isLinkWord) 
    {
    	int midRegion = 0; // 关键词所在的区中间
    	int beginRegion = 0; // 关键词所在区的开头
    	int endRegion = getKeywordCount()-1; // 关键词所在区的尾部
    	int[] compareMatchLenResult = new int[2]; // 比较函数的返回值

    	int result = 1; // 比较函数的匹配结果
    	// Slot 0 stays -1 until a position is chosen; the check after the loop uses that to decide
    	// whether slot 1 gets the midpoint.
    	aMatchLenResult[0] = -1;

    	while (beginRegion <= endRegion)//如果不相等继续循环，直到两者之间属于同一个范围
    	{
    		midRegion = (beginRegion + endRegion) / 2; // 计算中间指针
    		result = compare(aLookup, getWordByID(midRegion),  // 取与关键字比对后的结果，比较函数负责分词
    				compareMatchLenResult, isLinkWord);

    		if (result > 0)
    			beginRegion = midRegion + 1; // 大于中间指针，则查找范围扩足至大半区
    		else if (result < 0)
    			endRegion = midRegion - 1; // 小于中间指针，则查找范围扩足至小半区
    		else
    		{ // 二进制匹配时，进行范围查找，求出与关键字相等的区间
    			// The probe that compared equal may not be the first equal entry, so the part
    			// before it is searched again; beginRegion ends on the first equal index, e.g.
    			// equal run 3..6 with mid 5 gives 3.
    			int endFindRegion = midRegion - 1,
    			findpointer = midRegion;
    			// 中间查找，不能保证指针点为第一个与值相等的数，以下操作是要保证指针是第一个相符的值
    			while (beginRegion <= endFindRegion)
    			{ // 是否在剩下的查找范围内
    				findpointer = (beginRegion + endFindRegion) / 2; // 中间二分点
    				result = compare(aLookup,
    						getWordByID(findpointer), // 取与关键字比对后的结果
    						compareMatchLenResult, isLinkWord);
    				if (result == 0)
    					endFindRegion = findpointer - 1; //　与查找相同，范围剩下前半段
    				else
    					beginRegion = findpointer + 1;
    			}
    			aMatchLenResult[0] = beginRegion; //保存第一个相等的位置
    			midRegion++;
    			// The part after the probe is then searched for the last equal entry; endRegion
    			// ends on it, so the run 3..6 gives slot 1 = 6.
    			beginRegion = midRegion; // 开始与中间数后的数继续比较
    			midRegion = findpointer;
    			while (beginRegion <= endRegion)
    			{ // 二分，求出最后一个相等的中间值
    				midRegion = (beginRegion + endRegion) / 2; // 找另一个中间点
    				result = compare(aLookup,
    						getWordByID(midRegion), // 取与关键字比对后的结果
    						compareMatchLenResult, isLinkWord);
    				if (result == 0)
    					beginRegion = midRegion + 1; // 相等继续在右半部分查找
    				else
    					endRegion = midRegion - 1; // 比如值与查找值大，应在前半部分查找
    			}
    			aMatchLenResult[1] = endRegion;
    			result = 0;

    			// 记下最后点
    			break; // 直接将最后一个相等的指针帽回，提高速度
    		}
    	} // endwhile
    	{
    		// tat holds the match degree left by the last compare of the main loop.
    		int tat = compareMatchLenResult[0]; // 当前的匹配度
    		if (result != 0) // 如果上面没有找到（即貌似相关的），移动指针！
    		{ // 找匹配度最优的时候，加入需要移动的最大最小指针的情况。
    			//非完全相等需要进行筛选，去掉非最优的
    			if (midRegion > beginRegion)
    			{
    				// Re-scores the last probed entry; if its degree is at least tat, slot 0 takes
    				// that entry, or the one before it when the lookup still sorts after it.
    				result = compare(aLookup, getWordByID(midRegion), // 取与关键字比对后的结果
    						compareMatchLenResult, isLinkWord);
    				if (compareMatchLenResult[0] >= tat)
    				{
    					if (result > 0)
    						aMatchLenResult[0] = midRegion - 1;
    					else
    						aMatchLenResult[0] = midRegion;
    					tat = compareMatchLenResult[0];
    				}
    			}
    			if (midRegion < endRegion)
    			{
    				// The following entry replaces slot 0 only with a strictly higher degree.
    				result = compare(aLookup, getWordByID(midRegion + 1), // 取与关键字比对后的结果
    						compareMatchLenResult, isLinkWord);
    				if (compareMatchLenResult[0] > tat)
    					aMatchLenResult[0] = midRegion + 1; // 匹配度更高则更新之
    			}
    			// Slot 1 = -1 tells callers that no equal entry exists.
    			aMatchLenResult[1] = -1; //-1指针，没有相等情况
    		}
    	}
    	// For an empty list the loop never runs, so slot 1 = (0 + -1) / 2, which is 0 under Java's
    	// truncating division.
    	if (aMatchLenResult[0] == -1)
    		aMatchLenResult[1] = (beginRegion + endRegion) / 2; //不完全相等，则指针放在之间

    	// 0 means slots 0 and 1 bound an equal run; otherwise this is the sign from the last
    	// compare.
    	return result;
    }

    //在模糊匹配得到的区间内逐个做精确比较，找到后aMatchLenResult[0]存放其位置
    void ExactMatch(String aLookup, int[] aMatchLenResult)
	{
		// Expects slots 0 and 1 to bound the equal run from BlureMatch; the first exact hit in
		// that run overwrites slot 0, and without a hit slot 0 keeps the run start.
		int orgFrom = aMatchLenResult[0], orgTo = aMatchLenResult[1];
		int[] compareMatchLenResult=new int[2];
		int result = 1;
		for (int i = orgFrom; i <= orgTo; i++)
		{
			result = Exactcompare(aLookup, // 在此加入精确值比较函数调用
					getWordByID(i), compareMatchLenResult, false);
			if (result == 0)
			{
				aMatchLenResult[0] = i;
				break;
			}
		}
		if (result != 0)
			System.out.println("Exact Match Error!");
	}
	
	//下面的函数是调用者们经常要直接操作的函数
    // 单词匹配，先进行模糊定位，要求精确匹配且找到相等的词时再做精确匹配
    public int dictMatchWord(String aLookup, int[] aMatchLenResult, boolean isLinkWord) 
    {
    	int result;
    	aMatchLenResult[0] = -1; // 匹配串左边
    	// The fuzzy pass always runs with isLinkWord false; the flag only decides whether the
    	// exact pass follows.
    	result = BlureMatch(aLookup, aMatchLenResult, false);

    	// The exact pass runs only when an equal run exists, so slot 1 is a real end index and
    	// never -1.
    	if (isLinkWord && result == 0)
    		ExactMatch(aLookup, aMatchLenResult); // 转到精确值匹配

    	return result;
    }
}
