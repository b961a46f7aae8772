/*
 * Keeps an in-memory list of the device's MEL events, newest first and capped at MAX_EVENT_LIST,
 * and serves slices of it: plain, critical only, or reduced to one event per key. The constructor
 * starts eventLoader on the thread pool. The loader fills the list and then schedules eventPoller,
 * which keeps pulling newer events every DEFAULT_POLL_DELAY. Getters given a start sequence number
 * of -1 fetch newer events themselves before reading. The getters, loaders and clear synchronize
 * on the one list object, which is created in the constructor and cleared in place, so they all
 * lock the same monitor.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.StorageDeviceWorker;
import com.dalritra.devicemgt.ThreadPool;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.MelEvent;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymbolHelperFunctions;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.EventDecoder;

import devmgr.versioned.symbol.MelEntry;
import devmgr.versioned.symbol.MelPriority;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

/**
 * The MelEventLogManager provides a mechanism to retreive MEL Events from the
 * storage device.
 *
 */
public class MelEventLogManager
{
    /**
     * Delay handed to ThreadPool.schedule before each poll, both after the first load and after
     * each later poll.
     */
    static final int DEFAULT_POLL_DELAY = 60;
    /**
     * Upper bound on stored events; loadLatestEvents trims the oldest entries beyond it after each
     * fetch.
     */
    static final int MAX_EVENT_LIST = 8192;

    boolean defaultUseCache = true;
    
    /**
     * Protocol helper built from the client factory; its password is set from obCache before each
     * fetch.
     */
    SymbolHelperFunctions funcs;
    ObjectBundleCache2 obCache;
    /**
     * Index 0 holds the newest event, because new batches are inserted at the front and index 0's
     * sequence number is read as the latest. The object also serves as the lock for the getters,
     * the loaders and clear.
     */
    List<MelEvent> storedEventList = null;
    StorageDeviceWorker device;
    /**
     * Set when the device is deinitialised; the poller then stops rescheduling itself.
     */
    volatile boolean stopped;

    /**
     * Loads the events into the stored list in place, a full load while it is empty. A failed load
     * is ignored and leaves the list as it was. Then it starts the polling chain.
     */
    Runnable eventLoader = new Runnable() {
        public void run()
        {
            // Holding the lock across the first load makes a getter that arrives meanwhile wait
            // for it. The lock is re-entrant, so loadLatestEvents taking it again does not block.
            synchronized(storedEventList) {
                try   {  loadLatestEvents(); }
                catch (SanModelException ex) {    }
                finally {
                    if (storedEventList == null) {
                        storedEventList = new ArrayList<MelEvent>();
                    }
                    // Scheduled once here; from then on eventPoller reschedules itself.
                    ThreadPool.schedule(eventPoller, DEFAULT_POLL_DELAY);
                }
            }
        }
    };
    Runnable eventPoller = new Runnable() {
        // Reschedules itself in finally, so a failed poll does not end the polling; once stopped
        // it returns at once and is not scheduled again.
        public void run()  {  if (stopped) return;  try{  loadLatestEvents();  }catch (SanModelException ex) { }  finally {  ThreadPool.schedule(this, DEFAULT_POLL_DELAY);  }   }
    };

    /**
     * Returns before any event is loaded: the list starts empty and is filled on a pool thread. A
     * getter that wins the lock before the loader does the full load itself, and the loader then
     * fetches only newer events.
     */
    public MelEventLogManager(StorageDeviceWorker device, SymClientFactory client, ObjectBundleCache2 obCache, Logger debug) {
        this.device = device;
        this.obCache = obCache;
        this.funcs = new SymbolHelperFunctions(client, debug);

        storedEventList = new ArrayList<MelEvent>();
        ThreadPool.execute(eventLoader);
    }

    /**
     * A startSeqNum of -1 fetches new events first and starts from the newest. A numberToGet of -1
     * means all. With both at -1 a copy of the whole stored list is returned.
     */
    public List<MelEvent> getMelEvents(long startSeqNum, int numberToGet) throws SanModelException
    {
        List<MelEvent> eventList;

        if (startSeqNum == -1)
            loadLatestEvents();

        if ( startSeqNum == -1
                && numberToGet == -1 )
        {
            synchronized(storedEventList) {
                eventList = new ArrayList<MelEvent>(storedEventList);
            }
        }
        else
        {
            // Math.max keeps the initial capacity non-negative, since ArrayList rejects a negative
            // capacity, as when numberToGet is -1 with a real startSeqNum.
            eventList = new ArrayList<MelEvent>(Math.max(numberToGet, 0));
            synchronized(storedEventList)
            {
                int i = 0;
                // Finds the first index whose sequence number is at or below startSeqNum: the
                // start event, or the next older one if it is absent. If all stored events are
                // newer, i ends at size and nothing is returned.
                if (startSeqNum != -1)
                {
                    for (i = 0; i < storedEventList.size(); i++)
                    {
                        if (storedEventList.get(i).getSequenceNumber() <= startSeqNum)
                            break;
                    }
                }
                if (i != -1 && i < storedEventList.size())
                {
                    // Example: with stored sequence numbers 10,9,8,7,6, startSeqNum 8 and
                    // numberToGet 2, i is 2 and end is 3, so 8 and 7 are returned. A numberToGet
                    // of 0 puts end below i and gives an empty list.
                    int end = (numberToGet != -1) ? (i + numberToGet -1) : storedEventList.size() - 1;
                    // Clamps a window that runs past the oldest stored event.
                    if (end >= storedEventList.size())
                        end = storedEventList.size() - 1;
                    for (int e = i; e <= end; e++)
                        eventList.add(storedEventList.get(e));
                }
            }
        }
        return eventList;
    }

    public List<MelEvent> getCriticalMelEvents(long startSeqNum, int numberToGet, boolean unique) throws SanModelException
    {
        List<MelEvent> eventList = new ArrayList<MelEvent>();

        if (startSeqNum == -1)
            loadLatestEvents();

        synchronized(storedEventList) {
            int i = 0;
            if (startSeqNum != -1)
            {
                for (i = 0; i < storedEventList.size(); i++)
                {
                    if (storedEventList.get(i).getSequenceNumber() <= startSeqNum)
                        break;
                }
            }
            if (i < storedEventList.size())
            {
                // numberToGet counts critical events collected, not entries scanned: with
                // numberToGet 3 the loop stops after the third critical event, however many others
                // lie between.
                for (int e = i; e < storedEventList.size() && (numberToGet == -1 || eventList.size() < numberToGet); e++)
                {
                    MelEvent me = storedEventList.get(e);
                    if (me.isCritical())
                        eventList.add(storedEventList.get(e));
                }
            }
        }
        // This pass does not remove entries from eventList; it only sets repeat counts on the
        // events that come first for each key.
        if (unique)
        {
            HashMap<String,MelEvent> eventMap = new HashMap<String,MelEvent>();
            // Repeat counts live on the stored event objects, so each call resets them first.
            for (int i = 0; i < eventList.size() && (numberToGet == -1 || eventMap.size() < numberToGet); i++)
            {
                MelEvent me = eventList.get(i);
                me.setRepeatCount(0);
                // Events that agree on component type, location and description share a key, and
                // the first one met keeps the count. Example: three such events leave the first
                // with a repeat count of 2, since each is reset to 0 and the first is incremented
                // once per later match.
                String key = me.getComponentType()+me.getLocation()+me.getDescription();
                MelEvent existingMe = eventMap.get(key);
                if (existingMe != null)
                {
                    existingMe.incrementRepeatCount();
                }
                else
                {
                    eventMap.put(key, me);
                }
            }
            // Sorts by MelEvent's natural ordering.
            Collections.sort(eventList);
        }
        return eventList;
    }

    /**
     * Walks from the newest event down to the one whose sequence number equals startSeqNum,
     * keeping one event per key. A numberToGet of -1 means all.
     */
    public List<MelEvent> getUniqueMelEvents(long startSeqNum, int numberToGet) throws SanModelException
    {
        HashMap<String,MelEvent> eventMap = new HashMap<String,MelEvent>();
        List<MelEvent> eventList = new ArrayList<MelEvent>();

        if (startSeqNum == -1)
            loadLatestEvents();

        synchronized(storedEventList) {
            int i = 0;
            if (startSeqNum != -1)
            {
                for (i = 0; i < storedEventList.size(); i++)
                {
                    // Unlike the other getters, this one needs an exact match. If no stored event
                    // has startSeqNum, i falls back to the oldest index and the whole list is
                    // scanned.
                    if (storedEventList.get(i).getSequenceNumber() == startSeqNum)
                        break;
                }
                if (i >= storedEventList.size())
                    i = storedEventList.size() -1;
            }
            else
            {
                // With an empty list, i becomes -1 and the loop below does not run, giving an
                // empty result.
                i = storedEventList.size() -1;
            }
            // Once numberToGet distinct keys are held the scan stops, so later repeats of those
            // keys are not counted.
            for (int e = 0; e <= i && (numberToGet == -1 || eventMap.size() < numberToGet); e++)
            {
                MelEvent me = storedEventList.get(e);
                if (me != null)
                {
                    // Counts live on the stored objects, so each call starts them again.
                    me.setRepeatCount(0);
                    String key = me.getComponentType()+me.getLocation()+me.getDescription();
                    MelEvent existingMe = eventMap.get(key);
                    if (existingMe != null)
                    {
                        existingMe.incrementRepeatCount();
                    }
                    else
                    {
                        // The first event met for a key, the newest, represents that key in the
                        // result.
                        eventMap.put(key, me);
                    }
                }
            }
        }
        // HashMap values come back in no set order; the sort below fixes it.
        eventList.addAll(eventMap.values());
        Collections.sort(eventList);
        return eventList;
    }

    public int getAvailableEventCount()
    {
        // Count of events now held, which loadLatestEvents keeps at or below MAX_EVENT_LIST.
        return storedEventList.size();
    }

    protected List<MelEvent> loadCriticalMelEvents(long startSeqNum, int numberToGet)
    throws SanModelException
    {
        List<MelEvent> eventList = new ArrayList<MelEvent>();
        // The password is read from the cache on each call, so a changed password applies to the
        // next fetch.
        funcs.setPasswordToUse(obCache.getPassword());
        try
        {
            List<MelEntry> eventEntries = funcs.getMelCriticalEntries(startSeqNum, numberToGet);
            for (MelEntry me : eventEntries)
            {
                MelEvent melEvent = new MelEvent();
                melEvent.setEventCategory(EventDecoder.getEventCategory(me));
                melEvent.setComponentType(EventDecoder.getComponentType(me));
                melEvent.setEventType(EventDecoder.getEventType(me));
                melEvent.setPriority(EventDecoder.getEventPriority(me));
                // The critical flag comes from the entry's raw priority value, apart from the
                // decoded priority above; getCriticalMelEvents filters on this flag.
                melEvent.setCritical((me.getPriority().getValue() == MelPriority.CRITICAL));
                melEvent.setSequenceNumber(me.getSequenceNumber());
                melEvent.setTimeStamp(EventDecoder.getDate(me));
                melEvent.setLocation(EventDecoder.getComponentLocation(me));
                melEvent.setDescription(EventDecoder.getDescription(me));
                melEvent.setAsc(EventDecoder.getAscAscq(me));
                melEvent.setSourceController(EventDecoder.getEventSourceController(me));
                eventList.add(melEvent);
            }
        }
        catch (Exception e) {
            // Any failure while fetching or decoding, runtime ones included, surfaces as a
            // SanModelException with the cause attached. The password step above lies outside this
            // try.
            throw new SanModelException("Error while retreiving Critical MEL Events.", e);
        }
        return (eventList);
    }

    protected List<MelEvent> loadMelEvents() throws SanModelException
    {
        // Passes -1 for both arguments, the form loadLatestEvents uses for its full load when
        // nothing is stored.
        return loadMelEvents(-1, -1);
    }

    protected List<MelEvent> loadMelEvents(long startSeqNum, int numberToGet)
    throws SanModelException
    {
        List<MelEvent> eventList = new ArrayList<MelEvent>();
        funcs.setPasswordToUse(obCache.getPassword());
        try
        {
            List<MelEntry> eventEntries = funcs.getMelEntries(startSeqNum, numberToGet);
            for (MelEntry me : eventEntries)
            {
                MelEvent melEvent = new MelEvent();
                melEvent.setEventCategory(EventDecoder.getEventCategory(me));
                melEvent.setComponentType(EventDecoder.getComponentType(me));
                melEvent.setEventType(EventDecoder.getEventType(me));
                melEvent.setPriority(EventDecoder.getEventPriority(me));
                melEvent.setCritical((me.getPriority().getValue() == MelPriority.CRITICAL));
                melEvent.setSequenceNumber(me.getSequenceNumber());
                melEvent.setTimeStamp(EventDecoder.getDate(me));
                melEvent.setLocation(EventDecoder.getComponentLocation(me));
                melEvent.setDescription(EventDecoder.getDescription(me));
                melEvent.setAsc(EventDecoder.getAscAscq(me));
                melEvent.setSourceController(EventDecoder.getEventSourceController(me));
                eventList.add(melEvent);
            }
        }
        catch (Exception e) {
            throw new SanModelException("Error while retreiving MEL Events.", e);
        }
        return (eventList);
    }

    /**
     * Fetches the events newer than the newest stored one and puts them at the
     * front of the stored list.
     */
    private void loadLatestEvents() throws SanModelException
    {
        // The remote fetch runs while the lock is held, so getters and the poller wait for it.
        // Loads also run one at a time, each reading the newest sequence number left by the one
        // before.
        synchronized(storedEventList) {
            List<MelEvent> eventList;
            if (storedEventList.size() > 0) {
                long latestSeqNum = storedEventList.get(0).getSequenceNumber();
                // Example: with the newest stored event numbered 500, the request starts at 501
                // with numberToGet -1.
                eventList = loadMelEvents(latestSeqNum + 1, -1);
            } else {
                eventList = loadMelEvents();
            }
            if ((eventList.size() > 0)) {
                // Inserting from the last fetched event to the first keeps the batch in its
                // fetched order at the front of the list, with its first element at index 0.
                for (int i = eventList.size()-1; i >= 0; i--)
                {
                    storedEventList.add(0, eventList.get(i));
                }
                //Cap off the number of events they can see
                while (storedEventList.size() > MAX_EVENT_LIST) {
                    storedEventList.remove(MAX_EVENT_LIST);
                }
            }
        }
    }

    public void clearCachedMelEvents()
    {
        // Clears in place so the lock object stays the same; the next loadLatestEvents then does a
        // full load.
        synchronized(storedEventList) { storedEventList.clear(); }
    }
}
