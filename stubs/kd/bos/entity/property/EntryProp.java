/*
 * Stand-in for the platform's entry property: a property holding a collection of rows.
 */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntryType;

public class EntryProp extends DynamicProperty {

    private final EntryType itemType;

    public EntryProp(String name, String displayName, EntryType itemType) {
        super(name, displayName, null);
        this.itemType = itemType;
    }

    public EntryType getDynamicCollectionItemPropertyType() {
        return itemType;
    }
}
