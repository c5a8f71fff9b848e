/*
 * Edit locks on offers (tso_offereditmutex): one record per offer a user has open for editing.
 */
package kd.tsc.tso.business.domain.offer.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class OfferEditMutexHelper extends HRBaseServiceHelper {

    private OfferEditMutexHelper() {
        super("tso_offereditmutex");
    }

    public static OfferEditMutexHelper getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * The edit locks held on the given offers, each with its `user`; empty when none is edited.
     */
    public static DynamicObject[] checkOfferIsEditing(List<Long> offerIds) {
        return getInstance().loadDynamicObjectArray(new QFilter[]{new QFilter("offer", "in", offerIds)});
    }

    private static class Instance {
        private static final OfferEditMutexHelper INSTANCE = new OfferEditMutexHelper();
    }
}
