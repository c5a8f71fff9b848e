/*
 * Stand-in for the platform's database: one in-memory store, records per table, shared by
 * HRBaseServiceHelper, BusinessDataServiceHelper and ORM. It keeps copies and hands out copies,
 * typed as the entity that was asked for, whose references are the referenced records as stored now.
 */
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public final class MemoryStore {

    private static Map<String, Map<Long, DynamicObject>> tables = new HashMap<>();
    private static String failingTable;

    private MemoryStore() {
    }

    public static synchronized void clear() {
        tables = new HashMap<>();
        failingTable = null;
    }

    /**
     * Makes saves into the table fail, as a database error would, until the next clear().
     */
    public static synchronized void failSaves(String table) {
        failingTable = table;
    }

    /**
     * Saves a copy of the object; one without an id gets a new one, set on the given object too.
     */
    public static synchronized Object save(DynamicObject object) {
        DynamicObjectType type = object.getDynamicObjectType();
        if (type.getTable().equals(failingTable)) {
            throw new IllegalStateException("cannot save into " + failingTable);
        }
        long id = object.getLong("id");
        if (id == 0L) {
            id = ORM.create().genLongId(type.getName());
            object.set("id", id);
        }
        tables.computeIfAbsent(type.getTable(), table -> new LinkedHashMap<>()).put(id, object.copy());
        return id;
    }

    public static synchronized DynamicObject load(String entityName, Object pk) {
        if (pk == null) {
            return null;
        }
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
        DynamicObject row = rows(type).get(Long.valueOf(pk.toString()));
        return row == null ? null : withCurrentRefs(row.copyAs(type), new HashMap<>());
    }

    public static synchronized List<DynamicObject> query(String entityName, QFilter[] filters, String orderBy) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject row : rows(type).values()) {
            DynamicObject object = withCurrentRefs(row.copyAs(type), new HashMap<>());
            if (filters == null || Arrays.stream(filters).allMatch(filter -> filter == null || filter.test(object))) {
                result.add(object);
            }
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            result.sort(comparator(orderBy));
        }
        return result;
    }

    /**
     * Puts in place of each reference of the object and of its entry rows the referenced record as
     * stored now, found by its entity and id; one that is not stored stays as saved. A record met
     * twice is taken once, so references that lead back end.
     */
    private static DynamicObject withCurrentRefs(DynamicObject object, Map<String, DynamicObject> done) {
        for (IDataEntityProperty property : object.getDynamicObjectType().getProperties()) {
            Object value = object.get(property.getName());
            String refEntity = ((DynamicProperty) property).getRefEntity();
            if (value instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) value).forEach(row -> withCurrentRefs(row, done));
            } else if (value instanceof DynamicObject && refEntity != null) {
                DynamicObjectType refType = EntityMetadataCache.getDataEntityType(refEntity);
                long id = ((DynamicObject) value).getLong("id");
                String key = refType.getTable() + "#" + id;
                DynamicObject stored = rows(refType).get(id);
                if (!done.containsKey(key) && stored != null) {
                    done.put(key, stored.copyAs(refType));
                    withCurrentRefs(done.get(key), done);
                }
                object.set(property.getName(), done.getOrDefault(key, (DynamicObject) value));
            }
        }
        return object;
    }

    private static Map<Long, DynamicObject> rows(DynamicObjectType type) {
        return tables.getOrDefault(type.getTable(), new LinkedHashMap<>());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparator<DynamicObject> comparator(String orderBy) {
        Comparator<DynamicObject> comparator = (a, b) -> 0;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            Comparator<DynamicObject> byField = Comparator.comparing(object -> (Comparable) object.get(words[0]),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            comparator = comparator.thenComparing(words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? byField.reversed() : byField);
        }
        return comparator;
    }

    /**
     * Takes a copy of the whole store and hands back what puts it back, for a transaction.
     */
    public static synchronized Runnable snapshotRestorer() {
        Map<String, Map<Long, DynamicObject>> copy = new HashMap<>();
        tables.forEach((table, rows) -> {
            Map<Long, DynamicObject> rowCopy = new LinkedHashMap<>();
            rows.forEach((id, row) -> rowCopy.put(id, row.copy()));
            copy.put(table, rowCopy);
        });
        return () -> {
            synchronized (MemoryStore.class) {
                tables = copy;
            }
        };
    }
}
