/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * One event of the major event log (MEL).
 */
public class MelEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int CATEGORY_ERROR = 1;
    public static final int CATEGORY_FAILURE = 2;
    public static final int CATEGORY_COMMAND = 3;
    public static final int CATEGORY_NOTIFICATION = 4;
    public static final int CATEGORY_STATE = 5;
    public static final int COMPONENT_ARRAY = 1;
    public static final int COMPONENT_CONTROLLER = 2;
    public static final int COMPONENT_TRAY = 3;
    public static final int COMPONENT_DRIVE = 4;
    public static final int COMPONENT_VOLUME_GROUP = 5;
    public static final int COMPONENT_VOLUME = 6;
    public static final int COMPONENT_SNAPSHOT = 7;
    public static final int COMPONENT_MAPPING = 8;
    public static final int COMPONENT_MIRROR = 9;
    public static final int COMPONENT_VOLUME_COPY = 10;
    public static final int COMPONENT_HOST = 11;
    public static final int EVT_ARRAY_STARTED = 0x1001;
    public static final int EVT_CONTROLLER_ONLINE = 0x1002;
    public static final int EVT_PASSWORD_FAILED = 0x1003;
    public static final int EVT_PASSWORD_LOCKOUT = 0x1004;
    public static final int EVT_VOLUME_CREATED = 0x2001;
    public static final int EVT_MAPPING_CREATED = 0x3001;
    public static final int EVT_MAPPING_DELETED = 0x3002;
    public static final int EVT_SNAPSHOT_CREATED = 0x4001;
    public static final int EVT_SNAPSHOT_DISABLED = 0x4002;
    public static final int EVT_SNAPSHOT_RECREATED = 0x4003;
    public static final int EVT_SNAPSHOT_RENAMED = 0x4004;
    public static final int EVT_SNAPSHOT_DELETED = 0x4005;
    public static final int EVT_MIRROR_CREATED = 0x5001;
    public static final int EVT_MIRROR_SUSPENDED = 0x5002;
    public static final int EVT_MIRROR_RESYNC_STARTED = 0x5003;
    public static final int EVT_MIRROR_SYNCHRONIZED = 0x5004;
    public static final int EVT_MIRROR_REMOVED = 0x5005;
    public static final int EVT_MIRROR_ROLE_CHANGED = 0x5006;
    public static final int EVT_MIRROR_PARAMS_CHANGED = 0x5007;
    public static final int EVT_MIRROR_COMM_ERROR = 0x5008;
    public static final int EVT_MIRROR_ROLE_CONFLICT = 0x5009;
    public static final int EVT_COPY_CREATED = 0x6001;
    public static final int EVT_COPY_STARTED = 0x6002;
    public static final int EVT_COPY_STOPPED = 0x6003;
    public static final int EVT_COPY_COMPLETED = 0x6004;
    public static final int EVT_COPY_REMOVED = 0x6005;
    public static final int EVT_COPY_PARAMS_CHANGED = 0x6006;

    private long sequenceNumber;
    private long timeStamp;  // ms since the epoch
    private MelPriority priority;  // CRITICAL (0) or INFORMATIONAL (1)
    private int eventType;  // EVT_* code
    private int category;  // CATEGORY_*
    private int componentType;  // COMPONENT_*
    private String componentLocation;  // label of the object concerned
    private String description;
    private int asc;  // SCSI additional sense code, 0 if none
    private int ascq;
    private int sourceController;  // 0 = controller A, 1 = B

    public MelEntry() {
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public MelPriority getPriority() {
        return priority;
    }

    public void setPriority(MelPriority priority) {
        this.priority = priority;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getComponentType() {
        return componentType;
    }

    public void setComponentType(int componentType) {
        this.componentType = componentType;
    }

    public String getComponentLocation() {
        return componentLocation;
    }

    public void setComponentLocation(String componentLocation) {
        this.componentLocation = componentLocation;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAsc() {
        return asc;
    }

    public void setAsc(int asc) {
        this.asc = asc;
    }

    public int getAscq() {
        return ascq;
    }

    public void setAscq(int ascq) {
        this.ascq = ascq;
    }

    public int getSourceController() {
        return sourceController;
    }

    public void setSourceController(int sourceController) {
        this.sourceController = sourceController;
    }
}
