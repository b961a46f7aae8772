/*
 * Answers discoverArrays by describing every array held in sdas after setupArrayAccess. Each entry
 * carries the array's WWN as id, its name, its model name, the vendor name from config, and
 * replication software named "RVM" with the device firmware as version. It also lists the peer
 * array ids. If nSink holds an error after setup, no Arrays element is attached.
 */
package com.soltevo.sra.handlers;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.soltevo.sra.config.Key;
import com.soltevo.sra.device.StorageDeviceAccessor;
import com.soltevo.sra.log.Logger;
import com.vmware.srm.v2.response.Array;
import com.vmware.srm.v2.response.ArrayModel;
import com.vmware.srm.v2.response.Arrays;
import com.vmware.srm.v2.response.PeerArrays;
import com.vmware.srm.v2.response.ReplicationSoftware;

import java.util.List;

/**
 * This class handles the method "discoverArrays"
 */
public class DiscoverArraysHandler extends RequestHandler {
    public static final String MODULE_NAME = DiscoverArraysHandler.class.getSimpleName();
    private static Logger log = Logger.getLogger(DiscoverArraysHandler.class);

    @Override
	public boolean requiresWriteLock() { return false; }

    @Override
	public void go() throws SanModelException  {
        // setupArrayAccess() loads sdas with connections to the various devices,
        // identified by unique array ids.
        setupArrayAccess();
        // Success is judged by nSink.hasError rather than by the return value of setupArrayAccess.
        if (nSink.hasError()) return;
        
        response.setArrays(new Arrays());
        List<Array> arrays = response.getArrays().getArray();
        for (StorageDeviceAccessor sda : sdas.values()) {
            Array array = new Array();
            String wwn = sda.getWwn();
            
            log.debug(String.format("array id/wwn = %s",wwn));
            
            array.setId(wwn);
            
            String name = sda.getName();
            array.setName(name);
            
            log.debug(String.format("array name = %s",name));
           
            ArrayModel model = new ArrayModel();
            array.setModel(model);
            
            model.setName(sda.getModelName());
            
            String vendorID = sda.getVendorId();
            log.debug(String.format("array vendor ID = %s",vendorID));
            // The vendor shown comes from Key.VendorName in config; the vendor id read from the
            // device is only logged.
            model.setVendor(config.getLocalizable(Key.VendorName));
            
            ReplicationSoftware repSw = new ReplicationSoftware();
            array.setReplicationSoftware(repSw);
            repSw.setName("RVM");
            repSw.setVersion(sda.getFirmware());
            
            array.setPeerArrays(new PeerArrays());
            List<PeerArrays.PeerArray> peers = array.getPeerArrays().getPeerArray();
            
            // One PeerArray is added per remote id; with no remote ids the PeerArrays element
            // stays empty.
            for (String remArrayId : sda.getRemoteArrayIds()) {
                PeerArrays.PeerArray peer = new PeerArrays.PeerArray();
                peer.setId(remArrayId);
                log.info(String.format("Peer id =%s", remArrayId));
                peers.add(peer);
            }
            // Each array is appended only after all its fields and peers are filled in.
            arrays.add(array);          
        }
    }

}
