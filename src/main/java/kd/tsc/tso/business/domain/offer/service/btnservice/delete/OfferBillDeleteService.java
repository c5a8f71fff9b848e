/*
 * Decides whether an offer bill's delete action is shown, checks whether deletion is allowed, and
 * performs a soft delete. isVisible needs both the permission check and the status check to pass.
 * checkCondition reloads the bill and finds the offer through the bill's first entry row. It
 * returns the first failing check's message, or null if all pass. deleteBill marks the bill as
 * pre-deleted and clears the offer's audit fields, saving both records in one transaction.
 */
package kd.tsc.tso.business.domain.offer.service.btnservice.delete;

import com.google.common.collect.Lists;

import java.text.MessageFormat;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.offer.helper.OfferBillServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferEditMutexHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.business.domain.offer.service.OfferSalaryService;
import kd.tsc.tso.business.domain.offer.service.btnservice.delete.helper.OfferBillDeleteHelper;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferDeleteMultiLangConstants;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferMultilingualConstants;
import kd.tsc.tso.common.enums.offer.status.OfferAuditStatus;
import kd.tsc.tsrbs.common.enums.DeleteEnum;

/**
 * offer单删除服务
 *
 */
public class OfferBillDeleteService {

    private Log logger = LogFactory.getLog(OfferBillDeleteService.class);

    private OfferBillDeleteHelper billDeleteHelper = OfferBillDeleteHelper.getInstance();

    /**
     * Visibility does not consult the deletion flag, edit locks or salary permission, which
     * checkCondition checks separately.
     */
    public boolean isVisible(DynamicObject offerBillInfo) {
        return billDeleteHelper.verifyPerm(offerBillInfo) && billDeleteHelper.verifyStatus(offerBillInfo);
    }

    /**
     * 删除offerBill条件校验
     *
     * @param offerBillInfo offer单信息
     * @return String 错误信息
     */
    public String checkCondition(DynamicObject offerBillInfo) {
        // offer单
        offerBillInfo = OfferBillServiceHelper.getInstance().queryOne(offerBillInfo.get("id"));
        DynamicObjectCollection offerEntity = offerBillInfo.getDynamicObjectCollection("entryentity");
        // Only the first entry row is read, so get(0) requires the bill to have at least one row.
        long offerId = offerEntity.get(0).getLong("offer.id");
        DynamicObject offer = OfferServiceHelper.getInstance().getOfferById(offerId);
        // The edit-lock query runs before the checks, so it happens even when the bill is already
        // deleted.
        DynamicObject[] editObjs = OfferEditMutexHelper.checkOfferIsEditing(Lists.newArrayList(offer.getLong("id")));
        // Checks run in this order: already deleted, being edited, bill status, then salary
        // permission. The first failure wins.
        if (offerBillInfo.getBoolean("deletestatus")) {
            return OfferDeleteMultiLangConstants.dataHasDelete();
        } else if (editObjs != null && editObjs.length > 0) {
            return MessageFormat.format(OfferMultilingualConstants.offerIsEditing(), editObjs[0].getString("user.name"));
        } else if (!billDeleteHelper.verifyStatus(offerBillInfo)) {
            return OfferDeleteMultiLangConstants.billStatusError();
        } else if ("2".equals(offer.getString("salarytype"))) {
            String message = new OfferSalaryService().verifyHasPerm(offer.getLong("id"), "tso_somk_offerapproveinfo");
            if (!HRStringUtils.isEmpty(message)) {
                return message;
            }
        }
        return null;
    }

    public void deleteBill(DynamicObject offerBillInfo) {
        // 1.修改bill单删除状态为预删除,查询最新状态
        offerBillInfo = OfferBillServiceHelper.getInstance().queryOne(offerBillInfo.get("id"));
        // The bill is re-queried so that the pre-delete mark is saved on current data instead of
        // the caller's copy.
        offerBillInfo.set("deletestatus", DeleteEnum.PRE_DELETE.getCode());
        // 2.更新offer发起offer单字段信息
        DynamicObjectCollection offerEntity = offerBillInfo.getDynamicObjectCollection("entryentity");
        long offerId = offerEntity.get(0).getLong("offer.id");
        DynamicObject offerInfo = OfferServiceHelper.getInstance().queryOne(offerId);
        // The offer's audit number is blanked and billstatus is reset to the NULL code, removing
        // its link to this bill.
        offerInfo.set("offerauditno", "");
        offerInfo.set("billstatus", OfferAuditStatus.NULL.getCode());
        // 保存
        try (TXHandle tx = TX.required()) {
            // On failure, both updates are rolled back together, and the error is logged and
            // rethrown.
            try {
                OfferBillServiceHelper.getInstance().updateOne(offerBillInfo);
                OfferServiceHelper.getInstance().updateOne(offerInfo);
            } catch (Exception ex) {
                logger.error("【OfferBillDeleteService】\"deleteBill\" error :", ex);
                tx.markRollback();
                throw ex;
            }
        }
    }

    /**
     * The holder class creates the shared instance lazily and thread-safely on the first call to
     * getInstance.
     */
    private static class Instance {
        private static final OfferBillDeleteService INSTANCE = new OfferBillDeleteService();
    }

    public static OfferBillDeleteService getInstance() {
        return Instance.INSTANCE;
    }
}
