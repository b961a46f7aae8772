/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * the return code of an array call.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * Outcome of a call. OK is 1; every other value is a failure whose getDescription() is the fixed
 * text for that code (the adapter matches some of these texts), and getDetail() says what failed.
 */
public class ReturnCode implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int OK = 1;
    public static final int ERROR = 2;
    public static final int INVALID_PASSWORD = 3;
    public static final int PASSWORD_LOCKOUT = 4;
    public static final int AUTH_DATA_INCORRECT = 5;
    public static final int INVALID_REF = 6;
    public static final int INVALID_PARAM = 7;
    public static final int NAME_IN_USE = 8;
    public static final int NO_SPACE = 9;
    public static final int LUN_TAKEN = 10;
    public static final int ALREADY_MAPPED = 11;
    public static final int FEATURE_DISABLED = 12;
    public static final int FEATURE_LIMIT = 13;
    public static final int VOLUME_IN_USE = 14;
    public static final int REMOTE_INVALID_CFGGEN = 15;
    public static final int RVM_COMM_ERROR = 16;
    public static final int ONLY_LOCAL_MIRROR_DELETED = 17;
    public static final int REMOTE_PASSWORD_INVALID = 18;
    public static final int REMOTE_VOLUME_INVALID = 19;
    public static final int CAPACITY_TOO_SMALL = 20;
    public static final int INVALID_STATE = 21;
    public static final int INVALID_CONTROLLER = 22;
    public static final int UNKNOWN_PROCEDURE = 23;

    private static final String[] DESCRIPTIONS = {
        "Unknown return code.",
        "OK",
        "Error.",
        "Password is invalid.",
        "Repeated password failure lockout period in force.",
        "Authentication data is incorrect.",
        "Object reference is invalid.",
        "Invalid parameter.",
        "Name is already in use.",
        "Not enough free capacity in the volume group.",
        "Attempt to create mapping on taken LUN",
        "Volume is already mapped to this host or host group.",
        "Premium feature is not enabled.",
        "Premium feature limit reached.",
        "Volume is already in a mirror or copy relationship.",
        "REMOTE INVALID CFG GEN",
        "RVM COMMUNICATION ERROR",
        "ONLY LOCAL MIRROR DELETED",
        "REMOTE PASSWORD INVALID",
        "Remote volume not found.",
        "Target volume is smaller than the source.",
        "Operation not allowed in the current state.",
        "Controller reference is invalid.",
        "Unknown procedure.",
    };

    private int value;
    private String detail;

    public ReturnCode() {
    }

    public ReturnCode(int value) {
        this.value = value;
    }

    public ReturnCode(int value, String detail) {
        this.value = value;
        this.detail = detail;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isOk() {
        return value == OK;
    }

    /** The fixed text of this code. */
    public String getDescription() {
        return value > 0 && value < DESCRIPTIONS.length ? DESCRIPTIONS[value] : DESCRIPTIONS[0];
    }

    @Override
    public String toString() {
        return value + " " + getDescription() + (detail != null ? " (" + detail + ")" : "");
    }
}
