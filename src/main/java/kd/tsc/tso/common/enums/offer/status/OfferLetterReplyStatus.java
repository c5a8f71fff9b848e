/*
 * The candidate's reply to a sent offer letter. The code is the id of a tsrbd_offerstatus record
 * (the 1200 range), as for the other offer and letter statuses. The name is the localized label.
 */
package kd.tsc.tso.common.enums.offer.status;

import kd.bos.dataentity.resource.ResManager;

public enum OfferLetterReplyStatus implements IOfferStatus {

    WAIT_REPLY(1210L, "待答复", "OfferLetterReplyStatus_0"),
    ACCEPTED(1220L, "已接受", "OfferLetterReplyStatus_1"),
    REJECTED(1230L, "已拒绝", "OfferLetterReplyStatus_2");

    private final Long code;
    private final String text;
    private final String resId;

    OfferLetterReplyStatus(Long code, String text, String resId) {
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
