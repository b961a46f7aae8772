/*
 * Each constant carries an XmlEnumValue, so JAXB reads and writes the camel-case string instead of
 * the Java name; for example, SYNC_ONCE appears in XML as syncOnce.
 */
package com.vmware.srm.v2.response;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The command names the adapter lists in its capabilities.
 * 
 */
@XmlType(name = "CommandName")
@XmlEnum
public enum CommandName {

    /**
     * Changing an XmlEnumValue string changes the value on the wire, while renaming the Java
     * constant does not.
     */
    @XmlEnumValue("queryInfo")
    QUERY_INFO,
    @XmlEnumValue("queryErrorDefinitions")
    QUERY_ERROR_DEFINITIONS,
    @XmlEnumValue("queryStrings")
    QUERY_STRINGS,
    @XmlEnumValue("queryCapabilities")
    QUERY_CAPABILITIES,
    @XmlEnumValue("queryConnectionParameters")
    QUERY_CONNECTION_PARAMETERS,
    @XmlEnumValue("discoverArrays")
    DISCOVER_ARRAYS,
    @XmlEnumValue("discoverDevices")
    DISCOVER_DEVICES,
    @XmlEnumValue("syncOnce")
    SYNC_ONCE,
    @XmlEnumValue("querySyncStatus")
    QUERY_SYNC_STATUS,
    @XmlEnumValue("checkTestFailoverStart")
    CHECK_TEST_FAILOVER_START,
    @XmlEnumValue("testFailoverStart")
    TEST_FAILOVER_START,
    @XmlEnumValue("testFailoverStop")
    TEST_FAILOVER_STOP,
    @XmlEnumValue("checkFailover")
    CHECK_FAILOVER,
    @XmlEnumValue("failover")
    FAILOVER,
    @XmlEnumValue("reverseReplication")
    REVERSE_REPLICATION,
    @XmlEnumValue("restoreReplication")
    RESTORE_REPLICATION;

}
