/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * The range of sequence numbers the MEL holds.
 */
public class MelExtent implements Serializable {
    private static final long serialVersionUID = 1L;

    private long startingSeqNum;
    private long endingSeqNum;

    public MelExtent() {
    }

    public long getStartingSeqNum() {
        return startingSeqNum;
    }

    public void setStartingSeqNum(long startingSeqNum) {
        this.startingSeqNum = startingSeqNum;
    }

    public long getEndingSeqNum() {
        return endingSeqNum;
    }

    public void setEndingSeqNum(long endingSeqNum) {
        this.endingSeqNum = endingSeqNum;
    }
}
