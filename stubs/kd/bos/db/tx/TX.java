/*
 * Stand-in for the platform's transactions over the in-memory store.
 */
package kd.bos.db.tx;

import kd.bos.orm.MemoryStore;

public class TX {

    public static TXHandle required() {
        return new TXHandle(MemoryStore.snapshotRestorer());
    }
}
