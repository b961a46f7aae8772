/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * one reply on the wire.
 */
package devmgr.versioned.jrpc;

import java.io.Serializable;

/** The result of a call (a data object or a ReturnCode), or the text of an error. */
public class CallReply implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Object result;
    private final String error;

    public CallReply(Object result, String error) {
        this.result = result;
        this.error = error;
    }

    public Object getResult() {
        return result;
    }

    public String getError() {
        return error;
    }
}
