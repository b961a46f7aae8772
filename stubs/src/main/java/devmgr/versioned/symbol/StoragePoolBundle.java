/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had):
 * a plain Serializable data class of the protocol; the array simulator (arraysim) fills it.
 */
package devmgr.versioned.symbol;

import java.io.Serializable;

/**
 * The storage objects of one array.
 */
public class StoragePoolBundle implements Serializable {
    private static final long serialVersionUID = 1L;

    private VolumeGroupInfo[] volumeGroups;
    private VolumeInfo[] volumes;  // standard (user) volumes
    private SnapshotInfo[] snapshots;
    private RepositoryInfo[] repositories;  // snapshot repository volumes
    private HostInfo[] hosts;
    private ClusterInfo[] clusters;  // host groups
    private HostPortInfo[] hostPorts;  // all host ports; hostRef null = unconfigured
    private LUNMapping[] lunMapping;
    private MirrorProxyVolume[] mirrorProxyVolumes;  // one per local volume in a remote mirror
    private VolumeCopyInfo[] volumeCopies;

    public StoragePoolBundle() {
    }

    public VolumeGroupInfo[] getVolumeGroups() {
        return volumeGroups;
    }

    public void setVolumeGroups(VolumeGroupInfo[] volumeGroups) {
        this.volumeGroups = volumeGroups;
    }

    public VolumeInfo[] getVolumes() {
        return volumes;
    }

    public void setVolumes(VolumeInfo[] volumes) {
        this.volumes = volumes;
    }

    public SnapshotInfo[] getSnapshots() {
        return snapshots;
    }

    public void setSnapshots(SnapshotInfo[] snapshots) {
        this.snapshots = snapshots;
    }

    public RepositoryInfo[] getRepositories() {
        return repositories;
    }

    public void setRepositories(RepositoryInfo[] repositories) {
        this.repositories = repositories;
    }

    public HostInfo[] getHosts() {
        return hosts;
    }

    public void setHosts(HostInfo[] hosts) {
        this.hosts = hosts;
    }

    public ClusterInfo[] getClusters() {
        return clusters;
    }

    public void setClusters(ClusterInfo[] clusters) {
        this.clusters = clusters;
    }

    public HostPortInfo[] getHostPorts() {
        return hostPorts;
    }

    public void setHostPorts(HostPortInfo[] hostPorts) {
        this.hostPorts = hostPorts;
    }

    public LUNMapping[] getLunMapping() {
        return lunMapping;
    }

    public void setLunMapping(LUNMapping[] lunMapping) {
        this.lunMapping = lunMapping;
    }

    public MirrorProxyVolume[] getMirrorProxyVolumes() {
        return mirrorProxyVolumes;
    }

    public void setMirrorProxyVolumes(MirrorProxyVolume[] mirrorProxyVolumes) {
        this.mirrorProxyVolumes = mirrorProxyVolumes;
    }

    public VolumeCopyInfo[] getVolumeCopies() {
        return volumeCopies;
    }

    public void setVolumeCopies(VolumeCopyInfo[] volumeCopies) {
        this.volumeCopies = volumeCopies;
    }
}
