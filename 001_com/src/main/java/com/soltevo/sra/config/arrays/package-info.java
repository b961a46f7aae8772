/**
 * Binds this package's XML classes to one namespace, with all elements namespace-qualified.
 */
@XmlSchema(namespace = "http://www.soltevo.com/sra/v2", elementFormDefault = XmlNsForm.QUALIFIED)
package com.soltevo.sra.config.arrays;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
