package com.soltevo.sra.config.arrays;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface 
 * generated in the com.soltevo.sra.config.arrays package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. Factory methods for each of these are
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.soltevo.sra.config.arrays
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ArrayModelType }
     * 
     */
    public ArrayModelType createArrayModelType() {
        // JAXB finds these factory methods through @XmlRegistry when it builds a context for this
        // package.
        return new ArrayModelType();
    }

    /**
     * Create an instance of {@link SupportedArrays }
     * 
     */
    public SupportedArrays createSupportedArrays() {
        return new SupportedArrays();
    }

}
