package com.soltevo.sra.device;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.Host;
import com.dalritra.devicemgt.model.HostGroup;
import com.dalritra.devicemgt.model.ManagedObject;
import com.soltevo.sra.api.Notification;
import com.soltevo.sra.api.NotificationSink;
import com.soltevo.sra.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 *  A cache of the current state of an array.
 *  
 */
public class DeviceMapping {
    private final Logger log = Logger.getLogger();
    private Map<String,Host> portHostMap; 
    private List<String> unconfiguredPorts;
    private Map<String,List<Integer>> lunsInUseMap;
    private String defaultHostGroupId;
    private static final String NOT_A_GROUP_ID = "NOT_A_GROUP_ID";
    private Map<String,HostGroup> hostGroupMap = new TreeMap<String,HostGroup>();
    private StorageDeviceAccessor sda;

    public static final int NO_LUN_AVAILABLE = -1;
    
    public DeviceMapping(StorageDeviceAccessor sda) {
        this.sda = sda;
    }


    /**
     * Retrieve initiator/target mappings from SAN manager.
     * @param nSink
     * @return 
     */
    public boolean getPortMappingInfo(NotificationSink nSink) {
        log.debug("getting port mapping info for " + sda.getName());
        // Any failure among the first three reads returns false at once, leaving the later fields
        // unchanged.
        try {
            lunsInUseMap = sda.getLunsInUseMap();
        } catch (SanModelException e) {
            nSink.add(new Notification(e,"retreiving luns in use"));
            return false;
        }
        
        try {
            portHostMap = sda.getPortToHostMap(false);
        } catch (SanModelException e) {
            nSink.add(new Notification(e,"retreiving port-host map"));
            return false;                
        }
        
        
        try {
            unconfiguredPorts = sda.getUnconfiguredHbaAddrs(false);
            log.info("Unconfigured ports: " + unconfiguredPorts);
        } catch (SanModelException e) {
            nSink.add(new Notification(e,"retreiving unconfigure port addresses"));
            return false;                
        }
        // Reset first, so the sentinel remains when no group is marked default, and groups
        // deleted on the array since the last call are not kept.
        defaultHostGroupId = NOT_A_GROUP_ID;
        hostGroupMap.clear();
        // A failure to read host groups is reported but not fatal.
        try {
            for (HostGroup group : sda.getHostGroups()) {
                String groupId = group.getId();
                if (group.isDefaultGroup()) {
                    defaultHostGroupId = groupId;
                }
                hostGroupMap.put(groupId,group);
            }
        } catch (SanModelException e) {
            nSink.add(new Notification(e,"retreiving HostGroups"));
        }
        return true;
     }

    /**
     * Return true if the initiator is in the list of unconfigured HBA ports.
     * @param initiatorId
     * @return
     */
    public boolean isUnconfiguredInitiator(String initiatorId) {
        return unconfiguredPorts.contains(initiatorId);
    }

    public boolean isConfiguredInitiator(String initiatorId) {
        return portHostMap.containsKey(initiatorId);
    }
    
    public Host getHostForInitiator(String initiatorId) {
        // The null check keeps a null id away from the map lookup.
        if (initiatorId == null || !portHostMap.containsKey(initiatorId)) {
            return null;
        }
        return portHostMap.get(initiatorId);
    }

    /**
     * Return the HostGroup with the given id, null if none.
     * @param hostGroupId
     * @return
     */
    public HostGroup getHostGroup(String hostGroupId) {
        // hostGroupMap is a TreeMap, whose get(null) throws, so null is screened out first.
        if (hostGroupId == null || !hostGroupMap.containsKey(hostGroupId)) {
            return null;
        }
        return hostGroupMap.get(hostGroupId);
    }

    /**
     * Reserve and return the lowest free LUN (0-255) for the target ID.
     *
     * @param targetId id of the Host or Group
     * @return the LUN, or NO_LUN_AVAILABLE if none is free
     */
    @SuppressWarnings("boxing")
    public int findNextAvailableLun(String targetId) {
        List<Integer> lunList;
        if (lunsInUseMap.containsKey(targetId)) {
            lunList = lunsInUseMap.get(targetId);
        } else {
            lunList = new ArrayList<>();
            lunsInUseMap.put(targetId,lunList);
        }
        for (int lun = 0; lun < 256; lun++) {
            if (!lunList.contains(lun)) {
                lunList.add(lun);
                return lun;
            }
        }
        return NO_LUN_AVAILABLE;
    }
    
    

    public HostGroup getGroupForHost(Host host) {
        String hostGroupId = host.getGroupId();
        // Same null guard as getHostGroup, needed for the TreeMap.
        if (hostGroupId == null || !hostGroupMap.containsKey(hostGroupId)) {
            return null;
        }
        return hostGroupMap.get(hostGroupId);
       
    }
    
    public StorageDeviceAccessor getSda() {
        return sda;
    }

    /**
     * Host list is fetched from the accessor on every call. A null result means either an error,
     * which is reported to nS, or no matching id.
     */
    public Host getHost (NotificationSink nS, String id) {
        List <Host> hosts = null;
        try {
            hosts = sda.getHosts(false);
        } catch (SanModelException e) {
            nS.add(new Notification(e,"retreiving hosts"));
            return null;
        }
        
        for (Host host : hosts) {
            if (host.getId().equals(id)) {
                return host;
            }
        }

        return null;
    }

    /* To make a LUN not reusable, it is put in the luns in use 
     * map.  This fixes the lun for the host, its group and every
     * host in that group.
     */
    public void addLunInUse(NotificationSink nS, ManagedObject mappingObject, int lun) {
        Host host = null;
        HostGroup group = null;
        if (mappingObject instanceof Host) {
            host = (Host)mappingObject;
            group = getHostGroup(host.getGroupId());
        } else {
            // Anything that is not a Host is cast to HostGroup.
            group = (HostGroup)mappingObject;
        }
        List<Integer> lunsInUse = null;

        if (host != null) {
            lunsInUse = lunsInUseMap.computeIfAbsent(host.getId(), k -> new ArrayList<>());
            if (!lunsInUse.contains(lun)) {
                lunsInUse.add(lun);
            } 
            lunsInUse = lunsInUseMap.computeIfAbsent(host.getId(), k -> new ArrayList<>());
            if (!lunsInUse.contains(lun)) {
                lunsInUse.add(lun);
            } 
        }
        
        // Marks the LUN for the group and for every host whose group id matches. A failure to list
        // hosts is reported, but the group's own entry is already updated.
        if (group != null) {
            lunsInUse = lunsInUseMap.computeIfAbsent(group.getId(), k -> new ArrayList<>());
            if (!lunsInUse.contains(lun)) {
                lunsInUse.add(lun);
            }
            String gId = group.getId();
            try {
                List<Host> hosts = sda.getHosts(false);
                
                for (Host h : hosts) {
                    host = h;
                    if (gId.equals(host.getGroupId())) {
                        lunsInUse = lunsInUseMap.computeIfAbsent(host.getId(), k -> new ArrayList<>());
                        if (!lunsInUse.contains(lun)) {
                            lunsInUse.add(lun);
                        }  
                    }
                }
            } catch (SanModelException e) {
                nS.add(new Notification(e,"getting hosts"));
            }
        
        }
    
    }
        
  
}
