/*
 * Deletion state of a bill (`deletestatus`) or record (`isdelete`): PRE_DELETE ("1") marks it
 * deleted but kept, so getBoolean on the field reads true.
 */
package kd.tsc.tsrbs.common.enums;

public enum DeleteEnum {

    PRE_DELETE("1");

    private final String code;

    DeleteEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
