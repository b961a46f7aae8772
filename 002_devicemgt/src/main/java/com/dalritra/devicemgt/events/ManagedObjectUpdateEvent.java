package com.dalritra.devicemgt.events;

import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * @desc Event issued to report a change within the model
 * 
 */

public class ManagedObjectUpdateEvent extends ModelEvent {
	/**
	 * Both maps are keyed by ManagedObject id, so a second object with the same id replaces the
	 * first.
	 */
	private Map<String, ManagedObject> updatedPairs=new HashMap<String, ManagedObject>();
	private Map<String, List<String>> updatedFields=new HashMap<String, List<String>>();
	ManagedObjectType type;
	private boolean pairsAddedOrDeleted;
	
	public ManagedObjectUpdateEvent() {}

	public ManagedObjectType getType() {
		return type;
	}

	public void setType(ManagedObjectType type) {
		this.type = type;
	}
	
	public void addPair(ManagedObject pair){
		updatedPairs.put(pair.getId(), pair);
	}

	/**
	 * Returns the live map, so changes by a caller alter this event.
	 */
	public Map<String, ManagedObject> getUpdatedPairs() {
		return updatedPairs;
	}

	public Map<String, List<String>> getUpdatedFields() {
		return updatedFields;
	}
	
	/**
	 * Describes the fields of the pair that have been updated
	 * @param pair
	 * @param fields
	 */
	public void setUpdatedFields(ManagedObject pair, List<String> fields){
		// Replaces any field list already stored for this id; the object does not have to be added
		// with addPair first.
		updatedFields.put(pair.getId(), fields);
	}

    /**
     * True when one or more objects have been Added or deleted
     * False when existing objects have been updated
     * @return true if there are one or more objects added or deleted
     */
	public boolean isPairsAddedOrDeleted() {
		return pairsAddedOrDeleted;
	}

	public void setPairsAddedOrDeleted(boolean pairsAddedOrDeleted) {
		this.pairsAddedOrDeleted = pairsAddedOrDeleted;
	}
	
}
