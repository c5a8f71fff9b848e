/*
 * Audit status of an offer's approval, as the bill-status code the offer keeps in `billstatus`
 * (and a letter change in `letterauditstatus`). NULL ("0") means no approval is under way; an
 * empty or missing value is read as NULL too. The name is the localized label.
 */
package kd.tsc.tso.common.enums.offer.status;

import kd.bos.dataentity.resource.ResManager;

public enum OfferAuditStatus implements IOfferStatus {

    NULL("0", "无", "OfferAuditStatus_0"),
    TEMPORARY("A", "暂存", "OfferAuditStatus_1"),
    SUBMITTED("B", "已提交", "OfferAuditStatus_2"),
    AUDIT_PASS("C", "审批通过", "OfferAuditStatus_3"),
    AUDITING("D", "审批中", "OfferAuditStatus_4"),
    AUDIT_NOT_PASS("E", "审批不通过", "OfferAuditStatus_5"),
    WAIT_RESUBMIT("G", "待重新提交", "OfferAuditStatus_6");

    private final String code;
    private final String text;
    private final String resId;

    OfferAuditStatus(String code, String text, String resId) {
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
