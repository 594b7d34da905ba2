/*
 * Backs the proxy from SdkInitManager.getClient. Each call on the proxy becomes an ApiCall in the
 * manager's dispatcher instead of running directly, so callers can use the API before a real
 * client exists. Methods listed as throttled are dropped when DoubleCallInterceptor rejects a
 * repeat.
 */
package com.vivo.unionsdk.dynamic.loader;

import com.vivo.unionsdk.dynamic.loader.dispatch.ApiCall;
import com.vivo.unionsdk.utils.DoubleCallInterceptor;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class SdkInvocationHandler implements InvocationHandler {

    final SdkInitManager manager;

    SdkInvocationHandler(SdkInitManager manager) {
        this.manager = manager;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // The interceptor is keyed by the full generic signature, so overloads of one name are
        // tracked separately. A dropped call is neither queued nor run.
        if (SdkInitManager.throttledMethods.contains(method.getName())
                && DoubleCallInterceptor.intercept(method.toGenericString())) {
            LOG.e("SdkInitManager", "[Client]Ignored! invoke sdk api more than once in 1S : "
                    + method.toGenericString());
            return null;
        }
        LOG.d("SdkInitManager", "[Client]enqueue sdk api : "
                + method.toGenericString() + ", is dynamic = " + Helpers.isDynamicEnv());

        // The argument array is stored as given and read only when the dispatcher runs the call.
        ApiCall call = new ApiCall(method, args);

        // Forward to dispatcher to execute after client is ready
        manager.apiDispatcher.enqueue(call);

        // Output logs only when client is not ready
        if (manager.client == null) {
            LOG.w("SdkInitManager", "[Client]Delay invoke sdk api because " +
                    "sdk is being init : " + method.toGenericString());
        }

        // Event-based, return value ignored directly
        return null;
    }
}
