/*
 * Stand-in for the platform's attachment store: the attachments of a bill's attachment panel, one
 * map each, kept as JSON in one bos_attachment record per form, bill and panel of the store.
 */
package kd.bos.servicehelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AttachmentServiceHelper {

    private static final HRBaseServiceHelper STORE = new HRBaseServiceHelper("bos_attachment");

    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachKey) {
        DynamicObject panel = find(formId, pkId, attachKey);
        return panel == null ? new ArrayList<>()
                : JSON.parseObject(panel.getString("data"), new TypeReference<List<Map<String, Object>>>() { });
    }

    /** Keeps the given list as the panel's attachments. */
    public static void upload(String formId, Object pkId, String attachKey, List<Map<String, Object>> attachments) {
        DynamicObject panel = find(formId, pkId, attachKey);
        if (panel == null) {
            panel = STORE.generateEmptyDynamicObject();
            panel.set("formid", formId);
            panel.set("interid", String.valueOf(pkId));
            panel.set("attachkey", attachKey);
        }
        panel.set("data", JSON.toJSONString(attachments));
        STORE.saveOne(panel);
    }

    private static DynamicObject find(String formId, Object pkId, String attachKey) {
        return STORE.queryOne("data", new QFilter("formid", "=", formId)
                .and(new QFilter("interid", "=", String.valueOf(pkId))).and(new QFilter("attachkey", "=", attachKey)));
    }
}
