/*
 * Stand-in for the HR strategy service ("hrcs", "IHRCSStrategyService"): getHrbuFromManageEmpStrategy
 * answers the HR business unit that manages an administrative organization, read from the
 * store's haos_adminorghr record of that organization (its `hrbu` reference to bos_org).
 */
package kd.hr.hbp.business.servicehelper.mservice;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRCSStrategyService implements MServiceStandIn {

    public static final String APP = "hrcs";
    public static final String SERVICE = "IHRCSStrategyService";
    public static final String GET_HRBU = "getHrbuFromManageEmpStrategy";

    @Override
    public Object invoke(String method, Object[] args) {
        if (GET_HRBU.equals(method)) {
            return getHrbuFromManageEmpStrategy(args.length > 0 ? args[0] : null);
        }
        throw new IllegalArgumentException(SERVICE + " has no method " + method);
    }

    /**
     * Args [adminOrgId, 0L, businessTypeId, 0L]; only the organization counts here. The map holds
     * "hrbu" -> the business unit, and is empty when the organization or its unit is unknown.
     */
    private Map<String, Object> getHrbuFromManageEmpStrategy(Object adminOrgId) {
        Map<String, Object> result = new HashMap<>(2);
        if (adminOrgId == null) {
            return result;
        }
        DynamicObject adminOrg = new HRBaseServiceHelper("haos_adminorghr").queryOne(adminOrgId);
        DynamicObject hrbu = adminOrg == null ? null : adminOrg.getDynamicObject("hrbu");
        if (hrbu != null) {
            result.put("hrbu", hrbu);
        }
        return result;
    }
}
