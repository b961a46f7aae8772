/*
 * Tells JAXB which element names can fill the parameters slot of a Command and which class each
 * one unmarshals into. Every factory method wraps a value in a JAXBElement whose QName is the
 * element name. After unmarshalling, that name tells commands apart even where they share a class,
 * and before marshalling, the method chosen decides which element name is written.
 * FailoverParameters serves three elements and ConfigureReplicationParameters two, so for those
 * types the class alone never identifies the command. Commands without parameters, such as
 * queryInfo or discoverArrays, have no element here.
 */
package com.vmware.srm.v2.request;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Registry for the request package. Command.commandParameters refers to the element
 * CommandParameters; each command's parameters element is declared here as a substitute for it,
 * so the unmarshaller knows its name and type. Several elements share one type.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The namespace of every element declared here; a request element in any other namespace
     * matches none of these declarations.
     */
    private final static String NS = "http://www.vmware.com/srm/sra/v2";
    private final static QName _CommandParameters_QNAME = new QName(NS, "CommandParameters");
    private final static QName _QueryStringsParameters_QNAME = new QName(NS, "QueryStringsParameters");
    private final static QName _DiscoverDevicesParameters_QNAME = new QName(NS, "DiscoverDevicesParameters");
    private final static QName _QueryReplicationSettingsParameters_QNAME = new QName(NS, "QueryReplicationSettingsParameters");
    private final static QName _SyncOnceParameters_QNAME = new QName(NS, "SyncOnceParameters");
    private final static QName _QuerySyncStatusParameters_QNAME = new QName(NS, "QuerySyncStatusParameters");
    private final static QName _CheckTestFailoverStartParameters_QNAME = new QName(NS, "CheckTestFailoverStartParameters");
    private final static QName _TestFailoverStartParameters_QNAME = new QName(NS, "TestFailoverStartParameters");
    private final static QName _TestFailoverStopParameters_QNAME = new QName(NS, "TestFailoverStopParameters");
    private final static QName _CheckFailoverParameters_QNAME = new QName(NS, "CheckFailoverParameters");
    private final static QName _FailoverParameters_QNAME = new QName(NS, "FailoverParameters");
    private final static QName _RestoreReplicationParameters_QNAME = new QName(NS, "RestoreReplicationParameters");
    private final static QName _ReverseReplicationParameters_QNAME = new QName(NS, "ReverseReplicationParameters");

    public ObjectFactory() {
    }

    public Command createCommand() {
        return new Command();
    }

    /**
     * The head of the substitution group; it is never written itself.
     */
    @XmlElementDecl(namespace = NS, name = "CommandParameters")
    public JAXBElement<Object> createCommandParameters(Object value) {
        // The declared type Object lets any value sit under this name, and the null scope makes it
        // a global element; every substitute below names it as its head.
        return new JAXBElement<Object>(_CommandParameters_QNAME, Object.class, null, value);
    }

    @XmlElementDecl(namespace = NS, name = "QueryStringsParameters", substitutionHeadNamespace = NS, substitutionHeadName = "CommandParameters")
    public JAXBElement<QueryStringsParameters> createQueryStringsParameters(QueryStringsParameters value) {
        // Each substitute follows the same pattern: its own QName, its declared class, a null
        // scope for a global element, and the caller's value.
        return new JAXBElement<QueryStringsParameters>(_QueryStringsParameters_QNAME, QueryStringsParameters.class, null, value);
    }

    @XmlElementDecl(namespace = NS, name = "DiscoverDevicesParameters", substitutionHeadNamespace = NS, substitutionHeadName = "CommandParameters")
    public JAXBElement<DiscoverDevicesParameters> createDiscoverDevicesParameters(DiscoverDevicesParameters value) {
        // For discoverDevices the element and the class share a name, unlike the
        // checkTestFailoverStart pair below.
        return new JAXBElement<DiscoverDevicesParameters>(_DiscoverDevicesParameters_QNAME, DiscoverDevicesParameters.class, null, value);
    }

    @XmlElementDecl(namespace = NS, name = "QueryReplicationSettingsParameters", substitutionHeadNamespace = NS, substitutionHeadName = "CommandParameters")
    public JAXBElement<QueryReplicationSettingsParameters> createQueryReplicationSettingsParameters(QueryReplicationSettingsParameters value) {
        return new JAXBElement<QueryReplicationSettingsParameters>(_QueryReplicationSettingsParameters_QNAME, QueryReplicationSettingsParameters.class, null, value);
    }

    @XmlElementDecl(namespace = NS, name = "SyncOnceParameters", substitutionHeadNamespace = NS, substitutionHeadName = "CommandParameters")
    public JAXBElement<SyncOnceParameters> createSyncOnceParameters(SyncOnceParameters value) {
        // syncOnce and querySyncStatus use different classes: querySyncStatus sends a sync id per
        // device, while syncOnce sends only device ids.
        return new JAXBElement<SyncOnceParameters>(_SyncOnceParameters_QNAME, SyncOnceParameters.class, null, value);
    }

    @XmlElementDecl(namespace = NS, name = "QuerySyncStatusParameters", substitutionHeadNamespace = NS, substitutionHeadName = "CommandParameters")
    public JAXBElement<QuerySyncStatusParameters> createQuerySyncStatusParameters(QuerySyncStatusParameters value) {
        return new JAXBElement<QuerySyncStatusParameters>(_QuerySyncStatusParameters_QNAME, QuerySyncStatusParameters.class, null, value);
    }

    @XmlElementDecl(namespace = NS, name = "CheckTestFailoverStartParameters", substitutionHeadNamespace = NS, substitutionHeadName = "CommandParameters")
    public JAXBElement<CheckFailoverParameters> createCheckTestFailoverStartParameters(CheckFailoverParameters value) {
        // The names do not match here: the element CheckTestFailoverStartParameters unmarshals
        // into the class CheckFailoverParameters, while the element CheckFailoverParameters,
        // further down, takes FailoverParameters.
        return new JAXBElement<CheckFailoverParameters>(_CheckTestFailoverStartParameters_QNAME, CheckFailoverParameters.class, null, value);
    }

    @XmlElementDecl(namespace = NS, name = "TestFailoverStartParameters", substitutionHeadNamespace = NS, substitutionHeadName = "CommandParameters")
    public JAXBElement<FailoverParameters> createTestFailoverStartParameters(FailoverParameters value) {
        // testFailoverStart shares FailoverParameters, access groups included, with checkFailover
        // and failover, whereas its check command gets only an array and a device list.
        return new JAXBElement<FailoverParameters>(_TestFailoverStartParameters_QNAME, FailoverParameters.class, null, value);
    }

    @XmlElementDecl(namespace = NS, name = "TestFailoverStopParameters", substitutionHeadNamespace = NS, substitutionHeadName = "CommandParameters")
    public JAXBElement<TestFailoverStopParameters> createTestFailoverStopParameters(TestFailoverStopParameters value) {
        return new JAXBElement<TestFailoverStopParameters>(_TestFailoverStopParameters_QNAME, TestFailoverStopParameters.class, null, value);
    }

    /**
     * checkFailover takes the same parameters as failover, under its own element name.
     */
    @XmlElementDecl(namespace = NS, name = "CheckFailoverParameters", substitutionHeadNamespace = NS, substitutionHeadName = "CommandParameters")
    public JAXBElement<FailoverParameters> createCheckFailoverParameters(FailoverParameters value) {
        // To write a checkFailover request, wrap the value through this method; passing the same
        // object through createFailoverParameters would emit a failover element instead.
        return new JAXBElement<FailoverParameters>(_CheckFailoverParameters_QNAME, FailoverParameters.class, null, value);
    }

    @XmlElementDecl(namespace = NS, name = "FailoverParameters", substitutionHeadNamespace = NS, substitutionHeadName = "CommandParameters")
    public JAXBElement<FailoverParameters> createFailoverParameters(FailoverParameters value) {
        // On unmarshal, comparing getName() of the returned JAXBElement with this QName is what
        // separates failover from checkFailover and testFailoverStart.
        return new JAXBElement<FailoverParameters>(_FailoverParameters_QNAME, FailoverParameters.class, null, value);
    }

    @XmlElementDecl(namespace = NS, name = "RestoreReplicationParameters", substitutionHeadNamespace = NS, substitutionHeadName = "CommandParameters")
    public JAXBElement<ConfigureReplicationParameters> createRestoreReplicationParameters(ConfigureReplicationParameters value) {
        // restoreReplication and reverseReplication both unmarshal to
        // ConfigureReplicationParameters; only the element name kept in the JAXBElement tells them
        // apart.
        return new JAXBElement<ConfigureReplicationParameters>(_RestoreReplicationParameters_QNAME, ConfigureReplicationParameters.class, null, value);
    }

    @XmlElementDecl(namespace = NS, name = "ReverseReplicationParameters", substitutionHeadNamespace = NS, substitutionHeadName = "CommandParameters")
    public JAXBElement<ConfigureReplicationParameters> createReverseReplicationParameters(ConfigureReplicationParameters value) {
        // The last substitute; adding a command that has parameters needs a new QName constant and
        // a matching method like this one.
        return new JAXBElement<ConfigureReplicationParameters>(_ReverseReplicationParameters_QNAME, ConfigureReplicationParameters.class, null, value);
    }

}
