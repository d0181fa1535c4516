/*
 * Linear search of an ArrayList for the first non-null element equal to a given int; lookup and
 * removal both reuse the index search, and its -1 result makes them return null or do nothing.
 */
package com.dravoro.app.dict.engine.common;

import java.util.ArrayList;

public class DealList 
{
	public static Object findElementById(ArrayList<?> alist, int intID)
	{
		int idx = findElementIndexById(alist, intID);
		
		if (idx==-1)
			return null;
		
		return alist.get(idx);
	}
	
	public static int findElementIndexById(ArrayList<?> alist, int intID) 
	{
		int idx;
		int nListCount = alist.size();
		
		for(idx=0;idx<nListCount;idx++)
		{
			Object obj = alist.get(idx);
			if (obj==null)
				continue;
			
			// intID is boxed to an Integer, so a match depends on the element's equals accepting
			// that Integer.
			if (((Object)obj).equals(intID))
			{
				return idx;
			}
		}
		
		return -1;
	}
	
	public static void removeElementById(ArrayList<?> alist, int intID) 
	{
		int idx = findElementIndexById(alist, intID);
		
		if (idx==-1)
			return;
		
		alist.remove(idx);
	}
}
