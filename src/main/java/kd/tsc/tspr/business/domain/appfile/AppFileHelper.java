/*
 * Reads application files (tspr_appfile).
 */
package kd.tsc.tspr.business.domain.appfile;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AppFileHelper extends HRBaseServiceHelper {

    private static final AppFileHelper INSTANCE = new AppFileHelper();

    private AppFileHelper() {
        super("tspr_appfile");
    }

    public static DynamicObject queryOriginalOne(String selectFields, long appFileId) {
        return INSTANCE.queryOriginalOne(selectFields, new QFilter[]{new QFilter("id", "=", appFileId)});
    }
}
