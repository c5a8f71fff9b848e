/*
 * Rules for deleting a letter change bill: the current user's delete permission for the offer's
 * business unit, and the bill statuses a bill may be deleted from (as for an offer bill).
 */
package kd.tsc.tso.business.domain.offer.service.btnservice.delete.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tso.business.domain.offer.service.OfferPermService;

public class LetterChangeBillDeleteHelper {

    private LetterChangeBillDeleteHelper() {
    }

    public static LetterChangeBillDeleteHelper getInstance() {
        return Instance.INSTANCE;
    }

    public boolean verifyPerm(DynamicObject offer) {
        return OfferPermService.getInstance().verifyHasPerm("bar_del", "tso_letterchangebill", offer.getLong("busunit.id"));
    }

    public boolean verifyStatus(DynamicObject changeLetterBill) {
        return OfferBillDeleteHelper.isDeletableStatus(changeLetterBill.getString("billstatus"));
    }

    private static class Instance {
        private static final LetterChangeBillDeleteHelper INSTANCE = new LetterChangeBillDeleteHelper();
    }
}
