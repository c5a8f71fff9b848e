/*
 * Stand-in for the platform's control metadata: a control's key, caption and kind (label, button,
 * attachmentpanel).
 */
package kd.bos.metadata.form;

import kd.bos.dataentity.entity.LocaleString;

public class ControlAp<T> {

    private final String key;
    private final LocaleString name;
    private final String kind;

    public ControlAp(String key, String name, String kind) {
        this.key = key;
        this.name = new LocaleString(name);
        this.kind = kind;
    }

    public String getKey() {
        return key;
    }

    public LocaleString getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }
}
