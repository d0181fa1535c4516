/*
 * Acts as a static assertion switch that checks only while a Context is held, between open and
 * close. A failed check prints a stack trace and throws EngRunTimeException to the caller. The int
 * and Object overloads reduce to the boolean form, treating non-zero and non-null as passing.
 */
package com.dravoro.app.dict.engine.exception;

import android.content.Context;

public abstract class EngAssert {
	
	public static final int UISTYLE_ASSERT_START = 35000;
	public static final int TRANSTO_ASSERT_START = 51000;
	
	/**
	 * Only whether this is null matters, so it works as the flag that turns assertions on.
	 */
	private static Context context = null;
	
	private EngAssert()
	{
	}
	
	public static void close()
	{
		context = null;
	}
	
	public static void open(Context context)
	{
		EngAssert.context = context;
	}
	private static void showException(RuntimeException e)
	{
		e.printStackTrace();
		// Rethrows, so the caller of startAssert sees the exception after the trace is printed.
		throw e;
	}
	
	/**
	 * While assertions are on, this overload throws unconditionally, with no condition to test.
	 */
	public static void startAssert(String mssage)
	{
	  	if(EngAssert.context == null)
	  	{
	  		return;
	  	}
	  	
		EngRunTimeException exception = new EngRunTimeException(mssage);
	  	EngAssert.showException(exception);
	}
	public static void startAssert(int isTrue,int messageId)
	{
	  	EngAssert.startAssert(isTrue != 0, messageId);
	}
	
	public static void startAssert(Object object,int messageId)
	{
	  	EngAssert.startAssert(object != null, messageId);
	}
	public static void startAssert(boolean isTrue,int messageId)
	{
	  	if(EngAssert.context == null)
	  	{
	  		return;
	  	}
	  	
	  	if(!isTrue)
	  	{
	  		EngRunTimeException exception = new EngRunTimeException(messageId);
	  		EngAssert.showException(exception);
	  	}
	}
}
