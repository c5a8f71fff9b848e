/*
 * Rules on offer data shared by the offer services.
 */
package kd.tsc.tso.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class OfferUtils {

    /**
     * 是否有固定任职期限
     */
    public static boolean hasPeriodTerm(DynamicObject offer) {
        return "1".equals(offer.getString("ishaveperiodterm"));
    }
}
