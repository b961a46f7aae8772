package com.vmware.srm.v2.request;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A named value: the text content is the value, the id attribute its name, as in
 * &lt;Address id="IP1"&gt;127.0.0.11&lt;/Address&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParameterValue", propOrder = {
    "value"
})
public class ParameterValue {

    @XmlValue
    protected String value;
    @XmlAttribute(required = true)
    protected String id;

    public String getValue() {
        return value;
    }

    public String getId() {
        return id;
    }

}
