/*
 * A finished run of an integration process, with the output it handed back.
 */
package kd.tsc.tso.business.domain.process.eip;

import java.util.Map;

public class EipProcessInstanceInfo {

    private final Map<String, Object> output;

    public EipProcessInstanceInfo(Map<String, Object> output) {
        this.output = output;
    }

    public Map<String, Object> getOutput() {
        return output;
    }
}
