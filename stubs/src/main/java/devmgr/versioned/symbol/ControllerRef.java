/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a reference to one controller.
 */
package devmgr.versioned.symbol;

public class ControllerRef extends ObjectRef {
    private static final long serialVersionUID = 1L;

    public ControllerRef() {
    }

    public ControllerRef(byte[] refToken) {
        super(refToken);
    }
}
