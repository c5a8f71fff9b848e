/*
 * Calls the salary system's candidate-salary service (app "hsbs", service
 * "IHSBSCandidateSalaryService") through the HR micro-service entry: saves the salary that a
 * candidate is offered, reads back the amounts of chosen salary items of an offer (checking the
 * current user's right to see them, or not), and answers whether the current user may see an
 * offer's salary. The service answers with maps holding "success", "message" and, for amounts,
 * "result": a list of maps with "salarystditem" (the item id) and "amount".
 */
package kd.tsc.tspr.business.domain.rpc.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.tsc.tspr.business.domain.rpc.IHsbsRpcService;
import kd.tsc.tspr.common.dto.request.hsbs.QuerySalaryAmountReqDTO;
import kd.tsc.tspr.common.dto.response.CommonRespDTO;
import kd.tsc.tspr.common.dto.response.hsbs.QuerySalaryAmountRespVal;

public class HsbsRpcServiceImpl implements IHsbsRpcService {

    private static final Log log = LogFactory.getLog(HsbsRpcServiceImpl.class);

    public static final String APP = "hsbs";
    public static final String SERVICE = "IHSBSCandidateSalaryService";

    public static final String METHOD_SAVE = "saveCandidateSalary";
    public static final String METHOD_QUERY_AMOUNT = "queryCandidateSalaryAmount";
    public static final String METHOD_CHECK_PERMISSION = "checkCandidateSalaryPermission";

    @Override
    public CommonRespDTO<List<QuerySalaryAmountRespVal>> querySalaryAmount(QuerySalaryAmountReqDTO reqDTO) {
        return queryAmount(reqDTO, true);
    }

    @Override
    public CommonRespDTO<List<QuerySalaryAmountRespVal>> querySalaryAmountByNoCheckPermission(QuerySalaryAmountReqDTO reqDTO) {
        return queryAmount(reqDTO, false);
    }

    /**
     * Saves the candidate salary (header values, entry rows as lists of row maps, and the offer
     * keys offerid, offercode, recruitid, recruitmenttype, operation). The answer always holds a
     * Boolean "success"; a failed call gives false with its reason under "message".
     */
    public Map<String, Object> saveCandidateSalary(Map<String, Object> data) {
        Map<String, Object> result = new HashMap<>(4);
        try {
            Map<String, Object> answer = invoke(METHOD_SAVE, new Object[]{data});
            if (null != answer) {
                result.putAll(answer);
            }
        } catch (RuntimeException e) {
            log.error("HsbsRpcServiceImpl.saveCandidateSalary error", e);
            result.put("message", e.getMessage());
            result.put("success", Boolean.FALSE);
        }
        result.put("success", Boolean.TRUE.equals(result.get("success")));
        return result;
    }

    /**
     * Whether the current user may see the salary of the offer; the salary system's reason when
     * not.
     */
    public CommonRespDTO<Object> checkPermissionOfCandidateSalaryByOfferId(Long offerId) {
        Map<String, Object> answer = invoke(METHOD_CHECK_PERMISSION, new Object[]{offerId});
        boolean success = null != answer && Boolean.TRUE.equals(answer.get("success"));
        String message = null == answer ? null : (String) answer.get("message");
        return new CommonRespDTO<>(success, message, null);
    }

    private CommonRespDTO<List<QuerySalaryAmountRespVal>> queryAmount(QuerySalaryAmountReqDTO reqDTO, boolean checkPermission) {
        List<Long> salaryIds = null == reqDTO.getSalaryIdList() ? Collections.<Long>emptyList() : reqDTO.getSalaryIdList();
        Map<String, Object> answer = invoke(METHOD_QUERY_AMOUNT, new Object[]{reqDTO.getOfferId(), reqDTO.getOfferCode(),
                reqDTO.getFormId(), new ArrayList<>(salaryIds), checkPermission});
        List<QuerySalaryAmountRespVal> values = new ArrayList<>();
        if (null == answer || !Boolean.TRUE.equals(answer.get("success"))) {
            // The callers iterate the result, so a refusal still comes with an empty list.
            return new CommonRespDTO<>(false, null == answer ? null : (String) answer.get("message"), values);
        }
        Object rows = answer.get("result");
        if (rows instanceof List) {
            for (Object row : (List<?>) rows) {
                Map<?, ?> rowMap = (Map<?, ?>) row;
                Object itemId = rowMap.get("salarystditem");
                values.add(new QuerySalaryAmountRespVal(null == itemId ? null : ((Number) itemId).longValue(),
                        amountText(rowMap.get("amount"))));
            }
        }
        return new CommonRespDTO<>(true, (String) answer.get("message"), values);
    }

    private static String amountText(Object amount) {
        if (null == amount) {
            return null;
        }
        if (amount instanceof BigDecimal) {
            return ((BigDecimal) amount).stripTrailingZeros().toPlainString();
        }
        return amount.toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> invoke(String method, Object[] args) {
        return (Map<String, Object>) HRMServiceHelper.invokeHRMPService(APP, SERVICE, method, args);
    }
}
