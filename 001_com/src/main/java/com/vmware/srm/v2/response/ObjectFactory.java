/*
 * Builds empty instances of the JAXB-bound response classes. Each method calls the no-argument
 * constructor of one type and returns the new object, without linking it to any parent, filling in
 * fields or caching it. The @XmlRegistry annotation lets JAXB find these factory methods when a
 * context is built for this package. A caller assembling a response by hand builds the parent
 * first, then each child, and attaches the children through the parent's setters or live lists.
 * The factory holds no state, so its methods can be called in any order.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * in the com.vmware.srm.v2.response package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. Factory methods for each of these are
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * The class has no fields, so one factory can be shared or a new one created per use with the
     * same results.
     */
    public ObjectFactory() {
    }

    /**
     * Top-level and nested classes get separate methods; the method name joins the nesting path,
     * so SourceDevice here and SourceDevice.TargetDevice at a later method are distinct types.
     */
    public SourceDevices createSourceDevices() {
        return new SourceDevices();
    }

    /**
     * Nested result types are static classes, so they can be created without an enclosing
     * instance; the returned object stays detached until the caller stores it in a
     * TargetDeviceStatusResults.
     */
    public TargetDeviceStatusResults.TargetGroups createTargetDeviceStatusResultsTargetGroups() {
        return new TargetDeviceStatusResults.TargetGroups();
    }

    public ConsistencyGroups createConsistencyGroups() {
        return new ConsistencyGroups();
    }

    public FailoverResults createFailoverResults() {
        return new FailoverResults();
    }

    public SourceDevice createSourceDevice() {
        return new SourceDevice();
    }

    /**
     * Returns a QueryRecoveryPointsResults.TargetDevices.TargetDevice, which differs from the
     * top-level TargetDevice and from GroupSnapshot's nested TargetDevice. A new one has null
     * recoveryPoints, error and key. Only key is a required attribute, and nothing here sets it.
     */
    public QueryRecoveryPointsResults.TargetDevices.TargetDevice createQueryRecoveryPointsResultsTargetDevicesTargetDevice() {
        return new QueryRecoveryPointsResults.TargetDevices.TargetDevice();
    }
    
    
    public SyncResults.SourceDevices createSyncResultsSourceDevices() {
        return new SyncResults.SourceDevices();
    }

    public Snapshot createSnapshot() {
        return new Snapshot();
    }

    public ErrorDefinitions createErrorDefinitions() {
        return new ErrorDefinitions();
    }

    public Command createCommand() {
        return new Command();
    }

    public DeviceDetails.Device.CustomProperties.CustomProperty createDeviceDetailsDeviceCustomPropertiesCustomProperty() {
        return new DeviceDetails.Device.CustomProperties.CustomProperty();
    }

    public FailoverResults.TargetDevices createFailoverResultsTargetDevices() {
        return new FailoverResults.TargetDevices();
    }

    public SyncResults.ConsistencyGroups createSyncResultsConsistencyGroups() {
        return new SyncResults.ConsistencyGroups();
    }

    public TargetDeviceStatusResults.TargetDevices createTargetDeviceStatusResultsTargetDevices() {
        return new TargetDeviceStatusResults.TargetDevices();
    }

    public Features createFeatures() {
        return new Features();
    }

    public SourceDevice.TargetDevice createSourceDeviceTargetDevice() {
        return new SourceDevice.TargetDevice();
    }

    public SyncResults.TargetGroups createSyncResultsTargetGroups() {
        return new SyncResults.TargetGroups();
    }

    public Custom createCustom() {
        return new Custom();
    }

    public SyncResults createSyncResults() {
        return new SyncResults();
    }

    public TestFailoverResults.TargetGroups.TargetGroup createTestFailoverResultsTargetGroupsTargetGroup() {
        return new TestFailoverResults.TargetGroups.TargetGroup();
    }

    public Response createResponse() {
        return new Response();
    }

    public SourceDeviceStatusResults.SourceDevices createSourceDeviceStatusResultsSourceDevices() {
        return new SourceDeviceStatusResults.SourceDevices();
    }

    public PeerArrays createPeerArrays() {
        return new PeerArrays();
    }

    public WarningDefinitions createWarningDefinitions() {
        return new WarningDefinitions();
    }

    public SourceDeviceStatus createSourceDeviceStatus() {
        return new SourceDeviceStatus();
    }

    /**
     * A new QueryRecoveryPointsResults has null targetGroups and targetDevices. Both elements are
     * optional, and when marshalled the groups come before the devices, following propOrder.
     */
    public QueryRecoveryPointsResults createQueryRecoveryPointsResults() {
        return new QueryRecoveryPointsResults();
    }

    /**
     * A PeerArray carries only a required id attribute, which starts null. To include it, add it
     * to PeerArrays.getPeerArray(), which creates its list the first time it is called.
     */
    public PeerArrays.PeerArray createPeerArraysPeerArray() {
        return new PeerArrays.PeerArray();
    }

    public FailoverResults.TargetDevices.TargetDevice createFailoverResultsTargetDevicesTargetDevice() {
        return new FailoverResults.TargetDevices.TargetDevice();
    }

    public WarningDefinition createWarningDefinition() {
        return new WarningDefinition();
    }

    public TestFailoverResults.TargetDevices createTestFailoverResultsTargetDevices() {
        return new TestFailoverResults.TargetDevices();
    }

    public DeviceStatusResults.ConsistencyGroups createDeviceStatusResultsConsistencyGroups() {
        return new DeviceStatusResults.ConsistencyGroups();
    }

    public DeviceSnapshot createDeviceSnapshot() {
        return new DeviceSnapshot();
    }

    public ArrayModels createArrayModels() {
        return new ArrayModels();
    }

    public InitiatorGroups createInitiatorGroups() {
        return new InitiatorGroups();
    }

    public ReplicatedDevices createReplicatedDevices() {
        return new ReplicatedDevices();
    }

    public TargetDeviceStatus createTargetDeviceStatus() {
        return new TargetDeviceStatus();
    }

    /**
     * A new InitiatorGroup has a null initiator list and id. Calling getInitiator() creates an
     * empty ArrayList on first use and returns that same live list afterwards, so adding to it
     * changes the group directly.
     */
    public InitiatorGroup createInitiatorGroup() {
        return new InitiatorGroup();
    }

    public TargetGroupStatus createTargetGroupStatus() {
        return new TargetGroupStatus();
    }

    public CustomProperties createCustomProperties() {
        return new CustomProperties();
    }

    /**
     * A new TargetGroups has no list until getTargetGroup() is called. Each TargetGroup created at
     * a later method holds either RecoveryPoints or an Error, both optional, plus a required key.
     */
    public QueryRecoveryPointsResults.TargetGroups createQueryRecoveryPointsResultsTargetGroups() {
        return new QueryRecoveryPointsResults.TargetGroups();
    }

    public SyncResultById createSyncResultById() {
        return new SyncResultById();
    }

    public AdapterInfo createAdapterInfo() {
        return new AdapterInfo();
    }

    public Arrays createArrays() {
        return new Arrays();
    }

    public Addresses createAddresses() {
        return new Addresses();
    }

    public Warnings createWarnings() {
        return new Warnings();
    }

    public EmptyElement createEmptyElement() {
        return new EmptyElement();
    }

    /**
     * A new Lun has a null BigInteger value, written as the element text, and null
     * initiatorGroupId and target attributes. Using BigInteger means large LUN numbers do not
     * overflow. The schema type is nonNegativeInteger.
     */
    public Lun createLun() {
        return new Lun();
    }

    public Success createSuccess() {
        return new Success();
    }

    public Features.Protocols createFeaturesProtocols() {
        return new Features.Protocols();
    }

    public Commands createCommands() {
        return new Commands();
    }

    public QueryRecoveryPointsResults.TargetGroups.TargetGroup createQueryRecoveryPointsResultsTargetGroupsTargetGroup() {
        return new QueryRecoveryPointsResults.TargetGroups.TargetGroup();
    }

    public Locales createLocales() {
        return new Locales();
    }

    public TestFailoverResults.TargetDevices.TargetDevice createTestFailoverResultsTargetDevicesTargetDevice() {
        return new TestFailoverResults.TargetDevices.TargetDevice();
    }

    public SourceDeviceStatusResults createSourceDeviceStatusResults() {
        return new SourceDeviceStatusResults();
    }

    public TargetDeviceStatusResults createTargetDeviceStatusResults() {
        return new TargetDeviceStatusResults();
    }

    public Features.VmImageConsistency createFeaturesVmImageConsistency() {
        return new Features.VmImageConsistency();
    }

    public Opaques createOpaques() {
        return new Opaques();
    }

    public TestFailoverResults.TargetGroups createTestFailoverResultsTargetGroups() {
        return new TestFailoverResults.TargetGroups();
    }

    public TargetGroups createTargetGroups() {
        return new TargetGroups();
    }

    public FailoverResults.TargetGroups.TargetGroup createFailoverResultsTargetGroupsTargetGroup() {
        return new FailoverResults.TargetGroups.TargetGroup();
    }

    public DeviceStatusResults createDeviceStatusResults() {
        return new DeviceStatusResults();
    }

    public ReplicationSettings.SourceDevices createReplicationSettingsSourceDevices() {
        return new ReplicationSettings.SourceDevices();
    }

    /**
     * A new GroupSnapshot has null targetDevices, recoveryPoint and id, though all three are
     * marked required. Typical build: create the snapshot, create GroupSnapshot.TargetDevices and
     * pass it to setTargetDevices, then create each GroupSnapshot.TargetDevices.TargetDevice and
     * add it through getTargetDevice().add.
     */
    public GroupSnapshot createGroupSnapshot() {
        return new GroupSnapshot();
    }

    public DeviceDetails.Device createDeviceDetailsDevice() {
        return new DeviceDetails.Device();
    }

    public Array createArray() {
        return new Array();
    }

    public TargetDevices createTargetDevices() {
        return new TargetDevices();
    }

    public ArrayModel createArrayModel() {
        return new ArrayModel();
    }

    public DeviceSync createDeviceSync() {
        return new DeviceSync();
    }

    public ReplicationSoftware createReplicationSoftware() {
        return new ReplicationSoftware();
    }

    public Strings createStrings() {
        return new Strings();
    }

    public ErrorDefinition createErrorDefinition() {
        return new ErrorDefinition();
    }

    public SyncResult createSyncResult() {
        return new SyncResult();
    }

    /**
     * A new Initiator has a null required id and a null optional type; when type is null, no type
     * attribute is written.
     */
    public Initiator createInitiator() {
        return new Initiator();
    }

    public RecoveryPoints createRecoveryPoints() {
        return new RecoveryPoints();
    }

    public SourceDeviceStatusResults.ConsistencyGroups createSourceDeviceStatusResultsConsistencyGroups() {
        return new SourceDeviceStatusResults.ConsistencyGroups();
    }

    public Connection createConnection() {
        return new Connection();
    }

    /**
     * Returns the base Parameter, not a NamedParameter. The subclass, which adds a required id and
     * an optional optional attribute, has its own method at createNamedParameter.
     */
    public Parameter createParameter() {
        return new Parameter();
    }

    public TargetDevice createTargetDevice() {
        return new TargetDevice();
    }

    public RecoveryPoint createRecoveryPoint() {
        return new RecoveryPoint();
    }

    public ReplicationSettings.TargetGroups createReplicationSettingsTargetGroups() {
        return new ReplicationSettings.TargetGroups();
    }

    public ReplicationSettings createReplicationSettings() {
        return new ReplicationSettings();
    }

    public DeviceDetails createDeviceDetails() {
        return new DeviceDetails();
    }

    public FailoverResults.TargetGroups.TargetGroup.TargetDevices createFailoverResultsTargetGroupsTargetGroupTargetDevices() {
        return new FailoverResults.TargetGroups.TargetGroup.TargetDevices();
    }

    public AdapterConnectionParameters createAdapterConnectionParameters() {
        return new AdapterConnectionParameters();
    }

    public AdapterCapabilities createAdapterCapabilities() {
        return new AdapterCapabilities();
    }

    public StoragePort createStoragePort() {
        return new StoragePort();
    }

    public ConsistencyGroup createConsistencyGroup() {
        return new ConsistencyGroup();
    }

    public DeviceStatus createDeviceStatus() {
        return new DeviceStatus();
    }

    public Error createError() {
        return new Error();
    }

    public SyncResultByKey createSyncResultByKey() {
        return new SyncResultByKey();
    }

    public ReplicationSettings.ConsistencyGroups createReplicationSettingsConsistencyGroups() {
        return new ReplicationSettings.ConsistencyGroups();
    }

    public TargetGroup createTargetGroup() {
        return new TargetGroup();
    }

    public ConsistencyGroup.TargetGroup createConsistencyGroupTargetGroup() {
        return new ConsistencyGroup.TargetGroup();
    }

    public ReplicationSettingsByKey createReplicationSettingsByKey() {
        return new ReplicationSettingsByKey();
    }

    /**
     * This container's targetDevice list is created lazily by getTargetDevice(). An unmarshalled
     * or built instance with no devices returns an empty list rather than null.
     */
    public QueryRecoveryPointsResults.TargetDevices createQueryRecoveryPointsResultsTargetDevices() {
        return new QueryRecoveryPointsResults.TargetDevices();
    }

    /**
     * Only the container is created here. Its TargetDevice entries come from
     * createGroupSnapshotTargetDevicesTargetDevice and must be added to the list that
     * getTargetDevice() returns.
     */
    public GroupSnapshot.TargetDevices createGroupSnapshotTargetDevices() {
        return new GroupSnapshot.TargetDevices();
    }

    /**
     * NamedParameter extends Parameter, so this object can be used wherever a Parameter is
     * expected while also carrying the extra attributes.
     */
    public NamedParameter createNamedParameter() {
        return new NamedParameter();
    }

    public Localizable createLocalizable() {
        return new Localizable();
    }

    /**
     * A new entry has a null Snapshot element and a null key attribute, both required, so set both
     * before marshalling to keep the output complete.
     */
    public GroupSnapshot.TargetDevices.TargetDevice createGroupSnapshotTargetDevicesTargetDevice() {
        return new GroupSnapshot.TargetDevices.TargetDevice();
    }

    public ConsistencyGroupStatus createConsistencyGroupStatus() {
        return new ConsistencyGroupStatus();
    }

    public DeviceStatusResults.Devices createDeviceStatusResultsDevices() {
        return new DeviceStatusResults.Devices();
    }

    public CustomProperties.CustomProperty createCustomPropertiesCustomProperty() {
        return new CustomProperties.CustomProperty();
    }

    public ReplicationSettings.TargetDevices createReplicationSettingsTargetDevices() {
        return new ReplicationSettings.TargetDevices();
    }

    public SyncResults.TargetDevices createSyncResultsTargetDevices() {
        return new SyncResults.TargetDevices();
    }

    public DeviceDetails.Device.CustomProperties createDeviceDetailsDeviceCustomProperties() {
        return new DeviceDetails.Device.CustomProperties();
    }

    public Identity createIdentity() {
        return new Identity();
    }

    public TestFailoverResults createTestFailoverResults() {
        return new TestFailoverResults();
    }

    public LocaleElement createLocaleElement() {
        return new LocaleElement();
    }

    public ReplicationSoftwares createReplicationSoftwares() {
        return new ReplicationSoftwares();
    }

    public FailoverResults.TargetGroups createFailoverResultsTargetGroups() {
        return new FailoverResults.TargetGroups();
    }

    public Status createStatus() {
        return new Status();
    }

    public StoragePorts createStoragePorts() {
        return new StoragePorts();
    }

    public ReplicationSettingsById createReplicationSettingsById() {
        return new ReplicationSettingsById();
    }

    /**
     * Returns the nested class Strings.String, not java.lang.String. Inside Strings, the simple
     * name String refers to this nested class.
     */
    public Strings.String createStringsString() {
        return new Strings.String();
    }

    /**
     * This is the deepest path in the factory, five levels down from FailoverResults. Each level
     * is a separate object; the caller builds them top-down and links each one into its parent.
     */
    public FailoverResults.TargetGroups.TargetGroup.TargetDevices.TargetDevice createFailoverResultsTargetGroupsTargetGroupTargetDevicesTargetDevice() {
        return new FailoverResults.TargetGroups.TargetGroup.TargetDevices.TargetDevice();
    }

}
