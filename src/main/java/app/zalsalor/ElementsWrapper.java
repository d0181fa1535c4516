/*
 * Wraps a Jsoup Elements collection held as an Object and calls its isEmpty and iterator methods
 * reflectively through JsoupLoader.elementsClass. Both methods return early on a null collection
 * or an unloaded class.
 */
package app.zalsalor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ElementsWrapper {
    private Object elements;

    public ElementsWrapper(Object doc) {
        this.elements = doc;
    }

    public boolean isEmpty() {
        // Defaults to true and is reset to true on every caught invocation failure, so a caller
        // that checks isEmpty first skips iteration whenever the collection cannot be queried.
        Boolean returnValue = Boolean.TRUE;

        if ((elements == null) || (JsoupLoader.elementsClass == null))
            return returnValue;

        Method method = null;
        try{
            method = JsoupLoader.elementsClass.getMethod("isEmpty");
        }catch (SecurityException e){
        }catch (NoSuchMethodException e){
        }

        if (method != null) {
            try {
                returnValue = (Boolean)method.invoke(elements);
            } catch (IllegalAccessException e) {
                returnValue = Boolean.TRUE;
            } catch (IllegalArgumentException e) {
                returnValue = Boolean.TRUE;
            } catch (InvocationTargetException e) {
                returnValue = Boolean.TRUE;
            }
        }

        return returnValue;
    }

    public Object iterator(){
        // Returns the collection's java.util.Iterator as an Object, or null when the guard fails
        // or reflection throws.
        Object returnValue = null;

        if ((elements == null) || (JsoupLoader.elementsClass == null))
            return returnValue;

        Method method = null;
        try{
            method = JsoupLoader.elementsClass.getMethod("iterator");
        }catch (SecurityException e){
        }catch (NoSuchMethodException e){
        }

        if (method != null) {
            try {
                returnValue = method.invoke(elements);
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e) {
            }
        }

        return returnValue;
    }
}
