/*
 * Reads and writes offers (tso_somk_offerbase).
 */
package kd.tsc.tso.business.domain.offer.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class OfferServiceHelper extends HRBaseServiceHelper {

    private OfferServiceHelper() {
        super("tso_somk_offerbase");
    }

    public static OfferServiceHelper getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * Loads one offer by primary key through the inherited loadSingle;
     * OfferBillServiceHelper.getOfferByBillDt gets a bill's offer this way.
     */
    public DynamicObject getOfferById(long offerId) {
        return loadSingle(offerId);
    }

    /**
     * Returns one offer matching the filters through the inherited loadDynamicObject.
     */
    public DynamicObject queryOne(QFilter[] filters) {
        return loadDynamicObject(filters);
    }

    private static class Instance {
        /**
         * Built when getInstance first loads the holder class.
         */
        private static final OfferServiceHelper INSTANCE = new OfferServiceHelper();
    }
}
