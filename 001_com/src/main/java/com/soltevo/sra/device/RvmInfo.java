/*
 * Collects the mirror settings for a volume: whether it is the source, the write mode,
 * auto-resync, priority, the remote array and volume WWNs, and a list of initiator ids. It also
 * carries the volume, the mirror pair and a progress percentage. The setters for the three
 * primitive settings raise a flag, so isPersistable can tell a value set to false or zero from one
 * never set. isPersistanceEqual compares only the persisted settings, and toString prints them
 * together with the initiator ids.
 */
package com.soltevo.sra.device;

import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.Volume;
import com.soltevo.sra.util.Util;

import java.util.ArrayList;
import java.util.List;

public class RvmInfo {
    private Volume volume;
    private RemoteMirrorPair pair;
    private int percentComplete;
    private final static String TSFMT =
            "RvmInfo[src=%b,wMode=%s,aResync=%b,priority=%d,raWWN=%s,rvWWN=%s, iids=%s]";
    private boolean source,autoResync;
    private String remArrayWWN,remVolWWN;
    private int priority;
    private MirrorWriteMode writeMode;

    /**
     * Primitives cannot hold null, so these flags record whether setSource, setPriority and
     * setAutoResync were called.
     */
    private boolean sourceSet = false;
    private boolean prioritySet = false;
    private boolean autoResyncSet = false;
    private List<String> initiatorIds = new ArrayList<>();
    
    public boolean isPersistable() {
        // Volume, pair and percentComplete play no part here; all six persisted settings must have
        // been supplied.
        return sourceSet && prioritySet && autoResyncSet 
            && remArrayWWN != null && remVolWWN != null && writeMode != null; 
    }
 

 
    public boolean isSource() {
        return source;
    }

    public void setSource(boolean source) {
        this.sourceSet = true;
        this.source = source;
    }

    public String getRemArrayWWN() {
        return remArrayWWN;
    }

    public void setRemArrayWWN(String remArrayWWN) {
        this.remArrayWWN = remArrayWWN;
    }

    public String getRemVolWWN() {
        return remVolWWN;
    }

    public void setRemVolWWN(String remVolWWN) {
        this.remVolWWN = remVolWWN;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.prioritySet = true;
        this.priority = priority;
    }

    public boolean isAutoResync() {
        return autoResync;
    }

    public void setAutoResync(boolean autoResync) {
        this.autoResyncSet = true;
        this.autoResync = autoResync;
    }
    
    public MirrorWriteMode getWriteMode() {
        return writeMode;
    }

    public void setWriteMode(MirrorWriteMode writeMode) {
        this.writeMode = writeMode;
    }

    public Volume getVolume() {
        return volume;
    }

    public void setVolume(Volume volume) {
        this.volume = volume;
    }

    public RemoteMirrorPair getPair() {
        return pair;
    }

    public void setPair(RemoteMirrorPair pair) {
        this.pair = pair;
    }
    

    public int getPercentComplete() {
        return percentComplete;
    }

    public void setPercentComplete(int percentComplete) {
        this.percentComplete = percentComplete;
    }
    

    @Override
    @SuppressWarnings("boxing")
    public String toString() {
        String wmStr = Util.enumNameOrNull(writeMode);
        String aStr = Util.stringOrNull(remArrayWWN);
        String vStr = Util.stringOrNull(remVolWWN);
        String iidstr = this.initiatorIds.toString();
        
        return String.format(RvmInfo.TSFMT,source,wmStr,autoResync,priority,aStr,vStr, iidstr);
    }
    
    /**
     * Dereferences this object's writeMode and both WWNs, so these must be non-null, which
     * isPersistable checks. The other object's values may be null, and then they simply compare
     * unequal.
     */
    public boolean isPersistanceEqual(RvmInfo o) {
        boolean equal = source == o.source && writeMode.equals(o.writeMode) 
             && priority == o.priority && autoResync == o.autoResync 
             && remArrayWWN.equals(o.remArrayWWN) && remVolWWN.equals(o.remVolWWN);
        // Initiator ids are compared only for a source, and order is ignored. Only o's ids are
        // looked up in this list, so with equal sizes this [a, b] matches o [a, a].
        if (equal && source) {
            if (initiatorIds == null || o.initiatorIds == null) {
                return false;
            }
            if (initiatorIds.size() != o.initiatorIds.size()) {
                return false;
            }
            for (int n = 0; n < this.initiatorIds.size(); n++) {
                if (!initiatorIds.contains(o.initiatorIds.get(n))) {
                    return false;
                }
            }
        }
        return equal;
    }



    public void addInitiatorId(String iid) {
        // Neither null nor duplicate ids are checked for; a repeated id is stored twice.
        this.initiatorIds.add(iid);
    }
    
    public List<String> getInitiatorIds() {
        // Returns a copy, so callers cannot change the stored list through it; additions go
        // through addInitiatorId or addAllInitiators.
        List<String> ret = new ArrayList<>();
        ret.addAll(this.initiatorIds);
        return ret;
    }
    
    public void addAllInitiators (List<String> iids) {
        initiatorIds.addAll(iids);
    }
    
    
}
