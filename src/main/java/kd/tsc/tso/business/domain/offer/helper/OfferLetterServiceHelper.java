/*
 * Data access to the offer letters (tso_offerletter): one letter per sending of an offer, with
 * its content, the content as sent, its valid time and the code the candidate logs in with.
 */
package kd.tsc.tso.business.domain.offer.helper;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class OfferLetterServiceHelper extends HRBaseServiceHelper {

    private OfferLetterServiceHelper() {
        super("tso_offerletter");
    }

    /**
     * 获取单例对象
     *
     * @return OfferLetterServiceHelper
     */
    public static OfferLetterServiceHelper getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final OfferLetterServiceHelper INSTANCE = new OfferLetterServiceHelper();
    }
}
