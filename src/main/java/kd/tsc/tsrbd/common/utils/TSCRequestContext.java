/*
 * The recruitment cloud's view of the request context: the current user.
 */
package kd.tsc.tsrbd.common.utils;

import kd.bos.context.RequestContext;

public class TSCRequestContext {

    private TSCRequestContext() {
    }

    public static long getUserId() {
        return RequestContext.get().getCurrUserId();
    }
}
