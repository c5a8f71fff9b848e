/*
 * Extension point for the checks before an offer is submitted: an implementation adds the labels
 * of its own required fields that are missing, and their field tips.
 */
package kd.sdk.tsc.tso.extpoint;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FieldTip;

public interface IOfferCustomFieldValidate {

    /**
     * 自定义字段必填校验
     */
    void doValidateField(DynamicObject offerInfo, List<FieldTip> fieldTips, List<String> valueNotNullFields);
}
