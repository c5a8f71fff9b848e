/*
 * Extension point of the partner-system callbacks: given the arguments of the run, an
 * implementation returns the number of the integration process to run instead of the configured
 * one.
 */
package kd.sdk.tsc.tso.extpoint;

import java.util.List;

public interface IMkProcessService {

    /** Arguments: application file id, detail, departure time, departure reason id. */
    String doDepInduction(List<Object> params);

    /** Arguments: application file id, break-up reason id. */
    String doTerminateInduction(List<Object> params);

    /** Arguments: application file id, operator mail, job level id, CC addresses. */
    String doSendOffer(List<Object> params);
}
