/*
 * Supports submitting an offer by providing the checks run before submit and the updates applied
 * on either submit path. The checks cover business-unit permission, application-file state, offer
 * status and audit status. A two-pass scan compares the template's placeholders and the bill's own
 * fields and returns the display names of values that are missing. On the direct path the offer
 * moves to apply-pass with its letter, and on the approval path a new approval bill is generated
 * and the offer moves to applying with that bill's number. Each path then sends one change message
 * for the application file, and rollbackWhenFail restores pre-apply and clears the letter. The
 * update methods only set fields on the objects passed in; nothing here saves them.
 */
package kd.tsc.tso.business.domain.offer.service.btnservice.submit.helper;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.mq.model.OfferChangeModel;
import kd.tsc.tso.business.domain.mq.producer.OfferChangeProducer;
import kd.tsc.tso.business.domain.offer.helper.OfferBillServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.business.domain.offer.service.OfferPermService;
import kd.tsc.tso.business.domain.offer.service.OfferSalaryService;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferFieldMultiLangConstants;
import kd.tsc.tso.common.enums.offer.status.OfferAuditStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterStatus;
import kd.tsc.tso.common.enums.offer.status.OfferStatus;
import kd.tsc.tso.common.util.OfferStatusUtil;
import kd.tsc.tso.common.util.OfferUtils;
import kd.tsc.tspr.business.domain.appfile.AppFileHelper;
import kd.tsc.tsrbd.business.domain.offer.service.helper.FieldPoolHelper;
import kd.tsc.tsrbd.business.domain.offer.service.helper.OfferFieldsHelper;
import kd.tsc.tsrbd.common.utils.TerracePhoneFormChangeUtil;

public class OfferBaseSubmitHelper {
    private static final Log logger = LogFactory.getLog(OfferBaseSubmitHelper.class);

    /**
     * 校验权限
     *
     * @param offerInfo 单据实体信息
     * @return 是否有无权限
     */
    public boolean verifyPerm(DynamicObject offerInfo) {
        // Assumes the offer has a business unit; the submit permission on the offer-base form is
        // checked for that unit's id only.
        long busUnitId = offerInfo.getDynamicObject("busunit").getLong("id");
        return OfferPermService.getInstance().verifyHasPerm("bar_submit",  "tso_somk_offerbase", busUnitId);
    }

    /**
     * 校验投递附件是否处于入职处理中
     *
     * @param offerInfo 单据实体信息
     * @return 是否处于入职中
     */
    public boolean verifyAppFile(DynamicObject offerInfo) {
        // Only id and filestatus of the linked application file are read, which is all the
        // in-process check needs.
        DynamicObject appfileObj = AppFileHelper.queryOriginalOne("id,filestatus", offerInfo.getLong("appfile.id"));
        return OfferUtils.checkAppFileInProcess(appfileObj);
    }

    /**
     * 校验offer状态
     *
     * @param offerInfo offer基本信息
     * @return 参加返回true否则返回false
     */
    public boolean verifyOfferStatus(DynamicObject offerInfo) {
        // Reloads the stored offer by id so the status check uses saved data; the passed object is
        // used only when no stored row is found.
        DynamicObject dataEntity = OfferServiceHelper.getInstance().loadDynamicObject(new QFilter[]{
                new QFilter("id", "=", offerInfo.getLong("id"))
        });
        OfferStatus offerStatus = null;
        if (null == dataEntity) {
            offerStatus = OfferStatusUtil.getOfferStatus(offerInfo);
        } else {
            offerStatus = OfferStatusUtil.getOfferStatus(dataEntity);
        }
        // Only PRE_APPLY passes; every other status, including null, returns false.
        return offerStatus == OfferStatus.PRE_APPLY;
    }

    /**
     * 校验offer审核状态
     *
     * @param offerInfo offer基本信息
     * @return 参加返回true否则返回false
     */
    public boolean verifyAuditStatus(DynamicObject offerInfo) {
        // Same reload-then-fallback as verifyOfferStatus, so an unsaved offer is judged by its
        // in-memory audit status.
        DynamicObject dataEntity = OfferServiceHelper.getInstance().loadDynamicObject(new QFilter[]{
                new QFilter("id", "=", offerInfo.getLong("id"))
        });
        OfferAuditStatus auditStatus = null;
        if (null == dataEntity) {
            auditStatus = OfferStatusUtil.getOfferAuditStatus(offerInfo);
        } else {
            auditStatus = OfferStatusUtil.getOfferAuditStatus(dataEntity);
        }
        // Returns true for every audit status except TEMPORARY and WAIT_RESUBMIT, so a null status
        // also returns true.
        return auditStatus != OfferAuditStatus.TEMPORARY && auditStatus != OfferAuditStatus.WAIT_RESUBMIT;
    }

    /**
     * Offer是否已发起过审核
     *
     * @param offerInfo offer基本信息
     * @return 参加返回true否则返回false
     */
    public boolean verifyHasApply(DynamicObject offerInfo) {
        // A set applicant is taken to mean approval was already started.
        return Objects.nonNull(offerInfo.get("applicant"));
    }

    /**
     * 校验信息，获取信息不完整的字段
     */
    public List<String> verifyTemplateAndOffer(final DynamicObject dyn) {
        // Keyed by field key so a field found by both passes is listed once; only the display
        // names are returned.
        Map<String, String> emptyValueFieldMap = new HashMap<>(16);
        String templateContent = "";
        DynamicObject offer = null;
        // An approval-info bill stores the offer in its first entry row and the template as a
        // reference, so the entry collection must have at least one row.
        if (dyn.getDynamicObjectType().getName().equals("tso_somk_offerapproveinfo")) {
            // 获取任务关联的业务单据中内容比对
            final DynamicObject entityObj = dyn.getDynamicObjectCollection("entryentity").get(0);
            long offerId = entityObj.getLong("offer.id");
            offer = OfferServiceHelper.getInstance().getOfferById(offerId);

            // 查询模板内容
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tsrbd_offertemplate");
            final DynamicObject template = serviceHelper.queryOne(dyn.getDynamicObject("template").getLong("id"));
            templateContent = template.getString("content_tag");
        } else {
            // When the offer itself is passed, the template text is read straight from the bill.
            offer = dyn;
            templateContent = dyn.getString("templatecontent_tag");
        }

        // 内容转换, 对照表
        Map<String, String> poolMap = new HashMap<>(16);
        // Fills poolMap with field key to display name pairs for the argument "0"; in the first
        // pass, only placeholders found in this map are checked.
        FieldPoolHelper.getFieldKeyMappingName(poolMap, "0");
        // 内容
        Map<String, String> offerTemplateMap = OfferFieldsHelper.getOfferTemplateMap(Lists.newArrayList(dyn));
        // 联系人
        DynamicObject applicant = offer.getDynamicObject("applicant");
        // With no applicant both contact values are empty, so a template that uses them reports
        // them as missing.
        if (HRObjectUtils.isEmpty(applicant)) {
            offerTemplateMap.put("offercontact", "");
            offerTemplateMap.put("offercontactphone", "");
        } else {
            offerTemplateMap.put("offercontact", applicant.getString("name"));
            offerTemplateMap.put("offercontactphone", TerracePhoneFormChangeUtil.getFormChangePhone(applicant.getString("phone")));
        }
        // 薪酬结构配置字段最新值
        Map<String, String> salaryMap = new OfferSalaryService().getSalaryMap(offer);
        // Salary values replace any template value that has the same key.
        offerTemplateMap.putAll(salaryMap);

        // 获取模板字段集合
        List<String> paramList = OfferFieldsHelper.getTemplateFields(templateContent);
        // 输出字段
        for (String tmpField : paramList) {
            // Placeholders that have no pool name are skipped, even if they have no value.
            String fieldName = poolMap.get(tmpField);
            if (HRStringUtils.isNotEmpty(fieldName)) {
                String value = offerTemplateMap.get(tmpField);
                // Zero-looking text also counts as missing: a period term of "0" or a monthly
                // amount shown as "￥0" is reported even though it is not empty.
                if(HRStringUtils.isEmpty(value)
                    || ("pperiodterm".equals(tmpField)&&"0".equals(value))
                    || ("prpemonthly".equals(tmpField)&&"￥0".equals(value))){
                    emptyValueFieldMap.put(tmpField, fieldName);
                }
            }
        }
        // The second pass checks the bill's own property values instead of the rendered template
        // values.
        List<String> templateFields = OfferFieldsHelper.getTemplateFields(templateContent);
        templateFields.forEach(field -> {
            // 单据无此字段时跳过
            if (!OfferUtils.checkHasProperty(dyn, field)) {
                // Returning from the lambda skips only this field and moves on to the next one.
                return;
            }
            //单据字段值为空
            if (checkNeedFullFieldInfo(dyn, field)) {
                // peposition特殊处理
                if ("peposition".equals(field)) {
                    if (!Objects.isNull(dyn.get("postassignmode")) && dyn.getString("postassignmode").equals("2") && Objects.isNull(dyn.get("peposition"))) {
                        emptyValueFieldMap.put("peposition", OfferFieldMultiLangConstants.post());
                    }
                    if (!Objects.isNull(dyn.get("postassignmode")) && dyn.getString("postassignmode").equals("3") && Objects.isNull(dyn.get("pestdposition"))) {
                        emptyValueFieldMap.put("pestdposition", OfferFieldMultiLangConstants.standardPost());
                    }
                    if (!Objects.isNull(dyn.get("postassignmode")) && dyn.getString("postassignmode").equals("1") && Objects.isNull(dyn.get("pejob"))) {
                        emptyValueFieldMap.put("pejob", OfferFieldMultiLangConstants.position());
                    }
                } else {
                    // Uses the property's localized display name and overwrites any name the first
                    // pass stored under the same key.
                    String fieldName = dyn.getDynamicObjectType().getProperty(field).getDisplayName().getLocaleValue();
                    emptyValueFieldMap.put(field, fieldName);
                }
            }
        });
        // HashMap values come back in no fixed order.
        return new ArrayList<>(emptyValueFieldMap.values());
    }

    /**
     * 判断单据上某字段的值是否为空
     *
     * @return 是否需要填这个字段
     */
    private boolean checkNeedFullFieldInfo(DynamicObject offerInfo, String field) {
        // Each listed field has its own emptiness rule; any other field counts as empty only when
        // its value is null.
        if ("peposition".equals(field)) {
            // 岗位特殊处理
            return Objects.isNull(offerInfo.get("peposition"));
        }
        if ("pejob".equals(field)) {
            // 职位特殊处理
            return Objects.isNull(offerInfo.get("pejob"));
        }

        if ("prpemonthly".equals(field)) {
            // compareTo ignores scale, so 0.00 also counts as empty.
            return BigDecimal.ZERO.compareTo(offerInfo.getBigDecimal(field)) == 0;
        }

        if ("pperiodterm".equals(field)) {
            return offerInfo.getInt(field) == 0;
        }

        if ("supervisor".equals(field)) {
            // 直接上级
            return offerInfo.getDynamicObjectCollection("supervisor").size() == 0;
        }
        return Objects.isNull(offerInfo.get(field));
    }

    /**
     * 通过代码方式触发审批发起
     *
     * @param offerApproveDy 审批单据实体
     */
    public void mokaInvokeSubmitOffer(DynamicObject offerApproveDy) {
        // Runs the approve_submit operation locally on the approval bill, identified only by its
        // primary key.
        OperationServiceImpl opImpl = new OperationServiceImpl();
        // 提交操作(审批发起操作)
        opImpl.localInvokeOperation(
                "approve_submit",
                "tso_somk_offerapproveinfo",
                new Object[]{offerApproveDy.getPkValue()},
                null);
    }

    /**
     * 更新offers单据发起审批前
     *
     * @param offerBaseInfo offer基本信息
     */
    public void updateBeforeSubmitWithoutApprove(DynamicObject offerBaseInfo, final DynamicObject letter) {
        // The status code is used as the primary key of the offer status record.
        DynamicObject applyPass = BusinessDataServiceHelper.loadSingle(OfferStatus.APPLY_PASS.getCode(), "tsrbd_offerstatus");
        offerBaseInfo.set("status", applyPass);
        // A null letter leaves the offer's current letter unchanged.
        if (Objects.nonNull(letter)) {
            offerBaseInfo.set("offerletter", letter);
        }
        OfferUtils.updateModifyInfo(offerBaseInfo);
    }

    /**
     * 更新offers单据发起审批时
     *
     * @param offerBaseInfo  offer基本信息
     * @param offerApproveDy 单据审批实体信息
     */
    public void updateOfferBaseWithApprove(DynamicObject offerBaseInfo, DynamicObject offerApproveDy) {
        // The approval bill must already exist, because its bill number and bill status are copied
        // onto the offer.
        DynamicObject applying = BusinessDataServiceHelper.loadSingle(OfferStatus.APPLYING.getCode(), "tsrbd_offerstatus");
        offerBaseInfo.set("status", applying);
        offerBaseInfo.set("offerauditno", offerApproveDy.getString("billno"));
        offerBaseInfo.set("billstatus", offerApproveDy.getString("billstatus"));
        OfferUtils.updateModifyInfo(offerBaseInfo);
    }

    /**
     * 更新offer审批表单
     *
     * @param offerBaseInfo offer基本信息
     * @param applyContent  申请内容
     * @return 审批表单实体
     */
    public DynamicObject updateOfferApprove(DynamicObject offerBaseInfo, String applyContent) {
        // A fresh approval bill is built from the offer; applycontent is set only when it is
        // non-null.
        DynamicObject offerApproveDy = OfferBillServiceHelper.getInstance().generateNewOfferBillDt(offerBaseInfo);
        if (Objects.nonNull(applyContent)) {
            offerApproveDy.set("applycontent", applyContent);
        }
        return offerApproveDy;
    }

    /**
     * 同步Offer状态到应聘档案
     */
    public void syncOfferStatusToAppFileForSubmitWithoutApprove(DynamicObject offerInfo) {
        OfferChangeModel model = new OfferChangeModel();
        // Assumes the application file is set; the direct path sends the PRE_SEND letter-status
        // code as a one-item batch.
        model.setAppFileId(offerInfo.getDynamicObject("appfile").getLong("id"));
        model.setOfferId(offerInfo.getLong("id"));
        model.setOfferStatus(OfferLetterStatus.PRE_SEND.getCode());
        OfferChangeProducer.sendOfferChangeBatch(Collections.singletonList(model));
    }

    /**
     * 同步Offer状态到应聘档案
     */
    public void syncOfferStatusToAppFileForSubmitWithApprove(DynamicObject offerInfo) {
        OfferChangeModel model = new OfferChangeModel();
        model.setAppFileId(offerInfo.getDynamicObject("appfile").getLong("id"));
        model.setOfferId(offerInfo.getLong("id"));
        // The approval path sends the APPLYING offer-status code instead.
        model.setOfferStatus(OfferStatus.APPLYING.getCode());
        OfferChangeProducer.sendOfferChangeBatch(Collections.singletonList(model));
    }

    /**
     * Puts the in-memory offer back to PRE_APPLY, looked up by code as the record id, and drops
     * the letter that may have been attached on the direct path.
     */
    public void rollbackWhenFail(DynamicObject offerInfo) {
        HRBaseServiceHelper statusHelper = new HRBaseServiceHelper("tsrbd_offerstatus");
        DynamicObject preApply = statusHelper.queryOne(OfferStatus.PRE_APPLY.getCode());
        offerInfo.set("status", preApply);
        offerInfo.set("offerletter", null);
    }

    /**
     * 获取单例对象
     *
     * @return OfferBaseSubmitHelper
     */
    public static OfferBaseSubmitHelper getInstance() {
        // The holder class is initialized on the first call, and JVM class initialization ensures
        // only one instance is ever created.
        return Instance.INSTANCE;
    }

    private OfferBaseSubmitHelper() {
    }

    private static class Instance {
        private static final OfferBaseSubmitHelper INSTANCE = new OfferBaseSubmitHelper();
    }
}
