/*
 * Turns the Name text of a command into a constant: JAXB matches the text against each
 * @XmlEnumValue, and value() hands back the same string, since every constructor argument repeats
 * its annotation.
 */
package com.vmware.srm.v2.request;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The command names SRM sends in the Name element. queryRecoveryPoints is a name SRM may send that
 * this adapter does not handle.
 */
@XmlType(name = "CommandName")
@XmlEnum
public enum CommandName {

    @XmlEnumValue("queryInfo")
    QUERY_INFO("queryInfo"),
    @XmlEnumValue("queryErrorDefinitions")
    QUERY_ERROR_DEFINITIONS("queryErrorDefinitions"),
    @XmlEnumValue("queryStrings")
    QUERY_STRINGS("queryStrings"),
    @XmlEnumValue("queryCapabilities")
    QUERY_CAPABILITIES("queryCapabilities"),
    @XmlEnumValue("queryConnectionParameters")
    QUERY_CONNECTION_PARAMETERS("queryConnectionParameters"),
    @XmlEnumValue("discoverArrays")
    DISCOVER_ARRAYS("discoverArrays"),
    @XmlEnumValue("discoverDevices")
    DISCOVER_DEVICES("discoverDevices"),
    @XmlEnumValue("queryReplicationSettings")
    QUERY_REPLICATION_SETTINGS("queryReplicationSettings"),
    @XmlEnumValue("syncOnce")
    SYNC_ONCE("syncOnce"),
    @XmlEnumValue("querySyncStatus")
    QUERY_SYNC_STATUS("querySyncStatus"),
    @XmlEnumValue("checkTestFailoverStart")
    CHECK_TEST_FAILOVER_START("checkTestFailoverStart"),
    @XmlEnumValue("testFailoverStart")
    TEST_FAILOVER_START("testFailoverStart"),
    @XmlEnumValue("testFailoverStop")
    TEST_FAILOVER_STOP("testFailoverStop"),
    @XmlEnumValue("checkFailover")
    CHECK_FAILOVER("checkFailover"),
    @XmlEnumValue("failover")
    FAILOVER("failover"),
    @XmlEnumValue("restoreReplication")
    RESTORE_REPLICATION("restoreReplication"),
    @XmlEnumValue("reverseReplication")
    REVERSE_REPLICATION("reverseReplication"),
    /**
     * Declared so that a queryRecoveryPoints request still unmarshals to a constant, leaving the
     * code that dispatches on the name to decide what to do with it.
     */
    @XmlEnumValue("queryRecoveryPoints")
    QUERY_RECOVERY_POINTS("queryRecoveryPoints");
    /**
     * Needed because the wire strings are camelCase while the constant names are upper snake case,
     * so name() would not round-trip.
     */
    private final String value;

    CommandName(String v) {
        value = v;
    }

    /**
     * Returns the wire string, e.g. SYNC_ONCE.value() is "syncOnce"; look a constant up by this
     * string, not by valueOf, which expects "SYNC_ONCE".
     */
    public String value() {
        return value;
    }

}
