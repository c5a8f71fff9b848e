/*
 * Stand-in for the platform's business data service: new objects of an entity, and loads and
 * saves through the in-memory store.
 */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return MemoryStore.load(entityName, pk);
    }

    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters) {
        return MemoryStore.query(entityName, filters, null).toArray(new DynamicObject[0]);
    }

    public static Object[] save(DynamicObject[] objects) {
        Object[] pks = new Object[objects.length];
        for (int i = 0; i < objects.length; i++) {
            pks[i] = MemoryStore.save(objects[i]);
        }
        return pks;
    }
}
