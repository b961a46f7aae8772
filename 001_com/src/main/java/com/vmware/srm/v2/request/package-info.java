/**
 * Every element of the SRM request documents is qualified with this namespace.
 */
@XmlSchema(namespace = "http://www.vmware.com/srm/sra/v2", elementFormDefault = XmlNsForm.QUALIFIED)
package com.vmware.srm.v2.request;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
