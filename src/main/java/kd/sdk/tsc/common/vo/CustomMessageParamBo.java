/*
 * The parameters of one message (mail or SMS) that an IMessageCustomParamService may extend:
 * where the message comes from, and one parameter map per recipient.
 */
package kd.sdk.tsc.common.vo;

import java.util.List;
import java.util.Map;

public class CustomMessageParamBo {

    private String fromType;

    private List<Map<String, Object>> param;

    public CustomMessageParamBo(String fromType, List<Map<String, Object>> param) {
        this.fromType = fromType;
        this.param = param;
    }

    public String getFromType() {
        return fromType;
    }

    public List<Map<String, Object>> getParam() {
        return param;
    }
}
