/*
 * Wraps a speech class entirely through reflection, so callers need no compile-time binding to it.
 * The constructor uses the bundled class when it resolves, or otherwise loads one from an external
 * jar through a DexClassLoader. It then creates an instance and caches the Method handles. Each
 * wrapper invokes a cached handle and falls back to a default (-1, false, an empty string or
 * nothing) when the handle is null or the call fails. Completion events reach the caller through a
 * dynamic proxy of the class's listener interface.
 */
package com.dravoro.app.dict.engine.common;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.media.audio.realvoice.BestaPlayRealVoice;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

@SuppressLint("NewApi")
public class RealVoiceStub {
    /**
     * Created once per process and reused by every later instance, with optimised output written
     * to the app-private "dex" directory.
     */
    private static DexClassLoader urlCL = null;
    /**
     * Stays null when no class is found; every Method field then stays null as well.
     */
    private Class mBestaRealVoice;
    private Object mClassInstance;
    private Method mIsSpeaking;
    private Method mRealVoicePlay;
    private Method mStopPlay;
    private Method mCheckKeywordExistence;
    private Method mSetPlayCompleteListener;
    /**
     * The listener interface must come from the same loader as the speech class, so that the
     * proxy's type matches the setPlayCompleteListener parameter.
     */
    private Class[] interfaces = new Class[1];
    final String[] searchPath = { "/sdcard/BestaRealVoice.jar",
            "/system/framwork/BestaRealVoice.jar",
            "/sdcard/data/data/besta/voice/BestaRealVoice.jar" };

    @SuppressLint("NewApi")
    public RealVoiceStub(Context context) throws ClassNotFoundException {
        try {
            try {
                // Reading a static constant forces the bundled class to resolve; if it is absent,
                // NoClassDefFoundError sends control to the external search.
                int ENGLISH_LANGUAGE = BestaPlayRealVoice.ENGLISH_LANGUAGE;
                mBestaRealVoice = BestaPlayRealVoice.class;
                System.out.println("Using internal real voice class\r");

                interfaces[0] = BestaPlayRealVoice.OnPlayCompleteListener.class;
            } catch (Exception | NoClassDefFoundError e) {
                int i;
                File RealVoiceFile = null;

                // look for an external copy of the real voice library
                for (i = 0; i < searchPath.length; i++) {
                    RealVoiceFile = new File(searchPath[i]);
                    // only the read-only system partition is trusted for code
                    if (searchPath[i].startsWith("/system/")
                            && RealVoiceFile.exists()) {
                        break;
                    }
                }

                // No usable jar was found, so the constructor returns with all handles null and
                // the wrappers give their defaults.
                if (i >= searchPath.length) {
                    return;
                }
                if (urlCL == null) {
                    urlCL = new DexClassLoader(RealVoiceFile.toString(),
                            context.getDir("dex", Context.MODE_PRIVATE)
                                    .getAbsolutePath(), null,
                            getClass().getClassLoader());
                }
                mBestaRealVoice = urlCL
                        .loadClass("com.dravoro.media.audio.realvoice.BestaPlayRealVoice");
                interfaces[0] = urlCL
                        .loadClass("com.dravoro.media.audio.realvoice.BestaPlayRealVoice$OnPlayCompleteListener");

                System.out.printf(
                        "Successfully loaded external real voice class from %s\n",
                        RealVoiceFile.toString());
            }

            // The class needs a (Context) constructor and must itself declare the five methods
            // below, because getDeclaredMethod ignores inherited ones. If a lookup fails, the
            // remaining handles stay null while those already found remain usable.
            Constructor constructor = mBestaRealVoice
                    .getConstructor(new Class[] { Context.class });
            mClassInstance = constructor
                    .newInstance(new Object[] { context });
            mIsSpeaking = mBestaRealVoice.getDeclaredMethod("isSpeaking");
            mStopPlay = mBestaRealVoice.getDeclaredMethod("StopPlay");
            mRealVoicePlay = mBestaRealVoice.getDeclaredMethod(
                    "RealVoicePlay", new Class[] { String.class });
            mCheckKeywordExistence = mBestaRealVoice.getDeclaredMethod(
                    "checkKeywordExistence", new Class[] { String.class });
            mSetPlayCompleteListener = mBestaRealVoice
                    .getDeclaredMethod(
                            "setPlayCompleteListener",
                            new Class[] { interfaces[0] });

        } catch (Exception e) {
            System.out.println("Oops! No RealVoice!");
            e.printStackTrace();
        }
    }

    /**
     * Returns the engine's integer result, or -1 when the handle is missing or the call fails;
     * PlayVoice takes its play lock only for results of 0 or more.
     */
    public int RealVoicePlay(String data) {
        if (mRealVoicePlay != null) {
            Object[] Args = new Object[1];
            Args[0] = data;
            try {
                return ((Integer) mRealVoicePlay.invoke(mClassInstance, Args))
                        .intValue();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return (-1);
    }

    /**
     * Does nothing when the class or its StopPlay method was not found.
     */
    public void StopPlay() {
        if (mStopPlay != null) {
            try {
                mStopPlay.invoke(mClassInstance);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns an empty string when the handle is missing or the call fails.
     */
    public String checkKeywordExistence(String keyword) {
        if (mCheckKeywordExistence != null) {
            Object[] Args = new Object[1];
            Args[0] = keyword;
            try {
                return (String) mCheckKeywordExistence.invoke(mClassInstance,
                        Args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Maps a language ID to the name of a static String field on the speech class. IDs 0 to 12 and
     * 14 are accepted, and anything else, including 13 and -1, throws. The result stays empty when
     * the class is missing or the field cannot be read.
     */
    public String getLanDescFromID(int languageID) throws Exception {
        String va = "";
        String fieldName = "";
        if (mBestaRealVoice != null) {
            switch (languageID) {
            case 0:
                fieldName = "LANGUAGE_EN";
                break;
            case 1:
                fieldName = "LANGUAGE_CN";
                break;
            case 2:
                fieldName = "LANGUAGE_JP";
                break;
            case 3:
                fieldName = "LANGUAGE_KR";
                break;
            case 4:
                fieldName = "LANGUAGE_TH";
                break;
            case 5:
                fieldName = "LANGUAGE_AR";
                break;
            case 6:
                fieldName = "LANGUAGE_ES";
                break;
            case 7:
                fieldName = "LANGUAGE_FR";
                break;
            case 8:
                fieldName = "LANGUAGE_GE";
                break;
            case 9:
                fieldName = "LANGUAGE_PT";
                break;
            case 10:
                fieldName = "LANGUAGE_IT";
                break;
            case 11:
                fieldName = "LANGUAGE_RU";
                break;
            case 12:
                fieldName = "LANGUAGE_VN";
                break;

            case 14:
                fieldName = "LANGUAGE_ID";
                break;
            default:
                throw new Exception("Wrong language type!");
            }
            try {
                Field field = mBestaRealVoice.getDeclaredField(fieldName);
                // The field is static, so the object argument to get is not used.
                va = (String) field.get(mBestaRealVoice);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return va;
    }

    /**
     * The ID is derived from the word with a fallback of -1. An unsupported ID makes
     * getLanDescFromID throw; the exception is caught and null is returned.
     */
    public String getLanguageString(String word) {
        String value = null;
        int languageID = -1;
        languageID = EngWindow
                .getLanguageID(word,
                        -1);

        try {
            value = getLanDescFromID(languageID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns false when the handle is missing or the call fails.
     */
    public boolean isSpeaking() {
        if (mIsSpeaking != null) {
            try {
                return ((Boolean) mIsSpeaking.invoke(mClassInstance))
                        .booleanValue();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Wraps the handler in a proxy of the listener interface and passes it to the engine; without
     * the setter handle it only logs, and no events are ever delivered.
     */
    public void setPlayCompleteListener(InvocationHandler h) {
        if (mSetPlayCompleteListener != null) {
            Object[] Args = new Object[1];
            Proxy InternalListener = (Proxy) Proxy.newProxyInstance(
                    mBestaRealVoice.getClassLoader(), interfaces, h);
            Args[0] = InternalListener;

            if (h == null) {
                System.out
                        .println("set listener, the invocationHandler is null!");
            } else {
                System.out
                        .println("set listener, the invocationHandler is not null!");
            }
            try {
                mSetPlayCompleteListener.invoke(mClassInstance, Args);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        } else {
            System.out.println("mSetPlayCompleteListener is null");
        }
    }
}
