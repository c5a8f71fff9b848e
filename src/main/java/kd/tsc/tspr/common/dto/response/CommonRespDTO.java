/*
 * Answer of a call to another system: whether it succeeded, its message (the reason when it did
 * not) and its result.
 */
package kd.tsc.tspr.common.dto.response;

import java.io.Serializable;

public class CommonRespDTO<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean success;
    private final String message;
    private final T result;

    public CommonRespDTO(boolean success, String message, T result) {
        this.success = success;
        this.message = message;
        this.result = result;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
