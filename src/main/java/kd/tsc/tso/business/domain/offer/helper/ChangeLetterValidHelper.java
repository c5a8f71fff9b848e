/*
 * Reads and writes the letter content records of letter change bills (tso_changelettervalid).
 */
package kd.tsc.tso.business.domain.offer.helper;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ChangeLetterValidHelper extends HRBaseServiceHelper {

    private ChangeLetterValidHelper() {
        super("tso_changelettervalid");
    }

    public static ChangeLetterValidHelper getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final ChangeLetterValidHelper INSTANCE = new ChangeLetterValidHelper();
    }
}
