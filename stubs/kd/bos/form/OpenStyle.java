/*
 * Stand-in for the platform's open style: how and where a form is shown.
 */
package kd.bos.form;

public class OpenStyle {

    private String targetKey;
    private ShowType showType = ShowType.MainNewTabPage;

    public String getTargetKey() {
        return targetKey;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }
}
