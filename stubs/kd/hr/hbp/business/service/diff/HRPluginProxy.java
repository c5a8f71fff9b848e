/*
 * Stand-in for the platform's extension-point proxy: calls a function once per implementation
 * registered for the extension point, and returns the results in order.
 */
package kd.hr.hbp.business.service.diff;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class HRPluginProxy<T> {

    private final List<T> implementations;

    HRPluginProxy(List<T> implementations) {
        this.implementations = implementations;
    }

    public <R> List<R> callReplace(Function<T, R> call) {
        List<R> results = new ArrayList<>();
        implementations.forEach(implementation -> results.add(call.apply(implementation)));
        return results;
    }
}
