/*
 * Checks whether a letter change bill may be deleted and then soft-deletes it. checkCondition runs
 * permission, edit-lock and status checks in that order and returns the first failure's localized
 * message, or null if all pass. deleteBill runs none of these checks itself. It reloads the bill,
 * marks the bill and its linked letter content record as pre-deleted, and clears the offer's
 * letter audit fields. All three records are saved in one transaction. One shared instance is
 * reached through getInstance.
 */
package kd.tsc.tso.business.domain.offer.service.btnservice.delete;

import com.google.common.collect.Lists;

import java.text.MessageFormat;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tsc.tso.business.domain.offer.helper.ChangeLetterBillHelper;
import kd.tsc.tso.business.domain.offer.helper.ChangeLetterValidHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferBillServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferEditMutexHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.business.domain.offer.service.btnservice.delete.helper.LetterChangeBillDeleteHelper;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferDeleteMultiLangConstants;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferMultilingualConstants;
import kd.tsc.tso.common.enums.offer.status.OfferAuditStatus;
import kd.tsc.tsrbs.common.enums.DeleteEnum;

/**
 * 录用通知书变更单删除服务
 *
 */
public class LetterChangeBillDeleteService {

    private Log logger = LogFactory.getLog(LetterChangeBillDeleteService.class);

    private LetterChangeBillDeleteHelper billDeleteHelper = LetterChangeBillDeleteHelper.getInstance();

    private final OfferServiceHelper offerHelper = OfferServiceHelper.getInstance();

    /**
     * 录用通知书变更单删除条件校验
     *
     * @param changeLetterBillInfo 录用通知书变更单dy
     * @return String 错误信息
     */
    public String checkCondition(DynamicObject changeLetterBillInfo) {
        // offer
        long offerId = changeLetterBillInfo.getLong("offer.id");
        // The offer comes from the bill's offer reference, and the permission check below is made
        // against the offer rather than against the bill.
        DynamicObject offerObj = offerHelper.loadSingle(offerId);
        // 1.权限校验
        if (!billDeleteHelper.verifyPerm(offerObj)) {
            // Because the checks return early, a user without permission never sees the edit-lock
            // or status messages.
            return OfferDeleteMultiLangConstants.noLetterChangeBillPermError();
        }
        // 2.正在编辑校验
        DynamicObject[] editObjs = OfferEditMutexHelper.checkOfferIsEditing(Lists.newArrayList(offerObj.getLong("id")));
        // A non-empty array means another user is editing the offer, and the first holder's user
        // name fills the message placeholder.
        if (editObjs != null && editObjs.length > 0) {
            return MessageFormat.format(OfferMultilingualConstants.offerIsEditing(), editObjs[0].getString("user.name"));
        }
        // 3.变更单状态
        if (!billDeleteHelper.verifyStatus(changeLetterBillInfo)) {
            return OfferDeleteMultiLangConstants.letterChangeBillStatusError();
        }
        // Null is the signal that every check passed.
        return null;
    }

    /**
     * 删除录用通知书变更单
     *
     * @param changeLetterBillInfo 录用通知书变更单dy
     */
    public void deleteBill(DynamicObject changeLetterBillInfo) {
        // 1.修改录用通知书变更单删除状态为预删除,查询最新状态
        changeLetterBillInfo = ChangeLetterBillHelper.getInstance().queryOne(changeLetterBillInfo.get("id"));
        // The bill is re-queried by id so that the save writes current data instead of the
        // caller's copy. Deletion sets deletestatus to the pre-delete code instead of removing the
        // row.
        changeLetterBillInfo.set("deletestatus", DeleteEnum.PRE_DELETE.getCode());
        // 录用通知书变更单内容
        long validId = changeLetterBillInfo.getLong("changelettervalid.id");
        DynamicObject letterValidInfo = ChangeLetterValidHelper.getInstance().queryOne(validId);
        letterValidInfo.set("isdelete", DeleteEnum.PRE_DELETE.getCode());
        // 2.更新offer发起录用通知书变更字段信息
        long offerId = changeLetterBillInfo.getLong("offer.id");
        DynamicObject offerInfo = offerHelper.loadSingle(offerId);
        // Clearing the letter audit number and resetting letterauditstatus to the NULL code
        // removes the offer's record of this change bill.
        offerInfo.set("letterauditno", "");
        offerInfo.set("letterauditstatus", OfferAuditStatus.NULL.getCode());
        // 保存
        try (TXHandle tx = TX.required()) {
            // Any exception is logged and the transaction is marked for rollback, so none of the
            // three updates persist, and the exception reaches the caller.
            try {
                OfferBillServiceHelper.getInstance().updateOne(changeLetterBillInfo);
                OfferServiceHelper.getInstance().updateOne(offerInfo);
                ChangeLetterValidHelper.getInstance().updateOne(letterValidInfo);
            } catch (Exception ex) {
                logger.error("【LetterChangeBillDeleteService】\"deleteBill\" error :", ex);
                tx.markRollback();
                throw ex;
            }
        }
    }

    /**
     * The holder class creates the single instance the first time getInstance is called, and the
     * JVM's class initialization makes that creation thread-safe.
     */
    private static class Instance {
        private static final LetterChangeBillDeleteService INSTANCE = new LetterChangeBillDeleteService();
    }

    public static LetterChangeBillDeleteService getInstance() {
        return LetterChangeBillDeleteService.Instance.INSTANCE;
    }

}
