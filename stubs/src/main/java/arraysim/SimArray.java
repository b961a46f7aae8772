/*
 * Stand-in for the storage arrays: the in-memory state of one simulated array (part of the array
 * simulator, see ArraySimulator).
 */
package arraysim;

import devmgr.versioned.symbol.ClusterInfo;
import devmgr.versioned.symbol.ControllerInfo;
import devmgr.versioned.symbol.ControllerPortInfo;
import devmgr.versioned.symbol.DriveInfo;
import devmgr.versioned.symbol.FeatureId;
import devmgr.versioned.symbol.HostInfo;
import devmgr.versioned.symbol.HostPortInfo;
import devmgr.versioned.symbol.LUNMapping;
import devmgr.versioned.symbol.MelEntry;
import devmgr.versioned.symbol.MelPriority;
import devmgr.versioned.symbol.ObjectRef;
import devmgr.versioned.symbol.RepositoryInfo;
import devmgr.versioned.symbol.ReturnCode;
import devmgr.versioned.symbol.SnapshotInfo;
import devmgr.versioned.symbol.TrayInfo;
import devmgr.versioned.symbol.VolumeCopyInfo;
import devmgr.versioned.symbol.VolumeGroupInfo;
import devmgr.versioned.symbol.VolumeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One array: identity, hardware, storage objects, hosts, mappings, copies, premium features, the
 * MEL and the password state. Every method runs under the simulator's lock.
 */
class SimArray {
    static final int MAX_MEL = 10000;

    final String key;
    final int index;
    String name;
    String password;
    byte[] wwn;
    byte[] nodeWwn;
    byte[] firmware;
    String vendorId;
    String productId;
    int configGeneration = 1;
    boolean online = true;
    List<String> remoteKeys = new ArrayList<String>();

    int passwordFailures;
    long lockoutUntil;

    private int refCounter;
    private int wwnCounter;

    final List<ControllerInfo> controllers = new ArrayList<ControllerInfo>();
    final List<ControllerPortInfo> controllerPorts = new ArrayList<ControllerPortInfo>();
    final List<TrayInfo> trays = new ArrayList<TrayInfo>();
    final List<DriveInfo> drives = new ArrayList<DriveInfo>();
    final List<VolumeGroupInfo> pools = new ArrayList<VolumeGroupInfo>();
    final List<VolumeInfo> volumes = new ArrayList<VolumeInfo>();
    final List<SnapshotInfo> snapshots = new ArrayList<SnapshotInfo>();
    final List<RepositoryInfo> repositories = new ArrayList<RepositoryInfo>();
    final List<HostInfo> hosts = new ArrayList<HostInfo>();
    final List<ClusterInfo> clusters = new ArrayList<ClusterInfo>();
    final List<HostPortInfo> hostPorts = new ArrayList<HostPortInfo>();
    final List<LUNMapping> mappings = new ArrayList<LUNMapping>();
    final List<VolumeCopyInfo> copies = new ArrayList<VolumeCopyInfo>();
    /** feature id -> limit; a feature is enabled when it has an entry. */
    final Map<Integer, Integer> features = new LinkedHashMap<Integer, Integer>();
    final List<MelEntry> mel = new ArrayList<MelEntry>();
    long nextSeq = 1;

    SimArray(String key, int index) {
        this.key = key;
        this.index = index;
    }

    // ---- refs, names, WWNs ------------------------------------------------------------------

    ObjectRef newRef(int type) {
        int n = ++refCounter;
        return new ObjectRef(new byte[] {(byte) type, (byte) index, 0, 0,
            (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
    }

    /** Volume and snapshot WWNs: the array WWN with a counter in the last four bytes. */
    byte[] newWwn() {
        int n = ++wwnCounter;
        byte[] w = Arrays.copyOf(wwn, 16);
        w[12] = (byte) (n >> 24);
        w[13] = (byte) (n >> 16);
        w[14] = (byte) (n >> 8);
        w[15] = (byte) n;
        return w;
    }

    boolean nameInUse(String label) {
        for (VolumeInfo v : volumes) {
            if (v.getLabel().equals(label)) {
                return true;
            }
        }
        for (SnapshotInfo s : snapshots) {
            if (s.getLabel().equals(label)) {
                return true;
            }
        }
        for (RepositoryInfo r : repositories) {
            if (r.getLabel().equals(label)) {
                return true;
            }
        }
        return false;
    }

    // ---- lookups ---------------------------------------------------------------------------

    VolumeGroupInfo pool(ObjectRef ref) {
        for (VolumeGroupInfo p : pools) {
            if (p.getVolumeGroupRef().equals(ref)) {
                return p;
            }
        }
        return null;
    }

    VolumeGroupInfo poolByName(String label) {
        for (VolumeGroupInfo p : pools) {
            if (p.getLabel().equals(label)) {
                return p;
            }
        }
        return null;
    }

    VolumeInfo volume(ObjectRef ref) {
        for (VolumeInfo v : volumes) {
            if (v.getVolumeRef().equals(ref)) {
                return v;
            }
        }
        return null;
    }

    VolumeInfo volumeByName(String label) {
        for (VolumeInfo v : volumes) {
            if (v.getLabel().equals(label)) {
                return v;
            }
        }
        return null;
    }

    VolumeInfo volumeByWwn(byte[] w) {
        for (VolumeInfo v : volumes) {
            if (Arrays.equals(v.getWorldWideName(), w)) {
                return v;
            }
        }
        return null;
    }

    SnapshotInfo snapshot(ObjectRef ref) {
        for (SnapshotInfo s : snapshots) {
            if (s.getSnapshotRef().equals(ref)) {
                return s;
            }
        }
        return null;
    }

    RepositoryInfo repository(ObjectRef ref) {
        for (RepositoryInfo r : repositories) {
            if (r.getRepositoryRef().equals(ref)) {
                return r;
            }
        }
        return null;
    }

    HostInfo host(ObjectRef ref) {
        for (HostInfo h : hosts) {
            if (h.getHostRef().equals(ref)) {
                return h;
            }
        }
        return null;
    }

    HostInfo hostByName(String label) {
        for (HostInfo h : hosts) {
            if (h.getLabel().equals(label)) {
                return h;
            }
        }
        return null;
    }

    ClusterInfo cluster(ObjectRef ref) {
        for (ClusterInfo c : clusters) {
            if (c.getClusterRef().equals(ref)) {
                return c;
            }
        }
        return null;
    }

    ClusterInfo clusterByName(String label) {
        for (ClusterInfo c : clusters) {
            if (c.getLabel().equals(label)) {
                return c;
            }
        }
        return null;
    }

    VolumeCopyInfo copy(ObjectRef ref) {
        for (VolumeCopyInfo c : copies) {
            if (c.getCopyRef().equals(ref)) {
                return c;
            }
        }
        return null;
    }

    String labelOf(ObjectRef ref) {
        VolumeInfo v = volume(ref);
        if (v != null) {
            return v.getLabel();
        }
        SnapshotInfo s = snapshot(ref);
        if (s != null) {
            return s.getLabel();
        }
        HostInfo h = host(ref);
        if (h != null) {
            return h.getLabel();
        }
        ClusterInfo c = cluster(ref);
        return c != null ? c.getLabel() : String.valueOf(ref);
    }

    long usedSpace(ObjectRef poolRef) {
        long used = 0;
        for (VolumeInfo v : volumes) {
            if (v.getVolumeGroupRef().equals(poolRef)) {
                used += v.getCapacity();
            }
        }
        for (RepositoryInfo r : repositories) {
            if (r.getVolumeGroupRef().equals(poolRef)) {
                used += r.getCapacity();
            }
        }
        return used;
    }

    // ---- premium features -------------------------------------------------------------------

    boolean featureEnabled(int id) {
        return features.containsKey(id);
    }

    int featureLimit(int id) {
        Integer l = features.get(id);
        return l == null ? 0 : l;
    }

    /** How many objects use the feature; partitions are the distinct hosts/groups mapped to. */
    int featureInUse(int id, int mirrorHalves) {
        switch (id) {
        case FeatureId.SNAPSHOT:
            return snapshots.size();
        case FeatureId.VOLUME_COPY:
            return copies.size();
        case FeatureId.REMOTE_MIRROR:
            return mirrorHalves;
        case FeatureId.STORAGE_PARTITIONING:
            List<ObjectRef> parts = new ArrayList<ObjectRef>();
            for (LUNMapping m : mappings) {
                if (!parts.contains(m.getMapRef())) {
                    parts.add(m.getMapRef());
                }
            }
            return parts.size();
        default:
            return 0;
        }
    }

    /** FEATURE_DISABLED or FEATURE_LIMIT when one more use of the feature is not allowed, else null. */
    ReturnCode checkFeature(int id, int inUse, String what) {
        if (!featureEnabled(id)) {
            return new ReturnCode(ReturnCode.FEATURE_DISABLED, what + " on " + name);
        }
        if (inUse >= featureLimit(id)) {
            return new ReturnCode(ReturnCode.FEATURE_LIMIT, what + " limit " + featureLimit(id) + " on " + name);
        }
        return null;
    }

    // ---- password -----------------------------------------------------------------------------

    /** OK, or the code that refuses the caller's password; repeated failures start a lockout. */
    ReturnCode checkPassword(String given, int maxFailures, long lockoutMillis, int ctl) {
        long now = System.currentTimeMillis();
        if (now < lockoutUntil) {
            return new ReturnCode(ReturnCode.PASSWORD_LOCKOUT, name);
        }
        if (password == null || password.isEmpty()) {
            return new ReturnCode(ReturnCode.OK);
        }
        if (given == null) {
            return new ReturnCode(ReturnCode.AUTH_DATA_INCORRECT, "no password sent to " + name);
        }
        if (!password.equals(given)) {
            passwordFailures++;
            if (passwordFailures >= maxFailures) {
                passwordFailures = 0;
                lockoutUntil = now + lockoutMillis;
                event(MelPriority.CRITICAL, MelEntry.EVT_PASSWORD_LOCKOUT, MelEntry.CATEGORY_ERROR,
                        MelEntry.COMPONENT_ARRAY, name, "Repeated password failures: lockout started", ctl);
                return new ReturnCode(ReturnCode.PASSWORD_LOCKOUT, name);
            }
            event(MelPriority.INFORMATIONAL, MelEntry.EVT_PASSWORD_FAILED, MelEntry.CATEGORY_ERROR,
                    MelEntry.COMPONENT_ARRAY, name, "Invalid password", ctl);
            return new ReturnCode(ReturnCode.INVALID_PASSWORD, name);
        }
        passwordFailures = 0;
        return new ReturnCode(ReturnCode.OK);
    }

    // ---- MEL ----------------------------------------------------------------------------------

    void event(int priority, int type, int category, int component, String location, String description, int ctl) {
        MelEntry e = new MelEntry();
        e.setSequenceNumber(nextSeq++);
        e.setTimeStamp(System.currentTimeMillis());
        e.setPriority(new MelPriority(priority));
        e.setEventType(type);
        e.setCategory(category);
        e.setComponentType(component);
        e.setComponentLocation(location);
        e.setDescription(description);
        e.setSourceController(ctl);
        mel.add(e);
        while (mel.size() > MAX_MEL) {
            mel.remove(0);
        }
    }

    /** A configuration change: bumps the configuration generation and logs the event. */
    void change(int type, int component, String location, String description, int ctl) {
        configGeneration++;
        event(MelPriority.INFORMATIONAL, type, MelEntry.CATEGORY_COMMAND, component, location, description, ctl);
    }

    /** Entries newest first; see SYMbolAPIClientV1.getMelEntries. */
    List<MelEntry> melRange(long start, int count, boolean criticalOnly) {
        List<MelEntry> ret = new ArrayList<MelEntry>();
        for (int i = mel.size() - 1; i >= 0; i--) {
            MelEntry e = mel.get(i);
            long seq = e.getSequenceNumber();
            if (start >= 0 && seq < start) {
                break;
            }
            if (criticalOnly) {
                if (e.getPriority().getValue() != MelPriority.CRITICAL) {
                    continue;
                }
                if (count >= 0 && ret.size() >= count) {
                    break;
                }
            } else if (start >= 0) {
                if (count >= 0 && seq >= start + count) {
                    continue;
                }
            } else if (count >= 0 && ret.size() >= count) {
                break;
            }
            ret.add(e);
        }
        return ret;
    }
}
