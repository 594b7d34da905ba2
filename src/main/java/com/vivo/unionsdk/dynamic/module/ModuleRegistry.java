/*
 * Keeps a process-wide list of Module instances in registration order. register appends without
 * any duplicate check. initAll calls onInit on each module in that order, catching Exception per
 * module so one failure does not stop the rest. getModules returns the list object itself, not a
 * copy. The Holder class creates the single instance on the first getInstance call.
 */
package com.vivo.unionsdk.dynamic.module;

import android.content.Context;

import com.vivo.unionsdk.dynamic.stability.CrashReporter;
import com.vivo.unionsdk.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class ModuleRegistry {
    private List<Module> modules = new ArrayList<>();

    public static ModuleRegistry getInstance() {
        return Holder.instance;
    }

    private ModuleRegistry() {

    }

    public void register(Module module) {
        modules.add(module);
    }

    public void initAll(Context context) {
        for (Module module : modules) {
            // A module that fails to init is logged and skipped, as ModuleLoader promises.
            try {
                module.onInit(context);
            } catch (Exception ex) {
                LOG.e("ModuleRegistry", "module '" + module.getClass().getName() + "' init error", ex);
                CrashReporter.getInstance().record(ex, false);
            }
        }
    }

    public List<Module> getModules() {
        return modules;
    }

    private static class Holder {
        private static final ModuleRegistry instance = new ModuleRegistry();
    }
}
