/*
 * Stand-in for the platform's field tip: a message shown at a field of a form.
 */
package kd.bos.form;

import kd.bos.form.fieldtip.DeleteRule;

public class FieldTip {

    public enum FieldTipsLevel {
        Info, Warning, Error
    }

    public enum FieldTipsTypes {
        others, backCard
    }

    private final FieldTipsLevel level;
    private final FieldTipsTypes type;
    private final String fieldKey;
    private final String msg;
    private DeleteRule deleteRule;

    public FieldTip(FieldTipsLevel level, FieldTipsTypes type, String fieldKey, String msg) {
        this.level = level;
        this.type = type;
        this.fieldKey = fieldKey;
        this.msg = msg;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public void setDeleteRule(DeleteRule deleteRule) {
        this.deleteRule = deleteRule;
    }
}
