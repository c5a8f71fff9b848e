/*
 * Stand-in for the platform's integration engine (EIP) that runs the numbered integration
 * processes, here synchronously: it keeps every run it is asked for and answers an output made
 * from the process number and the arguments. A run without a process number fails, as one of an
 * unknown process does.
 */
package kd.bos.eip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EipEngine {

    private static final List<Map<String, Object>> RUNS = new ArrayList<>();

    /**
     * Runs the process and answers its output: "success" true, "process" the number, "args" the
     * arguments in their order.
     */
    public static synchronized Map<String, Object> execute(String processNumber, List<Object> args) {
        if (processNumber == null || processNumber.isEmpty()) {
            throw new IllegalArgumentException("unknown integration process: " + processNumber);
        }
        Map<String, Object> output = new HashMap<>(4);
        output.put("success", Boolean.TRUE);
        output.put("process", processNumber);
        output.put("args", new ArrayList<>(args));
        RUNS.add(output);
        return new HashMap<>(output);
    }

    /** The outputs of the runs so far, in order. */
    public static synchronized List<Map<String, Object>> getRuns() {
        return new ArrayList<>(RUNS);
    }

    public static synchronized void clear() {
        RUNS.clear();
    }
}
