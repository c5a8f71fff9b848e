/*
 * Extension point for the custom parameters of mails and SMS: an implementation adds its own
 * values to the parameter maps before a message is sent or previewed.
 */
package kd.sdk.tsc.tsrbd.extpoint.message;

import kd.sdk.tsc.common.vo.CustomMessageParamBo;

public interface IMessageCustomParamService {

    /**
     * 发送消息前设置自定义参数
     */
    void setMessageCustomParam(CustomMessageParamBo bo);

    /**
     * 预览消息前设置自定义参数
     */
    default void setMessageCustomParamForPreview(CustomMessageParamBo bo) {
    }
}
