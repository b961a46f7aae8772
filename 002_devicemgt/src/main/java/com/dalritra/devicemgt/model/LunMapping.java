/*
 * One mapping of a volume to a host or host group under a LUN number, all kept as ids, with the
 * mapping's own id stored through ManagedObject.
 */
package com.dalritra.devicemgt.model;

public class LunMapping extends ManagedObject {

    private String volumeId;
    private String targetId;
    private int lun;
    private MappingType mappingType;

    /**
     * Leaves mappingType null; callers call setMappingType to say whether targetId is a host or a
     * host group.
     */
    public LunMapping(String lunId, String volId, String targetId, int lun) {
        setId(lunId);
        this.volumeId = volId;
        this.targetId = targetId;
        this.lun = lun;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public void setVolumeId(String volumeId) {
        this.volumeId = volumeId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getLun() {
        return lun;
    }

    public void setLun(int lun) {
        this.lun = lun;
    }

    public MappingType getMappingType() {
        return mappingType;
    }

    public void setMappingType(MappingType mappingType) {
        this.mappingType = mappingType;
    }

    /**
     * What the target of a mapping is.
     */
    public enum MappingType {
        /**
         * Constant names are lower case, so name() gives "host" and "hostGroup".
         */
        host, hostGroup
    }
}
