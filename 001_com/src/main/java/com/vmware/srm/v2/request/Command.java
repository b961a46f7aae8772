/*
 * Maps the root Command XML element to Java through JAXB, which reads and writes the annotated
 * fields directly rather than through the accessors. Each field is one child element, and all
 * except Connections and the command parameters are marked required. The parameters are held as a
 * JAXBElement, so the element's actual name and type travel with the value.
 */
package com.vmware.srm.v2.request;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty propOrder leaves the order of the child elements unspecified.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

})
@XmlRootElement(name = "Command")
public class Command {

    @XmlElement(name = "Name", required = true)
    protected CommandName name;
    @XmlElement(name = "OutputFile", required = true)
    protected String outputFile;
    @XmlElement(name = "StatusFile", required = true)
    protected String statusFile;
    @XmlElement(name = "LogLevel", required = true)
    protected LogLevel logLevel;
    @XmlElement(name = "LogDirectory", required = true)
    protected String logDirectory;
    @XmlElement(name = "Connections")
    protected Connections connections;
    // As an element reference, the value's own element name decides what gets written. Any element
    // in this namespace that stands in for CommandParameters can therefore be held here, and null
    // leaves the element out.
    @XmlElementRef(name = "CommandParameters", namespace = "http://www.vmware.com/srm/sra/v2", type = JAXBElement.class)
    protected JAXBElement<?> commandParameters;

    public CommandName getName() {
        return name;
    }

    public void setName(CommandName value) {
        this.name = value;
    }

    public String getOutputFile() {
        return outputFile;
    }

    public void setOutputFile(String value) {
        this.outputFile = value;
    }

    public String getStatusFile() {
        return statusFile;
    }

    public void setStatusFile(String value) {
        this.statusFile = value;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(LogLevel value) {
        this.logLevel = value;
    }

    public String getLogDirectory() {
        return logDirectory;
    }

    public void setLogDirectory(String value) {
        this.logDirectory = value;
    }

    public Connections getConnections() {
        return connections;
    }

    public void setConnections(Connections value) {
        this.connections = value;
    }

    public JAXBElement<?> getCommandParameters() {
        return commandParameters;
    }

    public void setCommandParameters(JAXBElement<?> value) {
        this.commandParameters = value;
    }
}
