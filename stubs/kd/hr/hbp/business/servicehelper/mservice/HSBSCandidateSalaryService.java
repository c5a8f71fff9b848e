/*
 * Stand-in for the salary system's candidate-salary service ("hsbs", "IHSBSCandidateSalaryService").
 * It keeps one hsbs_candidatesalary record per offer in the store:
 * - saveCandidateSalary [Map data]: saves the salary of the offer data.get("offerid"), replacing
 *   the one saved before. The offer keys (offerid, offercode, recruitid, recruitmenttype,
 *   operation) become fields, the other header values are kept as JSON text, and each entry
 *   (a List of row maps) gives one stored row per map: the entry's name, the row as JSON text,
 *   and the row's salary item id and amount when it has them. Answers {"success", "message"}.
 * - queryCandidateSalaryAmount [offerId, offerCode, formId, List of salary item ids,
 *   checkPermission]: the saved amounts of the asked items, as {"success", "message", "result"}
 *   with result a list of {"salarystditem": id, "amount": BigDecimal}; when checkPermission is
 *   true, a user who may not see the salary gets success false and an empty list.
 * - checkCandidateSalaryPermission [offerId]: {"success", "message"}; a super user, or a user
 *   granted VIEW_PERM on the salary form of app "hcdm" (any org), may see the salary.
 */
package kd.hr.hbp.business.servicehelper.mservice;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HSBSCandidateSalaryService implements MServiceStandIn {

    public static final String APP = "hsbs";
    public static final String SERVICE = "IHSBSCandidateSalaryService";
    public static final String SAVE = "saveCandidateSalary";
    public static final String QUERY_AMOUNT = "queryCandidateSalaryAmount";
    public static final String CHECK_PERMISSION = "checkCandidateSalaryPermission";

    /** The store entity of saved salaries. */
    public static final String ENTITY = "hsbs_candidatesalary";

    /** Who may see a candidate's salary: this permission item on this form of this app. */
    public static final String PERM_APP = "hcdm";
    public static final String PERM_FORM = "hcdm_candecidedpage";
    public static final String VIEW_PERM = "47150e89000000ac";

    private static final String[] OFFER_KEYS = {"offerid", "offercode", "recruitid", "recruitmenttype", "operation"};

    private final HRBaseServiceHelper salaryHelper = new HRBaseServiceHelper(ENTITY);

    @Override
    public Object invoke(String method, Object[] args) {
        if (SAVE.equals(method)) {
            return save(castMap(arg(args, 0)));
        }
        if (QUERY_AMOUNT.equals(method)) {
            return queryAmount(toLong(arg(args, 0)), (Collection<?>) arg(args, 3), Boolean.TRUE.equals(arg(args, 4)));
        }
        if (CHECK_PERMISSION.equals(method)) {
            return checkPermission();
        }
        throw new IllegalArgumentException(SERVICE + " has no method " + method);
    }

    private Map<String, Object> save(Map<String, Object> data) {
        long offerId = data == null ? 0L : toLong(data.get("offerid"));
        if (offerId == 0L) {
            return answer(false, "offerid is missing");
        }
        DynamicObject salary = salaryHelper.generateEmptyDynamicObject();
        DynamicObject saved = findByOffer(offerId);
        if (saved != null) {
            salary.set("id", saved.getPkValue());
        }
        Map<String, Object> header = new LinkedHashMap<>();
        DynamicObjectCollection rows = salary.getDynamicObjectCollection("entryentity");
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (isOfferKey(key)) {
                salary.set(key, "offerid".equals(key) ? Long.valueOf(offerId) : value);
            } else if (value instanceof List) {
                for (Object row : (List<?>) value) {
                    addRow(rows, key, castMap(row));
                }
            } else {
                header.put(key, value);
            }
        }
        salary.set("headerdata", JSON.toJSONString(header));
        salaryHelper.saveOne(salary);
        return answer(true, null);
    }

    private static void addRow(DynamicObjectCollection rows, String entryName, Map<String, Object> rowData) {
        if (rowData == null) {
            return;
        }
        DynamicObject row = rows.addNew();
        row.set("entrykey", entryName);
        row.set("rowdata", JSON.toJSONString(rowData));
        Object itemId = rowData.get("salarystditem");
        if (itemId != null) {
            row.set("salarystditem", toLong(itemId));
        }
        Object amount = rowData.get("amount");
        if (amount instanceof BigDecimal) {
            row.set("amount", amount);
        } else if (amount instanceof Number || amount instanceof String && !((String) amount).trim().isEmpty()) {
            row.set("amount", new BigDecimal(amount.toString().trim()));
        }
    }

    private Map<String, Object> queryAmount(long offerId, Collection<?> itemIds, boolean checkPermission) {
        if (checkPermission && !mayViewSalary()) {
            Map<String, Object> refused = answer(false, noPermissionMessage());
            refused.put("result", new ArrayList<>());
            return refused;
        }
        List<Map<String, Object>> amounts = new ArrayList<>();
        DynamicObject saved = offerId == 0L ? null : findByOffer(offerId);
        List<Long> asked = new ArrayList<>();
        for (Object itemId : itemIds == null ? Collections.emptyList() : itemIds) {
            asked.add(toLong(itemId));
        }
        if (saved != null) {
            for (DynamicObject row : saved.getDynamicObjectCollection("entryentity")) {
                long itemId = row.getLong("salarystditem");
                if (itemId != 0L && asked.contains(itemId) && row.get("amount") != null) {
                    Map<String, Object> amount = new HashMap<>(4);
                    amount.put("salarystditem", itemId);
                    amount.put("amount", row.getBigDecimal("amount"));
                    amounts.add(amount);
                }
            }
        }
        Map<String, Object> result = answer(true, null);
        result.put("result", amounts);
        return result;
    }

    private Map<String, Object> checkPermission() {
        return mayViewSalary() ? answer(true, null) : answer(false, noPermissionMessage());
    }

    private static boolean mayViewSalary() {
        long userId = RequestContext.get().getCurrUserId();
        return PermissionServiceHelper.isSuperUser(userId)
                || PermissionServiceHelper.checkPermission(Long.valueOf(userId), PERM_APP, PERM_FORM, VIEW_PERM);
    }

    private static String noPermissionMessage() {
        return "您没有该候选人定薪信息的查看权限，请联系管理员。";
    }

    private DynamicObject findByOffer(long offerId) {
        DynamicObject[] saved = salaryHelper.query("id", new QFilter[]{new QFilter("offerid", "=", offerId)}, "id desc");
        return saved == null || saved.length == 0 ? null : saved[0];
    }

    private static Map<String, Object> answer(boolean success, String message) {
        Map<String, Object> answer = new HashMap<>(4);
        answer.put("success", success);
        answer.put("message", message);
        return answer;
    }

    private static boolean isOfferKey(String key) {
        for (String offerKey : OFFER_KEYS) {
            if (offerKey.equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static Object arg(Object[] args, int index) {
        return index < args.length ? args[index] : null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    private static long toLong(Object value) {
        if (value == null || "".equals(value)) {
            return 0L;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return Long.parseLong(value.toString());
    }
}
