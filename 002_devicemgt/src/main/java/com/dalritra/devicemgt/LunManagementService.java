/*
 * Feature service for mapping volumes to hosts or host groups under a LUN number, deleting
 * mappings and listing them, either all at once or narrowed to given volumes or to one target.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.Host;
import com.dalritra.devicemgt.model.HostGroup;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.MappableObject;

import java.util.List;

public interface LunManagementService extends FeatureService {

    /**
     * The Host and HostGroup overloads match the two LunMapping.MappingType values a created
     * mapping can have.
     */
    void addLunMapping(Host host, MappableObject vol, int lun) throws SanModelException;

    void addLunMapping(HostGroup hostGroup, MappableObject vol, int lun) throws SanModelException;

    void deleteLunMapping(LunMapping lunMapping) throws SanModelException;

    List<LunMapping> getLunMappings() throws SanModelException;

    List<LunMapping> getLunMappings(List<? extends MappableObject> volumes) throws SanModelException;

    List<LunMapping> getLunMappingsFor(Host h) throws SanModelException;

    List<LunMapping> getLunMappingsFor(HostGroup h) throws SanModelException;
}
