/*
 * Stand-in for the platform's transaction handle: restores the store as it was at the start
 * when markRollback() was called before close().
 */
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

    private final Runnable restorer;
    private boolean rollback;

    TXHandle(Runnable restorer) {
        this.restorer = restorer;
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        if (rollback) {
            restorer.run();
        }
    }
}
