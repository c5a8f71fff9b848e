/*
 * Offer status. The code of each constant is the id of its tsrbd_offerstatus record, so a
 * constant can be loaded as that record (loadSingle(code, "tsrbd_offerstatus")) and an offer's
 * `status` reference can be mapped back to a constant by its id. The codes do not overlap the
 * OfferLetterStatus and OfferLetterReplyStatus codes, which live in the same table. The name is
 * the localized label.
 */
package kd.tsc.tso.common.enums.offer.status;

import kd.bos.dataentity.resource.ResManager;

public enum OfferStatus implements IOfferStatus {

    PRE_APPLY(1010L, "待发起", "OfferStatus_0"),
    APPLYING(1020L, "审批中", "OfferStatus_1"),
    APPLY_PASS(1030L, "审批通过", "OfferStatus_2"),
    APPLY_NOT_PASS(1040L, "审批不通过", "OfferStatus_3"),
    TERMINATED(1050L, "已终止", "OfferStatus_4");

    private final Long code;
    private final String text;
    private final String resId;

    OfferStatus(Long code, String text, String resId) {
        this.code = code;
        this.text = text;
        this.resId = resId;
    }

    public Long getCode() {
        return code;
    }

    public String getName() {
        return ResManager.loadKDString(text, resId, "tsc-tso-common");
    }
}
