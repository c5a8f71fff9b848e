/*
 * Reads application files (tspr_appfile).
 */
package kd.tsc.tspr.business.domain.appfile;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AppFileDataHelper extends HRBaseServiceHelper {

    private AppFileDataHelper() {
        super("tspr_appfile");
    }

    public static AppFileDataHelper getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * The application file with this id; null when there is none.
     */
    public static DynamicObject queryAppFileById(Long appFileId) {
        return getInstance().queryOne(appFileId);
    }

    private static class Instance {
        private static final AppFileDataHelper INSTANCE = new AppFileDataHelper();
    }
}
