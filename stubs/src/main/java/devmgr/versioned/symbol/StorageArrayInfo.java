/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * Array identity plus its premium features.
 */
public class StorageArrayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private StorageArrayData saData;
    private PremiumFeature[] premiumFeatures;

    public StorageArrayInfo() {
    }

    public StorageArrayData getSaData() {
        return saData;
    }

    public void setSaData(StorageArrayData saData) {
        this.saData = saData;
    }

    public PremiumFeature[] getPremiumFeatures() {
        return premiumFeatures;
    }

    public void setPremiumFeatures(PremiumFeature[] premiumFeatures) {
        this.premiumFeatures = premiumFeatures;
    }
}
