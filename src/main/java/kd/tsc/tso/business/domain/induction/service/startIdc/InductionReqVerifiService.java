/*
 * Checks an offer record against onboarding requirements and reports the missing items.
 * verifyIntegrateTuple3 passes two empty lists to verifyJobInfo, which appends one localized label
 * and one field tip per unmet rule; the result succeeds only when no label was added.
 * verifyIntegrate turns the labels into a single prompt. Which position field is required depends
 * on postassignmode: "1" needs pejob, "2" needs peposition and "3" needs pestdposition.
 */
package kd.tsc.tso.business.domain.induction.service.startIdc;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.ThreeTuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FieldTip;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferFieldMultiLangConstants;
import kd.tsc.tso.common.util.OfferUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 入职要求校验服务
 **/
public class InductionReqVerifiService {
    private static final Log LOG = LogFactory.getLog(InductionReqVerifiService.class);

    /**
     *  检查 offer 信息是否满足入职要求，返回不满足的入职要求项提示
     * @param offerInfo  offer 信息
     * @return 提示信息，全部满足时返回 null
     */
    public static String verifyIntegrate(DynamicObject offerInfo) {
        ThreeTuple<Boolean, List<String>, List<FieldTip>> tuple3 = verifyIntegrateTuple3(offerInfo);
        Boolean success = tuple3.item1;
        List<String> nullFields = tuple3.item2;
        List<FieldTip> fieldTips = tuple3.item3;
        // A null or empty offer also fails, but with no labels, so the caller gets only the prompt
        // prefix.
        if(success){
            return null;
        }
        StringBuilder message = new StringBuilder(3);
        message.append(ResManager.loadKDString("请按要求填写：", "InductionReqVerifiService_0", "tsc-tso-business"));
        // Labels are joined with '、' and none follows the last, e.g. labels A and B give the
        // prefix followed by "A、B".
        int tipNum = nullFields.size();
        for (int i = 0; i < tipNum; i++) {
            message.append(nullFields.get(i));
            if (i != tipNum-1) {
                message.append('、');
            }
        }
        return message.toString();
    }

    /**
     *  检查 offer 信息是否满足入职要求，返回校验结果、不满足的入职要求项及相关字段提示
     * @param offerInfo  offer 信息
     * @return 是否通过、不满足的入职要求项、字段提示
     */
    public static ThreeTuple<Boolean, List<String>, List<FieldTip>> verifyIntegrateTuple3(DynamicObject offerInfo) {
        // 存放不符合入职条件的【入职要求项】
        List<String> valueNotNullFields = new ArrayList<>(16);
        // Receives one entry per unmet rule, in the same order as valueNotNullFields; because
        // fieldTip returns null, every entry is currently null.
        List<FieldTip> fieldTips = new ArrayList<>(16);

        if (HRObjectUtils.isEmpty(offerInfo)) {
            return new ThreeTuple<>(false, valueNotNullFields,fieldTips);
        }

        //1. Offer 信息基本校验
        verifyJobInfo(offerInfo, valueNotNullFields, fieldTips);

        // Success is decided by the label list alone; the tip list plays no part.
        boolean isSuccess = valueNotNullFields.isEmpty();
        return  new ThreeTuple<>(isSuccess, valueNotNullFields, fieldTips);
    }

    /**
     * 校验 任职信息
     */
    private static void verifyJobInfo(DynamicObject jobInfoObj, List<String> valueNotNullFields, List<FieldTip> fieldTips) {
        //0. 检查指派模式
        if (Objects.isNull(jobInfoObj.get("postassignmode"))) {
            // When the assignment mode is missing, only this item is reported for the position;
            // the three mode-specific checks below all require a non-null mode and are skipped.
            valueNotNullFields.add(OfferFieldMultiLangConstants.assignMode());
            fieldTips.add(fieldTip("postassignmode"));
        }
        //1. 检查员工任职信息中[岗位]
        if (!Objects.isNull(jobInfoObj.get("postassignmode")) && jobInfoObj.getString("postassignmode").equals("2") && Objects.isNull(jobInfoObj.get("peposition"))) {
            valueNotNullFields.add(OfferFieldMultiLangConstants.post());
            fieldTips.add(fieldTip("peposition"));
        }
        //2. 检查员工任职信息中[标准岗位]
        if (!Objects.isNull(jobInfoObj.get("postassignmode")) && jobInfoObj.getString("postassignmode").equals("3") && Objects.isNull(jobInfoObj.get("pestdposition"))) {
            valueNotNullFields.add(OfferFieldMultiLangConstants.standardPost());
            fieldTips.add(fieldTip("pestdposition"));
        }
        //3. 检查员工任职信息中[任职组织]
        if (Objects.isNull(jobInfoObj.get("peadminorg"))) {
            valueNotNullFields.add(OfferFieldMultiLangConstants.peAdminOrg());
            fieldTips.add(fieldTip("peadminorg"));
        }
        //4. 检查员工任职信息中[职位]
        if (!Objects.isNull(jobInfoObj.get("postassignmode")) && jobInfoObj.getString("postassignmode").equals("1") && Objects.isNull(jobInfoObj.get("pejob"))) {
            valueNotNullFields.add(OfferFieldMultiLangConstants.position());
            fieldTips.add(fieldTip("pejob"));
        }
        //5. 检查员工任职信息中[入职岗位类型]
        if (Objects.isNull(jobInfoObj.get("positiontype"))) {
            valueNotNullFields.add(OfferFieldMultiLangConstants.positionType());
            fieldTips.add(fieldTip("positiontype"));
        }

        //6. 检查员工属性中[劳动关系类型]
        if (Objects.isNull(jobInfoObj.get("emprelationtype"))) {
            valueNotNullFields.add(OfferFieldMultiLangConstants.laborRelType());
            fieldTips.add(fieldTip("emprelationtype"));
        }

        //7. 检查任职信息中[试用期]
        if (!StringUtils.isEmpty(jobInfoObj.getString("ishaveperiodterm")) && OfferUtils.hasPeriodTerm(jobInfoObj) && jobInfoObj.getInt("pperiodterm") == 0) {
            valueNotNullFields.add(OfferFieldMultiLangConstants.periodTerm());
            fieldTips.add(fieldTip("pperiodterm"));
        }
        //8. 检查任职信息中[试用期单位]
        if (!Objects.isNull(jobInfoObj.get("ishaveperiodterm")) && OfferUtils.hasPeriodTerm(jobInfoObj) && Objects.isNull(jobInfoObj.get("pperiodtermunit"))) {
            valueNotNullFields.add(OfferFieldMultiLangConstants.periodTermComp());
            fieldTips.add(fieldTip("pperiodtermunit"));
        }
        //9. 检查任职信息中[入职日期]
        if (Objects.isNull(jobInfoObj.get("pemploymenttime"))) {
            valueNotNullFields.add(OfferFieldMultiLangConstants.peEmploymentTime());
            fieldTips.add(fieldTip("pemploymenttime"));
        }

    }

    // 当前不提供字段提示
    private static FieldTip fieldTip(String fieldKey) {
        // Returns null for every key, so callers must allow null elements in the tip list.
        return null;
    }


    /**
     * Instance is initialized by the JVM on the first call, once, so every call returns the same
     * object.
     */
    public static InductionReqVerifiService getInstance() {
        return InductionReqVerifiService.Instance.INSTANCE;
    }

    private static class Instance {
        private static final InductionReqVerifiService INSTANCE = new InductionReqVerifiService();
    }


}
