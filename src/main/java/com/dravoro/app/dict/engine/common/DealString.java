/*
 * Static text helpers: guess a byte buffer's encoding from its leading byte-order mark, sort a
 * character into a language group and map that group to a search code, parse an integer in base 2,
 * 8, 10 or 16 from part of a string, and map system language codes to base ones. strToNum reads
 * each digit through getCharNum, and getCharLangSearch builds on getCharLanguage.
 */
package com.dravoro.app.dict.engine.common;

/**
 * 字符串封装功能函数
 */
public class DealString 
{
	//自动根据头3个字节的值判断编码。
	public static String getByteArraryEncoding(byte[] bBuffer)
	{
		// Bytes are signed, so these are 0xEF 0xBB 0xBF; the third byte is read only when the
		// first two match.
		if (bBuffer[0]==-17 && bBuffer[1]==-69 && bBuffer[2]==-65)
		{
			return "utf-8";
		}
		else
		if (bBuffer[0]==-1 && bBuffer[1]==-2)
		{
			return "unicode"; //小端序
		}
		else
		if (bBuffer[0]==-2 && bBuffer[1]==-1)
		{
			return "utf-16be"; //大端序
		}
		else
		if (bBuffer[0]==-1 && bBuffer[1]==-1)
		{
			return "utf-16le"; //小端序                                      
		}
		else
			return "";
	}

	/**
	 * 返回字符所在的语言
	 * @param intChar  需要判断的字符
	 * @param intReserved   保留，设置成0即可
	 * @return   各种语言的类型
	 */
	public static int getCharLanguage(int intChar, int intReserved)
	{
		int intRet = -1;
		
		// Groups are tested in order and the first match wins; surrogate code units D800 to DFFF
		// fall into group 3.
		if (intChar>='A' && intChar<='Z' ||
			intChar>='a' && intChar<='z')
		{
			//英文和德文、法文的拉丁部分
			intRet = 0;
		}
		else
		if (intChar<= 0x9FA5 && intChar>= 0x3400 ||
				intChar<= 0xABFF && intChar>= 0x9FA6 ||
				intChar<= 0xFAFF && intChar>= 0xE000 )
		{
			//汉字
			intRet = 1;
		}
		else
		if (intChar<= 0x30FE && intChar>= 0x3041)
		{
			//日文假名
			intRet = 2;
		}
		else
		if (intChar>= 0x1100 && intChar<= 0x11FF ||
				intChar>= 0x3130 && intChar<= 0x318F ||
				intChar>= 0xAC00 && intChar<= 0xD7FF ||
				intChar>= 0xD800 && intChar<= 0xDBFF ||
				intChar>= 0xDC00 && intChar<= 0xDFFF )
		{
			//韩文的谚文
			intRet = 3;
		}
		else
		if (intChar>= 0x0E00 && intChar<= 0x0E7F)
		{
			//泰文
			intRet = 4;
		}
		else
		{
			intRet = -1;
		}
		
		return intRet;
	}

	//返回用于全文搜索的语言
	public static int getCharLangSearch(int intChar)
	{
		int intRet = -1;
		
		// Group -1 matches no case, so the search code stays -1.
		switch(getCharLanguage(intChar, 0))
		{
			case 0:
				intRet = 4096;
				break;
			case 1:
				intRet = 16451;
				break;
			case 2:
				intRet = 7;
				break;
			case 3:
				intRet = 11;
				break;
			case 4:
				intRet = 16;
				break;
		}
		
		return intRet;
	}
	
	//返回字符的数值
	public static int getCharNum(char chr, int intStyle)
	{
		switch(intStyle)
		{
			case 2:
				if (chr>='0'&&chr<='1')
					return chr-'0';
				break;
			case 8:
				if (chr>='0'&&chr<='7')
					return chr-'0';
				break;
			case 10:
				if (chr>='0'&&chr<='9')
					return chr-'0';
				break;
			case 16:
				if (chr>='0'&&chr<='9')
					return chr-'0';
				if (Character.toLowerCase(chr)>='a'&&Character.toLowerCase(chr)<='f')
					return Character.toLowerCase(chr)-'W';
				break;
		}
		
		// -1 marks a character not valid in the base, or an unsupported base; strToNum stops
		// reading digits there.
		return -1;
	}

	//将字符串转换成数值。
	public static int strToNum(String str, int intOffset, int intLength)
	{
		int i = intOffset;
		int textLength = intOffset+intLength;

		// Characters at or below a space, control characters included, are skipped; an all-blank
		// range returns 0.
		while(i<textLength && str.charAt(i)<=' ')//跳过空格
			i++;
		
		if (i>=textLength)
			return 0;//找不到数字开始的地方
		
		int intStyle=10;
		// A prefix counts only when at least three characters remain, so "0x" alone parses in base
		// 10 as 0, while "0x1f" gives 31.
		if(i+2<textLength && str.charAt(i)=='0')
		{//判断里面是否有隐含的进制符号，如16进制的0xff或2进制的0b11
			switch(Character.toLowerCase(str.charAt(i+1)))
			{
				case'x':
					intStyle = 16;
					i+=2;
					break;
				case'b':
					intStyle = 2;
					i+=2;
					break;
			}
		}
		
		// A non-digit right after the prefix or blanks leaves the loop unrun, so the result is 0.
		int intChar = getCharNum(str.charAt(i), intStyle);
		long intRet = 0, intOldRet = 0;
		while(intChar!=-1)
		{									
			intRet = intRet*intStyle+intChar;
			// Each digit should make the value grow, e.g. "255" goes 2, 25, 255; a long that drops
			// below its previous value makes the result 0.
			if (intRet>=intOldRet)
			{//如果还没有越界
				intOldRet = intRet;
				i++;
				//如果到字符串尾了，则中断
				if (i<textLength)
					intChar = getCharNum(str.charAt(i),intStyle);
				else
					break;
			}
			else
			{//越界则返回0
				intRet = 0;
				break;
			}
		}

		return (int)intRet;
	}

	/*
	 * 将系统语言类型转换成基本语言类型。
	 * 
	 * @param intSysLang 系统语言类型
	 * 
	 * @return 基本语言类型
	 */
	public static int sysLang2BaseLang(int intSysLang)
	{
		// Any system code not listed gives -1.
		switch(intSysLang)
		{
			case 0x84000002:
			case 0x84000005:
				return 1;
			case 0x84000003:
			case 0x84000011:
				return 2;
			case 0x84000004:
			case 0x84000010:
				return 3;
			case 0x84000006:
				return 6;
			case 0x84000008:
				return 8;
			case 0x84000009:
				return 7;
			case 0x8400000E:
				return 13;
			case 0x84000014:
				return 5;
			default:
				return  -1;
		}
	}
}
