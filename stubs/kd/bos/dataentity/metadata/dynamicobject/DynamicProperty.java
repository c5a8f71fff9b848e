/*
 * Stand-in for the platform's dynamic property: a simple field, or a reference to another
 * entity when refEntity is set.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty {

    private final String name;
    private final LocaleString displayName;
    private final String refEntity;

    public DynamicProperty(String name, String displayName, String refEntity) {
        this.name = name;
        this.displayName = new LocaleString(displayName);
        this.refEntity = refEntity;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public LocaleString getDisplayName() {
        return displayName;
    }

    public String getRefEntity() {
        return refEntity;
    }
}
