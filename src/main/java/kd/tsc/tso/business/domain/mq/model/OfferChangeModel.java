/*
 * Message telling the application file that an offer's status changed: the application file, the
 * offer, and the new status code (an OfferStatus or OfferLetterStatus code).
 */
package kd.tsc.tso.business.domain.mq.model;

public class OfferChangeModel {

    private long appFileId;
    private long offerId;
    private Long offerStatus;

    public long getAppFileId() {
        return appFileId;
    }

    public void setAppFileId(long appFileId) {
        this.appFileId = appFileId;
    }

    public long getOfferId() {
        return offerId;
    }

    public void setOfferId(long offerId) {
        this.offerId = offerId;
    }

    public Long getOfferStatus() {
        return offerStatus;
    }

    public void setOfferStatus(Long offerStatus) {
        this.offerStatus = offerStatus;
    }
}
