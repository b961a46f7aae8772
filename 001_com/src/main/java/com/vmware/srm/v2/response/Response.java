/*
 * Binds the root Response element that a result document is marshalled from. Each field maps to
 * one optional child element, and propOrder fixes their output order: adapter metadata first, then
 * the command results, then Warnings and Error last. A field left null produces no element, so
 * unset results are absent. Several elements share a type: SyncOnce and QuerySyncStatus both use
 * SyncResults, CheckTestFailoverStart and TestFailoverStop both use TargetDeviceStatusResults, and
 * ReverseReplication and RestoreReplication both use DeviceStatusResults. In those cases only the
 * element name shows which command produced the result.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The document root of every result file. A command sets the one results element it
 * produces, or Error alone when it failed; Warnings may accompany results.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "adapterInfo",
    "adapterCapabilities",
    "adapterConnectionParameters",
    "errorDefinitions",
    "warningDefinitions",
    "strings",
    "arrays",
    "replicatedDevices",
    "replicationSettings",
    "syncOnceResults",
    "querySyncStatusResults",
    "checkTestFailoverStartResults",
    "testFailoverStartResults",
    "testFailoverStopResults",
    "failoverResults",
    "reverseReplicationResults",
    "restoreReplicationResults",
    "warnings",
    "error"
})
@XmlRootElement(name = "Response")
public class Response {

    @XmlElement(name = "AdapterInfo")
    protected AdapterInfo adapterInfo;
    @XmlElement(name = "AdapterCapabilities")
    protected AdapterCapabilities adapterCapabilities;
    @XmlElement(name = "AdapterConnectionParameters")
    protected AdapterConnectionParameters adapterConnectionParameters;
    @XmlElement(name = "ErrorDefinitions")
    protected ErrorDefinitions errorDefinitions;
    @XmlElement(name = "WarningDefinitions")
    protected WarningDefinitions warningDefinitions;
    // Localized strings for one locale. getStrings lets callers add entries to a Strings object
    // that is already attached.
    @XmlElement(name = "Strings")
    protected Strings strings;
    @XmlElement(name = "Arrays")
    protected Arrays arrays;
    @XmlElement(name = "ReplicatedDevices")
    protected ReplicatedDevices replicatedDevices;
    @XmlElement(name = "ReplicationSettings")
    protected ReplicationSettings replicationSettings;
    // Shares its type with querySyncStatusResults, so only the setter used decides which element
    // name appears.
    @XmlElement(name = "SyncOnceResults")
    protected SyncResults syncOnceResults;
    @XmlElement(name = "QuerySyncStatusResults")
    protected SyncResults querySyncStatusResults;
    // Shares its type with testFailoverStopResults and is distinguished only by element name.
    @XmlElement(name = "CheckTestFailoverStartResults")
    protected TargetDeviceStatusResults checkTestFailoverStartResults;
    @XmlElement(name = "TestFailoverStartResults")
    protected TestFailoverResults testFailoverStartResults;
    @XmlElement(name = "TestFailoverStopResults")
    protected TargetDeviceStatusResults testFailoverStopResults;
    @XmlElement(name = "FailoverResults")
    protected FailoverResults failoverResults;
    // Shares its type with restoreReplicationResults and is distinguished only by element name.
    @XmlElement(name = "ReverseReplicationResults")
    protected DeviceStatusResults reverseReplicationResults;
    @XmlElement(name = "RestoreReplicationResults")
    protected DeviceStatusResults restoreReplicationResults;
    // Warnings and Error come last in propOrder, so they are written after any result element
    // present.
    @XmlElement(name = "Warnings")
    protected Warnings warnings;
    @XmlElement(name = "Error")
    protected Error error;

    public void setAdapterInfo(AdapterInfo value) {
        this.adapterInfo = value;
    }

    public void setAdapterCapabilities(AdapterCapabilities value) {
        this.adapterCapabilities = value;
    }

    public void setAdapterConnectionParameters(AdapterConnectionParameters value) {
        this.adapterConnectionParameters = value;
    }

    public void setErrorDefinitions(ErrorDefinitions value) {
        this.errorDefinitions = value;
    }

    public void setWarningDefinitions(WarningDefinitions value) {
        this.warningDefinitions = value;
    }

    // Returns null until setStrings is called. Unlike the list getters elsewhere, it creates
    // nothing, so callers must set a Strings object before adding to it through this getter.
    public Strings getStrings() {
        return strings;
    }

    public void setStrings(Strings value) {
        this.strings = value;
    }

    // Returns null until setArrays is called, and creates nothing.
    public Arrays getArrays() {
        return arrays;
    }

    public void setArrays(Arrays value) {
        this.arrays = value;
    }

    public void setReplicatedDevices(ReplicatedDevices value) {
        this.replicatedDevices = value;
    }

    public void setReplicationSettings(ReplicationSettings value) {
        this.replicationSettings = value;
    }

    public void setSyncOnceResults(SyncResults value) {
        this.syncOnceResults = value;
    }

    public void setQuerySyncStatusResults(SyncResults value) {
        this.querySyncStatusResults = value;
    }

    public void setCheckTestFailoverStartResults(TargetDeviceStatusResults value) {
        this.checkTestFailoverStartResults = value;
    }

    public void setTestFailoverStartResults(TestFailoverResults value) {
        this.testFailoverStartResults = value;
    }

    public void setTestFailoverStopResults(TargetDeviceStatusResults value) {
        this.testFailoverStopResults = value;
    }

    public void setFailoverResults(FailoverResults value) {
        this.failoverResults = value;
    }

    public void setReverseReplicationResults(DeviceStatusResults value) {
        this.reverseReplicationResults = value;
    }

    public void setRestoreReplicationResults(DeviceStatusResults value) {
        this.restoreReplicationResults = value;
    }

    // Returns null until setWarnings is called. Callers appending warnings must first create and
    // set a Warnings object. Strings, Arrays and Warnings are the only fields here with getters.
    public Warnings getWarnings() {
        return warnings;
    }

    public void setWarnings(Warnings value) {
        this.warnings = value;
    }

    public void setError(Error value) {
        this.error = value;
    }

}
