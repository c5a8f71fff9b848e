/*
 * The labels of the offer's fields, in the user's language.
 */
package kd.tsc.tso.common.constants.offer.multilanguage;

import kd.bos.dataentity.resource.ResManager;

/**
 * Each method returns a field label looked up by the key OfferFieldMultiLangConstants_n in
 * tsc-tso-common, with the Chinese text as the default. Keys run from 0 to 17 in method order, so
 * a new label needs an unused key, since reusing one would change an existing label. Labels of
 * this kind fill the valueNotNullFields list of IOfferCustomFieldValidate.
 */
public class OfferFieldMultiLangConstants {

    public static String post() {
        return ResManager.loadKDString("岗位", "OfferFieldMultiLangConstants_0", "tsc-tso-common");
    }

    public static String standardPost() {
        return ResManager.loadKDString("标准岗位", "OfferFieldMultiLangConstants_1", "tsc-tso-common");
    }

    public static String position() {
        return ResManager.loadKDString("职位", "OfferFieldMultiLangConstants_2", "tsc-tso-common");
    }

    /**
     * Label of the way the post is specified.
     */
    public static String assignMode() {
        return ResManager.loadKDString("岗位指定方式", "OfferFieldMultiLangConstants_3", "tsc-tso-common");
    }

    public static String peAdminOrg() {
        return ResManager.loadKDString("任职组织", "OfferFieldMultiLangConstants_4", "tsc-tso-common");
    }

    public static String positionType() {
        return ResManager.loadKDString("入职岗位类型", "OfferFieldMultiLangConstants_5", "tsc-tso-common");
    }

    public static String laborRelType() {
        return ResManager.loadKDString("劳动关系类型", "OfferFieldMultiLangConstants_6", "tsc-tso-common");
    }

    /**
     * Three related labels: periodTerm is the fixed term itself, periodTermComp is its unit, and
     * isHavePeriodTerm is the yes-or-no flag for whether there is one.
     */
    public static String periodTerm() {
        return ResManager.loadKDString("固定任职期限", "OfferFieldMultiLangConstants_7", "tsc-tso-common");
    }

    public static String periodTermComp() {
        return ResManager.loadKDString("固定任职期限单位", "OfferFieldMultiLangConstants_8", "tsc-tso-common");
    }

    public static String isHavePeriodTerm() {
        return ResManager.loadKDString("是否有固定任职期限", "OfferFieldMultiLangConstants_9", "tsc-tso-common");
    }

    /**
     * Label of the expected entry date, the pemploymenttime field.
     */
    public static String peEmploymentTime() {
        return ResManager.loadKDString("预计入职日期", "OfferFieldMultiLangConstants_10", "tsc-tso-common");
    }

    /**
     * Label of the currency the salary is fixed in, which goes with the monthly base wage below.
     */
    public static String regPaycu() {
        return ResManager.loadKDString("定薪币别", "OfferFieldMultiLangConstants_11", "tsc-tso-common");
    }

    public static String regBwages() {
        return ResManager.loadKDString("月基本工资", "OfferFieldMultiLangConstants_12", "tsc-tso-common");
    }

    /**
     * The four prpe labels cover temporary adjustment pay: its currency, its calculation method,
     * its ratio and its monthly base wage.
     */
    public static String prpePayCu() {
        return ResManager.loadKDString("临调币别", "OfferFieldMultiLangConstants_13", "tsc-tso-common");
    }

    public static String prpeSalType() {
        return ResManager.loadKDString("临调薪酬计算方式", "OfferFieldMultiLangConstants_14", "tsc-tso-common");
    }

    public static String prpeSalRadio() {
        return ResManager.loadKDString("临调薪酬比例", "OfferFieldMultiLangConstants_15", "tsc-tso-common");
    }

    public static String prpeBwages() {
        return ResManager.loadKDString("临调月基本工资", "OfferFieldMultiLangConstants_16", "tsc-tso-common");
    }

    /**
     * Unlike the others, this is not a field label but the text "value cannot be empty", used to
     * report a missing value.
     */
    public static String valueNotNull() {
        return ResManager.loadKDString("值不能为空", "OfferFieldMultiLangConstants_17", "tsc-tso-common");
    }
}
