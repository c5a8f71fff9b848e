/*
 * Stand-in for the platform's service helper over one entity: reads and writes that entity's
 * records in the in-memory store. Select lists are accepted and ignored: whole records come back.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Every read goes to MemoryStore for the entity given at construction; the filter forms of
 * queryOne, loadDynamicObject and queryOriginalOne return the first match (store order unless
 * orderBy is given) or null, and updateOne saves as saveOne does.
 */
public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return BusinessDataServiceHelper.newDynamicObject(entityName);
    }

    public DynamicObject loadSingle(Object pk) {
        return MemoryStore.load(entityName, pk);
    }

    public DynamicObject queryOne(Object pk) {
        return MemoryStore.load(entityName, pk);
    }

    public DynamicObject loadDynamicObject(QFilter[] filters) {
        return first(MemoryStore.query(entityName, filters, null));
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return MemoryStore.query(entityName, filters, null).toArray(new DynamicObject[0]);
    }

    public DynamicObject queryOne(String selectFields, QFilter filter) {
        return queryOne(selectFields, new QFilter[]{filter});
    }

    public DynamicObject queryOne(String selectFields, QFilter[] filters) {
        return queryOne(selectFields, filters, null);
    }

    public DynamicObject queryOne(String selectFields, QFilter[] filters, String orderBy) {
        return first(MemoryStore.query(entityName, filters, orderBy));
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy) {
        return MemoryStore.query(entityName, filters, orderBy).toArray(new DynamicObject[0]);
    }

    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters) {
        return query(selectFields, filters, null);
    }

    public DynamicObject queryOriginalOne(String selectFields, QFilter[] filters) {
        return queryOne(selectFields, filters);
    }

    public Object saveOne(DynamicObject object) {
        return MemoryStore.save(object);
    }

    public void updateOne(DynamicObject object) {
        MemoryStore.save(object);
    }

    private static DynamicObject first(List<DynamicObject> objects) {
        return objects.isEmpty() ? null : objects.get(0);
    }
}
