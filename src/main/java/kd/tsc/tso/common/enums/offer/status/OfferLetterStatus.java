/*
 * Status of an offer's letter. Like OfferStatus, the code is the id of a tsrbd_offerstatus
 * record (the 1100 range, apart from the offer statuses), because the change message sent to the
 * application file carries either kind of code in the same field. The name is the localized
 * label.
 */
package kd.tsc.tso.common.enums.offer.status;

import kd.bos.dataentity.resource.ResManager;

public enum OfferLetterStatus implements IOfferStatus {

    PRE_SEND(1110L, "待发送", "OfferLetterStatus_0"),
    SENT(1120L, "已发送", "OfferLetterStatus_1"),
    INVALID(1130L, "已失效", "OfferLetterStatus_2");

    private final Long code;
    private final String text;
    private final String resId;

    OfferLetterStatus(Long code, String text, String resId) {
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
