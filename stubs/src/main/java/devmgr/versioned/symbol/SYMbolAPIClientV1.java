/*
 * Stand-in for the array management protocol client (the maker's client library is not to be had).
 * It talks to the array simulator (arraysim.ArraySimulator), or to anything that answers the same
 * requests: over one TCP connection, each call writes one CallRequest (procedure name, arguments,
 * session password; Java-serialized) and reads one CallReply.
 */
package devmgr.versioned.symbol;

import devmgr.versioned.jrpc.CallReply;
import devmgr.versioned.jrpc.CallRequest;
import devmgr.versioned.jrpc.RPCError;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A connection to one controller address. Calls that change the array return a ReturnCode; calls
 * that read return the data, or throw RPCError carrying the ReturnCode the array answered with.
 * Not for use by several threads at once.
 */
public class SYMbolAPIClientV1 {
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private final Socket socket;
    private final ObjectOutputStream out;
    private ObjectInputStream in;
    private String sessionPassword;

    /**
     * Opens the connection to address:port; keepAlive sets the socket's keep-alive option.
     */
    public SYMbolAPIClientV1(InetAddress address, int port, boolean keepAlive) throws RPCError, IOException {
        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MS);
            socket.setKeepAlive(keepAlive);
            socket.setTcpNoDelay(true);
            out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            out.flush();
        } catch (IOException e) {
            socket.close();
            throw e;
        }
    }

    /** Read timeout for each reply, in seconds (0 = none). */
    public void setTimeout(int seconds) throws IOException {
        socket.setSoTimeout(seconds * 1000);
    }

    public void close() throws IOException {
        socket.close();
    }

    /** Client side only: the password sent with every later request. */
    public void setSessionPassword(String password) {
        this.sessionPassword = password;
    }

    public String getSessionPassword() {
        return sessionPassword;
    }

    /**
     * Sends one request and returns the reply's result (a data object or a ReturnCode).
     */
    protected synchronized Object call(String procedure, Object... args) throws RPCError, IOException {
        out.writeObject(new CallRequest(procedure, args, sessionPassword));
        out.reset();
        out.flush();
        if (in == null) {
            in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
        }
        CallReply reply;
        try {
            reply = (CallReply) in.readObject();
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new IOException("Bad reply to " + procedure, e);
        }
        if (reply.getError() != null) {
            throw new RPCError(procedure + ": " + reply.getError());
        }
        return reply.getResult();
    }

    private ReturnCode callRc(String procedure, Object... args) throws RPCError, IOException {
        Object r = call(procedure, args);
        if (!(r instanceof ReturnCode)) {
            throw new RPCError(procedure + ": unexpected reply " + r);
        }
        return (ReturnCode) r;
    }

    private <T> T callData(Class<T> type, String procedure, Object... args) throws RPCError, IOException {
        Object r = call(procedure, args);
        if (r instanceof ReturnCode) {
            throw new RPCError((ReturnCode) r);
        }
        if (!type.isInstance(r)) {
            throw new RPCError(procedure + ": unexpected reply " + r);
        }
        return type.cast(r);
    }

    // ---- connection -----------------------------------------------------------------------

    /** The controllers of the array that answers on this address. */
    public DiscoveryResponse discoverControllers() throws RPCError, IOException {
        return callData(DiscoveryResponse.class, "discoverControllers");
    }

    /** OK when the descriptor names this array and one of its controllers; INVALID_CONTROLLER otherwise. */
    public ReturnCode bindToController(ControllerDescriptor descriptor) throws RPCError, IOException {
        return callRc("bindToController", descriptor);
    }

    /** OK, INVALID_PASSWORD, PASSWORD_LOCKOUT or AUTH_DATA_INCORRECT (no password sent). */
    public ReturnCode validatePassword() throws RPCError, IOException {
        return callRc("validatePassword");
    }

    // ---- reads ----------------------------------------------------------------------------

    public ObjectBundle getObjectGraph() throws RPCError, IOException {
        return callData(ObjectBundle.class, "getObjectGraph");
    }

    public MelExtent getMelExtent() throws RPCError, IOException {
        return callData(MelExtent.class, "getMelExtent");
    }

    /**
     * Entries newest first. startSeq >= 0: those with startSeq <= seq < startSeq + count (count -1:
     * all from startSeq on). startSeq -1: the newest count entries (count -1: all).
     */
    public MelEntryList getMelEntries(long startSeq, int count) throws RPCError, IOException {
        return callData(MelEntryList.class, "getMelEntries", startSeq, count);
    }

    /**
     * Critical entries (priority 0) newest first, among those with seq >= startSeq (startSeq -1:
     * all); count limits how many are returned, the newest kept (-1: all).
     */
    public MelEntryList getCriticalMelEntries(long startSeq, int count) throws RPCError, IOException {
        return callData(MelEntryList.class, "getCriticalMelEntries", startSeq, count);
    }

    /** The arrays this array can mirror to. */
    public RemoteArrayInfo[] getRemoteArrays() throws RPCError, IOException {
        return callData(RemoteArrayInfo[].class, "getRemoteArrays");
    }

    // ---- volumes and mappings (need the session password) ----------------------------------

    public ReturnCode createVolume(ObjectRef volumeGroupRef, String label, long capacity) throws RPCError, IOException {
        return callRc("createVolume", volumeGroupRef, label, capacity);
    }

    /** volumeRef: a volume or snapshot; mapRef: a host or cluster. LUN_TAKEN when the lun is in use there. */
    public ReturnCode createLunMapping(ObjectRef volumeRef, ObjectRef mapRef, int lun) throws RPCError, IOException {
        return callRc("createLunMapping", volumeRef, mapRef, lun);
    }

    public ReturnCode deleteLunMapping(ObjectRef lunMappingRef) throws RPCError, IOException {
        return callRc("deleteLunMapping", lunMappingRef);
    }

    // ---- snapshots ---------------------------------------------------------------------------

    /**
     * The repository (20% of the base capacity) is named repositoryLabel (null: label + "-R") and
     * taken from repositoryVolumeGroupRef.
     */
    public ReturnCode createSnapshot(ObjectRef baseVolumeRef, String label, String repositoryLabel,
            ObjectRef repositoryVolumeGroupRef, int warnThresholdPercent) throws RPCError, IOException {
        return callRc("createSnapshot", baseVolumeRef, label, repositoryLabel, repositoryVolumeGroupRef,
                warnThresholdPercent);
    }

    public ReturnCode disableSnapshot(ObjectRef snapshotRef) throws RPCError, IOException {
        return callRc("disableSnapshot", snapshotRef);
    }

    public ReturnCode recreateSnapshot(ObjectRef snapshotRef) throws RPCError, IOException {
        return callRc("recreateSnapshot", snapshotRef);
    }

    public ReturnCode renameSnapshot(ObjectRef snapshotRef, String label) throws RPCError, IOException {
        return callRc("renameSnapshot", snapshotRef, label);
    }

    /** Also deletes its repository and its LUN mappings. */
    public ReturnCode deleteSnapshot(ObjectRef snapshotRef) throws RPCError, IOException {
        return callRc("deleteSnapshot", snapshotRef);
    }

    // ---- remote mirrors (ref = the local volume's ref, or the local MirrorProxyVolume's mirrorRef) --

    /**
     * Makes localVolumeRef the primary of a new pair whose secondary is the volume remoteVolumeWwn
     * on the array remoteArrayWwn. remoteNodeWwn, remoteCfgGen and remotePassword must match that
     * array (REMOTE_INVALID_CFGGEN when its configuration generation has moved on).
     */
    public ReturnCode createMirror(ObjectRef localVolumeRef, byte[] remoteArrayWwn, byte[] remoteNodeWwn,
            int remoteCfgGen, String remotePassword, byte[] remoteVolumeWwn, int priority, int writeMode,
            boolean autoResync) throws RPCError, IOException {
        return callRc("createMirror", localVolumeRef, remoteArrayWwn, remoteNodeWwn, remoteCfgGen, remotePassword,
                remoteVolumeWwn, priority, writeMode, autoResync);
    }

    public ReturnCode suspendMirror(ObjectRef ref) throws RPCError, IOException {
        return callRc("suspendMirror", ref);
    }

    /** Starts a synchronization (progress from 0); RVM_COMM_ERROR when the partner does not answer. */
    public ReturnCode resyncMirror(ObjectRef ref) throws RPCError, IOException {
        return callRc("resyncMirror", ref);
    }

    /** ONLY_LOCAL_MIRROR_DELETED when the partner does not answer (the local half is gone anyway). */
    public ReturnCode removeMirror(ObjectRef ref) throws RPCError, IOException {
        return callRc("removeMirror", ref);
    }

    /**
     * Makes the local volume MirrorRole.PRIMARY or SECONDARY; the partner takes the other role.
     * When the partner does not answer: RVM_COMM_ERROR, unless force (then only the local role
     * changes).
     */
    public ReturnCode setMirrorRole(ObjectRef ref, int role, boolean force) throws RPCError, IOException {
        return callRc("setMirrorRole", ref, role, force);
    }

    /** WriteMode value. */
    public ReturnCode setMirrorWriteMode(ObjectRef ref, int writeMode) throws RPCError, IOException {
        return callRc("setMirrorWriteMode", ref, writeMode);
    }

    public ReturnCode setMirrorParams(ObjectRef ref, int priority, int writeMode, boolean autoResync)
            throws RPCError, IOException {
        return callRc("setMirrorParams", ref, priority, writeMode, autoResync);
    }

    public MirrorCommTestResult testMirrorCommunication(ObjectRef ref) throws RPCError, IOException {
        return callData(MirrorCommTestResult.class, "testMirrorCommunication", ref);
    }

    // ---- volume copies -------------------------------------------------------------------------

    /** Creates the pair and starts copying. */
    public ReturnCode createVolumeCopy(ObjectRef sourceVolumeRef, ObjectRef targetVolumeRef, int priority,
            boolean targetReadOnly) throws RPCError, IOException {
        return callRc("createVolumeCopy", sourceVolumeRef, targetVolumeRef, priority, targetReadOnly);
    }

    /** (Re)starts copying from 0%. */
    public ReturnCode startVolumeCopy(ObjectRef copyRef) throws RPCError, IOException {
        return callRc("startVolumeCopy", copyRef);
    }

    public ReturnCode stopVolumeCopy(ObjectRef copyRef) throws RPCError, IOException {
        return callRc("stopVolumeCopy", copyRef);
    }

    public ReturnCode removeVolumeCopy(ObjectRef copyRef) throws RPCError, IOException {
        return callRc("removeVolumeCopy", copyRef);
    }

    public ReturnCode setVolumeCopyParams(ObjectRef copyRef, int priority, boolean targetReadOnly)
            throws RPCError, IOException {
        return callRc("setVolumeCopyParams", copyRef, priority, targetReadOnly);
    }
}
