/*
 * One SMS to send: the phone, the text, the user who sends it and the business it is sent for.
 */
package kd.tsc.tsrbs.business.domain.sms.entity;

public class SmsModel {

    private String phone;
    private String content;
    private long optUserId;
    private String busKey;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOptUserId(long optUserId) {
        this.optUserId = optUserId;
    }

    public void setBusKey(String busKey) {
        this.busKey = busKey;
    }
}
