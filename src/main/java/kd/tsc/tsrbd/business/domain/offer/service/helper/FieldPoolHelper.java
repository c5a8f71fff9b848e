/*
 * The field pool of templates (tsrbd_fieldpool): the fields a template may name, each with its
 * key, display name and type ("0" for offer templates).
 */
package kd.tsc.tsrbd.business.domain.offer.service.helper;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class FieldPoolHelper extends HRBaseServiceHelper {

    private FieldPoolHelper() {
        super("tsrbd_fieldpool");
    }

    /**
     * Puts field key → display name of each field-pool record of the type into the map.
     */
    public static void getFieldKeyMappingName(Map<String, String> fieldMap, String type) {
        for (DynamicObject field : Instance.INSTANCE.query("fieldkey,name", new QFilter[]{new QFilter("type", "=", type)}, null)) {
            fieldMap.put(field.getString("fieldkey"), field.getString("name"));
        }
    }

    private static class Instance {
        private static final FieldPoolHelper INSTANCE = new FieldPoolHelper();
    }
}
