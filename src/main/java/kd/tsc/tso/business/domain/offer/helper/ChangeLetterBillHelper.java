/*
 * Reads letter change bills (tso_letterchangebill): a change of an offer's letter, with its
 * content in a tso_changelettervalid record.
 */
package kd.tsc.tso.business.domain.offer.helper;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ChangeLetterBillHelper extends HRBaseServiceHelper {

    private ChangeLetterBillHelper() {
        super("tso_letterchangebill");
    }

    public static ChangeLetterBillHelper getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final ChangeLetterBillHelper INSTANCE = new ChangeLetterBillHelper();
    }
}
