/*
 * Reads and writes offer approval bills (tso_somk_offerapproveinfo); a bill names its offer in
 * the first row of its entry.
 */
package kd.tsc.tso.business.domain.offer.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tso.common.enums.offer.status.OfferAuditStatus;

public class OfferBillServiceHelper extends HRBaseServiceHelper {

    private OfferBillServiceHelper() {
        super("tso_somk_offerapproveinfo");
    }

    public static OfferBillServiceHelper getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * The offer of an approval bill, from the first row of its entry; null when it has none.
     */
    public DynamicObject getOfferByBillDt(DynamicObject offerBill) {
        DynamicObjectCollection entry = offerBill.getDynamicObjectCollection("entryentity");
        if (entry.isEmpty()) {
            return null;
        }
        return OfferServiceHelper.getInstance().getOfferById(entry.get(0).getLong("offer.id"));
    }

    /**
     * A new, unsaved approval bill of the offer: with the offer's values of the fields both
     * declare, temporary, and with the offer in its first entry row.
     */
    public DynamicObject generateNewOfferBillDt(DynamicObject offer) {
        DynamicObject offerBill = generateEmptyDynamicObject();
        offerBill.getDynamicObjectType().getProperties().stream().map(IDataEntityProperty::getName)
                .filter(name -> !"id".equals(name) && offer.containsProperty(name))
                .forEach(name -> offerBill.set(name, offer.get(name)));
        offerBill.set("billstatus", OfferAuditStatus.TEMPORARY.getCode());
        offerBill.getDynamicObjectCollection("entryentity").addNew().set("offer", offer);
        return offerBill;
    }

    private static class Instance {
        private static final OfferBillServiceHelper INSTANCE = new OfferBillServiceHelper();
    }
}
