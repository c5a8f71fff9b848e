/*
 * Checks whether an offer's data is complete and consistent enough to be submitted, and reports
 * failures to a form view. Each form-facing check reads fields from the offer DynamicObject, shows
 * a tip or error notification on failure and returns false, so callers can chain them. The
 * view-free verifyIntegrate collects missing-field labels and matching FieldTips into two lists.
 * It fills them through the job-info, salary and temporary-salary checkers and then any registered
 * extension validator. Its form-view overload turns that result into one notification plus field
 * highlights, and every FieldTip comes from fieldTip so it clears itself when its field changes.
 */
package kd.tsc.tso.business.domain.offer.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.ThreeTuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FieldTip;
import kd.bos.form.IFormView;
import kd.bos.form.fieldtip.DeleteRule;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.tsc.tso.extpoint.IOfferCustomFieldValidate;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferFieldMultiLangConstants;
import kd.tsc.tso.common.util.OfferUtils;
import kd.tsc.tspr.business.domain.util.ValidateUtils;
import kd.tsc.tsrbd.common.utils.DateUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

public class OfferIntegrateService {

    private static final Log LOG = LogFactory.getLog(OfferIntegrateService.class);

    /**
     * Fails when both candidate phone and email are empty; otherwise only the phone goes to
     * ValidateUtils.validatePhone, whose Pair has false on the left when invalid and the message
     * to show on the right. A null Pair counts as passing, and the email format is not checked
     * here.
     */
    public static Boolean verifyPhoneAndEmail(DynamicObject offerInfo, IFormView formView) {
        String phone = offerInfo.getString("candidatephone");
        String email = offerInfo.getString("candidateemail");
        if(StringUtils.isEmpty(phone) && StringUtils.isEmpty(email)) {
            String message = ResManager.loadKDString("请输入候选人手机号码或邮箱。", "OfferIntegrateService_2", "tsc-tso-business", new Object[0]);
            formView.showTipNotification(message);
            return Boolean.FALSE;
        }
        Pair<Boolean , String>  pair = ValidateUtils.validatePhone(phone);
        if(Objects.nonNull(pair) && !pair.getLeft()) {
            formView.showTipNotification(pair.getRight());
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * 在生成正式offer前验证直接发送的offer定薪状态
     */
    public static Boolean verifySalaryStatus(DynamicObject offerInfo, IFormView view) {
        String salaryType = offerInfo.getString("salarytype");
        String salaryStatus = offerInfo.getString("salarystatus");
        // 定薪方式=定薪单生成时必输入定薪方案，定薪状态必须=已完成，否则提交报错
        if("2".equals(salaryType) && !"C".equals(salaryStatus)) {
            String message = ResManager.loadKDString("只能对已完成薪酬定薪的Offer进行提交。", "OfferIntegrateService_3", "tsc-tso-business", new Object[0]);
            view.showTipNotification(message);
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public static Boolean verifyDate(DynamicObject offerInfo, IFormView view) {
        Date pemploymentTime = offerInfo.getDate("pemploymenttime");
        // Comparing through Boolean.TRUE.equals means a null result from DateUtils.isBefore counts
        // as passing instead of failing on unboxing.
        if (Boolean.TRUE.equals(DateUtils.isBefore(pemploymentTime))) {
            String message = ResManager.loadKDString("预计入职日期应大于当前日期。", "OfferIntegrateService_4", "tsc-tso-business", new Object[0]);
            view.showTipNotification(message);
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * 校验当前登录用户是否有定薪单权限
     */
    public static Boolean verifyHasSalaryPerm(DynamicObject offerInfo, IFormView view, String formId) {
        // Only salary type "2" needs the permission check: OfferSalaryService.verifyHasPerm
        // returns a message for this offer id and form, and an empty message means the user may
        // proceed. Every other salary type passes at once.
        if("2".equals(offerInfo.getString("salarytype"))) {
            String message = new OfferSalaryService().verifyHasPerm(offerInfo.getLong("id"), formId);
            if (!HRStringUtils.isEmpty(message)) {
                view.showErrorNotification(message);
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        }
        return Boolean.TRUE;
    }

    /**
     * Runs the view-free verifyIntegrate and, on failure, merges all missing-field labels into a
     * single notification. On success it returns true without touching the view.
     */
    public static boolean verifyIntegrate(DynamicObject offerInfo, IFormView formView) {
        ThreeTuple<Boolean, List<String>, List<FieldTip>> tuple3 = verifyIntegrate(offerInfo);
        Boolean success = tuple3.item1;
        List<String> nullFields = tuple3.item2;
        List<FieldTip> fieldTips = tuple3.item3;
        if (success) {
            return true;
        }
        // The capacity of 3 is only the starting size; the builder grows as labels are appended.
        StringBuilder message = new StringBuilder(3);
        // 必录项之间用顿号隔开,如: “定薪币别”、“薪酬币别”、“定薪方式”不能为空。
        int tipNum = nullFields.size();
        // Labels are joined with the ideographic comma U+3001 and none follows the last one, e.g.
        // ["A", "B", "C"] becomes "A、B、C", which then fills %1$s in the message.
        for (int i = 0; i <tipNum; i++) {
            message.append(nullFields.get(i));
            if (i != tipNum - 1) {
                message.append('\u3001');
            }
        }
        formView.showTipNotification(ResManager.loadKDString("“%1$s”不能为空。",
                "OfferIntegrateService_1", "tsc-tso-business", new Object[]{message.toString()}));
        // Field highlights are only shown in edit mode. When the page cache holds an
        // offerInfoPageId, the tips go to that view and sendFormAction pushes its update to the
        // client; otherwise they go to the current view.
        if (formView.getFormShowParameter().getStatus() == OperationStatus.EDIT) {
            String offerBillPageId = formView.getPageCache().get("offerInfoPageId");
            if (StringUtils.isNotBlank(offerBillPageId)) {
                IFormView offerInfoView = formView.getView(offerBillPageId);
                offerInfoView.showFieldTips(fieldTips);
                formView.sendFormAction(offerInfoView);
            } else {
                formView.showFieldTips(fieldTips);
            }
        }
        return false;
    }
    /**
     * 检验offer是否能出函
     * <p>校验工作信息是否填写完整
     * <p>校验于定薪方式的关联字段是否填写完整
     * @param offerInfo offer数据
     * @return 校验结果
     */
    public static ThreeTuple<Boolean, List<String>, List<FieldTip>> verifyIntegrate(DynamicObject offerInfo) {
        List<String> valueNotNullFields = new ArrayList<>(16);
        List<FieldTip> fieldTips = new ArrayList<>(16);
        // A null offer returns failure with both lists empty, and no checker or extension runs.
        if(offerInfo == null) {
            LOG.error("offerInfo is empty");
            return new ThreeTuple<>(false, valueNotNullFields, fieldTips);
        }
        // 工作信息校验
        verifyJobInfo(offerInfo, valueNotNullFields, fieldTips);
        // 定薪方式校验
        String salaryType = offerInfo.getString("salarytype");
        // Salary and temporary-salary fields are only required when the salary type is "1"; other
        // types get only the job-info and extension checks.
        if ("1".equals(salaryType)) {
            // 定薪信息校验
            verifyRegSalaryInfo(offerInfo, valueNotNullFields, fieldTips);
            // 临调信息校验
            verifyPrpeSalaryInfo(offerInfo, valueNotNullFields, fieldTips);
        }
        // 自定义实现校验扩展
        LOG.info("OfferIntegrateService.verifyIntegrate before invoke interface " +
                 "valueNotNullFields:{} fieldTips:{}", valueNotNullFields, fieldTips.size());
        // The extension point is looked up by its interface and method name, and callReplace hands
        // the registered implementation the same mutable lists. An extension can therefore add or
        // remove entries before success is decided. The null check skips the call when nothing is
        // registered, and the null return is ignored.
        HRPluginProxy<IOfferCustomFieldValidate> proxy =
                HRPlugInProxyFactory.create(null,IOfferCustomFieldValidate.class,
                    "kd.sdk.tsc.tso.extpoint.IOfferCustomFieldValidate#doValidateField",null);
        proxy.callReplace(validator -> {
            if(null != validator){
                validator.doValidateField(offerInfo, fieldTips, valueNotNullFields);
            }
            return null;
        });
        LOG.info("OfferIntegrateService.verifyIntegrate after invoke interface " +
                 "valueNotNullFields:{} fieldTips:{}", valueNotNullFields, fieldTips.size());
        // 结果拼装
        boolean isSuccess = valueNotNullFields.isEmpty();
        return new ThreeTuple<>(isSuccess, valueNotNullFields, fieldTips);
    }

    /**
     * Each missing field adds a label and a tip for the same field key. postassignmode picks which
     * one position-like field is required: "1" needs pejob, "2" peposition and "3" pestdposition.
     * When postassignmode itself is null, it is reported and none of those three is checked.
     */
    private static void verifyJobInfo(DynamicObject jobInfoObj, List<String> valueNotNullFields, List<FieldTip> fieldTips) {
        String postassignmode = jobInfoObj.getString("postassignmode");
        if (Objects.isNull(postassignmode)) {
            valueNotNullFields.add(OfferFieldMultiLangConstants.assignMode());
            fieldTips.add(fieldTip("postassignmode"));
        }
        // 职位赋值
        if (!Objects.isNull(postassignmode) && postassignmode.equals("2") && Objects.isNull(jobInfoObj.get("peposition"))) {
            valueNotNullFields.add(OfferFieldMultiLangConstants.post());
            fieldTips.add(fieldTip("peposition"));
        }
        // 标准职位赋值
        if (!Objects.isNull(postassignmode) && postassignmode.equals("3") && Objects.isNull(jobInfoObj.get("pestdposition"))) {
            valueNotNullFields.add(OfferFieldMultiLangConstants.standardPost());
            fieldTips.add(fieldTip("pestdposition"));
        }
        if (!Objects.isNull(postassignmode) && postassignmode.equals("1") && Objects.isNull(jobInfoObj.get("pejob"))) {
            valueNotNullFields.add(OfferFieldMultiLangConstants.position());
            fieldTips.add(fieldTip("pejob"));
        }
        if (Objects.isNull(jobInfoObj.get("peadminorg"))) {
            valueNotNullFields.add(OfferFieldMultiLangConstants.peAdminOrg());
            fieldTips.add(fieldTip("peadminorg"));
        }
        if (Objects.isNull(jobInfoObj.get("positiontype"))) {
            valueNotNullFields.add(OfferFieldMultiLangConstants.positionType());
            fieldTips.add(fieldTip("positiontype"));
        }
        if (Objects.isNull(jobInfoObj.get("ishaveperiodterm"))) {
            valueNotNullFields.add(OfferFieldMultiLangConstants.isHavePeriodTerm());
            fieldTips.add(fieldTip("ishaveperiodterm"));
        }
        if (Objects.isNull(jobInfoObj.get("pemploymenttime"))) {
            valueNotNullFields.add(OfferFieldMultiLangConstants.peEmploymentTime());
            fieldTips.add(fieldTip("pemploymenttime"));
        }
        // 校验固定任职期限值是否为0
        if (OfferUtils.hasPeriodTerm(jobInfoObj) && jobInfoObj.getInt("pperiodterm") == 0) {
            valueNotNullFields.add(OfferFieldMultiLangConstants.periodTerm());
            fieldTips.add(fieldTip("pperiodterm"));
        }
        if (Objects.isNull(jobInfoObj.get("emprelationtype"))) {
            valueNotNullFields.add(OfferFieldMultiLangConstants.laborRelType());
            fieldTips.add(fieldTip("emprelationtype"));
        }
    }

    /**
     * 定薪信息
     */
    private static void verifyRegSalaryInfo(DynamicObject regSalaryInfo, List<String> valueNotNullFields, List<FieldTip> fieldTips) {
        // 调薪币别
        if (Objects.isNull(regSalaryInfo.get("regpaycu"))) {
            valueNotNullFields.add(OfferFieldMultiLangConstants.regPaycu());
            fieldTips.add(fieldTip("regpaycu"));
        }
        // 月薪包
        BigDecimal bwages = regSalaryInfo.getBigDecimal("regbwages");
        // A zero monthly wage package counts as missing, the same as null. compareTo is used so
        // that 0 and 0.00 both match, whereas BigDecimal.equals also compares scale.
        LOG.info("bwages is null ? :{}", Objects.isNull(bwages) || bwages.compareTo(BigDecimal.ZERO) == 0);
        if (Objects.isNull(bwages) || bwages.compareTo(BigDecimal.ZERO) == 0) {
            valueNotNullFields.add(OfferFieldMultiLangConstants.regBwages());
            fieldTips.add(fieldTip("regbwages"));
        }
    }

    /**
     * 校验临调信息的必填项
     * @param dataEntity 数据库实体
     * @param valueNotNullFields 错误项
     */
    private static void verifyPrpeSalaryInfo(DynamicObject dataEntity, List<String> valueNotNullFields, List<FieldTip> fieldTips) {
        // Temporary salary fields are only checked for offers that OfferUtils.hasPeriodTerm
        // reports as having a fixed term.
        if (!OfferUtils.hasPeriodTerm(dataEntity)) {
            // 不需要校验临调信息，结束
            return ;
        }
        if (Objects.isNull(dataEntity.get("prpepaycu"))) {
            fieldTips.add(fieldTip("prpepaycu"));
            valueNotNullFields.add(OfferFieldMultiLangConstants.prpePayCu());
        }
        // A missing calculation type adds a label but no field tip. Otherwise the type decides
        // which amount is required: "P" needs a non-zero prpesaratio, "F" a non-zero prpebwages,
        // and any other value needs neither.
        if (HRStringUtils.isEmpty(dataEntity.getString("prpesacaltype"))) {
            valueNotNullFields.add(OfferFieldMultiLangConstants.prpeSalType());
        } else {
            String salaryType = dataEntity.getString("prpesacaltype");
            BigDecimal saratio = dataEntity.getBigDecimal("prpesaratio");
            if (HRStringUtils.equals(salaryType, "P") &&
                (Objects.isNull(saratio) || saratio.compareTo(BigDecimal.ZERO) == 0)) {
                fieldTips.add(fieldTip("prpesaratio"));
                valueNotNullFields.add(OfferFieldMultiLangConstants.prpeSalRadio());
            }
            BigDecimal bwages = dataEntity.getBigDecimal("prpebwages");
            if (HRStringUtils.equals(salaryType, "F") &&
                    (Objects.isNull(bwages) || bwages.compareTo(BigDecimal.ZERO) == 0)) {
                fieldTips.add(fieldTip("prpebwages"));
                valueNotNullFields.add(OfferFieldMultiLangConstants.prpeBwages());
            }
        }
    }
    /**
     * Builds a warning-level back-card tip with the shared value-required text. The DeleteRule
     * with action "isChange" on the same field key lets the tip disappear once that field's value
     * changes.
     */
    private static FieldTip fieldTip(String fieldKey) {
        FieldTip fieldTip = new FieldTip(FieldTip.FieldTipsLevel.Warning, FieldTip.FieldTipsTypes.backCard, fieldKey, OfferFieldMultiLangConstants.valueNotNull());
        DeleteRule deleteRule = new DeleteRule();
        deleteRule.setAction("isChange");
        deleteRule.setFields(Collections.singletonList(fieldKey));
        fieldTip.setDeleteRule(deleteRule);
        return fieldTip;
    }
    
}
