/*
 * Request to the salary system for the amounts of an offer's candidate salary: the offer (id and
 * number), the form asking, and the ids of the salary items wanted.
 */
package kd.tsc.tspr.common.dto.request.hsbs;

import java.io.Serializable;
import java.util.List;

public class QuerySalaryAmountReqDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String offerCode;
    private Long offerId;
    private String formId;
    private List<Long> salaryIdList;

    public String getOfferCode() {
        return offerCode;
    }

    public void setOfferCode(String offerCode) {
        this.offerCode = offerCode;
    }

    public Long getOfferId() {
        return offerId;
    }

    public void setOfferId(Long offerId) {
        this.offerId = offerId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public List<Long> getSalaryIdList() {
        return salaryIdList;
    }

    public void setSalaryIdList(List<Long> salaryIdList) {
        this.salaryIdList = salaryIdList;
    }
}
