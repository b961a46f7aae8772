/*
 * Stand-in for the storage arrays: a simulator that holds every array of a description file in
 * memory, in one process, and answers the management protocol (devmgr.versioned.symbol) on each
 * controller address (loopback only) at port 2463. Every answer is computed from its state.
 */
package arraysim;

import devmgr.versioned.jrpc.CallReply;
import devmgr.versioned.jrpc.CallRequest;
import devmgr.versioned.symbol.AccessibleController;
import devmgr.versioned.symbol.ClusterInfo;
import devmgr.versioned.symbol.ControllerDescriptor;
import devmgr.versioned.symbol.ControllerInfo;
import devmgr.versioned.symbol.ControllerPortInfo;
import devmgr.versioned.symbol.ControllerRef;
import devmgr.versioned.symbol.DiscoveryResponse;
import devmgr.versioned.symbol.DriveInfo;
import devmgr.versioned.symbol.FeatureId;
import devmgr.versioned.symbol.HostInfo;
import devmgr.versioned.symbol.HostPortInfo;
import devmgr.versioned.symbol.LUNMapping;
import devmgr.versioned.symbol.MelEntry;
import devmgr.versioned.symbol.MelEntryList;
import devmgr.versioned.symbol.MelExtent;
import devmgr.versioned.symbol.MelPriority;
import devmgr.versioned.symbol.MirrorCommTestResult;
import devmgr.versioned.symbol.MirrorProxyVolume;
import devmgr.versioned.symbol.MirrorRole;
import devmgr.versioned.symbol.MirrorState;
import devmgr.versioned.symbol.ObjectBundle;
import devmgr.versioned.symbol.ObjectRef;
import devmgr.versioned.symbol.PremiumFeature;
import devmgr.versioned.symbol.RemoteArrayInfo;
import devmgr.versioned.symbol.RepositoryInfo;
import devmgr.versioned.symbol.ReturnCode;
import devmgr.versioned.symbol.SAIdentifier;
import devmgr.versioned.symbol.SnapshotInfo;
import devmgr.versioned.symbol.StorageArrayData;
import devmgr.versioned.symbol.StorageArrayInfo;
import devmgr.versioned.symbol.StoragePoolBundle;
import devmgr.versioned.symbol.SyncPriority;
import devmgr.versioned.symbol.TrayInfo;
import devmgr.versioned.symbol.VolumeCopyInfo;
import devmgr.versioned.symbol.VolumeGroupInfo;
import devmgr.versioned.symbol.VolumeInfo;
import devmgr.versioned.symbol.WriteMode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The array simulator. Start it with the description file:
 * {@code java -cp stubs-1.0.jar arraysim.ArraySimulator stubs/arrays.properties}; on standard input
 * "stop KEY" / "start KEY" take an array off the network and back, "quit" ends it. Tests use
 * {@link #start(File)}, {@link #stop()}, {@link #stopArray(String)} and {@link #startArray(String)}.
 */
public class ArraySimulator {
    private static final int REF_CONTROLLER = 1, REF_PORT = 2, REF_TRAY = 3, REF_DRIVE = 4, REF_POOL = 5,
            REF_VOLUME = 6, REF_SNAPSHOT = 7, REF_REPOSITORY = 8, REF_HOST = 9, REF_CLUSTER = 10,
            REF_HOSTPORT = 11, REF_MAPPING = 12, REF_MIRROR = 13, REF_COPY = 14;
    private static final String[] FEATURE_NAMES = {null, "snapshot", "volumeCopy", "storagePartitioning",
        "remoteMirror"};

    private final Map<String, SimArray> arrays = new LinkedHashMap<String, SimArray>();
    private final List<SimMirror> mirrors = new ArrayList<SimMirror>();
    private final Map<SimArray, List<ServerSocket>> listeners = new LinkedHashMap<SimArray, List<ServerSocket>>();
    private final Map<SimArray, List<Socket>> connections = new LinkedHashMap<SimArray, List<Socket>>();
    private final Map<SimArray, List<Thread>> acceptors = new LinkedHashMap<SimArray, List<Thread>>();
    private int port = 2463;
    private int syncStep = 50;
    private int copyStep = 50;
    private int maxPasswordFailures = 5;
    private long lockoutMillis = 60000;
    private volatile boolean running = true;

    // =========================================================================================
    // Start and stop
    // =========================================================================================

    /** Reads the description file and listens on every controller address of every array. */
    public static ArraySimulator start(File description) throws IOException {
        ArraySimulator sim = new ArraySimulator();
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(description)) {
            p.load(in);
        }
        try {
            sim.load(p);
        } catch (RuntimeException e) {
            throw new IOException("Bad description file " + description + ": " + e.getMessage(), e);
        }
        try {
            for (SimArray a : sim.arrays.values()) {
                sim.listen(a);
            }
        } catch (IOException e) {
            sim.stop();
            throw e;
        }
        return sim;
    }

    /** Closes every listener and connection. */
    public void stop() {
        running = false;
        for (SimArray a : arrays.values()) {
            closeSockets(a);
        }
    }

    /** The array stops answering: its addresses refuse connections and open ones are closed. */
    public void stopArray(String key) {
        SimArray a = array(key);
        synchronized (this) {
            if (!a.online) {
                return;
            }
            a.online = false;
            offline(a);
        }
        closeSockets(a);
    }

    /** Mirrors lose their partner: running synchronizations stop, the partner logs a critical event. */
    private void offline(SimArray a) {
        for (SimMirror m : mirrors) {
            if (m.arrays[0] != a && m.arrays[1] != a) {
                continue;
            }
            if (m.state == MirrorState.SYNCHRONIZED || m.state == MirrorState.SYNCHRONIZING) {
                m.state = MirrorState.UNSYNCHRONIZED;
            }
            SimArray other = m.arrays[1 - m.side(a)];
            if (other.online && m.present[1 - m.side(a)]) {
                other.event(MelPriority.CRITICAL, MelEntry.EVT_MIRROR_COMM_ERROR, MelEntry.CATEGORY_FAILURE,
                        MelEntry.COMPONENT_MIRROR, volumeLabel(m, 1 - m.side(a)),
                        "Mirror communication lost with " + a.name, 0);
            }
        }
    }

    /** The array answers again; mirrors set to auto-resync start synchronizing. */
    public synchronized void startArray(String key) throws IOException {
        SimArray a = array(key);
        if (a.online) {
            return;
        }
        listen(a);
        a.online = true;
        a.event(MelPriority.INFORMATIONAL, MelEntry.EVT_ARRAY_STARTED, MelEntry.CATEGORY_STATE,
                MelEntry.COMPONENT_ARRAY, a.name, "Storage array started", 0);
        for (SimMirror m : mirrors) {
            if ((m.arrays[0] == a || m.arrays[1] == a) && m.linked() && m.autoResync
                    && m.state == MirrorState.UNSYNCHRONIZED && !m.conflict()) {
                m.state = MirrorState.SYNCHRONIZING;
                m.progress = 0;
            }
        }
    }

    private SimArray array(String key) {
        SimArray a = arrays.get(key);
        if (a == null) {
            throw new IllegalArgumentException("No array " + key);
        }
        return a;
    }

    private void listen(SimArray a) throws IOException {
        List<ServerSocket> list = new ArrayList<ServerSocket>();
        List<Thread> threads = new ArrayList<Thread>();
        listeners.put(a, list);
        connections.put(a, new ArrayList<Socket>());
        acceptors.put(a, threads);
        for (int i = 0; i < a.controllers.size(); i++) {
            InetAddress addr = InetAddress.getByName(a.controllers.get(i).getIpAddress());
            if (!addr.isLoopbackAddress()) {
                throw new IOException("Only loopback addresses are allowed: " + addr);
            }
            ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            try {
                ss.bind(new InetSocketAddress(addr, port), 50);
            } catch (IOException e) {
                ss.close();
                throw new IOException("Cannot listen on " + addr.getHostAddress() + ":" + port + ": " + e.getMessage(), e);
            }
            list.add(ss);
            final int ctl = i;
            Thread t = new Thread(() -> acceptLoop(a, ss, ctl), "arraysim-" + a.key + "-" + addr.getHostAddress());
            t.setDaemon(true);
            threads.add(t);
            t.start();
        }
    }

    /**
     * Closes the array's listeners and connections, and waits until its accept threads are gone:
     * only then is a listening socket really released (a blocked accept holds it a little longer).
     */
    private void closeSockets(SimArray a) {
        List<ServerSocket> ls;
        List<Socket> cs;
        List<Thread> ts;
        synchronized (this) {
            ls = listeners.remove(a);
            cs = connections.remove(a);
            ts = acceptors.remove(a);
        }
        if (ls != null) {
            for (ServerSocket ss : ls) {
                try {
                    ss.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
        if (cs != null) {
            for (Socket s : cs) {
                try {
                    s.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
        if (ts != null) {
            for (Thread t : ts) {
                try {
                    t.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private void acceptLoop(SimArray a, ServerSocket ss, int ctl) {
        while (running && !ss.isClosed()) {
            try {
                Socket s = ss.accept();
                synchronized (this) {
                    List<Socket> cs = connections.get(a);
                    if (cs == null || !a.online) {
                        s.close();
                        continue;
                    }
                    cs.add(s);
                }
                Thread t = new Thread(() -> serve(a, s, ctl), "arraysim-conn-" + a.key);
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // listener closed
            }
        }
    }

    /** One connection: one request in, one reply out, until the client closes. */
    private void serve(SimArray a, Socket s, int ctl) {
        try {
            s.setTcpNoDelay(true);
            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(s.getOutputStream()));
            out.flush();
            ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(s.getInputStream()));
            while (running) {
                CallRequest req = (CallRequest) in.readObject();
                CallReply reply;
                synchronized (this) {
                    if (!a.online) {
                        break;
                    }
                    try {
                        Object r = dispatch(a, ctl, req.getProcedure(),
                                req.getArgs() == null ? new Object[0] : req.getArgs(), req.getPassword());
                        reply = new CallReply(r instanceof ReturnCode ? r : copy(r), null);
                    } catch (RuntimeException e) {
                        reply = new CallReply(null, "bad request " + req.getProcedure() + ": " + e);
                    }
                }
                out.writeObject(reply);
                out.reset();
                out.flush();
            }
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            // client gone or not speaking the protocol
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                // ignore
            }
            synchronized (this) {
                List<Socket> cs = connections.get(a);
                if (cs != null) {
                    cs.remove(s);
                }
            }
        }
    }

    /** A detached copy, so a reply never shares objects with the live state. */
    private static Object copy(Object o) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(o);
            oos.close();
            return new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // =========================================================================================
    // Requests
    // =========================================================================================

    private Object dispatch(SimArray a, int ctl, String proc, Object[] g, String pwd) {
        switch (proc) {
        case "discoverControllers":
            return discover(a);
        case "bindToController":
            return bind(a, (ControllerDescriptor) g[0]);
        case "validatePassword":
            return a.checkPassword(pwd, maxPasswordFailures, lockoutMillis, ctl);
        case "getObjectGraph":
            return graph(a);
        case "getMelExtent": {
            MelExtent x = new MelExtent();
            x.setStartingSeqNum(a.mel.isEmpty() ? a.nextSeq : a.mel.get(0).getSequenceNumber());
            x.setEndingSeqNum(a.nextSeq - 1);
            return x;
        }
        case "getMelEntries":
        case "getCriticalMelEntries": {
            MelEntryList l = new MelEntryList();
            List<MelEntry> es = a.melRange((Long) g[0], (Integer) g[1], proc.equals("getCriticalMelEntries"));
            l.setEntries(es.toArray(new MelEntry[0]));
            return l;
        }
        case "getRemoteArrays":
            return remoteArrays(a);
        case "testMirrorCommunication":
            return testComm(a, (ObjectRef) g[0]);
        default:
            break;
        }
        if (!MUTATIONS.contains(proc)) {
            return new ReturnCode(ReturnCode.UNKNOWN_PROCEDURE, proc);
        }
        ReturnCode rc = a.checkPassword(pwd, maxPasswordFailures, lockoutMillis, ctl);
        if (!rc.isOk()) {
            return rc;
        }
        switch (proc) {
        case "createVolume":
            return createVolume(a, ctl, (ObjectRef) g[0], (String) g[1], (Long) g[2]);
        case "createLunMapping":
            return createLunMapping(a, ctl, (ObjectRef) g[0], (ObjectRef) g[1], (Integer) g[2]);
        case "deleteLunMapping":
            return deleteLunMapping(a, ctl, (ObjectRef) g[0]);
        case "createSnapshot":
            return createSnapshot(a, ctl, (ObjectRef) g[0], (String) g[1], (String) g[2], (ObjectRef) g[3],
                    (Integer) g[4]);
        case "disableSnapshot":
        case "recreateSnapshot":
        case "renameSnapshot":
        case "deleteSnapshot":
            return snapshotOp(a, ctl, proc, (ObjectRef) g[0], g.length > 1 ? (String) g[1] : null);
        case "createMirror":
            return createMirror(a, ctl, (ObjectRef) g[0], (byte[]) g[1], (byte[]) g[2], (Integer) g[3],
                    (String) g[4], (byte[]) g[5], (Integer) g[6], (Integer) g[7], (Boolean) g[8]);
        case "suspendMirror":
        case "resyncMirror":
        case "removeMirror":
            return mirrorOp(a, ctl, proc, (ObjectRef) g[0]);
        case "setMirrorRole":
            return setMirrorRole(a, ctl, (ObjectRef) g[0], (Integer) g[1], (Boolean) g[2]);
        case "setMirrorWriteMode":
            return setMirrorParams(a, ctl, (ObjectRef) g[0], null, (Integer) g[1], null);
        case "setMirrorParams":
            return setMirrorParams(a, ctl, (ObjectRef) g[0], (Integer) g[1], (Integer) g[2], (Boolean) g[3]);
        case "createVolumeCopy":
            return createVolumeCopy(a, ctl, (ObjectRef) g[0], (ObjectRef) g[1], (Integer) g[2], (Boolean) g[3]);
        default:
            return copyOp(a, ctl, proc, (ObjectRef) g[0], g.length > 1 ? (Integer) g[1] : 0,
                    g.length > 2 && (Boolean) g[2]);
        }
    }

    private static final List<String> MUTATIONS = Arrays.asList("createVolume", "createLunMapping",
            "deleteLunMapping", "createSnapshot", "disableSnapshot", "recreateSnapshot", "renameSnapshot",
            "deleteSnapshot", "createMirror", "suspendMirror", "resyncMirror", "removeMirror", "setMirrorRole",
            "setMirrorWriteMode", "setMirrorParams", "createVolumeCopy", "startVolumeCopy", "stopVolumeCopy",
            "removeVolumeCopy", "setVolumeCopyParams");

    private static ReturnCode ok() {
        return new ReturnCode(ReturnCode.OK);
    }

    private static ReturnCode fail(int code, String detail) {
        return new ReturnCode(code, detail);
    }

    private DiscoveryResponse discover(SimArray a) {
        List<AccessibleController> l = new ArrayList<AccessibleController>();
        for (ControllerInfo c : a.controllers) {
            AccessibleController ac = new AccessibleController();
            ac.setThisController(c.getControllerRef());
            ac.setSaId(new SAIdentifier(a.wwn));
            ac.setLabel(c.getLabel());
            ac.setIpAddress(c.getIpAddress());
            l.add(ac);
        }
        DiscoveryResponse r = new DiscoveryResponse();
        r.setControllers(l.toArray(new AccessibleController[0]));
        return r;
    }

    private ReturnCode bind(SimArray a, ControllerDescriptor d) {
        if (d == null || d.getSaId() == null || !Arrays.equals(d.getSaId().getWorldWideName(), a.wwn)) {
            return fail(ReturnCode.INVALID_CONTROLLER, "not this array");
        }
        for (ControllerInfo c : a.controllers) {
            if (c.getControllerRef().equals(d.getControllerRef())) {
                return c.getStatus() == ControllerInfo.STATUS_OPTIMAL ? ok()
                        : fail(ReturnCode.INVALID_CONTROLLER, "controller " + c.getLabel() + " failed");
            }
        }
        return fail(ReturnCode.INVALID_CONTROLLER, "no such controller");
    }

    private RemoteArrayInfo[] remoteArrays(SimArray a) {
        List<RemoteArrayInfo> l = new ArrayList<RemoteArrayInfo>();
        for (String k : a.remoteKeys) {
            SimArray r = arrays.get(k);
            RemoteArrayInfo i = new RemoteArrayInfo();
            i.setWorldWideName(r.wwn);
            i.setNodeWorldWideName(r.nodeWwn);
            i.setLabel(r.name);
            i.setConfigGeneration(r.configGeneration);
            i.setReachable(r.online);
            l.add(i);
        }
        return l.toArray(new RemoteArrayInfo[0]);
    }

    // ---- the object graph ---------------------------------------------------------------------

    private int mirrorHalves(SimArray a) {
        int n = 0;
        for (SimMirror m : mirrors) {
            if ((m.arrays[0] == a || m.arrays[1] == a) && m.present[m.side(a)]) {
                n++;
            }
        }
        return n;
    }

    /** Advances synchronizations and copies of this array by one step. */
    private void advance(SimArray a) {
        for (SimMirror m : mirrors) {
            if ((m.arrays[0] == a || m.arrays[1] == a) && m.linked() && !m.conflict()
                    && m.state == MirrorState.SYNCHRONIZING) {
                // Synchronization advances by syncStep percent, 50 by default, only when the
                // object graph of either array of the pair is read. With the default, a new mirror
                // reports synchronized on the second read. A real array copies the data in the
                // background, however often it is polled.
                m.progress = Math.min(100, m.progress + syncStep);
                if (m.progress >= 100) {
                    m.state = MirrorState.SYNCHRONIZED;
                    for (int s = 0; s < 2; s++) {
                        m.arrays[s].event(MelPriority.INFORMATIONAL, MelEntry.EVT_MIRROR_SYNCHRONIZED,
                                MelEntry.CATEGORY_STATE, MelEntry.COMPONENT_MIRROR, volumeLabel(m, s),
                                "Mirror synchronization complete", 0);
                    }
                }
            }
        }
        for (VolumeCopyInfo c : a.copies) {
            if (c.getStatus() == VolumeCopyInfo.STATUS_IN_PROGRESS) {
                // Copies also advance by copyStep percent, 50 by default, on each object graph
                // read of this array, not with elapsed time as on a real array.
                c.setPercentComplete(Math.min(100, c.getPercentComplete() + copyStep));
                if (c.getPercentComplete() >= 100) {
                    c.setStatus(VolumeCopyInfo.STATUS_COMPLETED);
                    a.event(MelPriority.INFORMATIONAL, MelEntry.EVT_COPY_COMPLETED, MelEntry.CATEGORY_STATE,
                            MelEntry.COMPONENT_VOLUME_COPY, a.labelOf(c.getTargetVolumeRef()), "Volume copy complete", 0);
                }
            }
        }
    }

    private ObjectBundle graph(SimArray a) {
        advance(a);
        List<MirrorProxyVolume> proxies = new ArrayList<MirrorProxyVolume>();
        boolean attention = false;
        for (SimMirror m : mirrors) {
            if ((m.arrays[0] == a || m.arrays[1] == a) && m.present[m.side(a)]) {
                MirrorProxyVolume p = proxy(m, m.side(a));
                int st = p.getLocalMirrorStatus().getValue();
                attention |= st == MirrorState.FAILED || st == MirrorState.UNSYNCHRONIZED;
                proxies.add(p);
            }
        }
        for (ControllerInfo c : a.controllers) {
            attention |= c.getStatus() != ControllerInfo.STATUS_OPTIMAL;
        }
        for (DriveInfo d : a.drives) {
            attention |= d.getStatus() != DriveInfo.STATUS_OPTIMAL;
        }

        StorageArrayData sd = new StorageArrayData();
        sd.setSaId(new SAIdentifier(a.wwn));
        sd.setNodeWorldWideName(a.nodeWwn);
        sd.setName(a.name);
        sd.setStatus(attention ? StorageArrayData.STATUS_NEEDS_ATTENTION : StorageArrayData.STATUS_OPTIMAL);
        sd.setFirmwareVersion(a.firmware);
        sd.setFirmwareString(firmwareString(a.firmware));
        sd.setProductId(a.productId);
        sd.setVendorId(a.vendorId);
        sd.setConfigGeneration(a.configGeneration);

        List<PremiumFeature> pf = new ArrayList<PremiumFeature>();
        int halves = mirrorHalves(a);
        for (int id = 1; id < FEATURE_NAMES.length; id++) {
            PremiumFeature f = new PremiumFeature();
            boolean enabled = a.featureEnabled(id);
            int inUse = a.featureInUse(id, halves);
            f.setFeatureId(new FeatureId(id));
            f.setIsEnabled(enabled);
            f.setLimit(a.featureLimit(id));
            f.setInUse(inUse);
            f.setIsCompliant(enabled || inUse == 0);
            f.setIsWithinLimits(inUse <= a.featureLimit(id));
            pf.add(f);
        }
        StorageArrayInfo sa = new StorageArrayInfo();
        sa.setSaData(sd);
        sa.setPremiumFeatures(pf.toArray(new PremiumFeature[0]));

        for (VolumeGroupInfo p : a.pools) {
            p.setUsedSpace(a.usedSpace(p.getVolumeGroupRef()));
            p.setFreeSpace(p.getTotalRaidedSpace() - p.getUsedSpace());
        }
        for (VolumeInfo v : a.volumes) {
            v.setMirrorRole(MirrorRole.NONE);
            for (MirrorProxyVolume p : proxies) {
                if (p.getLocalVolumeRef().equals(v.getVolumeRef())) {
                    v.setMirrorRole(p.getLocalRole().getValue());
                }
            }
            v.setCopyRole(VolumeInfo.COPY_NONE);
            for (VolumeCopyInfo c : a.copies) {
                if (c.getSourceVolumeRef().equals(v.getVolumeRef())) {
                    v.setCopyRole(VolumeInfo.COPY_SOURCE);
                } else if (c.getTargetVolumeRef().equals(v.getVolumeRef())) {
                    v.setCopyRole(VolumeInfo.COPY_TARGET);
                }
            }
        }

        StoragePoolBundle spb = new StoragePoolBundle();
        spb.setVolumeGroups(a.pools.toArray(new VolumeGroupInfo[0]));
        spb.setVolumes(a.volumes.toArray(new VolumeInfo[0]));
        spb.setSnapshots(a.snapshots.toArray(new SnapshotInfo[0]));
        spb.setRepositories(a.repositories.toArray(new RepositoryInfo[0]));
        spb.setHosts(a.hosts.toArray(new HostInfo[0]));
        spb.setClusters(a.clusters.toArray(new ClusterInfo[0]));
        spb.setHostPorts(a.hostPorts.toArray(new HostPortInfo[0]));
        spb.setLunMapping(a.mappings.toArray(new LUNMapping[0]));
        spb.setMirrorProxyVolumes(proxies.toArray(new MirrorProxyVolume[0]));
        spb.setVolumeCopies(a.copies.toArray(new VolumeCopyInfo[0]));

        ObjectBundle b = new ObjectBundle();
        b.setSa(sa);
        b.setControllers(a.controllers.toArray(new ControllerInfo[0]));
        b.setControllerPorts(a.controllerPorts.toArray(new ControllerPortInfo[0]));
        b.setTrays(a.trays.toArray(new TrayInfo[0]));
        b.setDrives(a.drives.toArray(new DriveInfo[0]));
        b.setStoragePoolBundle(spb);
        return b;
    }

    private static String firmwareString(byte[] fw) {
        return String.format("%02d.%02d.00.00", fw[0], fw[1]);
    }

    private String volumeLabel(SimMirror m, int s) {
        VolumeInfo v = m.arrays[s].volume(m.volumeRefs[s]);
        return v == null ? "?" : v.getLabel();
    }

    /** The pair as side s sees it. */
    private MirrorProxyVolume proxy(SimMirror m, int s) {
        int o = 1 - s;
        SimArray other = m.arrays[o];
        int local;
        int remote;
        if (!m.present[o]) {
            local = MirrorState.FAILED;
            remote = MirrorState.UNKNOWN;
        } else if (!other.online) {
            local = MirrorState.UNSYNCHRONIZED;
            remote = MirrorState.UNKNOWN;
        } else if (m.conflict()) {
            local = MirrorState.UNSYNCHRONIZED;
            remote = MirrorState.UNSYNCHRONIZED;
        } else {
            local = m.state;
            remote = m.state;
        }
        MirrorProxyVolume p = new MirrorProxyVolume();
        p.setMirrorRef(m.mirrorRefs[s]);
        p.setLocalVolumeRef(m.volumeRefs[s]);
        VolumeInfo rv = other.volume(m.volumeRefs[o]);
        p.setRemoteVolumeWwn(rv.getWorldWideName());
        p.setRemoteVolumeLabel(rv.getLabel());
        p.setRemoteArrayWwn(other.wwn);
        p.setRemoteArrayLabel(other.name);
        p.setLocalRole(new MirrorRole(m.roles[s]));
        p.setRemoteRole(new MirrorRole(m.present[o] ? m.roles[o] : MirrorRole.UNKNOWN));
        p.setLocalMirrorStatus(new MirrorState(local));
        p.setRemoteMirrorStatus(new MirrorState(remote));
        p.setLocalPriority(new SyncPriority(m.priority));
        p.setLocalWriteMode(new WriteMode(m.writeMode));
        p.setAutoResync(m.autoResync);
        p.setSyncProgress(local == MirrorState.SYNCHRONIZED ? 100 : m.progress);
        return p;
    }

    // ---- volumes and mappings ---------------------------------------------------------------------

    private ReturnCode createVolume(SimArray a, int ctl, ObjectRef poolRef, String label, long capacity) {
        VolumeGroupInfo p = a.pool(poolRef);
        if (p == null) {
            return fail(ReturnCode.INVALID_REF, "volume group " + poolRef);
        }
        if (label == null || label.isEmpty() || capacity <= 0) {
            return fail(ReturnCode.INVALID_PARAM, "label and a positive capacity are needed");
        }
        if (a.nameInUse(label)) {
            return fail(ReturnCode.NAME_IN_USE, label);
        }
        if (p.getTotalRaidedSpace() - a.usedSpace(poolRef) < capacity) {
            return fail(ReturnCode.NO_SPACE, p.getLabel());
        }
        addVolume(a, label, p, capacity);
        a.change(MelEntry.EVT_VOLUME_CREATED, MelEntry.COMPONENT_VOLUME, label,
                "Volume created in volume group " + p.getLabel(), ctl);
        return ok();
    }

    private static VolumeInfo addVolume(SimArray a, String label, VolumeGroupInfo p, long capacity) {
        VolumeInfo v = new VolumeInfo();
        v.setVolumeRef(a.newRef(REF_VOLUME));
        v.setLabel(label);
        v.setWorldWideName(a.newWwn());
        v.setVolumeGroupRef(p.getVolumeGroupRef());
        v.setCapacity(capacity);
        v.setStatus(VolumeInfo.STATUS_OPTIMAL);
        a.volumes.add(v);
        return v;
    }

    /** The hosts/groups whose LUNs are shared with target: a host and its group, or a group and its hosts. */
    private static List<ObjectRef> lunSpace(SimArray a, ObjectRef target) {
        List<ObjectRef> l = new ArrayList<ObjectRef>();
        l.add(target);
        HostInfo h = a.host(target);
        if (h != null) {
            if (h.getClusterRef() != null) {
                l.add(h.getClusterRef());
            }
        } else {
            for (HostInfo x : a.hosts) {
                if (target.equals(x.getClusterRef())) {
                    l.add(x.getHostRef());
                }
            }
        }
        return l;
    }

    private ReturnCode createLunMapping(SimArray a, int ctl, ObjectRef volRef, ObjectRef target, int lun) {
        if (a.volume(volRef) == null && a.snapshot(volRef) == null) {
            return fail(ReturnCode.INVALID_REF, "volume " + volRef);
        }
        HostInfo h = a.host(target);
        ClusterInfo c = a.cluster(target);
        if (h == null && c == null) {
            return fail(ReturnCode.INVALID_REF, "host or host group " + target);
        }
        if (lun < 0 || lun > 255) {
            return fail(ReturnCode.INVALID_PARAM, "LUN " + lun);
        }
        boolean newPartition = true;
        for (LUNMapping m : a.mappings) {
            newPartition &= !m.getMapRef().equals(target);
        }
        if (!a.featureEnabled(FeatureId.STORAGE_PARTITIONING)) {
            return fail(ReturnCode.FEATURE_DISABLED, "storage partitioning on " + a.name);
        }
        if (newPartition && a.featureInUse(FeatureId.STORAGE_PARTITIONING, 0) >= a.featureLimit(FeatureId.STORAGE_PARTITIONING)) {
            return fail(ReturnCode.FEATURE_LIMIT, "storage partitioning on " + a.name);
        }
        List<ObjectRef> space = lunSpace(a, target);
        for (LUNMapping m : a.mappings) {
            if (space.contains(m.getMapRef())) {
                if (m.getLun() == lun) {
                    return fail(ReturnCode.LUN_TAKEN, "LUN " + lun + " on " + a.labelOf(m.getMapRef()));
                }
                if (m.getVolumeRef().equals(volRef)) {
                    return fail(ReturnCode.ALREADY_MAPPED, a.labelOf(volRef) + " on " + a.labelOf(m.getMapRef()));
                }
            }
        }
        addMapping(a, volRef, target, lun);
        a.change(MelEntry.EVT_MAPPING_CREATED, MelEntry.COMPONENT_MAPPING, a.labelOf(volRef),
                "Volume " + a.labelOf(volRef) + " mapped to " + a.labelOf(target) + " at LUN " + lun, ctl);
        return ok();
    }

    private static void addMapping(SimArray a, ObjectRef volRef, ObjectRef target, int lun) {
        LUNMapping m = new LUNMapping();
        m.setLunMappingRef(a.newRef(REF_MAPPING));
        m.setVolumeRef(volRef);
        m.setMapRef(target);
        m.setLun(lun);
        m.setMapType(a.host(target) != null ? LUNMapping.TYPE_HOST : LUNMapping.TYPE_CLUSTER);
        a.mappings.add(m);
    }

    private ReturnCode deleteLunMapping(SimArray a, int ctl, ObjectRef ref) {
        for (LUNMapping m : a.mappings) {
            if (m.getLunMappingRef().equals(ref)) {
                a.mappings.remove(m);
                a.change(MelEntry.EVT_MAPPING_DELETED, MelEntry.COMPONENT_MAPPING, a.labelOf(m.getVolumeRef()),
                        "Mapping of " + a.labelOf(m.getVolumeRef()) + " to " + a.labelOf(m.getMapRef())
                        + " at LUN " + m.getLun() + " deleted", ctl);
                return ok();
            }
        }
        return fail(ReturnCode.INVALID_REF, "mapping " + ref);
    }

    // ---- snapshots ---------------------------------------------------------------------------------

    private ReturnCode createSnapshot(SimArray a, int ctl, ObjectRef baseRef, String label, String repoLabel,
            ObjectRef poolRef, int warn) {
        VolumeInfo base = a.volume(baseRef);
        if (base == null) {
            return fail(ReturnCode.INVALID_REF, "base volume " + baseRef);
        }
        VolumeGroupInfo p = a.pool(poolRef);
        if (p == null) {
            return fail(ReturnCode.INVALID_REF, "repository volume group " + poolRef);
        }
        if (label == null || label.isEmpty() || warn < 0 || warn > 100) {
            return fail(ReturnCode.INVALID_PARAM, "label and a warning threshold of 0..100 are needed");
        }
        ReturnCode rc = a.checkFeature(FeatureId.SNAPSHOT, a.snapshots.size(), "snapshot");
        if (rc != null) {
            return rc;
        }
        if (repoLabel == null || repoLabel.isEmpty()) {
            repoLabel = label + "-R";
        }
        if (a.nameInUse(label) || a.nameInUse(repoLabel) || repoLabel.equals(label)) {
            return fail(ReturnCode.NAME_IN_USE, a.nameInUse(label) ? label : repoLabel);
        }
        long repoCapacity = base.getCapacity() / 5;
        if (p.getTotalRaidedSpace() - a.usedSpace(poolRef) < repoCapacity) {
            return fail(ReturnCode.NO_SPACE, p.getLabel());
        }
        SnapshotInfo s = new SnapshotInfo();
        s.setSnapshotRef(a.newRef(REF_SNAPSHOT));
        s.setLabel(label);
        s.setWorldWideName(a.newWwn());
        s.setBaseVolumeRef(baseRef);
        s.setCreationTime(System.currentTimeMillis());
        s.setStatus(SnapshotInfo.STATUS_ACTIVE);
        s.setWarnThreshold(warn);
        RepositoryInfo r = new RepositoryInfo();
        r.setRepositoryRef(a.newRef(REF_REPOSITORY));
        r.setLabel(repoLabel);
        r.setVolumeGroupRef(poolRef);
        r.setCapacity(repoCapacity);
        r.setBaseVolumeRef(baseRef);
        r.setSnapshotRef(s.getSnapshotRef());
        s.setRepositoryRef(r.getRepositoryRef());
        a.snapshots.add(s);
        a.repositories.add(r);
        a.change(MelEntry.EVT_SNAPSHOT_CREATED, MelEntry.COMPONENT_SNAPSHOT, label,
                "Snapshot of " + base.getLabel() + " created, repository " + repoLabel + " in " + p.getLabel(), ctl);
        return ok();
    }

    private ReturnCode snapshotOp(SimArray a, int ctl, String proc, ObjectRef ref, String newLabel) {
        SnapshotInfo s = a.snapshot(ref);
        if (s == null) {
            return fail(ReturnCode.INVALID_REF, "snapshot " + ref);
        }
        String label = s.getLabel();
        switch (proc) {
        case "disableSnapshot":
            if (s.getStatus() == SnapshotInfo.STATUS_DISABLED) {
                return ok();
            }
            s.setStatus(SnapshotInfo.STATUS_DISABLED);
            a.change(MelEntry.EVT_SNAPSHOT_DISABLED, MelEntry.COMPONENT_SNAPSHOT, label, "Snapshot disabled", ctl);
            return ok();
        case "recreateSnapshot":
            s.setStatus(SnapshotInfo.STATUS_ACTIVE);
            s.setCreationTime(System.currentTimeMillis());
            a.change(MelEntry.EVT_SNAPSHOT_RECREATED, MelEntry.COMPONENT_SNAPSHOT, label, "Snapshot re-created", ctl);
            return ok();
        case "renameSnapshot":
            if (newLabel == null || newLabel.isEmpty()) {
                return fail(ReturnCode.INVALID_PARAM, "empty name");
            }
            if (newLabel.equals(label)) {
                return ok();
            }
            if (a.nameInUse(newLabel)) {
                return fail(ReturnCode.NAME_IN_USE, newLabel);
            }
            s.setLabel(newLabel);
            a.change(MelEntry.EVT_SNAPSHOT_RENAMED, MelEntry.COMPONENT_SNAPSHOT, newLabel,
                    "Snapshot " + label + " renamed to " + newLabel, ctl);
            return ok();
        default:
            a.snapshots.remove(s);
            a.repositories.remove(a.repository(s.getRepositoryRef()));
            a.mappings.removeIf(m -> m.getVolumeRef().equals(ref));
            a.change(MelEntry.EVT_SNAPSHOT_DELETED, MelEntry.COMPONENT_SNAPSHOT, label, "Snapshot deleted", ctl);
            return ok();
        }
    }

    // ---- remote mirrors -----------------------------------------------------------------------------

    private SimMirror mirrorOf(SimArray a, ObjectRef ref) {
        for (SimMirror m : mirrors) {
            if (m.arrays[0] == a || m.arrays[1] == a) {
                int s = m.side(a);
                if (m.present[s] && (m.volumeRefs[s].equals(ref) || m.mirrorRefs[s].equals(ref))) {
                    return m;
                }
            }
        }
        return null;
    }

    private SimMirror mirrorOfVolume(SimArray a, ObjectRef volRef) {
        for (SimMirror m : mirrors) {
            if ((m.arrays[0] == a || m.arrays[1] == a) && m.present[m.side(a)]
                    && m.volumeRefs[m.side(a)].equals(volRef)) {
                return m;
            }
        }
        return null;
    }

    /** Logs a change on both arrays of the pair (the partner only if it answers). */
    private void mirrorChange(SimMirror m, int type, String description, int ctl, int callerSide) {
        for (int s = 0; s < 2; s++) {
            if (m.present[s] && m.arrays[s].online) {
                m.arrays[s].change(type, MelEntry.COMPONENT_MIRROR, volumeLabel(m, s), description,
                        s == callerSide ? ctl : 0);
            }
        }
    }

    private void commError(SimArray a, SimMirror m, int s, int ctl) {
        a.event(MelPriority.CRITICAL, MelEntry.EVT_MIRROR_COMM_ERROR, MelEntry.CATEGORY_FAILURE,
                MelEntry.COMPONENT_MIRROR, volumeLabel(m, s), "Mirror partner " + m.arrays[1 - s].name
                + " does not answer", ctl);
    }

    private ReturnCode createMirror(SimArray a, int ctl, ObjectRef localRef, byte[] remoteWwn, byte[] remoteNodeWwn,
            int remoteCfgGen, String remotePassword, byte[] remoteVolWwn, int priority, int writeMode,
            boolean autoResync) {
        ReturnCode rc = a.checkFeature(FeatureId.REMOTE_MIRROR, mirrorHalves(a), "remote mirror");
        if (rc != null) {
            return rc;
        }
        VolumeInfo lv = a.volume(localRef);
        if (lv == null) {
            return fail(ReturnCode.INVALID_REF, "volume " + localRef);
        }
        if (mirrorOfVolume(a, localRef) != null) {
            return fail(ReturnCode.VOLUME_IN_USE, lv.getLabel() + " is already mirrored");
        }
        if (priority < SyncPriority.LOWEST || priority > SyncPriority.HIGHEST
                || writeMode < WriteMode.SYNCHRONOUS || writeMode > WriteMode.CONSISTENT_ASYNC) {
            return fail(ReturnCode.INVALID_PARAM, "priority " + priority + ", write mode " + writeMode);
        }
        SimArray r = null;
        for (String k : a.remoteKeys) {
            if (Arrays.equals(arrays.get(k).wwn, remoteWwn)) {
                r = arrays.get(k);
            }
        }
        if (r == null || !r.online) {
            return fail(ReturnCode.RVM_COMM_ERROR, r == null ? "unknown remote array" : r.name + " does not answer");
        }
        if (remoteNodeWwn != null && !Arrays.equals(remoteNodeWwn, r.nodeWwn)) {
            return fail(ReturnCode.INVALID_PARAM, "remote node WWN does not match " + r.name);
        }
        if (r.password != null && !r.password.isEmpty() && !r.password.equals(remotePassword)) {
            return fail(ReturnCode.REMOTE_PASSWORD_INVALID, r.name);
        }
        if (remoteCfgGen != r.configGeneration) {
            return fail(ReturnCode.REMOTE_INVALID_CFGGEN, r.name + " is at " + r.configGeneration);
        }
        rc = r.checkFeature(FeatureId.REMOTE_MIRROR, mirrorHalves(r), "remote mirror");
        if (rc != null) {
            return rc;
        }
        VolumeInfo rv = r.volumeByWwn(remoteVolWwn);
        if (rv == null) {
            return fail(ReturnCode.REMOTE_VOLUME_INVALID, "on " + r.name);
        }
        if (mirrorOfVolume(r, rv.getVolumeRef()) != null) {
            return fail(ReturnCode.VOLUME_IN_USE, rv.getLabel() + " is already mirrored");
        }
        for (VolumeCopyInfo c : r.copies) {
            if (c.getTargetVolumeRef().equals(rv.getVolumeRef())) {
                return fail(ReturnCode.VOLUME_IN_USE, rv.getLabel() + " is a volume copy target");
            }
        }
        if (rv.getCapacity() < lv.getCapacity()) {
            return fail(ReturnCode.CAPACITY_TOO_SMALL, rv.getLabel());
        }
        SimMirror m = addMirror(a, lv, r, rv, MirrorState.SYNCHRONIZING, priority, writeMode, autoResync);
        mirrorChange(m, MelEntry.EVT_MIRROR_CREATED, "Mirror " + lv.getLabel() + " (" + a.name + ") -> "
                + rv.getLabel() + " (" + r.name + ") created", ctl, 0);
        return ok();
    }

    private SimMirror addMirror(SimArray a, VolumeInfo lv, SimArray r, VolumeInfo rv, int state, int priority,
            int writeMode, boolean autoResync) {
        SimMirror m = new SimMirror();
        m.arrays[0] = a;
        m.arrays[1] = r;
        m.volumeRefs[0] = lv.getVolumeRef();
        m.volumeRefs[1] = rv.getVolumeRef();
        m.mirrorRefs[0] = a.newRef(REF_MIRROR);
        m.mirrorRefs[1] = r.newRef(REF_MIRROR);
        m.roles[0] = MirrorRole.PRIMARY;
        m.roles[1] = MirrorRole.SECONDARY;
        m.state = state;
        m.progress = state == MirrorState.SYNCHRONIZED ? 100 : 0;
        m.priority = priority;
        m.writeMode = writeMode;
        m.autoResync = autoResync;
        mirrors.add(m);
        return m;
    }

    private ReturnCode mirrorOp(SimArray a, int ctl, String proc, ObjectRef ref) {
        SimMirror m = mirrorOf(a, ref);
        if (m == null) {
            return fail(ReturnCode.INVALID_REF, "mirrored volume " + ref);
        }
        int s = m.side(a);
        boolean partner = m.present[1 - s] && m.arrays[1 - s].online;
        switch (proc) {
        case "suspendMirror":
            if (m.state == MirrorState.SUSPENDED) {
                return ok();
            }
            m.state = MirrorState.SUSPENDED;
            mirrorChange(m, MelEntry.EVT_MIRROR_SUSPENDED, "Mirror suspended", ctl, s);
            return ok();
        case "resyncMirror":
            if (!partner) {
                commError(a, m, s, ctl);
                return fail(ReturnCode.RVM_COMM_ERROR, m.arrays[1 - s].name);
            }
            if (m.conflict()) {
                return fail(ReturnCode.INVALID_STATE, "both volumes have the same role");
            }
            m.state = MirrorState.SYNCHRONIZING;
            m.progress = 0;
            mirrorChange(m, MelEntry.EVT_MIRROR_RESYNC_STARTED, "Mirror synchronization started", ctl, s);
            return ok();
        default:
            mirrorChange(m, MelEntry.EVT_MIRROR_REMOVED, partner ? "Mirror removed" : "Local mirror half removed",
                    ctl, s);
            m.present[s] = false;
            if (partner) {
                m.present[1 - s] = false;
            }
            if (!m.present[0] && !m.present[1]) {
                mirrors.remove(m);
            }
            if (!partner && m.present[1 - s]) {
                return fail(ReturnCode.ONLY_LOCAL_MIRROR_DELETED, m.arrays[1 - s].name + " does not answer");
            }
            return ok();
        }
    }

    private ReturnCode setMirrorRole(SimArray a, int ctl, ObjectRef ref, int role, boolean force) {
        SimMirror m = mirrorOf(a, ref);
        if (m == null) {
            return fail(ReturnCode.INVALID_REF, "mirrored volume " + ref);
        }
        if (role != MirrorRole.PRIMARY && role != MirrorRole.SECONDARY) {
            return fail(ReturnCode.INVALID_PARAM, "role " + role);
        }
        int s = m.side(a);
        int o = 1 - s;
        boolean partner = m.present[o] && m.arrays[o].online;
        if (!partner && !force) {
            commError(a, m, s, ctl);
            return fail(ReturnCode.RVM_COMM_ERROR, m.arrays[o].name + " does not answer");
        }
        int opposite = role == MirrorRole.PRIMARY ? MirrorRole.SECONDARY : MirrorRole.PRIMARY;
        if (m.roles[s] == role && (!partner || m.roles[o] == opposite)) {
            return ok();
        }
        boolean wasConflict = m.conflict();
        m.roles[s] = role;
        if (partner) {
            m.roles[o] = opposite;
            if (wasConflict || m.state == MirrorState.UNSYNCHRONIZED) {
                m.state = MirrorState.SYNCHRONIZING;
                m.progress = 0;
            }
        } else {
            m.state = MirrorState.UNSYNCHRONIZED;
        }
        String desc = "Mirror role changed: " + volumeLabel(m, s) + " on " + a.name + " is now "
                + (role == MirrorRole.PRIMARY ? "primary" : "secondary");
        mirrorChange(m, MelEntry.EVT_MIRROR_ROLE_CHANGED, desc, ctl, s);
        if (m.conflict()) {
            a.event(MelPriority.CRITICAL, MelEntry.EVT_MIRROR_ROLE_CONFLICT, MelEntry.CATEGORY_FAILURE,
                    MelEntry.COMPONENT_MIRROR, volumeLabel(m, s), "Mirror role conflict", ctl);
        }
        return ok();
    }

    /** priority / autoResync null = unchanged. */
    private ReturnCode setMirrorParams(SimArray a, int ctl, ObjectRef ref, Integer priority, int writeMode,
            Boolean autoResync) {
        SimMirror m = mirrorOf(a, ref);
        if (m == null) {
            return fail(ReturnCode.INVALID_REF, "mirrored volume " + ref);
        }
        if (priority != null && (priority < SyncPriority.LOWEST || priority > SyncPriority.HIGHEST)
                || writeMode < WriteMode.SYNCHRONOUS || writeMode > WriteMode.CONSISTENT_ASYNC) {
            return fail(ReturnCode.INVALID_PARAM, "priority " + priority + ", write mode " + writeMode);
        }
        int s = m.side(a);
        if (!(m.present[1 - s] && m.arrays[1 - s].online)) {
            commError(a, m, s, ctl);
            return fail(ReturnCode.RVM_COMM_ERROR, m.arrays[1 - s].name + " does not answer");
        }
        if (priority != null) {
            m.priority = priority;
        }
        if (autoResync != null) {
            m.autoResync = autoResync;
        }
        m.writeMode = writeMode;
        mirrorChange(m, MelEntry.EVT_MIRROR_PARAMS_CHANGED, "Mirror parameters: priority " + m.priority
                + ", write mode " + m.writeMode + ", auto-resync " + m.autoResync, ctl, s);
        return ok();
    }

    private Object testComm(SimArray a, ObjectRef ref) {
        SimMirror m = mirrorOf(a, ref);
        if (m == null) {
            return fail(ReturnCode.INVALID_REF, "mirrored volume " + ref);
        }
        long t0 = System.nanoTime();
        int o = 1 - m.side(a);
        boolean reachable = m.arrays[o].online && m.present[o] && m.arrays[o].volume(m.volumeRefs[o]) != null;
        long t1 = System.nanoTime();
        MirrorCommTestResult r = new MirrorCommTestResult();
        r.setReachable(reachable);
        r.setTestTime(System.currentTimeMillis());
        // The measured time covers only an in-memory check of the partner, floored at 1
        // microsecond when reachable, rather than a message exchanged over the link between two
        // arrays.
        r.setRoundTripMicros(reachable ? Math.max(1, (t1 - t0) / 1000) : 0);
        return r;
    }

    // ---- volume copies -----------------------------------------------------------------------------

    private ReturnCode createVolumeCopy(SimArray a, int ctl, ObjectRef srcRef, ObjectRef tgtRef, int priority,
            boolean readOnly) {
        VolumeInfo src = a.volume(srcRef);
        VolumeInfo tgt = a.volume(tgtRef);
        if (src == null || tgt == null) {
            return fail(ReturnCode.INVALID_REF, "source or target volume");
        }
        if (priority < 0 || priority > 4) {
            return fail(ReturnCode.INVALID_PARAM, "priority " + priority);
        }
        ReturnCode rc = a.checkFeature(FeatureId.VOLUME_COPY, a.copies.size(), "volume copy");
        if (rc != null) {
            return rc;
        }
        if (srcRef.equals(tgtRef)) {
            return fail(ReturnCode.VOLUME_IN_USE, "source and target are the same volume");
        }
        for (VolumeCopyInfo c : a.copies) {
            if (c.getTargetVolumeRef().equals(tgtRef) || c.getSourceVolumeRef().equals(tgtRef)
                    || c.getTargetVolumeRef().equals(srcRef)) {
                return fail(ReturnCode.VOLUME_IN_USE, "already in a volume copy");
            }
        }
        SimMirror m = mirrorOfVolume(a, tgtRef);
        if (m != null && m.roles[m.side(a)] == MirrorRole.SECONDARY) {
            return fail(ReturnCode.VOLUME_IN_USE, tgt.getLabel() + " is a mirror secondary");
        }
        if (tgt.getCapacity() < src.getCapacity()) {
            return fail(ReturnCode.CAPACITY_TOO_SMALL, tgt.getLabel());
        }
        VolumeCopyInfo c = new VolumeCopyInfo();
        c.setCopyRef(a.newRef(REF_COPY));
        c.setSourceVolumeRef(srcRef);
        c.setTargetVolumeRef(tgtRef);
        c.setStatus(VolumeCopyInfo.STATUS_IN_PROGRESS);
        c.setPriority(priority);
        c.setTargetReadOnly(readOnly);
        c.setStartTime(System.currentTimeMillis());
        a.copies.add(c);
        a.change(MelEntry.EVT_COPY_CREATED, MelEntry.COMPONENT_VOLUME_COPY, tgt.getLabel(),
                "Volume copy " + src.getLabel() + " -> " + tgt.getLabel() + " created and started", ctl);
        return ok();
    }

    private ReturnCode copyOp(SimArray a, int ctl, String proc, ObjectRef ref, int priority, boolean readOnly) {
        VolumeCopyInfo c = a.copy(ref);
        if (c == null) {
            return fail(ReturnCode.INVALID_REF, "volume copy " + ref);
        }
        String label = a.labelOf(c.getTargetVolumeRef());
        switch (proc) {
        case "startVolumeCopy":
            if (c.getStatus() == VolumeCopyInfo.STATUS_IN_PROGRESS) {
                return fail(ReturnCode.INVALID_STATE, "copy in progress");
            }
            c.setStatus(VolumeCopyInfo.STATUS_IN_PROGRESS);
            c.setPercentComplete(0);
            c.setStartTime(System.currentTimeMillis());
            a.change(MelEntry.EVT_COPY_STARTED, MelEntry.COMPONENT_VOLUME_COPY, label, "Volume copy started", ctl);
            return ok();
        case "stopVolumeCopy":
            if (c.getStatus() != VolumeCopyInfo.STATUS_IN_PROGRESS) {
                return fail(ReturnCode.INVALID_STATE, "copy not in progress");
            }
            c.setStatus(VolumeCopyInfo.STATUS_STOPPED);
            a.change(MelEntry.EVT_COPY_STOPPED, MelEntry.COMPONENT_VOLUME_COPY, label, "Volume copy stopped", ctl);
            return ok();
        case "removeVolumeCopy":
            a.copies.remove(c);
            a.change(MelEntry.EVT_COPY_REMOVED, MelEntry.COMPONENT_VOLUME_COPY, label, "Volume copy removed", ctl);
            return ok();
        default:
            if (priority < 0 || priority > 4) {
                return fail(ReturnCode.INVALID_PARAM, "priority " + priority);
            }
            c.setPriority(priority);
            c.setTargetReadOnly(readOnly);
            a.change(MelEntry.EVT_COPY_PARAMS_CHANGED, MelEntry.COMPONENT_VOLUME_COPY, label,
                    "Volume copy parameters: priority " + priority + ", target read-only " + readOnly, ctl);
            return ok();
        }
    }

    // =========================================================================================
    // The description file
    // =========================================================================================

    private static String req(Properties p, String k) {
        String v = p.getProperty(k);
        if (v == null || v.trim().isEmpty()) {
            throw new IllegalArgumentException("missing " + k);
        }
        return v.trim();
    }

    private static String[] list(String v) {
        if (v == null || v.trim().isEmpty()) {
            return new String[0];
        }
        String[] parts = v.split(",", -1);
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /** "300G", "512M", "2T" or plain bytes. */
    static long size(String v) {
        v = v.trim().toUpperCase();
        long mult = 1;
        char u = v.charAt(v.length() - 1);
        if ("KMGT".indexOf(u) >= 0) {
            mult = 1L << (10 * ("KMGT".indexOf(u) + 1));
            v = v.substring(0, v.length() - 1);
        }
        return Long.parseLong(v) * mult;
    }

    static byte[] hex(String v) {
        String h = v.replace(":", "").trim();
        byte[] b = new byte[h.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** The values of prefix.1, prefix.2, ... in numeric order. */
    private static List<String> numbered(Properties p, String prefix) {
        List<Integer> ns = new ArrayList<Integer>();
        for (String k : p.stringPropertyNames()) {
            if (k.startsWith(prefix) && k.substring(prefix.length()).matches("\\d+")) {
                ns.add(Integer.parseInt(k.substring(prefix.length())));
            }
        }
        Collections.sort(ns);
        List<String> ret = new ArrayList<String>();
        for (int n : ns) {
            ret.add(p.getProperty(prefix + n).trim());
        }
        return ret;
    }

    private static long raided(int raid, int n, long driveSize) {
        switch (raid) {
        case 0:
            return n * driveSize;
        case 1:
            return n / 2 * driveSize;
        case 5:
            return (n - 1) * driveSize;
        case 6:
            return (n - 2) * driveSize;
        default:
            throw new IllegalArgumentException("RAID level " + raid);
        }
    }

    private void load(Properties p) {
        port = Integer.parseInt(p.getProperty("port", "2463").trim());
        syncStep = Integer.parseInt(p.getProperty("mirror.syncStep", "50").trim());
        copyStep = Integer.parseInt(p.getProperty("copy.step", "50").trim());
        maxPasswordFailures = Integer.parseInt(p.getProperty("password.maxFailures", "5").trim());
        lockoutMillis = 1000L * Integer.parseInt(p.getProperty("password.lockoutSeconds", "60").trim());
        String[] keys = list(req(p, "arrays"));
        for (int i = 0; i < keys.length; i++) {
            arrays.put(keys[i], loadArray(p, keys[i], i));
        }
        for (SimArray a : arrays.values()) {
            String rk = p.getProperty("array." + a.key + ".remotes");
            if (rk == null) {
                for (String k : keys) {
                    if (!k.equals(a.key)) {
                        a.remoteKeys.add(k);
                    }
                }
            } else {
                for (String k : list(rk)) {
                    array(k);
                    a.remoteKeys.add(k);
                }
            }
        }
        for (String m : numbered(p, "mirror.")) {
            String[] f = list(m);
            SimArray pa = array(f[0].split(":")[0]);
            SimArray sa = array(f[1].split(":")[0]);
            VolumeInfo pv = pa.volumeByName(f[0].split(":")[1]);
            VolumeInfo sv = sa.volumeByName(f[1].split(":")[1]);
            if (pv == null || sv == null || pa == sa || sv.getCapacity() < pv.getCapacity()) {
                throw new IllegalArgumentException("bad mirror " + m);
            }
            int wm = f.length > 2 ? Integer.parseInt(f[2]) : WriteMode.SYNCHRONOUS;
            addMirror(pa, pv, sa, sv, MirrorState.SYNCHRONIZED, SyncPriority.MEDIUM, wm, false);
        }
        for (SimArray a : arrays.values()) {
            a.event(MelPriority.INFORMATIONAL, MelEntry.EVT_ARRAY_STARTED, MelEntry.CATEGORY_STATE,
                    MelEntry.COMPONENT_ARRAY, a.name, "Storage array started", 0);
            for (int i = 0; i < a.controllers.size(); i++) {
                a.event(MelPriority.INFORMATIONAL, MelEntry.EVT_CONTROLLER_ONLINE, MelEntry.CATEGORY_STATE,
                        MelEntry.COMPONENT_CONTROLLER, "Controller " + a.controllers.get(i).getLabel(),
                        "Controller online", i);
            }
        }
    }

    private static SimArray loadArray(Properties p, String key, int index) {
        String pre = "array." + key + ".";
        SimArray a = new SimArray(key, index);
        a.name = req(p, pre + "name");
        a.password = p.getProperty(pre + "password", "").trim();
        String w = p.getProperty(pre + "wwn");
        a.wwn = w != null ? hex(w) : new byte[] {0x60, 0x0D, (byte) 0xA0, 0x51, 0, 0, 0, 0, 0, 0, 0, (byte) (index + 1),
            0, 0, 0, 0};
        if (a.wwn.length != 16) {
            throw new IllegalArgumentException(pre + "wwn must be 16 bytes");
        }
        a.nodeWwn = new byte[] {0x20, 0x00, a.wwn[10], a.wwn[11], a.wwn[12], a.wwn[13], a.wwn[14], a.wwn[15]};
        String[] fw = req(p, pre + "firmware").split("\\.");
        a.firmware = new byte[] {(byte) Integer.parseInt(fw[0]), (byte) Integer.parseInt(fw[1])};
        a.vendorId = p.getProperty(pre + "vendor", "DALRITRA").trim();
        a.productId = p.getProperty(pre + "product", "SIM-2600").trim();

        String[] addrs = list(req(p, pre + "controllers"));
        for (int i = 0; i < addrs.length; i++) {
            ControllerInfo c = new ControllerInfo();
            c.setControllerRef(new ControllerRef(a.newRef(REF_CONTROLLER).getRefToken()));
            c.setLabel(String.valueOf((char) ('A' + i)));
            c.setSlot(i);
            c.setStatus(ControllerInfo.STATUS_OPTIMAL);
            c.setIpAddress(addrs[i]);
            c.setSerialNumber(String.format("SN%s%02d%04d", key, index + 1, i + 1));
            c.setFirmwareString(firmwareString(a.firmware));
            a.controllers.add(c);
            for (int j = 0; j < 2; j++) {
                ControllerPortInfo cp = new ControllerPortInfo();
                cp.setPortRef(a.newRef(REF_PORT));
                cp.setControllerRef(c.getControllerRef());
                cp.setPortType("Fibre");
                cp.setAddress(String.format("20:%d%d:%02X:%02X:%02X:%02X:%02X:%02X", i + 1, j + 1, a.nodeWwn[2],
                        a.nodeWwn[3], a.nodeWwn[4], a.nodeWwn[5], a.nodeWwn[6], a.nodeWwn[7]));
                cp.setSpeedGbps(8);
                a.controllerPorts.add(cp);
            }
        }

        int trays = Integer.parseInt(p.getProperty(pre + "trays", "1").trim());
        int slots = 12;
        for (int t = 0; t < trays; t++) {
            TrayInfo tr = new TrayInfo();
            tr.setTrayRef(a.newRef(REF_TRAY));
            tr.setTrayId(t);
            tr.setSlotCount(slots);
            tr.setStatus(TrayInfo.STATUS_OPTIMAL);
            a.trays.add(tr);
        }
        int nDrives = Integer.parseInt(p.getProperty(pre + "drives", "0").trim());
        if (nDrives > trays * slots) {
            throw new IllegalArgumentException(pre + "drives: at most " + slots + " per tray");
        }
        long driveSize = size(p.getProperty(pre + "driveSize", "300G"));
        for (int d = 0; d < nDrives; d++) {
            DriveInfo dr = new DriveInfo();
            dr.setDriveRef(a.newRef(REF_DRIVE));
            dr.setTrayRef(a.trays.get(d / slots).getTrayRef());
            dr.setSlot(d % slots + 1);
            dr.setCapacity(driveSize);
            dr.setDriveType(p.getProperty(pre + "driveType", "SAS").trim());
            dr.setStatus(DriveInfo.STATUS_OPTIMAL);
            dr.setSerialNumber(String.format("DR%s%02d%04d", key, index + 1, d + 1));
            a.drives.add(dr);
        }

        for (String f : list(p.getProperty(pre + "features", ""))) {
            String[] nl = f.split(":");
            int id = Arrays.asList(FEATURE_NAMES).indexOf(nl[0].trim());
            if (id < 1) {
                throw new IllegalArgumentException("unknown feature " + nl[0]);
            }
            a.features.put(id, nl.length > 1 ? Integer.parseInt(nl[1].trim()) : 64);
        }

        int nextDrive = 0;
        for (String s : numbered(p, pre + "pool.")) {
            String[] f = list(s);
            int raid = Integer.parseInt(f[1]);
            int n = Integer.parseInt(f[2]);
            if (nextDrive + n > a.drives.size()) {
                throw new IllegalArgumentException("not enough drives for pool " + f[0]);
            }
            VolumeGroupInfo vg = new VolumeGroupInfo();
            vg.setVolumeGroupRef(a.newRef(REF_POOL));
            vg.setLabel(f[0]);
            vg.setRaidLevel(raid);
            vg.setTotalRaidedSpace(raided(raid, n, driveSize));
            vg.setStatus(VolumeGroupInfo.STATUS_OPTIMAL);
            for (int d = 0; d < n; d++) {
                a.drives.get(nextDrive++).setVolumeGroupRef(vg.getVolumeGroupRef());
            }
            a.pools.add(vg);
        }
        for (String s : numbered(p, pre + "volume.")) {
            String[] f = list(s);
            VolumeGroupInfo vg = a.poolByName(f[1]);
            long cap = size(f[2]);
            if (vg == null || a.nameInUse(f[0]) || vg.getTotalRaidedSpace() - a.usedSpace(vg.getVolumeGroupRef()) < cap) {
                throw new IllegalArgumentException("bad volume " + s);
            }
            addVolume(a, f[0], vg, cap);
        }
        for (String s : numbered(p, pre + "group.")) {
            ClusterInfo c = new ClusterInfo();
            c.setClusterRef(a.newRef(REF_CLUSTER));
            c.setLabel(s);
            a.clusters.add(c);
        }
        for (String s : numbered(p, pre + "host.")) {
            String[] f = list(s);
            HostInfo h = new HostInfo();
            h.setHostRef(a.newRef(REF_HOST));
            h.setLabel(f[0]);
            if (f.length > 1 && !f[1].isEmpty()) {
                ClusterInfo c = a.clusterByName(f[1]);
                if (c == null) {
                    throw new IllegalArgumentException("unknown host group " + f[1]);
                }
                h.setClusterRef(c.getClusterRef());
            }
            a.hosts.add(h);
        }
        int pn = 0;
        for (String s : numbered(p, pre + "port.")) {
            String[] f = list(s);
            HostPortInfo hp = new HostPortInfo();
            hp.setHostPortRef(a.newRef(REF_HOSTPORT));
            if (!f[0].equals("-")) {
                HostInfo h = a.hostByName(f[0]);
                if (h == null) {
                    throw new IllegalArgumentException("unknown host " + f[0]);
                }
                hp.setHostRef(h.getHostRef());
            }
            hp.setAddress(f[1]);
            hp.setPortType(f.length > 2 ? f[2] : "Fibre");
            hp.setLabel((f[0].equals("-") ? "port" : f[0]) + "-" + (++pn));
            a.hostPorts.add(hp);
        }
        for (String s : numbered(p, pre + "map.")) {
            String[] f = list(s);
            VolumeInfo v = a.volumeByName(f[0]);
            HostInfo h = a.hostByName(f[1]);
            ClusterInfo c = a.clusterByName(f[1]);
            if (v == null || h == null && c == null) {
                throw new IllegalArgumentException("bad mapping " + s);
            }
            addMapping(a, v.getVolumeRef(), h != null ? h.getHostRef() : c.getClusterRef(), Integer.parseInt(f[2]));
        }
        return a;
    }

    // =========================================================================================
    // Program
    // =========================================================================================

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java arraysim.ArraySimulator <description file, e.g. stubs/arrays.properties>");
            System.exit(2);
        }
        ArraySimulator sim = start(new File(args[0]));
        for (SimArray a : sim.arrays.values()) {
            StringBuilder sb = new StringBuilder();
            for (ControllerInfo c : a.controllers) {
                sb.append(' ').append(c.getIpAddress()).append(':').append(sim.port);
            }
            System.out.println("array " + a.key + " (" + a.name + ") listening on" + sb);
        }
        System.out.println("commands: stop KEY | start KEY | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split("\\s+");
            try {
                if (w[0].equals("quit")) {
                    break;
                } else if (w.length == 2 && w[0].equals("stop")) {
                    sim.stopArray(w[1]);
                    System.out.println("array " + w[1] + " stopped");
                } else if (w.length == 2 && w[0].equals("start")) {
                    sim.startArray(w[1]);
                    System.out.println("array " + w[1] + " started");
                } else if (!w[0].isEmpty()) {
                    System.out.println("commands: stop KEY | start KEY | quit");
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
        if (line == null) {
            // standard input closed (run in the background): keep serving until killed
            Thread.currentThread().join();
        }
        sim.stop();
    }
}
