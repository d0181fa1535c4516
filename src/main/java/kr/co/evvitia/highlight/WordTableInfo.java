/*
 * Builds and holds a table of character end positions for a message, plus the message length in
 * characters. setWordTable fills both; the getters and setters read or replace them directly.
 */
package kr.co.evvitia.highlight;

import android.util.Log;

public class WordTableInfo
{
	int editTextLength;
	int [] wordIndexTable;
	
	// Getter Functions ---------------------------------------
	
	public int getEditTextLen() {
		return editTextLength;
	}
	
	public int[] getWordIndexTable() {
		return wordIndexTable;
	}

	// End of Getter Functions ---------------------------------------
	
	// Setter Functions ---------------------------------------
	
	public void setEditTextLen(int len) {
		this.editTextLength = len;
	}
	
	public void setWordIndexTable(int[] table) {
		this.wordIndexTable = table;
	}	
	
	// End of Setter Functions ---------------------------------------

	public void setWordTable(int type, String message)
	{
		try
		{
			int strLen = 1;

			// Each character adds at most as many entries as its encoded bytes, so the message's
			// byte length bounds index.
			int[] wordTable  = new int[message.getBytes().length];
			int index = 0;
			int i = 0;

			for(; i<message.length(); i++) {

				strLen = message.substring(i, i+1).getBytes().length;
				// 단어 처리.
				if(strLen == 1)
				{
					wordTable[index++] = i+1;
				}
				else if(strLen >= 2) 
				{
					// For characters of two or more bytes, types 100, 500, 103, 101 and 104 add
					// nothing, types 10, 3, 14, 13 and 15 add two entries, and other types add
					// one. With type 10 and "a" followed by a three-byte character, the table is
					// [1, 2, 2].
					if(type == 100)
						continue;
					else if (type == 500)
						continue;
					else if (type == 103)
						continue;
					else if (type == 101)
						continue;
					else if(type == 104)
						continue;
					else
						wordTable[index++] = i+1;	// 하나체크해줌
						
					if(type == 10 || type == 3 ||
						type == 14 || type == 13 || type == 15)	
						wordTable[index++] = i+1;	// 두개 체크해줌.
				}
			}

			editTextLength = i;
			wordIndexTable = new int[index];
			for(int j=0; j<index; j++) {				
				wordIndexTable[j] = wordTable[j];
			}
		} catch (Exception e) {
			// A null message is logged here and leaves both fields unchanged.
			Log.e("WordTable", e.toString());
		}
	}

	
}
