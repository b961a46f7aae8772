/*
 * Orders LUN mappings by ascending LUN number, for use with sorting utilities.
 */
package com.soltevo.sra.handlers;

import com.dalritra.devicemgt.model.LunMapping;

import java.util.Comparator;

class LunIdCompare implements Comparator<LunMapping> {

	LunIdCompare() {

	}

	@Override
	public int compare(LunMapping o1, LunMapping o2) {
		return o1.getLun() - o2.getLun();
	}

}
