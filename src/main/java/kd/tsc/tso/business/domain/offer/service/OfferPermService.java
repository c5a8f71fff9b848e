/*
 * Permission checks of the offer pages for the current user: a permission item on an offer form
 * of app "tso" for a business unit, and the view permission on the application file (app "tspr")
 * for the offer's business unit. A super user passes every check.
 */
package kd.tsc.tso.business.domain.offer.service;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class OfferPermService {

    /** App of the offer forms. */
    public static final String APP_TSO = "tso";

    /** App, form and view permission item of the application file. */
    public static final String APP_TSPR = "tspr";
    public static final String APP_FILE_FORM = "tspr_appfile";
    public static final String APP_FILE_VIEW_PERM = "47150e89000000ac";

    /**
     * Whether the current user holds the permission item on the offer form for the business unit.
     */
    public boolean verifyHasPerm(String permItem, String formId, long busUnitId) {
        long userId = RequestContext.get().getCurrUserId();
        if (PermissionServiceHelper.isSuperUser(userId)) {
            return true;
        }
        return PermissionServiceHelper.checkPermission(userId, busUnitId, APP_TSO, formId, permItem);
    }

    /**
     * Whether the current user may view the application file of the offer, judged for the offer's
     * business unit (0 when the offer has none, which only an every-org grant satisfies).
     */
    public boolean verifyHasAppFilePerm(DynamicObject offer) {
        long userId = RequestContext.get().getCurrUserId();
        if (PermissionServiceHelper.isSuperUser(userId)) {
            return true;
        }
        long busUnitId = offer.getLong("busunit.id");
        return PermissionServiceHelper.checkPermission(userId, busUnitId, APP_TSPR, APP_FILE_FORM, APP_FILE_VIEW_PERM);
    }

    /**
     * 获取单例对象
     *
     * @return OfferPermService
     */
    public static OfferPermService getInstance() {
        return Instance.INSTANCE;
    }

    private OfferPermService() {
    }

    private static class Instance {
        private static final OfferPermService INSTANCE = new OfferPermService();
    }
}
