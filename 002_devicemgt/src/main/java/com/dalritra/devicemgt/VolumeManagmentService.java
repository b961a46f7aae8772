package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;

import java.util.List;

public interface VolumeManagmentService extends FeatureService {

    List<Volume> getVolumes() throws SanModelException;

    List<StoragePool> getPools() throws SanModelException;

    /**
     * Creates a volume of the given size in bytes in the pool.
     */
    void addVolume(String poolId, String name, long bytes, int segmentSize) throws SanModelException;
}
