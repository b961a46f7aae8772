/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * Events returned by one MEL read, newest first.
 */
public class MelEntryList implements Serializable {
    private static final long serialVersionUID = 1L;

    private MelEntry[] entries;

    public MelEntryList() {
    }

    public MelEntry[] getEntries() {
        return entries;
    }

    public void setEntries(MelEntry[] entries) {
        this.entries = entries;
    }
}
