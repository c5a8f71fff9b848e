/*
 * Stand-in for the platform's data object: a property bag over a DynamicObjectType. Only
 * declared properties can be read or written; a dotted path walks references, and a missing
 * link gives null (0 for getLong/getInt, false for getBoolean).
 */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.EntryProp;

public class DynamicObject {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public boolean containsProperty(String name) {
        return type.getProperties().containsKey(name);
    }

    /**
     * The key is always read from the "id" value here, where the platform reads the type's primary
     * key property.
     */
    public Object getPkValue() {
        return values.get("id");
    }

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return getOwn(path);
        }
        Object ref = getOwn(path.substring(0, dot));
        return ref instanceof DynamicObject ? ((DynamicObject) ref).get(path.substring(dot + 1)) : null;
    }

    private Object getOwn(String name) {
        IDataEntityProperty property = property(name);
        Object value = values.get(name);
        if (value == null && property instanceof EntryProp) {
            value = new DynamicObjectCollection(((EntryProp) property).getDynamicCollectionItemPropertyType());
            values.put(name, value);
        }
        return value;
    }

    private IDataEntityProperty property(String name) {
        IDataEntityProperty property = type.getProperty(name);
        if (property == null) {
            throw new IllegalArgumentException(type.getName() + " has no property " + name);
        }
        return property;
    }

    public void set(String name, Object value) {
        property(name);
        values.put(name, value);
    }

    public String getString(String path) {
        Object value = get(path);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        return value == null ? null : String.valueOf(value);
    }

    public long getLong(String path) {
        return toBigDecimal(get(path)).longValue();
    }

    public int getInt(String path) {
        return toBigDecimal(get(path)).intValue();
    }

    public boolean getBoolean(String path) {
        Object value = get(path);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String && !"1".equals(value)) {
            return Boolean.parseBoolean((String) value);
        }
        return toBigDecimal(value).signum() != 0;
    }

    public Date getDate(String path) {
        return (Date) get(path);
    }

    public BigDecimal getBigDecimal(String path) {
        return toBigDecimal(get(path));
    }

    public DynamicObject getDynamicObject(String path) {
        return (DynamicObject) get(path);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String path) {
        return (DynamicObjectCollection) get(path);
    }

    private static BigDecimal toBigDecimal(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value == null || "".equals(value)) {
            return BigDecimal.ZERO;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        return new BigDecimal(value.toString());
    }

    /**
     * A deep copy: referenced objects and entry rows are copied too, shared ones once.
     */
    public DynamicObject copy() {
        return copy(this, type, new IdentityHashMap<>());
    }

    /**
     * A deep copy as an object of the given type, with the values of the properties both share.
     */
    public DynamicObject copyAs(DynamicObjectType asType) {
        return copy(this, asType, new IdentityHashMap<>());
    }

    private static DynamicObject copy(DynamicObject source, DynamicObjectType asType, Map<Object, Object> done) {
        DynamicObject target = new DynamicObject(asType);
        done.put(source, target);
        for (Map.Entry<String, Object> entry : source.values.entrySet()) {
            if (asType.getProperty(entry.getKey()) != null) {
                target.values.put(entry.getKey(), copyValue(entry.getValue(), done));
            }
        }
        return target;
    }

    private static Object copyValue(Object value, Map<Object, Object> done) {
        if (done.containsKey(value)) {
            return done.get(value);
        }
        if (value instanceof DynamicObject) {
            DynamicObject object = (DynamicObject) value;
            return copy(object, object.type, done);
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) value;
            DynamicObjectCollection copy = new DynamicObjectCollection(rows.getItemType());
            done.put(value, copy);
            rows.forEach(row -> copy.add((DynamicObject) copyValue(row, done)));
            return copy;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    @Override
    public String toString() {
        return type.getName() + "#" + getPkValue();
    }
}
