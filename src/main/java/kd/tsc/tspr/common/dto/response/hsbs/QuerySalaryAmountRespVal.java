/*
 * One amount of an offer's candidate salary as the salary system answers it: the salary standard
 * item and its amount as display text (plain digits).
 */
package kd.tsc.tspr.common.dto.response.hsbs;

import java.io.Serializable;

public class QuerySalaryAmountRespVal implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long salaryStdItemId;
    private final String currency;

    public QuerySalaryAmountRespVal(Long salaryStdItemId, String currency) {
        this.salaryStdItemId = salaryStdItemId;
        this.currency = currency;
    }

    public Long getSalaryStdItemId() {
        return salaryStdItemId;
    }

    public String getCurrency() {
        return currency;
    }
}
