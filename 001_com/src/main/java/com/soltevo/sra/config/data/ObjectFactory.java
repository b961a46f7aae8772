package com.soltevo.sra.config.data;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry that JAXB consults when building a context for this package. Each create method returns
 * a fresh, empty instance of one schema-derived type.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.soltevo.sra.config.data
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link SraConfigurationData.SupportedLocales }
     * 
     */
    public SraConfigurationData.SupportedLocales createSraConfigurationDataSupportedLocales() {
        return new SraConfigurationData.SupportedLocales();
    }

    /**
     * Create an instance of {@link LocalizationType }
     * 
     */
    public LocalizationType createLocalizationType() {
        return new LocalizationType();
    }

    /**
     * Create an instance of {@link SraConfigurationData }
     * 
     */
    public SraConfigurationData createSraConfigurationData() {
        return new SraConfigurationData();
    }
}
