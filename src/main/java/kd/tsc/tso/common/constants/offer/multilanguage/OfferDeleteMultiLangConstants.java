/*
 * Localized messages of the checks before an offer approval bill or a letter change bill is
 * deleted.
 */
package kd.tsc.tso.common.constants.offer.multilanguage;

import kd.bos.dataentity.resource.ResManager;

/**
 * Each method looks up its text by key in tsc-tso-common at call time, so the message follows the
 * current user's language.
 */
public class OfferDeleteMultiLangConstants {

    private OfferDeleteMultiLangConstants() {
    }

    public static String noLetterChangeBillPermError() {
        return ResManager.loadKDString("您没有该Offer函变更单的删除权限，请联系管理员。", "OfferDeleteMultiLangConstants_0", "tsc-tso-common");
    }

    public static String letterChangeBillStatusError() {
        // States the same two statuses that OfferBillDeleteHelper.isDeletableStatus accepts,
        // temporary and waiting to be resubmitted.
        return ResManager.loadKDString("只能删除暂存或待重新提交状态的Offer函变更单。", "OfferDeleteMultiLangConstants_1", "tsc-tso-common");
    }

    public static String dataHasDelete() {
        // Tells the user the record has already been deleted and asks for a refresh.
        return ResManager.loadKDString("数据已被删除，请刷新后再试。", "OfferDeleteMultiLangConstants_2", "tsc-tso-common");
    }

    public static String billStatusError() {
        // States the same status rule for offer approval bills.
        return ResManager.loadKDString("只能删除暂存或待重新提交状态的Offer审批单。", "OfferDeleteMultiLangConstants_3", "tsc-tso-common");
    }
}
