// Stand-in for the Baidu trace SDK's client: the service is a server, so this only keeps the trace's state.
package com.baidu.trace;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.trace.model.OnTraceListener;

public class LBSTraceClient {
    private Trace trace;
    private boolean gathering;

    public LBSTraceClient(Context context) {
    }

    /**
     * The context and both intervals are ignored here, while the Baidu SDK gathers and uploads
     * positions at these intervals.
     */
    public void setInterval(int gatherInterval, int packInterval) {
    }

    public void startTrace(Trace trace, OnTraceListener listener) {
        boolean valid = trace.serviceId > 0 && !TextUtils.isEmpty(trace.entityName);
        this.trace = valid ? trace : null;
        listener.onStartTraceCallback(valid ? 0 : 1, valid ? "trace started" : "invalid service id or entity name");
    }

    public void startGather(OnTraceListener listener) {
        gathering = trace != null;
        listener.onStartGatherCallback(gathering ? 0 : 2, gathering ? "gathering started" : "trace not started");
    }

    public void stopGather(OnTraceListener listener) {
        listener.onStopGatherCallback(gathering ? 0 : 2, gathering ? "gathering stopped" : "not gathering");
        gathering = false;
    }

    public void stopTrace(Trace trace, OnTraceListener listener) {
        boolean running = trace != null && trace == this.trace;
        if (running) {
            this.trace = null;
            gathering = false;
        }
        listener.onStopTraceCallback(running ? 0 : 2, running ? "trace stopped" : "trace not started");
    }
}
