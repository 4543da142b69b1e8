/*
 * Finds an implementation class for a given class by rewriting its package and name, then builds
 * one instance of it by reflection and wraps it. getImplClass first tries a name with a code
 * prefix and falls back to a default name. Both Instance overloads call it, look up a public
 * constructor, and return null instead of a proxy whenever the lookup or the construction fails.
 * Callers read the built object through getImpl and cast it themselves.
 */
package custom.impl.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class CustomImplProxy {

    /**
     * getImplClass rewrites this prefix to IMPL_PACKAGE_NAME; String.replace swaps every
     * occurrence, not only a leading one.
     */
    static final String BASE_PACKAGE_NAME = "net.fennora.";
    static final String IMPL_PACKAGE_NAME = "custom.impl.";

    /**
     * Set only by a successful constructor call; a proxy is returned only when this is non-null.
     */
    Object impl;

    CustomImplProxy(){
    }

    /**
     * Finds the constructor by the declared types given, so the arguments may be subclasses of
     * them; reflection failures are printed and the method returns null.
     */
    public static CustomImplProxy Instance(Class cls, Class<?>[] parameterTypes, Object... parameters) {
        CustomImplProxy proxy = new CustomImplProxy();
        try {
            Class implCls = getImplClass(cls);
            if (implCls == null) {
                return null;
            }
            Constructor c = implCls.getConstructor(parameterTypes);
            proxy.impl = c.newInstance(parameters);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return proxy.impl != null ? proxy : null;
    }

    public static CustomImplProxy Instance(Class cls, Object... parameters) {
        CustomImplProxy proxy = new CustomImplProxy();
        try {
            Class implCls = getImplClass(cls);
            if (implCls == null) {
                return null;
            }
            // Types come from each argument's runtime class, so the constructor must declare
            // exactly those classes (a parameter declared as an interface or a primitive won't
            // match). A null argument throws NullPointerException here, which is not caught. With
            // no arguments the array is empty and the public no-argument constructor is used.
            Class[] parameterTypes = new Class[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                parameterTypes[i] = parameters[i].getClass();
            }
            Constructor c = implCls.getConstructor(parameterTypes);
            proxy.impl = c.newInstance(parameters);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return proxy.impl != null ? proxy : null;
    }

    /**
     * Example: net.fennora.AboutActivity gives the default name custom.impl.AboutActivityImpl.
     * The code "TS03" becomes "Ts03" and is inserted after the last dot, giving
     * custom.impl.Ts03AboutActivityImpl, which is tried first. Returns null when neither class
     * loads.
     */
    static Class getImplClass(Class cls) {
        String clsName = cls.getName();
        StringBuilder stringBuilder = new StringBuilder(clsName.replace(BASE_PACKAGE_NAME, IMPL_PACKAGE_NAME)).append("Impl");
        String defaultImplPkg = stringBuilder.toString();

        String customCode = "TS03";
        char[] chars = customCode.toLowerCase().toCharArray();
        chars[0] = Character.toUpperCase(chars[0]);

        String customName = new String(chars);
        // Inserting after the last dot prefixes only the simple name and keeps the package path.
        // The builder is changed in place, so defaultImplPkg has to be read before this insert.
        stringBuilder.insert(stringBuilder.lastIndexOf(".") + 1, customName);
        String customImplPkg = stringBuilder.toString();

        Class implCls = null;
        try {
            implCls = Class.forName(customImplPkg);
        } catch (ClassNotFoundException e) {
            // fall back to the default implementation
            try {
                implCls = Class.forName(defaultImplPkg);
            } catch (ClassNotFoundException exception) {
                exception.printStackTrace();
            }
        }
        return implCls;
    }

    public Object getImpl() {
        return impl;
    }
}
