/**
 * Puts every bound element of the package into one qualified XML namespace.
 */
@XmlSchema(namespace = "http://www.soltevo.com/sra/v2", elementFormDefault = XmlNsForm.QUALIFIED)
package com.soltevo.sra.config.data;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
