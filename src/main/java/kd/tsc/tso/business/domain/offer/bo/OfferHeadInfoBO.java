/*
 * What the offer header shows: applicant, apply time, number, recruit type, business unit (as
 * texts) and the status.
 */
package kd.tsc.tso.business.domain.offer.bo;

import kd.tsc.tso.common.enums.offer.status.IOfferStatus;

/**
 * Immutable: every field is final, set only by the constructor, and there are no setters.
 * applyTime is already a text and not a date.
 */
public class OfferHeadInfoBO {

    private final String applicantName;
    private final String applyTime;
    private final String number;
    private final String recruitType;
    private final String busUnit;
    /**
     * Typed as IOfferStatus so that a status from any of the status enums fits;
     * OfferStatusHelper.getStatusMetaDataMap takes the same type to choose the label colour.
     */
    private final IOfferStatus offerStatus;

    /**
     * Stores the arguments as given, null included, without checks.
     */
    public OfferHeadInfoBO(String applicantName, String applyTime, String number, String recruitType,
                           String busUnit, IOfferStatus offerStatus) {
        this.applicantName = applicantName;
        this.applyTime = applyTime;
        this.number = number;
        this.recruitType = recruitType;
        this.busUnit = busUnit;
        this.offerStatus = offerStatus;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getNumber() {
        return number;
    }

    public String getRecruitType() {
        return recruitType;
    }

    public String getBusUnit() {
        return busUnit;
    }

    public IOfferStatus getOfferStatus() {
        return offerStatus;
    }
}
