/*
 * Compares one kind of object between an old and a new ObjectBundle and reports any difference as
 * a single ManagedObjectUpdateEvent for the configured type. Subclasses supply how to pull the
 * objects out of a bundle, the reference string that matches old and new, and how to build a
 * ManagedObject for a changed one. generateEvents adds the event to its result the first time a
 * difference turns up and only updates it after that. The list therefore holds at most one event,
 * or none when nothing differs.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.events.ManagedObjectUpdateEvent;
import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolObjectCompare;

import devmgr.versioned.symbol.ObjectBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ModelEventUpdateGenerator<T> {

    ManagedObjectType type;
    SymbolObjectCompare comparator;

    public ModelEventUpdateGenerator(ManagedObjectType type, SymbolObjectCompare comparator) {
        this.type = type;
        this.comparator = comparator;
    }

    public abstract String getRefString(T ob);

    public abstract T[] getArrayOfOb(ObjectBundle bundle);

    public abstract ManagedObject makeManagedObject(T ob, ObjectBundle bundle);

    /**
     * Example: old A,B and new A',C, where A' differs from A. A' is added as a pair. C has no old
     * match, so the flag is set and the scan stops. B, left in oldMap, sets the flag again.
     */
    List<ModelEvent> generateEvents(ObjectBundle oldBundle, ObjectBundle newBundle) {
        List<ModelEvent> ret = new ArrayList<ModelEvent>();

        T[] oldList = getArrayOfOb(oldBundle);
        Map<String, T> oldMap = new HashMap<String, T>();

        // An old object that shares a reference string with an earlier one replaces it in the map.
        for (T x : oldList) {
            oldMap.put(getRefString(x), x);
        }

        T[] newList = getArrayOfOb(newBundle);

        ManagedObjectUpdateEvent evt = new ManagedObjectUpdateEvent();
        evt.setType(type);


        for (T newOb : newList) {
            String newref = getRefString(newOb);
            T oldOb = oldMap.get(newref);
            if (oldOb == null) {
                evt.setPairsAddedOrDeleted(true);
                if (ret.size() == 0) {
                    ret.add(evt);
                }
                // The scan ends at the first new object without an old match, so changed objects
                // after it are not added as pairs.
                break;
            }
            if (!comparator.areEqual(oldOb, newOb)) {
                evt.addPair(makeManagedObject(newOb, newBundle));
                if (ret.size() == 0) {
                    ret.add(evt);
                }
            }
            // Removing matched objects leaves in oldMap those with no new counterpart, plus any
            // not reached after a break.
            oldMap.remove(newref);
        }

        if (!oldMap.isEmpty()) {
            evt.setPairsAddedOrDeleted(true);
            if (ret.size() == 0) {
                ret.add(evt);
            }
        }


        return ret;
    }
}
