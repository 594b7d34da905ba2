/*
 * UI-thread task that runs one queued ApiCall on the dispatcher's client, then asks the dispatcher
 * to post another task if calls remain.
 */
package com.vivo.unionsdk.dynamic.loader.dispatch;

import com.vivo.unionsdk.utils.SafetyTask;

class DispatchTask extends SafetyTask {

    final ApiDispatcher dispatcher;

    DispatchTask(ApiDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void doTask() {
        if (!dispatcher.pendingCalls.isEmpty()) {
            ApiCall call = dispatcher.pendingCalls.poll();
            call.invoke(dispatcher.client);
        }

        // Calling this after each call keeps draining the queue until it is empty.
        dispatcher.scheduleNext();
    }
}
