/*
 * Creates plugin modules from a map. Each entry whose key starts with SDK_MODULE_ and whose value
 * is non-empty is treated as a class name, loaded with Class.forName, created through its
 * no-argument constructor and registered in ModuleRegistry. A failure on one entry is logged and
 * reported, and the loop continues. After all entries, initAll calls onInit on the registered
 * modules.
 */
package com.vivo.unionsdk.dynamic.module;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.dynamic.stability.CrashReporter;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

public class ModuleLoader {

    public static void loadModules(Context context, Map modules) {
        for (Object o : modules.keySet()) {
            String key = (String) o;
            if (!TextUtils.isEmpty(key) && key.startsWith("SDK_MODULE_")) {
                String value = (String) modules.get(key);
                if (!TextUtils.isEmpty(value)) {
                    try {
                        Class cls = Class.forName(value);
                        Module module = (Module) cls.newInstance();
                        ModuleRegistry.getInstance().register(module);
                    } catch (Exception ex) {
                        LOG.e("ModuleLoader", "module '" + value + "' init error", ex);
                        CrashReporter.getInstance().record(ex, false);
                    }
                }
            }
        }

        // initAll covers every module registered so far in the shared registry, including modules
        // from earlier calls.
        ModuleRegistry.getInstance().initAll(context);
    }
}
