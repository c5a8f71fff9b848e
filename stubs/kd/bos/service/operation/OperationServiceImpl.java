/*
 * Stand-in for the platform's operation service: runs a bill operation on stored bills. Only
 * submits are known: an operation whose key ends with "submit" sets each bill's status to
 * submitted ("B") and saves it, as the platform's standard submit does.
 */
package kd.bos.service.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OperationServiceImpl {

    public void localInvokeOperation(String operationKey, String entityName, Object[] pks, Object option) {
        if (!operationKey.endsWith("submit")) {
            throw new UnsupportedOperationException(operationKey);
        }
        for (Object pk : pks) {
            DynamicObject bill = BusinessDataServiceHelper.loadSingle(pk, entityName);
            bill.set("billstatus", "B");
            BusinessDataServiceHelper.save(new DynamicObject[]{bill});
        }
    }
}
