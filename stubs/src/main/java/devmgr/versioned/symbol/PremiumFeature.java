/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * A premium feature; inUse counts the objects that use it (snapshots, copies, mirrors, host/group partitions).
 */
public class PremiumFeature implements Serializable {
    private static final long serialVersionUID = 1L;

    private FeatureId featureId;
    private boolean isEnabled;
    private boolean isCompliant;
    private boolean isWithinLimits;  // inUse <= limit
    private int limit;
    private int inUse;

    public PremiumFeature() {
    }

    public FeatureId getFeatureId() {
        return featureId;
    }

    public void setFeatureId(FeatureId featureId) {
        this.featureId = featureId;
    }

    public boolean getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean getIsCompliant() {
        return isCompliant;
    }

    public void setIsCompliant(boolean isCompliant) {
        this.isCompliant = isCompliant;
    }

    public boolean getIsWithinLimits() {
        return isWithinLimits;
    }

    public void setIsWithinLimits(boolean isWithinLimits) {
        this.isWithinLimits = isWithinLimits;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getInUse() {
        return inUse;
    }

    public void setInUse(int inUse) {
        this.inUse = inUse;
    }
}
