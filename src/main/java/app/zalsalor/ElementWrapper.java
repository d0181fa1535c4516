/*
 * Exposes a few Jsoup Element operations by looking each method up on JsoupLoader.elementClass and
 * invoking it reflectively on the held object. These are clearing children, reading and setting
 * text, reading an attribute, and finding elements by class, tag or attribute-value prefix. Every
 * method has the same guard: with no element or no loaded class, it does nothing and returns its
 * default. Reflection failures are caught and dropped, so callers get the empty string for text
 * and attribute reads, null for searches, and nothing for void operations. Searches return the raw
 * Elements object for ElementsWrapper to handle.
 */
package app.zalsalor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ElementWrapper {
    /**
     * Typed as Object because the Jsoup types are reachable only through JsoupLoader's class
     * loader; if it is not an elementClass instance, invoke throws IllegalArgumentException, which
     * is caught below.
     */
    private Object element;

    public ElementWrapper(Object doc) {
        this.element = doc;
    }

    /**
     * Removes all child nodes of the element; the callers in SelectionHighlighter follow it with
     * setText to replace the content.
     */
    public void empty() {
        if ((element == null) || (JsoupLoader.elementClass == null))
            return;

        Method method = null;
        try{
            // The method is looked up again on every call, so it always uses whatever class
            // JsoupLoader currently holds.
            method = JsoupLoader.elementClass.getMethod("empty");
        }catch (SecurityException e){
        }catch (NoSuchMethodException e){
        }

        if (method != null) {
            try {
                method.invoke(element);
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e){
            }
        }
    }

    public String getText() {
        // Starts as the empty string, which the caller receives whenever the element or class is
        // missing or any reflection step fails.
        String returnValue = "";

        if ((element == null) || (JsoupLoader.elementClass == null))
            return returnValue;

        Method method = null;
        try{
            method = JsoupLoader.elementClass.getMethod("text");
        }catch (SecurityException e){
        }catch (NoSuchMethodException e){
        }

        if (method != null) {
            try {
                returnValue = (String)method.invoke(element);
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e) {
            }
        }

        return returnValue;
    }

    public void setText(String newText) {
        if ((element == null) || (JsoupLoader.elementClass == null))
            return;

        Method method = null;
        try{
            // Asking for a String parameter selects the setter overload of text, not the
            // no-argument getter that getText uses.
            method = JsoupLoader.elementClass.getMethod("text", String.class);
        }catch (SecurityException e){
        }catch (NoSuchMethodException e){
        }

        if (method != null) {
            try {
                method.invoke(element, newText);
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    /**
     * Returns the matching Jsoup Elements collection as an untyped object, or null on any failure;
     * wrap it in ElementsWrapper to test and iterate it.
     */
    public Object findByClass(String className) {
        Object returnValue = null;

        if ((element == null) || (JsoupLoader.elementClass == null))
            return returnValue;

        Method method = null;
        try{
            method = JsoupLoader.elementClass.getMethod("getElementsByClass", String.class);
        }catch (SecurityException e){
        }catch (NoSuchMethodException e){
        }

        if (method != null) {
            try {
                returnValue = method.invoke(element, className);
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e) {
            }
        }

        return returnValue;
    }

    public Object findByTag(String tagName) {
        Object returnValue = null;

        if ((element == null) || (JsoupLoader.elementClass == null))
            return returnValue;

        Method method = null;
        try{
            method = JsoupLoader.elementClass.getMethod("getElementsByTag", String.class);
        }catch (SecurityException e){
        }catch (NoSuchMethodException e){
        }

        if (method != null) {
            try {
                returnValue = method.invoke(element, tagName);
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e) {
            }
        }

        return returnValue;
    }

    /**
     * Jsoup's attr already gives an empty string for an absent key, and this wrapper falls back to
     * the same value on failure, so the two cases look alike.
     */
    public String getAttribute(String attrKey) {
        String returnValue = "";

        if ((element == null) || (JsoupLoader.elementClass == null))
            return returnValue;

        Method method = null;
        try{
            method = JsoupLoader.elementClass.getMethod("attr", String.class);
        }catch (SecurityException e){
        }catch (NoSuchMethodException e){
        }

        if (method != null) {
            try {
                returnValue = (String)method.invoke(element, attrKey);
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e) {
            }
        }

        return returnValue;
    }

    public Object findByAttrPrefix(String keyPrefix, String valPrefix) {
        Object returnValue = null;

        if ((element == null) || (JsoupLoader.elementClass == null))
            return returnValue;

        Method method = null;
        try{
            // Matches elements whose attribute named by the first argument begins with the second,
            // for example style="display:none" for ("style", "display:").
            method = JsoupLoader.elementClass.getMethod("getElementsByAttributeValueStarting", String.class, String.class);
        }catch (SecurityException e){
        }catch (NoSuchMethodException e){
        }

        if (method != null) {
            try {
                returnValue = method.invoke(element, keyPrefix, valPrefix);
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e) {
            }
        }

        return returnValue;
    }
}
