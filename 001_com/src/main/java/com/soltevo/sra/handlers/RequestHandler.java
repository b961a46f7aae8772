/*
 * Base for handlers of one SRM request. initialize stores the command, outputs, configuration,
 * element factory and database, and learns the response namespace; subclasses implement go;
 * complete turns the notifications gathered in nSink into the published Response. Whole-command
 * errors and warnings go to nSink, while per-volume problems go to perResultNSink, so one bad
 * volume can be reported in its own result. setupArrayAccess builds one StorageDeviceAccessor per
 * accepted connection, keyed by WWN, and fills the array and peer fields and rvmInfoMap that the
 * lookup helpers read; arrayWWN and peerWWN must be set before it runs for them to be checked and
 * used.
 */
package com.soltevo.sra.handlers;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.RemoteMirrorPair;
import com.dalritra.devicemgt.model.VolumeType;
import com.soltevo.sra.SRAOutputs;
import com.soltevo.sra.SRAStatusFile;
import com.soltevo.sra.SraDb;
import com.soltevo.sra.api.ArgumentType;
import com.soltevo.sra.api.CnxSpecType;
import com.soltevo.sra.api.ElementFactory;
import com.soltevo.sra.api.Notification;
import com.soltevo.sra.api.NotificationSink;
import com.soltevo.sra.api.NotificationSinkImpl;
import com.soltevo.sra.api.NotificationType;
import com.soltevo.sra.config.Key;
import com.soltevo.sra.config.SRAConfiguration;
import com.soltevo.sra.device.CnxParams;
import com.soltevo.sra.device.RvmInfo;
import com.soltevo.sra.device.StorageDeviceAccessor;
import com.soltevo.sra.log.Logger;
import com.soltevo.sra.util.Util;
import com.vmware.srm.v2.request.Command;
import com.vmware.srm.v2.request.Connection;
import com.vmware.srm.v2.request.Connections;
import com.vmware.srm.v2.response.Response;
import com.vmware.srm.v2.response.Status;
import com.vmware.srm.v2.response.Warnings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.transform.dom.DOMResult;

public abstract class RequestHandler {
    
    public static final String SNAP_PFX = "SRMt-";
    public static final String REPO_SUFFIX = "-R";
    public static final int MAX_VOL_NAME_LENGTH = 31;
    public static final String SNAP_NAME_TRUNCATION_STRING = "--";
    /**
     * With a 5-character prefix and a 2-character REPO_SUFFIX this is 31 - 5 - 2 = 24, the longest
     * volume name copied whole into a snapshot name.
     */
    public static final int SNAP_MAX_UNTRIMMED_NAME_LENGTH = MAX_VOL_NAME_LENGTH 
            - SNAP_PFX.length() - REPO_SUFFIX.length();
    /**
     * 24 - 2 = 22 characters of the volume name remain once the truncation string is inserted.
     */
    private final static int SNAP_MAX_TRIMMED_LENGTH = SNAP_MAX_UNTRIMMED_NAME_LENGTH 
            - SNAP_NAME_TRUNCATION_STRING.length();
    /**
     * 22 / 2 = 11 characters are kept from the start, and the end length takes the remaining 22 -
     * 11 = 11, so an odd total would favour the end.
     */
    public static final int SNAP_TRIMMED_NAME_START_LENGTH = SNAP_MAX_TRIMMED_LENGTH / 2;
    public final static int SNAP_TRIMMED_NAME_END_LENGTH = SNAP_MAX_TRIMMED_LENGTH
            - SNAP_TRIMMED_NAME_START_LENGTH;
    public final static String SNAP_TIME_KEY = "snaptime";

    public final static boolean MAP_TO_GROUP = true;
    
    private static Logger log = Logger.getLogger(RequestHandler.class);
    protected Command request;
    protected Response response = new Response();
    protected SRAOutputs outputs;
    protected Status status = new Status();
    protected List<Notification> warnings = new ArrayList<Notification>();
    protected String moduleName;
    protected String namespaceURI;
    protected SRAConfiguration config;
    protected String arrayTerm;
    protected ElementFactory elementFactory;
    protected NotificationSink nSink = new NotificationSinkImpl();
    protected NotificationSink perResultNSink = new NotificationSinkImpl();// for methods returning PerResults
    protected boolean peerArrayRequired = true;

    //---- populated by subclass's if required:
    protected java.util.Map<String, StorageDeviceAccessor> sdas = new java.util.TreeMap<String, StorageDeviceAccessor>();
                                                             // wwn -> SDA
    protected String arrayWWN;
    protected StorageDeviceAccessor arraySda; // populated in SetupAccess()
    protected String arrayName; // populated in SetupAccess() to simplify repeated retrieval

    protected String peerWWN; // populated in SetupAccess()
    protected StorageDeviceAccessor peerSda; // populated in SetupAccess()
    protected String peerName; // populated in SetupAccess()

    /**
     * Filled from arraySda by setupArrayAccess only when arrayWWN is set, and stays null
     * otherwise, so the pair lookups and sync results need that call first.
     */
    protected java.util.Map<String, RvmInfo> rvmInfoMap;

    protected String commandName = "unknown"; // to be be overwritten with something
    // for logging purposes
    private StringBuilder stringBuilder = new StringBuilder(); // try to reduce
    // churn.
    // synchronized before use.
    protected SraDb sradb;
    /**
     * Holds the request's whole connection list after setupArrayAccess, including connections
     * whose type it skipped.
     */
    protected List<Connection> connections;

    /**
     * peerArrayRequired decides whether the no-argument setupArrayAccess also demands a PeerArray
     * connection; the no-argument constructor turns it off.
     */
    protected RequestHandler(boolean peerArrayRequired) {
        this.peerArrayRequired = peerArrayRequired;
    }

    protected RequestHandler() {
        this(false);
    }

    /**
     * Returns false only when the empty Response cannot be marshalled; both sinks receive the
     * configuration on each call.
     */
    public boolean initialize(Command cmd, SRAOutputs oputs, SRAConfiguration cfg,
            Marshaller marshaller, ElementFactory eleFac, SraDb db) {
        this.request = cmd;
        this.outputs = oputs;
        this.config = cfg;
        this.elementFactory = eleFac;      
        this.sradb = db;
        ((NotificationSinkImpl) nSink).setConfiguration(cfg);
        ((NotificationSinkImpl) perResultNSink).setConfiguration(cfg);
        moduleName = this.getClass().getSimpleName();
        commandName = request.getName().value();
        // The namespace is learned once per handler by marshalling the empty Response into a DOM
        // and reading its root element's namespace.
        if (namespaceURI == null) {
            DOMResult dom = new DOMResult();
            try {
                marshaller.marshal(response, dom);
                namespaceURI = dom.getNode().getFirstChild().getNamespaceURI();
            } catch (JAXBException e) {
                e.printStackTrace();
                // The stack trace goes to standard error and namespaceURI stays null, so a later
                // initialize tries the marshalling again.
                return false;
            }
        }
        return true;
    }

    public abstract boolean requiresWriteLock();

    public abstract void go() throws SanModelException;

    //
    // default no-op cleanup for subclasses that need it.
    //
    public void cleanup() {
    }

    protected void postProgress(int n) {
        outputs.postProgress(n);
    }

    /**
     * An error replaces the whole response with a fresh one carrying only the first error,
     * dropping anything a subclass put there; otherwise each warning is appended, and the Warnings
     * element is created only if missing. Progress is set to COMPLETE only after publishing.
     */
    public void complete() {
        if (nSink.hasError()) {
            response = new Response();
            response.setError(nSink.getFirstError().getEntity(elementFactory));
        } else {
            if (nSink.getWarningsCount() > 0) {
                if (response.getWarnings() == null) {
                    response.setWarnings(new Warnings());
                }
                List<com.vmware.srm.v2.response.Error> wList = response
                        .getWarnings().getWarning();
                for (Notification warning : nSink.getWarnings()) {
                    wList.add(warning.getEntity(elementFactory));
                }
            }
        }
        outputs.publish(response);
        outputs.postProgress(SRAStatusFile.COMPLETE);
    }

    public Response getResponse() {
        return response;
    }

    //
    // Obtain Connection parameters from the connection spec and use them to
    // create and initialize a SDA.
    //
    private StorageDeviceAccessor createAndInitializeSda(Connection cnx) {
        // Returns null in three cases: CnxParams put an error into nSink, the parameters are
        // invalid (this is only logged, with no notification), or sda.init fails.
        CnxParams cnxParams = new CnxParams(cnx,
                config.getBoolean(Key.PasswordRequired), nSink);
        if (nSink.hasError()) {
            return null;
        }
        if (!cnxParams.isValid()) {
            log.error(String.format("invalid connection params detected %s",
                    cnxParams.toString()));
            return null;
        }

        StorageDeviceAccessor sda = new StorageDeviceAccessor(cnxParams);

        // post errors to main sink by passing the sink in
        if (sda.init(nSink, config.getProps())) {
            log.info(String.format(
                    "StorageDeviceAccessor formed successfully for %s",
                    cnxParams.toString()));
            return sda;
        } else {
            log.info("initialization of SDA created from cnxParams failed.");
            return null;
        }
    }

    /**
     * The reason is recorded as the element name of a COMMAND_ELEMENT error, e.g. "Connections"
     * when the request has none.
     */
    protected void postInvalidCommand(String reason) {
        Notification n = new Notification(NotificationType.COMMAND_ELEMENT);
        n.addArgument(ArgumentType.ElementName, reason);
        nSink.add(n);
    }

    //
    // ensure all the WWNs wwns are formed properly.
    //
    protected boolean vetWWNs() {
        // A null WWN passes unchecked, and peerWWN may still be inferred from a PeerArray
        // connection; the array WWN is checked first, and only the first bad one is reported.
        if (arrayWWN != null && !Util.isWellFormedWWN(arrayWWN)) {
            Notification error = new Notification(
                    NotificationType.INVALID_ARRAY_ID);
            error.addArgument(ArgumentType.ArrayId, arrayWWN);
            nSink.add(error);
            return false;
        }
        if (peerWWN != null && !Util.isWellFormedWWN(peerWWN)) {
            Notification error = new Notification(
                    NotificationType.INVALID_ARRAY_ID);
            error.addArgument(ArgumentType.ArrayId, peerWWN);
            nSink.add(error);
            return false;
        }
        return true;
    }

    /**
     * Problems go to perResultNSink rather than nSink, so a bad volume fails only its own result.
     * A malformed WWN is rejected before the array is queried, and the query needs arraySda and
     * arrayName, so setupArrayAccess must have succeeded with arrayWWN set.
     */
    protected boolean vetVolumeId(String volWwn) {
        if (!Util.isWellFormedWWN(volWwn)) {
            Notification n = new Notification(
                    NotificationType.INVALID_DEVICE_ID);
            n.addArgument(ArgumentType.ArrayName, arrayName);
            n.addArgument(ArgumentType.DeviceId, volWwn);
            perResultNSink.add(n);
            return false;
        }

        try {
            if (!arraySda.getVolumeWWNs(false).contains(volWwn)) {
                Notification n = new Notification(
                        NotificationType.VOLUME_NOT_FOUND);
                n.addArgument(ArgumentType.ArrayName, arrayName);
                n.addArgument(ArgumentType.VolumeId, volWwn);
                perResultNSink.add(n);
                return false;
            }
        } catch (SanModelException e) {
            perResultNSink
                    .add(new Notification(e, "retreiving volume wwns from array"));
            return false;
        }
        return true;
    }

    //
    // find and init all the SDAs
    //
    protected boolean setupArrayAccess() throws SanModelException {
        // Chooses which connection ids are accepted: both Array and PeerArray, or Array alone.
        if (peerArrayRequired) {
            return setupArrayAccess(CnxSpecType.Array, CnxSpecType.PeerArray);
        } else {
            return setupArrayAccess(CnxSpecType.Array);
        }
    }

    /**
     * Steps run in a fixed order: WWNs are vetted; accepted connections become SDAs keyed by WWN;
     * arraySda, arrayName and rvmInfoMap are set from arrayWWN; then peerSda and peerName are set
     * from peerWWN. Returns false at the first failure, with a notification in nSink except when
     * an SDA could not be built from invalid parameters.
     */
    protected boolean setupArrayAccess(CnxSpecType... specTypes) 
            throws SanModelException {

        if (!vetWWNs()) {
            return false;
        }

        List<String> typeNames = new ArrayList<String>();
        for (CnxSpecType specType : specTypes) {
            typeNames.add(specType.name());
        }
        
        Connections connectionsElement = request.getConnections();
        if (connectionsElement == null) {
            postInvalidCommand("Connections");
            return false;
        }
        connections = connectionsElement.getConnection();
        for (Connection connection : connections) {
            // A connection's id must equal a CnxSpecType name, e.g. "PeerArray"; other connections
            // are skipped without error.
            String cnxTypeName = connection.getId();

            if (!typeNames.contains(cnxTypeName)) {
                continue; // go to the next connection.
            }
            StorageDeviceAccessor sda = createAndInitializeSda(connection);

            if (nSink.hasError() || sda == null) {
                log.error("failed to create sda for connection of type "
                        + cnxTypeName);
                return false;
            }

            String wwn = null;
            try {
                wwn = sda.getWwn();
            } catch (SanModelException e) {
                Notification n = new Notification(e, "retreiving WWN from SDA");
                nSink.add(n);
                return false;
            }
            // When two connections report the same WWN, the first SDA is kept.
            if (sdas.containsKey(wwn)) {
                log.warn("ignoring redundant connection spec for " + wwn);
            } else {
                log.info("established access for array with id " + wwn);
                sdas.put(wwn, sda);
            }

            // infer the peer array WWN if it isn't provided:
            if (cnxTypeName.equals(CnxSpecType.PeerArray.name())) {
                // A peerWWN set by the subclass wins: a different WWN from the PeerArray
                // connection is only logged.
                if (peerWWN == null) {
                    log.debug("inferring peer array WWN to be " + wwn);
                    peerWWN = wwn;
                } else if (!peerWWN.equals(wwn)) {
                    log.error("Peer Array Connection supplied with mismatch WWN");
                }
            }

        }
        
        // An arrayWWN with no matching connection is reported as INVALID_ARRAY_ID.
        if (arrayWWN != null) {
            // set up our array
            
            arraySda = sdas.get(arrayWWN);
            if (arraySda == null) {
                Notification err = new Notification(
                        NotificationType.INVALID_ARRAY_ID);
                err.addArgument(ArgumentType.ArrayId, arrayWWN);
                nSink.add(err);
                return false;
            }
            arrayName = arraySda.getName();
            log.debug("array name is " + arrayName);

            rvmInfoMap = arraySda.getRvmInfoMap(nSink);
            if (nSink.hasError()) {
                return false;
            }
            log.info(String
                    .format("access setup for array %s", arrayName));
        }
        // A peerWWN without a matching SDA leaves peerSda null, which fails the call only when the
        // peer is required.
        if (peerWWN != null && sdas.containsKey(peerWWN)) {
            // set up our Peer array if provided:
            peerSda = sdas.get(peerWWN);
            peerName = peerSda.getName();
            log.debug("peer array name is " + peerName);
        }

        if (peerArrayRequired && peerSda == null) {
            Notification err = new Notification(
                    NotificationType.NO_CONNECTION_PROVIDED);
            // peerWWN may be null here when no PeerArray connection was accepted.
            err.addArgument(ArgumentType.ArrayId, peerWWN);
            nSink.add(err);
            return false;
        }

        return true;

    }

    protected void postInvalidArrayID(String arrayID) {
        log.info("Invalid Array Id: " + arrayID);
        log.debug("Invalid Array Id: " + arrayID);
        Notification n = new Notification(NotificationType.INVALID_ARRAY_ID);
        n.addArgument(ArgumentType.ArrayId, arrayID);
        nSink.add(n);
    }

    /**
     * Returns the pair only if rvmInfoMap knows the volume and it is a mirror target; an unknown
     * volume or a source volume gives null. rvmInfoMap must already be loaded.
     */
    protected RemoteMirrorPair findPairWithThisVolumeAsTarget(String tdVolWWN) {
        RvmInfo rvmInfo = rvmInfoMap.get(tdVolWWN);
        if (rvmInfo == null) {
            return null;
        }
        if (rvmInfo.getVolume().getVolumeType()
                .equals(VolumeType.mirrorTargetVolume)) {
            return rvmInfo.getPair();
        } else {
            return null;
        }
    }

    /**
     * Non-null only for a volume in rvmInfoMap whose type is mirrorSourceVolume.
     */
    protected RemoteMirrorPair findPairWithThisVolumeAsSource(String tdVolWWN) {
        RvmInfo rvmInfo = rvmInfoMap.get(tdVolWWN);
        if (rvmInfo == null) {
            return null;
        }
        if (rvmInfo.getVolume().getVolumeType()
                .equals(VolumeType.mirrorSourceVolume)) {
            return rvmInfo.getPair();
        } else {
            return null;
        }

    }

    /**
     * Uses the class's simple name as the element name reported when the parameters are missing.
     */
    protected <T> T getParams(Class<T> klass){
        return getParams(klass, klass.getSimpleName());
    }
    
    @SuppressWarnings("unchecked")
    // type erasure leaves only an unchecked cast to the requested type.
    protected <T> T getParams(Class<T> klass, String elementName) {
        // Any exception while reading the parameters is recorded as an error, and a null result
        // then posts an invalid-command error naming elementName. A thrown exception therefore
        // leaves two errors in nSink, and the caller gets null either way.
        T params = null;
        // pull params from command
        try {
            params = (T) request.getCommandParameters().getValue();
            log.verbose(Util.fmt("retreived %s", elementName));
        } catch (Exception e) {
            Notification n = new Notification(e, "retreiving params");
            nSink.add(n);
            params = null;
        }
        if (params == null) {
            postInvalidCommand(elementName);
        }
        return params;
    }

    //
    // builds the snapshot name; long volume names keep their start and end
    // joined by the truncation string.
    //
    protected String createSnapName(String volName) {
        // stringBuilder is a shared buffer, so the lock keeps concurrent calls from mixing names.
        // A null volName throws NullPointerException. Example: a 24-character name is copied
        // whole, giving 5 + 24 = 29 characters, and a 30-character name gives SRMt- plus its first
        // 11 characters, "--" and its last 11, also 29.
        synchronized (stringBuilder) {
            stringBuilder.setLength(0);
            stringBuilder.append(SNAP_PFX);
            if (volName.length() <= SNAP_MAX_UNTRIMMED_NAME_LENGTH){
                stringBuilder.append(volName);
            } else {
                stringBuilder.append(volName.
                        substring(0,SNAP_TRIMMED_NAME_START_LENGTH));
                stringBuilder.append(SNAP_NAME_TRUNCATION_STRING);
                // endStart is the length minus 11, e.g. 19 for a 30-character name.
                int endStart = volName.length() - SNAP_TRIMMED_NAME_END_LENGTH;
                stringBuilder.append(volName.substring(endStart));
            }
            return stringBuilder.toString();
        }
    }

    /**
     * An interrupt ends the pause early and restores the interrupt flag so the caller can still
     * see it.
     */
    protected void pause(long millis) {
        try {
            log.debug(String.format("pausing %d millis", millis));
            Thread.sleep(millis);
        } catch (InterruptedException ie) {
            log.info("Interrupted while paused.");
            Thread.currentThread().interrupt();
        }
    }
    
    /**
     * Prints true then false: List.contains compares with equals, so a new Integer of equal value
     * matches.
     */
    public static void main(String[] args) {
        Integer[] numbers = {1,2,3};
        System.out.println(Arrays.asList(numbers).contains(new Integer(2)));
        System.out.println(Arrays.asList(numbers).contains(new Integer(5)));
    }
    
    
}
