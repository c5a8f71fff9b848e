/*
 * Data status of an offer letter record: whether the letter is still the valid one or has been
 * replaced or withdrawn. The code is the value of the letter's data-status field ("1" valid,
 * "0" invalid). The name is the localized label.
 */
package kd.tsc.tso.common.enums.offer.status;

import kd.bos.dataentity.resource.ResManager;

public enum OfferLetterDataStatus implements IOfferStatus {

    VALID("1", "有效", "OfferLetterDataStatus_0"),
    INVALID("0", "已失效", "OfferLetterDataStatus_1");

    private final String code;
    private final String text;
    private final String resId;

    OfferLetterDataStatus(String code, String text, String resId) {
        this.code = code;
        this.text = text;
        this.resId = resId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return ResManager.loadKDString(text, resId, "tsc-tso-common");
    }
}
