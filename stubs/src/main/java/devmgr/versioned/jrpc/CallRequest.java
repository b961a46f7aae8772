/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * one request on the wire.
 */
package devmgr.versioned.jrpc;

import java.io.Serializable;

/** A procedure name, its arguments and the caller's session password. */
public class CallRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String procedure;
    private final Object[] args;
    private final String password;

    public CallRequest(String procedure, Object[] args, String password) {
        this.procedure = procedure;
        this.args = args;
        this.password = password;
    }

    public String getProcedure() {
        return procedure;
    }

    public Object[] getArgs() {
        return args;
    }

    public String getPassword() {
        return password;
    }
}
