/*
 * One process-wide logger: each level method builds a LogEntry on the calling thread, recording
 * its caller from the stack, and queues it. A background thread started by the constructor polls
 * the queue, delivers the head entry to every registered appender under mutex, and only then
 * removes it. While retention is on, delivered entries are kept in pastEntries and replayed to
 * each appender on its first delivery, so appenders added late still see earlier lines;
 * stopRetention ends this for good. Each appender filters entries by its own level or by the
 * logger's default level.
 */
package com.soltevo.sra.log;

import com.soltevo.sra.api.Notification;
import com.soltevo.sra.config.SRAConfiguration;
import com.vmware.srm.v2.request.LogLevel;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton logger. Log calls queue entries that a background thread hands to
 * the registered appenders.
 *
 * There is no way to shutdown appenders.
 */

public class Logger {

    public static final long MILLIS_PER_DAY = 1000l * 3600 * 24;
    /**
     * Hex of the last millisecond of a day, 86,399,999 = 5265bff, so every time tag fits in 7
     * digits; formatters print this value until addAppender gives them the logger's tag.
     */
    public static final String DEFAULT_TAG = Long.toHexString(MILLIS_PER_DAY - 1).toLowerCase();
    /**
     * Stack index, in the trace LogEntry takes, of the code that called a level method: frames 0
     * to 3 are createCallerStrings, the LogEntry constructor, post and the level method itself.
     */
    public static final int DEF_CALLER_DEPTH = 4;
    public static final int TAGLENGTH = DEFAULT_TAG.length();
    public static final String TAGFMT = "%0" + TAGLENGTH + "x";

    private static Logger instance;
    private final String tag;

    /**
     * Keyed by appender name; guarded by mutex everywhere except setLogLevel.
     */
    Map<String, Appender> appenderMap = new HashMap<>();
    private LogLevel defaultLogLevel = LogLevel.INFO;
    private List<LogEntry> pastEntries = new ArrayList<>();
    private Object mutex = new Object();

    /**
     * Unbounded, so offer in post does not block; the logger thread only peeks at the head and
     * removes it after delivery.
     */
    private BlockingDeque<LogEntry> entryQueue = new LinkedBlockingDeque<>();
    private AtomicBoolean retain = new AtomicBoolean(true);
    private AtomicBoolean enabled = new AtomicBoolean(true);

    Thread loggerThread = new Thread(new Runnable() {

        @Override
        public void run() {

            while (enabled.get()) {

                List<LogEntry> warnings = new ArrayList<>();

                LogEntry entry = null;
                // Polls every 100 ms while empty; an interrupt is turned into a warning entry
                // rather than ending the thread.
                while (entryQueue.isEmpty()) {
                    try {
                        // poll until an entry is queued
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        warnings.add(new LogEntry(LogLevel.WARNING, "waiting for entries", e, 1));
                    }
                }

                entry = entryQueue.peekFirst();

                // Read once, so the replay and the history add below agree even if stopRetention
                // runs meanwhile.
                boolean keepHistoryOpen = retain.get();

                synchronized (mutex) {
                    for (Appender appender : appenderMap.values()) {

                        // replay retained entries to an appender on its first append
                        if (keepHistoryOpen) {
                            if (appender.isFirstAppend()) {
                                for (LogEntry e : pastEntries) {
                                    // Replayed entries still pass through append, so each one is
                                    // filtered by this appender's level.
                                    appender.append(e);
                                }
                                appender.setFirstAppend(false);
                            }
                        }

                        appender.append(entry);
                    }

                    if (keepHistoryOpen) {
                        pastEntries.add(entry);
                    }
                }

                // Removal follows delivery, so hasPendingEntries stays true until every appender
                // has the entry. clearEntries may have dropped it meanwhile, so this entry itself is
                // removed, never a newer one.
                entryQueue.removeFirstOccurrence(entry);
                // Pushed to the head, so these warnings are delivered before anything post has
                // queued.
                for (LogEntry warning : warnings) {
                    entryQueue.addFirst(warning);
                }
            }
        }
    }, "logger");

    public static Logger getLogger(Object o) {
        return getLogger();
    }

    /**
     * Synchronized so that concurrent first calls create one Logger and start one logger thread.
     */
    public static synchronized Logger getLogger() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    private Logger() {
        loggerThread.start();
        GregorianCalendar now = new GregorianCalendar();
        // getTimeInMillis counts from the epoch in UTC, so this is milliseconds since UTC
        // midnight; for example, 01:00 UTC gives 3,600,000 and tag 036ee80.
        long milli = now.getTimeInMillis() % MILLIS_PER_DAY; // milis since
                                                             // midnight
        tag = String.format(TAGFMT, milli);
    }

    public void addAppender(Appender appender) {
        String name = appender.getName();
        synchronized (mutex) {
            if (appenderMap.containsKey(name)) {
                throw new IllegalStateException("Duplicate log appender: " + name);
            }
            appender.setDefaultLogLevel(defaultLogLevel);
            // The formatter may be shared, DEFAULT_FORMATTER unless replaced, so this tag reaches
            // every appender that uses that object.
            appender.getFormatter().setTag(tag);
            // Re-arms replay, so an appender added again after clearAllAppenders receives the
            // retained history again.
            appender.setFirstAppend(true);
            appenderMap.put(name, appender);
        }
    }

    public void setDefaultLogLevel(LogLevel newLevel) {
        // Appenders given their own level keep it; only their fallback level changes.
        if (!newLevel.equals(defaultLogLevel)) {
            String msg = "changing default log level from " + defaultLogLevel.name() + " to "
                    + newLevel.name();
            defaultLogLevel = newLevel;
            synchronized (mutex) {
                for (Appender appender : appenderMap.values()) {
                    appender.setDefaultLogLevel(newLevel);
                }
            }
            // post is called straight from here, so depth 3 records setDefaultLogLevel's own frame
            // rather than its caller.
            post(LogLevel.TRIVIA, msg, null, DEF_CALLER_DEPTH-1);
        }
    }

    public void setLogLevel(String logName, LogLevel newLevel) {
        // logName must be a registered appender name.
        appenderMap.get(logName).setLogLevel(newLevel);
    }

    public void debug(String msg) {
        post(LogLevel.VERBOSE, msg, null, DEF_CALLER_DEPTH);
    }

    public void debug(String msg, Throwable throwable) {
        post(LogLevel.VERBOSE, msg, throwable, DEF_CALLER_DEPTH);
    }

    public void trivia(String msg) {
        post(LogLevel.TRIVIA, msg, null, DEF_CALLER_DEPTH);
    }

    public void trivia(String msg, Throwable throwable) {
        post(LogLevel.TRIVIA, msg, throwable, DEF_CALLER_DEPTH);
    }

    public void verbose(String msg) {
        post(LogLevel.VERBOSE, msg, null, DEF_CALLER_DEPTH);
    }

    public void verbose(String msg, Throwable throwable) {
        post(LogLevel.VERBOSE, msg, throwable, DEF_CALLER_DEPTH);
    }

    public void info(String msg) {
        post(LogLevel.INFO, msg, null, DEF_CALLER_DEPTH);
    }

    public void info(String msg, Throwable throwable) {
        post(LogLevel.INFO, msg, throwable, DEF_CALLER_DEPTH);
    }

    public void warn(String msg) {
        post(LogLevel.WARNING, msg, null, DEF_CALLER_DEPTH);
    }

    public void warn(String msg, Throwable throwable) {
        post(LogLevel.WARNING, msg, throwable, DEF_CALLER_DEPTH);
    }

    public void warning(String msg) {
        post(LogLevel.WARNING, msg, null, DEF_CALLER_DEPTH);
    }

    public void warning(String msg, Throwable throwable) {
        post(LogLevel.WARNING, msg, throwable, DEF_CALLER_DEPTH);
    }

    public void error(String msg) {
        post(LogLevel.ERROR, msg, null, DEF_CALLER_DEPTH);
    }

    public void error(String msg, Throwable throwable) {
        post(LogLevel.ERROR, msg, throwable, DEF_CALLER_DEPTH);
    }

    public void fatal(String msg) {
        post(LogLevel.ERROR, msg, null, DEF_CALLER_DEPTH);
    }

    public void fatal(String msg, Throwable throwable) {
        post(LogLevel.ERROR, msg, throwable, DEF_CALLER_DEPTH);
    }

    public void log(Notification n, SRAConfiguration config) {

        LogLevel msgLvl = n.isError() ? LogLevel.ERROR : LogLevel.WARNING;
        String msg = n.asMessage(config);
        // Depth 6 records the frame two above log's direct caller.
        post(msgLvl, msg, n.getException(), DEF_CALLER_DEPTH + 2);
    }

    /**
     * Time, thread name and caller strings are fixed here on the calling thread; only delivery
     * happens on the logger thread.
     */
    public void post(LogLevel msgLevel, String msg, Throwable xcptn, int callerDepth) {
        LogEntry entry = new LogEntry(msgLevel, msg, xcptn, callerDepth);
        entryQueue.offer(entry);
    }

    public void stopRetention() {
        // getAndSet lets only the first call clear the history; after that, nothing is kept or
        // replayed.
        if (retain.getAndSet(false)) {
            synchronized (mutex) {
                pastEntries.clear();
            }
        }
    }

    public void clearAllAppenders() {
        synchronized (mutex) {
            // With no appenders, the thread still consumes queued entries, keeping them only while
            // retention is on.
            appenderMap.clear();
        }
    }

    public LogLevel getDefaultLogLevel() {
        return defaultLogLevel;
    }

    public void clearEntries() {
        synchronized (mutex) {
            pastEntries.clear();
            entryQueue.clear();
        }
    }

    public boolean hasPendingEntries() {
        synchronized (mutex) {
            return !entryQueue.isEmpty();
        }
    }

}
