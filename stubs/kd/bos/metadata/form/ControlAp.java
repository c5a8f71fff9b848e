/*
 * Stand-in for the platform's control metadata: a control's key and caption.
 */
package kd.bos.metadata.form;

import kd.bos.dataentity.entity.LocaleString;

public class ControlAp<T> {

    private final String key;
    private final LocaleString name;

    public ControlAp(String key, String name) {
        this.key = key;
        this.name = new LocaleString(name);
    }

    public String getKey() {
        return key;
    }

    public LocaleString getName() {
        return name;
    }
}
