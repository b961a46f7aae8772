/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * The local half of a remote mirror pair, as seen from this array.
 */
public class MirrorProxyVolume implements Serializable {
    private static final long serialVersionUID = 1L;

    private ObjectRef mirrorRef;  // this side's id of the pair
    private ObjectRef localVolumeRef;
    private byte[] remoteVolumeWwn;  // 16 bytes
    private String remoteVolumeLabel;
    private byte[] remoteArrayWwn;  // 16 bytes
    private String remoteArrayLabel;
    private MirrorRole localRole;
    private MirrorRole remoteRole;  // UNKNOWN role value when the partner does not answer
    private MirrorState localMirrorStatus;
    private MirrorState remoteMirrorStatus;
    private SyncPriority localPriority;
    private WriteMode localWriteMode;
    private boolean autoResync;
    private int syncProgress;  // percent; 100 when synchronized

    public MirrorProxyVolume() {
    }

    public ObjectRef getMirrorRef() {
        return mirrorRef;
    }

    public void setMirrorRef(ObjectRef mirrorRef) {
        this.mirrorRef = mirrorRef;
    }

    public ObjectRef getLocalVolumeRef() {
        return localVolumeRef;
    }

    public void setLocalVolumeRef(ObjectRef localVolumeRef) {
        this.localVolumeRef = localVolumeRef;
    }

    public byte[] getRemoteVolumeWwn() {
        return remoteVolumeWwn;
    }

    public void setRemoteVolumeWwn(byte[] remoteVolumeWwn) {
        this.remoteVolumeWwn = remoteVolumeWwn;
    }

    public String getRemoteVolumeLabel() {
        return remoteVolumeLabel;
    }

    public void setRemoteVolumeLabel(String remoteVolumeLabel) {
        this.remoteVolumeLabel = remoteVolumeLabel;
    }

    public byte[] getRemoteArrayWwn() {
        return remoteArrayWwn;
    }

    public void setRemoteArrayWwn(byte[] remoteArrayWwn) {
        this.remoteArrayWwn = remoteArrayWwn;
    }

    public String getRemoteArrayLabel() {
        return remoteArrayLabel;
    }

    public void setRemoteArrayLabel(String remoteArrayLabel) {
        this.remoteArrayLabel = remoteArrayLabel;
    }

    public MirrorRole getLocalRole() {
        return localRole;
    }

    public void setLocalRole(MirrorRole localRole) {
        this.localRole = localRole;
    }

    public MirrorRole getRemoteRole() {
        return remoteRole;
    }

    public void setRemoteRole(MirrorRole remoteRole) {
        this.remoteRole = remoteRole;
    }

    public MirrorState getLocalMirrorStatus() {
        return localMirrorStatus;
    }

    public void setLocalMirrorStatus(MirrorState localMirrorStatus) {
        this.localMirrorStatus = localMirrorStatus;
    }

    public MirrorState getRemoteMirrorStatus() {
        return remoteMirrorStatus;
    }

    public void setRemoteMirrorStatus(MirrorState remoteMirrorStatus) {
        this.remoteMirrorStatus = remoteMirrorStatus;
    }

    public SyncPriority getLocalPriority() {
        return localPriority;
    }

    public void setLocalPriority(SyncPriority localPriority) {
        this.localPriority = localPriority;
    }

    public WriteMode getLocalWriteMode() {
        return localWriteMode;
    }

    public void setLocalWriteMode(WriteMode localWriteMode) {
        this.localWriteMode = localWriteMode;
    }

    public boolean getAutoResync() {
        return autoResync;
    }

    public void setAutoResync(boolean autoResync) {
        this.autoResync = autoResync;
    }

    public int getSyncProgress() {
        return syncProgress;
    }

    public void setSyncProgress(int syncProgress) {
        this.syncProgress = syncProgress;
    }
}
