package com.soltevo.sra.handlers;

import com.dalritra.devicemgt.model.LunMapping;
import com.soltevo.sra.config.SRAConfiguration;
import com.soltevo.sra.device.DeviceMapping;
import com.soltevo.sra.log.Logger;

import java.util.Collections;
import java.util.List;

public class Utils {
	public static Logger log = Logger.getLogger(Utils.class);

	/**
	 * Finds the lowest LUN not yet mapped on the given target.
	 * 
	 * @param lunMappings
	 *            LUN mappings, from getMappingInformation; sorted in place
	 * @param targetId
	 *            unique WWN identifier for the target currently being mapped
	 * @return the smallest LUN not in use for the given target, or -1 if
	 *         it would be greater than 255
	 */
	public static int findNextAvailableLun(List<LunMapping> lunMappings,
			String targetId) {
		// The caller's list is reordered in place.
		Collections.sort(lunMappings, new LunIdCompare());

		int previousLun = -1, lunToUse = -1;
		for (LunMapping lm : lunMappings) {
			if (!lm.getTargetId().equals(targetId))
				continue;
			// Only mappings on this target count. For example, LUNs 0, 1 and 3 give 2, and the
			// loop stops at the first gap.
			if ((lunToUse == -1) && previousLun + 1 != lm.getLun()) {
				lunToUse = previousLun + 1;
				break;
			}
			previousLun = lm.getLun();
		}

		// With no gap, the LUN after the highest in use is chosen; a target with no mappings gets
		// 0.
		if (lunToUse == -1)
			lunToUse = previousLun + 1;

		// LUN numbers above 255 are never handed out; -1 means that none is free.
		if (lunToUse > SRAConfiguration.MAX_LUN) {
			lunToUse = DeviceMapping.NO_LUN_AVAILABLE;  // no LUN available
			log.info("too many luns in use");
		} else
			log.debug("selected lun " + lunToUse);
		return lunToUse;
	}
}
