/*
 * Rules on offer data shared by the offer services.
 */
package kd.tsc.tso.common.util;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OfferUtils {

    /**
     * 是否有固定任职期限
     */
    public static boolean hasPeriodTerm(DynamicObject offer) {
        // Only the exact code "1" counts as having a fixed term, so a null, empty or other value
        // of ishaveperiodterm gives false.
        return "1".equals(offer.getString("ishaveperiodterm"));
    }

    /**
     * 应聘档案是否处于进行中（filestatus "1"）
     */
    public static boolean checkAppFileInProcess(DynamicObject appFile) {
        return "1".equals(appFile.getString("filestatus"));
    }

    /**
     * Checks whether the entity's type declares the field, not its value, so a declared field that
     * holds null still gives true.
     */
    public static boolean checkHasProperty(DynamicObject dataEntity, String field) {
        return dataEntity.containsProperty(field);
    }

    /**
     * 修改人为当前用户，修改时间为当前时间
     */
    public static void updateModifyInfo(DynamicObject dataEntity) {
        // The modifier is stored as the loaded bos_user record of the current request's user, not
        // as a bare id.
        dataEntity.set("modifier", BusinessDataServiceHelper.loadSingle(RequestContext.get().getCurrUserId(), "bos_user"));
        dataEntity.set("modifytime", new Date());
    }
}
