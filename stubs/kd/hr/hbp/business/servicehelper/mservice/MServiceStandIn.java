/*
 * Stand-in for another HR system's micro-service as HRMServiceHelper reaches it: one object per
 * app and service, running a method by name.
 */
package kd.hr.hbp.business.servicehelper.mservice;

public interface MServiceStandIn {

    /**
     * Runs the named method; an unknown method throws IllegalArgumentException.
     */
    Object invoke(String method, Object[] args);
}
