/*
 * Wraps a cross-search pop-up window class behind reflection and forwards calls to one instance of
 * it. The constructor resolves the class, either the bundled one or one loaded from the first
 * existing jar in searchPath. It then builds an instance from the parent object and caches Method
 * handles that the public methods invoke. safeStopVoice stops any playing voice under a modal wait
 * dialog, and a WaitThread dismisses the dialog once playback ends, then finishes the Activity
 * stored by safeStopVoiceAndStop. The two static methods read and write a common font size through
 * CommonConfig, returning -1 or false when anything fails.
 */
package com.dravoro.app.dict.engine.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.evmelin.dreye.dictnew.trial.R;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.dravoro.view.crosssearchwin.CommonConfig;
import com.dravoro.view.crosssearchwin.RetrievalPopUpWindow;

public class RetrievalPopUpWindowStub {
	/**
	 * The object every forwarded call is invoked on; it stays null if the constructor failed
	 * before creating it.
	 */
	private Object mClassInstance;
	/**
	 * The resolved pop-up class, either the bundled one or one defined by a DexClassLoader.
	 */
	private Class mRetrievalPopUpWindow;
	private Method mGetPopupWindow;
	private Method mStopPronounce;
	private Method mIsVoicePlaying;
	/**
	 * The Activity that WaitThread finishes after the voice stops; only safeStopVoiceAndStop sets
	 * it, and it is never cleared.
	 */
	private Activity mWindow;
	private Method mShowAtLocation;
	
	/**
	 * Where to search the class before get run time exception.
	 */ 
	final String[] searchPath = {
		"/sdcard/CrossSearchWin.jar" ,
		"/system/framwork/CrossSearchWin.jar",
		"/sdcard/data/data/besta/voice/BestaRealVoice.jar"
	};
	
	/**
	 * Constructor
	 * @param parent - the object passed to the pop-up window's constructor
	 */
	public RetrievalPopUpWindowStub(Object parent)
	{
		try {
			try {
				// This branch never runs; it exists only so the compiler accepts the
				// ClassNotFoundException handler below, since a checked exception must be
				// throwable inside its try.
				if (false) {
					throw (ClassNotFoundException) null;
				}
				String names[] = RetrievalPopUpWindow.names;
				mRetrievalPopUpWindow = RetrievalPopUpWindow.class;
				System.out.println("Using internal RetrievalPopUpWindow class\r");
			} catch (ClassNotFoundException e) {
				int i;
				File file = null;
				
				/* Take the first jar that exists. */
				for (i = 0; i < searchPath.length; i++) {
					file = new File(searchPath[i]);
					if (file.exists())
						break;
				}
				if (i >= searchPath.length) {
					return;
				}
				// Its parent is this class's own loader, so framework types such as View and
				// PopupWindow resolve to the same classes on both sides.
				ClassLoader loader = 
					new DexClassLoader(file.toString(),
								"/sdcard/data", null, this.getClass().getClassLoader());
				mRetrievalPopUpWindow = loader.loadClass("com.dravoro.view.crosssearchwin.RetrievalPopUpWindow");
				System.out.printf("Successfully loaded external RetrievalPopUpWindow class"
									+ " from %s\n", file.toString());
			};
			// getConstructor needs an exact parameter match, so the target must declare a
			// constructor taking exactly parent's runtime class, not a supertype of it.
			Constructor constructor = mRetrievalPopUpWindow
					.getConstructor( new Class[] { parent.getClass() });
			mClassInstance = constructor
					.newInstance(new Object[] { parent });
			// getDeclaredMethod only sees methods declared on the class itself, while
			// showAtLocation below uses getMethod, which also finds inherited public methods.
			mGetPopupWindow = mRetrievalPopUpWindow.getDeclaredMethod("getPopupWindow",
					new Class[] {});
			mStopPronounce = mRetrievalPopUpWindow.getDeclaredMethod("stopPronounce",
					new Class[] {});
			mIsVoicePlaying = mRetrievalPopUpWindow.getDeclaredMethod("isVoicePlay",
					new Class[] {});
			mShowAtLocation = mRetrievalPopUpWindow.getMethod("showAtLocation",
					new Class[] { View.class, int.class, int.class, int.class });
		} catch (Exception e) {
			// Any failure stops the lookup at that point, so handles assigned earlier keep their
			// values and the later ones stay null.
			System.out.println("Oops! No RetrievalPopUpWindowStub!");
			e.printStackTrace();
		}
	}	
	/**
	 *  get common font size from Cross search window module
	 * @param context
	 * @return  if success return font size,else return < 0
	 */
	public static float getCommonFontSize(Context context) {
		// Stays -1 whenever the lookup, instantiation or invocation fails, because every handler
		// below only prints the trace.
		float size = -1;
	    try{
			if (false) {
				throw (ClassNotFoundException) null;
			}
		    Class CommonConfig = CommonConfig.class;
			Method mget;
			Class params[] = new Class[1];
			params[0] = Context.class;
			try {
				mget = CommonConfig.getMethod("getCommonFontSize", params);
				try {
					// A fresh CommonConfig is created for each call through its no-argument
					// constructor, and the Float result is unboxed into size.
					size = (Float)mget.invoke(CommonConfig.class.newInstance(), new Object [] {context});
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
	    }
		catch(ClassNotFoundException e){
			System.out.println("can not find CommonConfig in crossearchwin!");
			e.printStackTrace();
		}
		return size;
	}
	/**
	 * set common font size to Cross search window module
	 * @param context
	 * @param size
	 * @return if success return true,else return false
	 */
	public static boolean setCommonFontSize(Context context,float size) {
		// Stays false unless the reflective call returns normally.
		boolean result = false;
	    try{
			if (false) {
				throw (ClassNotFoundException) null;
			}
		    Class CommonConfig = CommonConfig.class;
			Method mget;
			Class params[] = new Class[2];
			params[0] = Context.class;
			params[1] = float.class;
			try {
				mget = CommonConfig.getMethod("setCommonFontSize",params);
				try {
					// size is boxed to Float, and the reflective call unwraps it to match the
					// float parameter type.
					result = (Boolean)mget.invoke(CommonConfig.class.newInstance(), new Object [] {context,size});
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
	    }
		catch(ClassNotFoundException e){
			System.out.println("can not find CommonConfig in crossearchwin!");
			e.printStackTrace();
		}
		return result;
	} 
	
	/**
	 * Call this function to stop already existed voice if any. 
	 */
	public void StopPronounce() 
	{
		try {
			// The handle is invoked with no arguments on the instance built by the constructor.
			mStopPronounce.invoke(mClassInstance, new Object[] {});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	public PopupWindow getPopupWindow() {
		try {
			// A failure of any kind, including a missing handle, is caught as Throwable and ends
			// in a null return.
			return (PopupWindow)mGetPopupWindow.invoke(mClassInstance, new Object[] {});
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	} 
	
	public boolean isVoicePlaying() {
		// Returns false when the constructor failed before this handle was found.
		if (mIsVoicePlaying == null)
			return false;
		
		try {
			return (Boolean)mIsVoicePlaying.invoke(mClassInstance, new Object[] {});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Busy-waits on isVoicePlaying without sleeping, then dismisses the dialog and finishes
	 * mWindow if one was stored.
	 */
	private class WaitThread extends Thread {
		private ProgressDialog mDlg;
		
		WaitThread(ProgressDialog dlg) {
			mDlg = dlg;
		}
		
		@Override
		public void run() {
			while (isVoicePlaying());
			mDlg.dismiss();
			if (mWindow !=  null)
				mWindow.finish();
		}
	}
	
	public void safeStopVoice(Context context) {
        // Does nothing when no voice is playing, and context must be an Activity or the cast
        // throws ClassCastException.
        if (isVoicePlaying()) {
    		ProgressDialog dlg = null;
        	if (!((Activity)context).isFinishing()) {
            	dlg = new ProgressDialog(context);
    			dlg.setMessage(context.getText(R.string.wait));
    			dlg.setIndeterminate(true);
    			dlg.setCancelable(false);
    			dlg.show();
        	}
			// Playback may have ended while the dialog was being set up, so it is checked again
			// before stopping.
			if (isVoicePlaying())
				StopPronounce();
			// When the Activity was finishing, no dialog exists and no WaitThread starts, so
			// mWindow is not finished by this call.
			if (dlg != null) {
				Thread t = new WaitThread(dlg);
				t.start();
			}        			
        }	
	}
	
	public void safeStopVoiceAndStop(Context context, Activity window) {
		// Stored before safeStopVoice runs so that the WaitThread it may start can see it.
		mWindow = window;
		safeStopVoice(context);
	}
	
	public void showAtLocation(View parent, int gravity, int x, int y) {
		if (mShowAtLocation == null)
			return;

		try {
			// gravity, x and y are autoboxed into the varargs array passed to the reflective call.
			mShowAtLocation.invoke(mClassInstance, parent, gravity, x, y);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
};
