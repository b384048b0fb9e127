/*
 * Creates a DelegateLastClassLoader over a path string with the given parent; noOp does nothing.
 */
package app.core;

import dalvik.system.DelegateLastClassLoader;

public abstract class ClassLoaderFactory {

    public static DelegateLastClassLoader createDelegateLoader(ClassLoader classLoader, String str) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    public static void noOp() {
    }
}
