/*
 * Stand-in for the storage arrays: one remote mirror pair between two simulated arrays (part of
 * the array simulator, see ArraySimulator).
 */
package arraysim;

import devmgr.versioned.symbol.MirrorState;
import devmgr.versioned.symbol.ObjectRef;

/**
 * Both halves of a pair. Each half lives on its own array and keeps its own role, so a forced role
 * change while the partner is down can leave two primaries. A half is removed on its own when the
 * partner does not answer; the pair is dropped once both halves are gone.
 */
class SimMirror {
    final SimArray[] arrays = new SimArray[2];
    final ObjectRef[] volumeRefs = new ObjectRef[2];
    final ObjectRef[] mirrorRefs = new ObjectRef[2];
    final int[] roles = new int[2];
    final boolean[] present = {true, true};
    int state = MirrorState.SYNCHRONIZING;
    int progress;
    int priority;
    int writeMode;
    boolean autoResync;

    int side(SimArray a) {
        return arrays[0] == a ? 0 : 1;
    }

    /** Both arrays answer and both halves exist. */
    boolean linked() {
        return present[0] && present[1] && arrays[0].online && arrays[1].online;
    }

    boolean conflict() {
        return roles[0] == roles[1];
    }
}
