/*
 * Loads the Jsoup classes from another installed package's code and keeps them in shared static
 * fields that the wrapper classes read. parseBodyFragment is the entry point: it runs loadClasses
 * for the given context, then calls Jsoup.parseBodyFragment reflectively. The wrappers can use the
 * Document, Element and Elements classes only after one such call.
 */
package app.zalsalor;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class JsoupLoader {

    public static Context appContext = null;
    public static Context packageContext = null;

    public static Class jsoupClass = null;

    public static Class documentClass = null;

    public static Class elementClass = null;

    public static Class elementsClass = null;

    /**
     * Does nothing when called again with the same Context instance; a different instance triggers
     * a fresh signature check and class load.
     */
    private static void loadClasses(Context context){
        if (appContext == context)
            return;

        appContext = context;
        try {
            // The other package's code is loaded only when its signing matches this app's;
            // otherwise, or when that package is not installed, packageContext becomes null.
            if (appContext.getPackageManager().checkSignatures(appContext.getPackageName(), "com.dravoro.app.retrievaldict") == PackageManager.SIGNATURE_MATCH)
                packageContext = appContext.createPackageContext("com.dravoro.app.retrievaldict", Context.CONTEXT_INCLUDE_CODE|Context.CONTEXT_IGNORE_SECURITY);
            else
                packageContext = null;
        } catch (PackageManager.NameNotFoundException e) {
            packageContext = null;
        }

        if (packageContext != null){
            try {
                jsoupClass = packageContext.getClassLoader().loadClass("org.jsoup.Jsoup");
                documentClass = packageContext.getClassLoader().loadClass("org.jsoup.nodes.Document");
                elementClass = packageContext.getClassLoader().loadClass("org.jsoup.nodes.Element");
                elementsClass = packageContext.getClassLoader().loadClass("org.jsoup.select.Elements");
            } catch (ClassNotFoundException e) {
                jsoupClass = null;

                documentClass = null;

                elementClass = null;

                elementsClass = null;
            }
        }
    }

    public static Object parseBodyFragment(Context context, String html){
        loadClasses(context);

        Object returnValue = null;

        if (jsoupClass == null)
            return returnValue;

        Method method = null;
        try{
            method = jsoupClass.getMethod("parseBodyFragment", String.class);
        }catch (SecurityException e){
        }catch (NoSuchMethodException e){
        }

        if (method != null) {
            try {
                // The Jsoup method is static, so the receiver is null; the result is a Document,
                // or null if the call fails.
                returnValue = method.invoke(null, html);
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e) {
            }
        }

        return returnValue;
    }
}
