/*
 * Records one interface method with its arguments and replays it by reflection on a target. A
 * failure is logged and passed to onCrash instead of reaching the caller.
 */
package com.vivo.unionsdk.dynamic.loader.dispatch;

import com.vivo.unionsdk.dynamic.loader.SdkInitManager;
import com.vivo.unionsdk.utils.LOG;

import java.lang.reflect.Method;

public class ApiCall {

    private Method method;

    private Object[] args;

    public ApiCall(Method method, Object[] args) {
        this.method = method;
        this.args = args;
    }

    public void invoke(Object object) {
        try {
            method.invoke(object, args);
            LOG.d("ApiCall", "[Client]invoke sdk api : " + method.getName());
        } catch (Throwable e) {
            LOG.d("ApiCall", "[Client]invoke sdk api exception: " + method.getName());
            // Avoid recursion when onCrash itself fails
            if (!"onCrash".equals(method.getName())) {
                // getClient returns the queuing proxy, so onCrash is queued like any other call.
                // The name check stops a failing onCrash from queuing another onCrash without end.
                SdkInitManager.getInstance().getClient().onCrash(e);
            }
        }
    }
}
