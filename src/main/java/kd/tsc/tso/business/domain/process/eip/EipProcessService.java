/*
 * Runs the platform's integration processes by number.
 */
package kd.tsc.tso.business.domain.process.eip;

import java.util.List;

import kd.bos.eip.EipEngine;

public class EipProcessService {

    private EipProcessService() {
    }

    /**
     * Runs the numbered process with the arguments in their order, waits for it and returns the
     * finished run.
     */
    public static EipProcessInstanceInfo synExecute(String processNumber, List<Object> params) {
        return new EipProcessInstanceInfo(EipEngine.execute(processNumber, params));
    }
}
