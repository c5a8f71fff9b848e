/*
 * Rules for deleting an offer approval bill: the current user's delete permission for the
 * business unit of the bill's offer, and the bill statuses a bill may be deleted from (temporary
 * or waiting to be resubmitted).
 */
package kd.tsc.tso.business.domain.offer.service.btnservice.delete.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tso.business.domain.offer.helper.OfferBillServiceHelper;
import kd.tsc.tso.business.domain.offer.service.OfferPermService;
import kd.tsc.tso.common.enums.offer.status.OfferAuditStatus;

public class OfferBillDeleteHelper {

    private OfferBillDeleteHelper() {
    }

    public static OfferBillDeleteHelper getInstance() {
        return Instance.INSTANCE;
    }

    public boolean verifyPerm(DynamicObject offerBill) {
        DynamicObject offer = OfferBillServiceHelper.getInstance().getOfferByBillDt(offerBill);
        return OfferPermService.getInstance().verifyHasPerm("bar_del", "tso_somk_offerapproveinfo", offer.getLong("busunit.id"));
    }

    public boolean verifyStatus(DynamicObject offerBill) {
        return isDeletableStatus(offerBill.getString("billstatus"));
    }

    static boolean isDeletableStatus(String billStatus) {
        return OfferAuditStatus.TEMPORARY.getCode().equals(billStatus) || OfferAuditStatus.WAIT_RESUBMIT.getCode().equals(billStatus);
    }

    private static class Instance {
        private static final OfferBillDeleteHelper INSTANCE = new OfferBillDeleteHelper();
    }
}
