/*
 * Stand-in for the platform's entry to other HR systems' micro-services: invokeHRMPService finds
 * the stand-in service object for the app and service name and lets it run the method with the
 * arguments. Known are the HR strategy service ("hrcs", "IHRCSStrategyService") and the salary
 * system's candidate-salary service ("hsbs", "IHSBSCandidateSalaryService"); both work from the
 * in-memory store.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.hr.hbp.business.servicehelper.mservice.HRCSStrategyService;
import kd.hr.hbp.business.servicehelper.mservice.HSBSCandidateSalaryService;
import kd.hr.hbp.business.servicehelper.mservice.MServiceStandIn;

public class HRMServiceHelper {

    private static final Map<String, MServiceStandIn> SERVICES = new HashMap<>();

    static {
        SERVICES.put(key(HRCSStrategyService.APP, HRCSStrategyService.SERVICE), new HRCSStrategyService());
        SERVICES.put(key(HSBSCandidateSalaryService.APP, HSBSCandidateSalaryService.SERVICE), new HSBSCandidateSalaryService());
    }

    private HRMServiceHelper() {
    }

    public static Object invokeHRMPService(String app, String service, String method, Object[] args) {
        MServiceStandIn standIn = SERVICES.get(key(app, service));
        if (standIn == null) {
            throw new IllegalArgumentException("no stand-in for service " + service + " of app " + app);
        }
        return standIn.invoke(method, args == null ? new Object[0] : args);
    }

    private static String key(String app, String service) {
        return app + "/" + service;
    }
}
