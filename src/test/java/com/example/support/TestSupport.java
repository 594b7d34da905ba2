/*
 * Test helpers shared by the SDK's Robolectric tests. resetSingletons works two ways: classes in
 * SINGLETONS keep their existing instance object but get every instance field copied from a newly
 * constructed one, while classes in NULLED have their static reference fields cleared so the next
 * access builds them again. idleUntil polls a condition from the test thread, draining the main
 * looper between polls.
 */
package com.example.support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

/**
 * Robolectric keeps static state from one test to the next: resets the SDK's singletons from the
 * test side, and drives the main looper while the SDK's worker thread finishes.
 */
public final class TestSupport {

    /**
     * Each class here needs a no-argument constructor and a static field, or nested holder field,
     * of its own type.
     */
    private static final String[] SINGLETONS = {
            "com.vivo.unionsdk.dynamic.loader.SdkInitManager", "com.vivo.unionsdk.dynamic.cache.SdkCache",
            "com.vivo.unionsdk.dynamic.module.ModuleRegistry", "com.vivo.unionsdk.config.ConfigManager",
            "com.vivo.unionsdk.account.PrivacyConfig", "com.vivo.unionsdk.account.login.LoginInfoStore",
            "com.vivo.unionsdk.channel.ChannelManager", "com.vivo.unionsdk.dynamic.stability.CrashReporter",
            "com.vivo.unionsdk.manager.AuthManager", "com.vivo.unionsdk.manager.RequestManager"};
    private static final String[] NULLED = {
            "com.vivo.unionsdk.ModelSwitchManager", "com.vivo.unionsdk.open.MiitIds",
            "com.vivo.unionsdk.SdkHelper", "com.example.mylibrary.Privacy"};

    private TestSupport() {
    }

    /** Gives every singleton the fields of a new instance and clears the lazily made ones. */
    public static void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> cls = Class.forName(name);
            Object instance = findInstance(cls);
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object fresh = constructor.newInstance();
            // Copying into the existing object rather than swapping it means any reference already
            // held to the singleton sees the reset state.
            for (Field f : cls.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(instance, f.get(fresh));
                }
            }
        }
        for (String name : NULLED) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                // Static final fields cannot be set by reflection and primitives cannot take null,
                // so both are left alone.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    private static Object findInstance(Class<?> cls) throws Exception {
        // Nested holder classes are searched first, then the class's own static fields; the first
        // field typed as the class wins.
        for (Class<?> holder : cls.getDeclaredClasses()) {
            for (Field f : holder.getDeclaredFields()) {
                if (f.getType() == cls) {
                    f.setAccessible(true);
                    return f.get(null);
                }
            }
        }
        for (Field f : cls.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == cls) {
                f.setAccessible(true);
                return f.get(null);
            }
        }
        throw new IllegalStateException("no instance field in " + cls);
    }

    /** Runs the main looper (without moving its clock) until the condition holds, 10 s at most. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // The deadline uses wall-clock time because idle leaves the looper's clock where it
            // is; fail throws, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets the worker thread make progress between drains.
            Thread.sleep(10);
        }
        // One last drain runs anything posted along with the state that met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
