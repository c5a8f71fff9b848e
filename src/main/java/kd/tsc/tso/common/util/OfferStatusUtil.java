/*
 * Reads an offer's status fields as the status enums: the offer status from the id of its
 * `status` reference (a tsrbd_offerstatus record), the audit status from its `billstatus` code.
 */
package kd.tsc.tso.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.common.enums.offer.status.OfferAuditStatus;
import kd.tsc.tso.common.enums.offer.status.OfferStatus;

public class OfferStatusUtil {

    private OfferStatusUtil() {
    }

    /**
     * The offer status whose code is the id of the offer's `status` reference; null when the offer
     * is null, has no status, or its status record is none of the known ones.
     */
    public static OfferStatus getOfferStatus(DynamicObject offer) {
        if (null == offer) {
            return null;
        }
        long statusId = offer.getLong("status.id");
        if (0L == statusId) {
            return null;
        }
        for (OfferStatus status : OfferStatus.values()) {
            if (status.getCode() == statusId) {
                return status;
            }
        }
        return null;
    }

    /**
     * The audit status whose code is the offer's `billstatus`; an empty or missing bill status is
     * NULL, an unknown code gives null.
     */
    public static OfferAuditStatus getOfferAuditStatus(DynamicObject offer) {
        if (null == offer) {
            return null;
        }
        String billStatus = offer.getString("billstatus");
        if (HRStringUtils.isEmpty(billStatus)) {
            return OfferAuditStatus.NULL;
        }
        for (OfferAuditStatus status : OfferAuditStatus.values()) {
            if (status.getCode().equals(billStatus)) {
                return status;
            }
        }
        return null;
    }
}
