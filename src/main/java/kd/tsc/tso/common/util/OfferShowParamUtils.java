/*
 * Show parameters of the forms that the offer pages open.
 */
package kd.tsc.tso.common.util;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;

public class OfferShowParamUtils {

    private OfferShowParamUtils() {
    }

    /**
     * Opens the application file in a new tab, to view, as a child of the given page.
     */
    public static FormShowParameter getAppFileParam(long appFileId, String parentPageId) {
        BillShowParameter param = new BillShowParameter();
        param.setFormId("tspr_appfile");
        param.setPkId(appFileId);
        param.setParentPageId(parentPageId);
        param.setStatus(OperationStatus.VIEW);
        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        return param;
    }
}
