/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a failed call.
 */
package devmgr.versioned.jrpc;

import devmgr.versioned.symbol.ReturnCode;

/**
 * Thrown when the array refuses a call that returns data (the return code is kept), or cannot
 * carry out a request at all.
 */
public class RPCError extends Exception {
    private static final long serialVersionUID = 1L;

    private ReturnCode returnCode;

    public RPCError(String message) {
        super(message);
    }

    public RPCError(ReturnCode returnCode) {
        super(returnCode.getDescription() + (returnCode.getDetail() != null ? " (" + returnCode.getDetail() + ")" : ""));
        this.returnCode = returnCode;
    }

    /** The array's return code, or null when there was none. */
    public ReturnCode getReturnCode() {
        return returnCode;
    }
}
