/*
 * Calls body() on a parsed Jsoup Document through reflection, using the Document class that
 * JsoupLoader loaded, so JsoupLoader.parseBodyFragment must have run first. Returns null when the
 * node is null, the class is not loaded, or the lookup or call throws.
 */
package app.zalsalor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DocumentBodyReader {
    private Object node;

    public DocumentBodyReader(Object node) {
        this.node = node;
    }

    public Object getBody() {
        Object returnValue = null;

        if ((node == null) || (JsoupLoader.documentClass == null))
            return returnValue;

        Method method = null;
        try{
            method = JsoupLoader.documentClass.getMethod("body");
        }catch (SecurityException e){
        }catch (NoSuchMethodException e){
        }

        if (method != null) {
            try {
                returnValue = method.invoke(node);
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e) {
            }
        }

        return returnValue;
    }
}
