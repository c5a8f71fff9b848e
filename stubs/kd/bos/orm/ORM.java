/*
 * Stand-in for the platform's ORM: hands out new long ids, one sequence for all entities.
 */
package kd.bos.orm;

import java.util.concurrent.atomic.AtomicLong;

public class ORM {

    private static final AtomicLong SEQUENCE = new AtomicLong(1_000_000L);

    public static ORM create() {
        return new ORM();
    }

    public long genLongId(String entityName) {
        return SEQUENCE.incrementAndGet();
    }
}
