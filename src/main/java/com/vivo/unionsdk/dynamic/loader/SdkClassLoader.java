package com.vivo.unionsdk.dynamic.loader;

import dalvik.system.DexClassLoader;

/**
 * Loads a plugin: the framework first, then the plugin's dex, and last the loader of the SDK that
 * loaded the plugin, for the classes they share.
 */
public class SdkClassLoader extends DexClassLoader {

    /**
     * Null until setParentLoader is called; while null, a class the framework and dex lack fails
     * as usual.
     */
    private ClassLoader parentLoader;

    public SdkClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    public void setParentLoader(ClassLoader parentLoader) {
        this.parentLoader = parentLoader;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        try {
            return super.loadClass(name, resolve);
        } catch (ClassNotFoundException e) {
            if (parentLoader == null) {
                throw e;
            }
            // Reached only after the framework and the plugin's dex both miss; resolve is not
            // passed on.
            return parentLoader.loadClass(name);
        }
    }
}
