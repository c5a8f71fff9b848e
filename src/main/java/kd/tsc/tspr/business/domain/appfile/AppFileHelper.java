/*
 * Reads application files (tspr_appfile).
 */
package kd.tsc.tspr.business.domain.appfile;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AppFileHelper extends HRBaseServiceHelper {

    private AppFileHelper() {
        super("tspr_appfile");
    }

    /**
     * Reads only the selectFields of the application file whose id equals appFileId, through the
     * one shared helper bound to tspr_appfile.
     */
    public static DynamicObject queryOriginalOne(String selectFields, long appFileId) {
        return Instance.INSTANCE.queryOriginalOne(selectFields, new QFilter[]{new QFilter("id", "=", appFileId)});
    }

    /**
     * The holder class creates that helper on first use, once per class loader.
     */
    private static class Instance {
        private static final AppFileHelper INSTANCE = new AppFileHelper();
    }
}
