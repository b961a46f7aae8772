/*
 * Runs one SRM command per process. main builds an adapter, and init reads the command line,
 * install paths, brand runtime properties, JAXB contexts, lock-daemon settings, the configuration
 * and supported-arrays files, and finally the request XML. dispatchCommand then hands the request
 * to the handler chosen by its command name, and results and status go through SRAOutputs to the
 * files the request names. Handlers that need a write lock run under a vendor-scoped mutex,
 * acquired with randomized retry waits. Optional flags echo the request and response to standard
 * output and track them as timestamped XML files with passwords masked, and the log and track
 * directories are pruned to set counts.
 */
package com.soltevo.sra;

import com.dalritra.lockdaemon.client.Lock;
import com.soltevo.sra.api.ElementFactory;
import com.soltevo.sra.api.Notification;
import com.soltevo.sra.api.NotificationSinkImpl;
import com.soltevo.sra.api.NotificationType;
import com.soltevo.sra.config.Key;
import com.soltevo.sra.config.SRAConfiguration;
import com.soltevo.sra.config.SRAConfigurationImpl;
import com.soltevo.sra.config.arrays.SupportedArrays;
import com.soltevo.sra.config.data.SraConfigurationData;
import com.soltevo.sra.handlers.CheckFailoverHandler;
import com.soltevo.sra.handlers.CheckTestFailoverHandler;
import com.soltevo.sra.handlers.DiscoverArraysHandler;
import com.soltevo.sra.handlers.DiscoverDevicesHandler;
import com.soltevo.sra.handlers.FailoverHandler;
import com.soltevo.sra.handlers.QueryCapabilitiesHandler;
import com.soltevo.sra.handlers.QueryConnectionParametersHandler;
import com.soltevo.sra.handlers.QueryErrorDefinitionsHandler;
import com.soltevo.sra.handlers.QueryReplicationSettingsHandler;
import com.soltevo.sra.handlers.QueryStringsHandler;
import com.soltevo.sra.handlers.QuerySyncStatusHandler;
import com.soltevo.sra.handlers.QweryInfoHandler;
import com.soltevo.sra.handlers.ReplicationHandler;
import com.soltevo.sra.handlers.RequestHandler;
import com.soltevo.sra.handlers.SyncOnceHandler;
import com.soltevo.sra.handlers.TestFailoverStartHandler;
import com.soltevo.sra.handlers.TestFailoverStopHandler;
import com.soltevo.sra.handlers.UnsupportedOperationHandler;
import com.soltevo.sra.lock.LockClient;
import com.soltevo.sra.log.Appender;
import com.soltevo.sra.log.ConsoleMsgSink;
import com.soltevo.sra.log.FileMsgSink;
import com.soltevo.sra.log.Logger;
import com.soltevo.sra.log.MsgSink;
import com.soltevo.sra.log.SimpleAppender;
import com.soltevo.sra.log.SraLogFormatter;
import com.soltevo.sra.util.Util;
import com.vmware.srm.v2.request.Command;
import com.vmware.srm.v2.request.CommandName;
import com.vmware.srm.v2.request.Connection;
import com.vmware.srm.v2.request.Connections;
import com.vmware.srm.v2.request.LogLevel;
import com.vmware.srm.v2.response.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * The top level class for the StorageReplicationAdapter.
 * Handles SRM Commands passed in via files or standard input and return results
 * via XML files
 *
 *
 */
public class StorageReplicationAdapter
{
  /**
   * Timestamp format for track file names. init formats the single start time with it, so the
   * command and response files of one run share the same prefix.
   */
  private static final String TRACK_TS="yyyy-MM-dd_HH-mm-ss-SSS";
  /**
   * Matches the track names that dispatchCommand writes: a timestamp, a command name of letters
   * only, then _c for the command or _r for the response. Only files matching it are counted and
   * pruned by reduceFileCount.
   */
  private static final Pattern TRACK_PATTERN =
    Pattern.compile("\\d\\d\\d\\d-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d-\\d\\d\\d_\\p{Alpha}+_[cr].xml");

  private static final Logger log = Logger.getLogger();

  public static final String MODULE_NAME = StorageReplicationAdapter.class.getSimpleName();

  public static final String LOGFILE_DATE_PATTERN="yyyy_MM_dd";
  public static final SimpleDateFormat LOGFILE_DATE_FMT=new SimpleDateFormat(LOGFILE_DATE_PATTERN);
  public static final String LOGFILE_DATE_REGEX = "\\d\\d\\d\\d_\\d\\d_\\d\\d";
  // matches a file name like sra_2014_01_15.log
  public static final String LOGFILE_NAME_REGEX="sra_\\d\\d\\d\\d_\\d\\d_\\d\\d.log";
  /**
   * Used with reduceFileCount on the logs directory. The zero-padded date in the name makes name
   * order the same as day order, so the oldest logs sort first.
   */
  public static final Pattern LOGFILE_PATTERN = Pattern.compile(LOGFILE_NAME_REGEX);

  public static final String CONFIG_DIR_NAME = "config";
  /**
   * The operational configuration is always looked up under the config directory. The arrays file
   * and runtimeID.properties come from the brand directory, which is the config directory unless a
   * Brand parameter is given.
   */
  public static final String CONFIG_FILE_NAME = "SraConfigurationData.xml";
  public static final String ARRAYS_FILE_NAME = "SupportedArrays.xml";

  public static final int EXIT_SUCCESS = 0;

  public static final Locale SRM_LOCALE = new Locale("en", "US");

  public static final boolean MASK_PASSWORDS = true;

  private static final long SEC = 1000L;
  /**
   * Retry waits are drawn between these bounds by selectRandomRetryWaitInterval. MAX_RETRIES
   * limits how many times getLock sleeps and asks again before giving up.
   */
  private static final long MIN_RETRY_WAIT_SECS = 10L;
  private static final long MAX_RETRY_WAIT_SECS = 30L;
  private static final int MAX_RETRIES = 50;

  /**
   * Chosen once per process in init and reused for every getLock retry, so competing processes
   * tend to wake at different moments.
   */
  private long retryWaitMillis;

  /*
   * echo the command to standard output
   */
  private boolean echoCommand = false;
  /*
   * echo the response to standard output
   */
  private boolean echoResponse = false;
  /*
   * write commands and responses to the tracking directory
   */
  private boolean tracking = false;
  /*
   * suppress display of passwords or not
   * cleared by the Xyzzy parameter
   */
  private boolean maskPasswords = MASK_PASSWORDS;
  /*
   * simulated brand name, selects the Brand<name> directory
   */
  private String cmdLineBrand = null;
  /*
   * alternate config file path/name
   */
  private String cmdLineConfigFile = null;
  /*
   * path/filename of spooled request file
   */
  private String cmdLineRequest = null;
  /*
   * alternate arrays config file path/name
   */
  private String cmdLineArraysFile = null;
  /*
   * maximum files in tracking directory
   */
  private int maxTracks = 500;

  /**
   * The request marshaller and unmarshaller share one JAXB context. The marshaller is only used to
   * echo and track the request.
   */
  private Marshaller requestMarshaller;
  private Unmarshaller requestUnmarshaller;
  private Unmarshaller configUnmarshaller;
  /**
   * Passed to the result and status files and to each handler's initialize, and also used for the
   * response echo and the response track file.
   */
  private Marshaller responseMarshaller;
  private Unmarshaller arraysUnmarshaller;

  /**
   * Only ever assigned here, so it stays SRM_LOCALE. init applies it to formatter and to the
   * configuration.
   */
  private Locale locale = SRM_LOCALE;
  private MessageFormat formatter = new MessageFormat("");

  /**
   * Null until init has validated both the result file and the status file.
   * postInitializationError checks for that before publishing.
   */
  private SRAOutputs outputs;

  private SRAConfiguration configuration;
  private Command request;

  public static final String BUNDLE_NAME = "Messages";
  public static final boolean DECLARE_TRANSLATIONS = true;
  /**
   * Loads the Messages bundle from the brand directory. It stays null if that directory cannot be
   * turned into a URL.
   */
  private URLClassLoader resourceBundleLoader;

  private String responsePkgName;
  private String requestPkgKey;
  private ElementFactory elementFactory;
  private String installPath;
  private String trackPath;
  private String logPath;
  public static final String URI_STRING = "http://www.soltevo.com/sra/v2";
  /**
   * Handed to every handler's initialize.
   */
  private final SraDb sradb = new SraDbImpl();
  private boolean publishVersionAndExit;
  /**
   * Suffix of the lock name. getLock prefixes it with the configured VendorID.
   */
  public static final String MUTEX = "SRA";
  /**
   * Process id taken from the runtime name. It tags every lock message in the log.
   */
  private String pid;
  /**
   * Set at the very end of init together with cmdName. dispatchCommand uses both to name the track
   * files.
   */
  private String trackTS;
  private String cmdName;
  private LockClient lockClient;
  /**
   * Held only between getLock and releaseLock inside dispatchCommand.
   */
  private Lock lock;

  /**
   * Entry point: initializes the adapter and dispatches the SRM command.
   *
   * @param args command line parameters
   */
  @SuppressWarnings("static-access")
  public static void main(String[] args)
  {
    // The console appender is added before init, so argument and setup errors are visible even
    // when no log file can be opened.
    log.addAppender(new SimpleAppender(Appender.CONSOLE,new ConsoleMsgSink()));

    StorageReplicationAdapter sra = new StorageReplicationAdapter();
    // init returns false at the first setup step that fails. dispatchCommand is only reached once
    // the request is bound and the output files are known to be writable.
    if (sra.init(args))
    {
      sra.dispatchCommand();
    } else
    {
      sra.postInitializationError();
    }

    // wait for pending log entries to be written before exiting
    boolean waitForLog = log.hasPendingEntries();
    // Polls every 200 ms until the logger reports nothing pending. An interrupt ends the wait
    // early.
    while(waitForLog) {
      try {
        Thread.sleep(200);
        waitForLog = log.hasPendingEntries();
      }catch(InterruptedException ix) {
        waitForLog = false;
      }
    }
    // The exit status is EXIT_SUCCESS on every path that reaches here. Errors are reported through
    // the response and status files or the log, not through the exit code.
    System.exit(EXIT_SUCCESS);
  }

  private void postInitializationError()
  {
    // The notification goes to the sink, the response and a COMPLETE status only when init got as
    // far as creating both outputs and configuration. Otherwise, such as when the request could
    // not be read, it can only be logged.
    Notification error = new Notification(NotificationType.INITIALIZATION);

    // be sure and publish this in case SRM is polling
    Response response = new Response();
    response.setError(error.getEntity(elementFactory));
    if (outputs != null && configuration != null)
    {
      new NotificationSinkImpl(configuration).add(error);
      outputs.publish(response);
      outputs.postProgress(SRAStatusFile.COMPLETE);
    } else
    {
      String msg = error.toString();
      log.error(msg);
    }
  }

  /*
   * load, configure, validate, etc. everything necessary
   */
  private boolean init(String[] args)
  {
    // Arguments are handled first because Brand, ConfigFile, ArraysFile and CommandFile steer
    // every path built below, and -v must be known before startup is logged.
    for (String arg : args)
    {
      processArg(arg);
    }

    // One start time names both the daily SRA log file and this run's track files.
    Date startTime = new GregorianCalendar().getTime();

    installPath = getRootPath();
    trackPath = installPath + "/track";
    logPath = installPath + "/logs";

    // Sra appender:
    String sraLogFileName =
      String.format("sra_%s.log", new SimpleDateFormat(LOGFILE_DATE_PATTERN).format(startTime));
    File sraLogFile = new File(logPath + "/" +sraLogFileName);

    if (!validateOrCreateWritableFile(sraLogFile, "SRA Appender File"))
    {
      return false;
    }
    MsgSink logMsgSink = null;
    try
    {
      logMsgSink =
        new FileMsgSink(new PrintStream(new FileOutputStream(sraLogFile,true)));
      SimpleAppender sraAppender = new SimpleAppender(Appender.SRA,logMsgSink);
      sraAppender.setLogLevel(LogLevel.TRIVIA);
      sraAppender.setFormatter(new SraLogFormatter());
      log.addAppender(sraAppender);
    }catch(FileNotFoundException e)
    {
      // file *should* be validated above...
      log.error("attempting to open SRA log appender", e);
    }

    String configPath = installPath + "/" + CONFIG_DIR_NAME;
    // A Brand parameter swaps the config directory for install/Brand<NAME>. That directory then
    // supplies runtimeID.properties, SupportedArrays.xml and the Messages bundle.
    String brandPath = (cmdLineBrand == null)?configPath:(installPath + "/" +"Brand"+ cmdLineBrand);
    String procName = ManagementFactory.getRuntimeMXBean().getName();
    // The runtime name has the form pid@host, so 12345@host gives 12345.
    pid = procName.substring(0, procName.indexOf('@'));
    // brand config:
    Properties props = new Properties();

    // runtimeID.properties is required. Besides product name, version and build time, it names the
    // JAXB packages for request, response, configuration and arrays.
    try (FileInputStream in = new FileInputStream(brandPath+"/runtimeID.properties")) {
      props.load(in);
    } catch (IOException e) {
      log.error("loading vendor properties file", e);
      return false;
    }
    String name = props.getProperty(Key.ProductName.name());
    String version = props.getProperty(Key.SraVersion.name());
    String buildtime = props.getProperty(Key.BuildTime.name());

    // With -v the version line is printed and the process exits here, before any JAXB, lock or
    // configuration setup. This happens after the brand properties have been read, so that file
    // must exist even just to show the version.
    if (publishVersionAndExit)
    {
      System.out.println(
        String.format("%s version %s built %s", name, version, buildtime));
      System.exit(EXIT_SUCCESS);
    } else
    {
      String msg = Util.fmt("%s %s %s starting up.", name, version, buildtime);
      log.info(bar(msg,'*'));
      log.info(msg);
    }
    try
    {
      // One JAXB context per package. The request context is used to marshal and unmarshal, the
      // response context only to marshal, and the configuration and arrays contexts only to
      // unmarshal.
      requestPkgKey = Key.RequestPkgName.name();
      JAXBContext ctx = JAXBContext.newInstance(props.getProperty(requestPkgKey));
      requestMarshaller = ctx.createMarshaller();
      requestMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
      requestUnmarshaller = ctx.createUnmarshaller();

      responsePkgName = props.getProperty(Key.ResponsePkgName.name());
      ctx = JAXBContext.newInstance(responsePkgName);
      responseMarshaller = ctx.createMarshaller();
      responseMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

      ctx =
        JAXBContext.newInstance(props.getProperty(Key.ConfigPkgName.name()));
      configUnmarshaller = ctx.createUnmarshaller();
      ctx =
        JAXBContext.newInstance(props.getProperty(Key.ArraysPkgName.name()));
      arraysUnmarshaller = ctx.createUnmarshaller();
    } catch (JAXBException e)
    {
      log.fatal("initializing JAXB", e);
      return false;
    }

    // lock daemon:
    String lockPropsPath = installPath + "/" + "lockdaemon.properties";
    File lockPropsFile = new File(lockPropsPath);
    // lockProps stays null when lockdaemon.properties is absent or fails to load. LockClient.init
    // is called in either case before getInstance.
    Properties lockProps = null;
    boolean propsFileExists = lockPropsFile.exists();
    if (propsFileExists)
    {
      lockProps = new Properties();
      try (FileInputStream in = new FileInputStream(lockPropsFile))
      {
        lockProps.load(in);
      } catch (Exception e)
      {
        log.error("loading lockdaemon properties", e);
        lockProps = null;
      }
    }
    LockClient.init(lockProps);
    lockClient = LockClient.getInstance();

    try
    {
      // Built from URI_STRING. Handlers and every error response need it, so a failure here ends
      // init.
      elementFactory = new ElementFactory(URI_STRING);
    } catch (Exception e)
    {
      log.error("attempting to build an element factory", e);
      return false;
    }

    // operational configuration:
    String configFileSpec = cmdLineConfigFile;
    // Falls back to config/SraConfigurationData.xml when no ConfigFile parameter was given.
    if (configFileSpec == null)
    {
      configFileSpec = configPath + "/" + CONFIG_FILE_NAME;
    }
    SraConfigurationData configData =
      bindConfigFile(configFileSpec, "operational configuration",
        configUnmarshaller);
    if (configData == null)
    {
      return false;
    }

    // supported arrays:
    String arraysFileSpec = cmdLineArraysFile;
    // Falls back to SupportedArrays.xml in the brand directory when no ArraysFile parameter was
    // given.
    if (arraysFileSpec == null)
    {
      arraysFileSpec = brandPath + "/" + ARRAYS_FILE_NAME;
    }
    SupportedArrays arraysData =
      bindConfigFile(arraysFileSpec, "supported arrays", arraysUnmarshaller);
    if (arraysData == null)
    {
      return false;
    }

    log.info(Util.fmt("locale set to %s", locale));

    formatter.setLocale(locale);

    try
    {
      URL rbURL = new File(brandPath).toURI().toURL();
      resourceBundleLoader = new URLClassLoader(new URL[] { rbURL });
    } catch (MalformedURLException e)
    {
      e.printStackTrace();
    }
    // Combines both bound files, the runtime properties and the bundle loader. It must init
    // successfully before any key is read, because the retention count, vendor ID and SRM log name
    // all come from it.
    configuration =
      new SRAConfigurationImpl(configData, arraysData, props,
        resourceBundleLoader, BUNDLE_NAME, locale);

    if (!configuration.init())
    {
      return false;
    }

    // reduce log dir count
    int logFileRetentionCount =
      configuration.getInt(Key.LogFileRetentionCount);
    // Log pruning runs on every start. A retention count of 0 turns it off inside reduceFileCount.
    reduceFileCount(logPath, LOGFILE_PATTERN, logFileRetentionCount);

    // The request must be bound before the output files are checked, because their paths come from
    // its output file and status file fields.
    if (!bindRequestData())
    {
      return false;
    }

    File file = new File(request.getOutputFile());
    if (!validateOrCreateWritableFile(file, "Results File"))
    {
      return false;
    }
    SRAResultFile resultFile = new SRAResultFile(file, responseMarshaller);

    file = new File(request.getStatusFile());
    if (!validateOrCreateWritableFile(file, "Status File"))
    {
      return false;
    }
    SRAStatusFile statusFile = new SRAStatusFile(file, responseMarshaller);
    outputs = new SRAOutputs(statusFile, resultFile);

    retryWaitMillis = selectRandomRetryWaitInterval();

    LogLevel newLogLevel =
      request.getLogLevel();
    // A log level in the request replaces the logger's default level for the rest of the run.
    if (newLogLevel != null)
    {
      log.setDefaultLogLevel(newLogLevel);
    }

    String logDirectory = request.getLogDirectory();
    // The SRM appender is added only for a non-blank log directory, with the file name taken from
    // the LogfileName key. A file that cannot be created or written fails init, but an open
    // failure after validation is only logged.
    if ( (logDirectory == null) || logDirectory.trim().isEmpty())
    {
      log.info("No SRM Log Directory provided.");
    } else
    {
      // SRM log file name comes from the configuration
      String srmLogFileName =
        configuration.getString(Key.LogfileName);
      file = new File(logDirectory + "/" + srmLogFileName);

      if (!validateOrCreateWritableFile(file, "SRM Appender File"))
      {
        return false;
      }
      MsgSink srmMsgSink = null;
      try
      {
        srmMsgSink =
          new FileMsgSink(new PrintStream(new FileOutputStream(file,true)));
        log.addAppender(new SimpleAppender(Appender.SRM,srmMsgSink));
      }catch(FileNotFoundException e)
      {
        log.error("attempting to open SRM log appender", e);
      }
    }

    // make sure log retention is not active
    log.stopRetention();
    cmdName = request.getName().value();
    trackTS = new SimpleDateFormat(TRACK_TS).format(startTime);
    return true;
  }

  /*
   * choose a random inter retry interval
   * as a way of reducing semaphore contention
   */
  private long selectRandomRetryWaitInterval()
  {
    // nextInt(30 - 10) returns 0 to 19, so the wait is 10 000 to 29 000 ms in whole seconds. For
    // example, secs = 7 gives 10 000 + 7 000 = 17 000 ms.
    long value = (MIN_RETRY_WAIT_SECS * SEC);
    Random r = new Random();
    int secs = r.nextInt((int)(MAX_RETRY_WAIT_SECS - MIN_RETRY_WAIT_SECS));
    value += (secs * SEC);
    return value;
  }

  private boolean getLock()
  {
    int retryNumber = 0;
    log.debug(pid + " attempting to acquire mutex");
    // Preface * by a vendor ID to prevent cross-SRA collisions
    String lockName = configuration.getString(Key.VendorID) + "_" + MUTEX;
    lock = lockClient.requestLock(lockName);
    // Trace: after the first request, each failure increments retryNumber, sleeps retryWaitMillis
    // and asks again. Once 50 retries have failed, the check 50 >= 50 ends the loop, so at most 51
    // requests are made and the message reports 51.
    while (lock == null)
    {
      if (retryNumber++ >= MAX_RETRIES)
      {
        log
          .error(pid + " mutex retries exceeded (" + retryNumber + ") - failing.");
        return false;
      } else
      {
        log.verbose(pid + " waiting ");
        synchronized(this)
        {
          try
          {
            // An interrupt during the wait abandons the lock attempt, and dispatchCommand then
            // turns that into an error response.
            Thread.sleep(retryWaitMillis);
          } catch (InterruptedException e)
          {
            log.error(pid + " interrupted during mutex wait");
            return false;
          }
        }
        log.debug(pid + " retry # " + retryNumber);
        // Each retry posts its number as progress through outputs while the process waits.
        outputs.postProgress(retryNumber);
        lock = lockClient.requestLock(lockName);
      }
    }
    log.verbose(pid + " lock acquired");
    return true;
  }

  private void releaseLock()
  {
    // An IllegalStateException is logged as a warning instead of propagating. Because this runs in
    // dispatchCommand's finally block, a release problem cannot replace the handler's own outcome.
    try
    {
      lockClient.releaseLock(lock);
      log.verbose(pid + " lock released");
    } catch (IllegalStateException e)
    {
      log.warning(pid + " lock no longer held (" + e.getMessage() + ")");
    }
  }

  private String bar(String msg, char c)
  {
    // Builds a run of c as long as msg. For example, "abc" with '*' gives "***", used to frame
    // banner lines in the log.
    char[] bar = new char[msg.length()];
    Arrays.fill(bar, c);
    return new String(bar);
  }

  private boolean validateOrCreateWritableFile(File file,
    String functionalName)
  {
    String path = file.getAbsolutePath();
    // A missing file gets its parent directories and an empty file created. An existing file is
    // left as it is; either way it must then be writable, or the method returns false and init
    // fails. functionalName only labels the log messages.
    if (!file.exists())
    {

      File dir = file.getParentFile();
      if (!dir.exists())
      {
        if (!dir.mkdirs())
        {
          String msg =
            Util.fmt("Unable to create directory for %s", path);
          log.error(msg);
          return false;
        } else
        {
          String msg =
            Util.fmt("Directory %s created.", dir.getAbsolutePath());
          log.info(msg);
        }
      }
      try
      {
        file.createNewFile();
      } catch (IOException e)
      {
        log.fatal("creating " + functionalName, e);
        return false;
      }
    }
    if (!file.canWrite())
    {
      String msg =
        Util.fmt("%s %s is not writable", functionalName, path);
      log.fatal(msg);
      return false;
    }
    return true;
  }

  /*
   * Install directory: the sra.install.dir system property if set,
   * else the directory of the containing jar, else the working directory
   */
  public String getRootPath()
  {
    String rootPath = System.getProperty("sra.install.dir");
    if (rootPath != null) {
      // Trimmed, so stray spaces around a -D value do not end up in every path built from it.
      rootPath = rootPath.trim();
      log.debug(String.format("returning root path from system property \"%s\"", rootPath));
      return rootPath;
    }

    Class<StorageReplicationAdapter> klass = StorageReplicationAdapter.class;
    String classFileName = klass.getName().replace('.','/') + ".class";
    String classResourceLocation = klass.getResource("/"+classFileName).toString();
    boolean fileInAJar = classResourceLocation.startsWith("jar:");
    if(fileInAJar) {
      String prefix = "jar:file:/";
      if(! classResourceLocation.startsWith(prefix)) {
        log.error(Util.fmt("Unexpected class resource location prefix, expected %s, found %s", prefix, classResourceLocation.substring(0,prefix.length())));
        // next line errors pretty far along in the process
      }
      // Takes the file URI between the jar: prefix and the '!' and decodes it. For example,
      // jar:file:/C:/sra/sra.jar!/com/... gives C:\sra\sra.jar, and jar:file:/opt/my%20sra/sra.jar!/...
      // gives /opt/my sra/sra.jar; the root becomes that file's directory.
      String jarFileName = classResourceLocation.substring("jar:".length(), classResourceLocation.indexOf('!'));
      File jarFile = new File(URI.create(jarFileName));
      rootPath = jarFile.getParentFile().getAbsolutePath();
      log.debug(String.format("returning root path from jar loc \"%s\"", rootPath));
    }
    else
    {
      // When the class is loaded from a directory instead of a jar, the working directory is used,
      // not the class directory.
      rootPath = System.getProperty("user.dir");
      log.debug(String.format("returning root path user dir \"%s\"", rootPath));
    }
    return rootPath;
  }

  private boolean bindRequestData()
  {
    try
    {
      BufferedReader br = null;
      // With no CommandFile parameter, the request XML is read from standard input.
      if (cmdLineRequest == null)
      {
        br = new BufferedReader(new InputStreamReader(System.in));
        log.debug("taking command from input stream.");
      } else
      {
        log.debug(Util.fmt("taking command from %s.", cmdLineRequest));
        File file = new File(cmdLineRequest);
        if(!validateCommandFile(file)) {
          return false;
        }
        try
        {
          br = new BufferedReader(new FileReader(file));
        } catch (FileNotFoundException e)
        {
          // validated above...
          log.error("parsing command", e);
          return false;
        }
      }
      // Closing this reader also closes the wrapped stream, which in the standard input case is
      // System.in.
      try (BufferedReader in = br)
      {
        request = (Command) requestUnmarshaller.unmarshal(in);
      }
      // A name that is not a known command unmarshals to null.
      if (request.getName() == null)
      {
        log.error("unknown command name");
        return false;
      }
      // Logs the command name framed by dash lines of the same length.
      String msg = request.getName().value();
      String bar = bar(msg,'-');
      log.info(bar);
      log.info(msg);
      log.info(bar);
    } catch (JAXBException e)
    {
      log.error("while unmarshalling command", e);
      return false;
    } catch (IOException e)
    {
      log.error("closing command", e);
      return false;
    }

    return true;
  }

  private boolean validateCommandFile(File file)
  {
    // Checks, in order, that the path exists, that it is a regular file and that it is readable.
    // Messages quote the path as given on the command line.
    if (!file.exists())
    {
      log.error(Util.fmt("Command file \"%s\" does not exist",
        cmdLineRequest));
      return false;
    }
    if (!file.isFile())
    {
      log.error(Util.fmt("Command filespec \"%s\" does not specify a file",
        cmdLineRequest));
      return false;
    }
    if(!file.canRead()) {
      log.error(Util.fmt("Cannot access command via %s",
        cmdLineRequest));
      return false;
    }
    return true;
  }

  /*
   * Optionally echo and track the request, pass it to the handler for its
   * command, then echo and track the response
   */
  private void dispatchCommand()
  {
    // A failed echo only logs a warning; the command still runs.
    if (echoCommand)
    {
      try
      {
        System.out.println("\nRequest Echo\n");
        requestMarshaller.marshal(request, System.out);
        System.out.println();
      } catch (JAXBException e)
      {
        log.warning("creating request echo marhaller", e);
      }
    }

    if (tracking)
    {
      // The command track file is trackTS_cmdName_c.xml in install/track. If that directory cannot
      // be made, tracking is skipped for this write but the command goes on.
      String trackFileName = Util.fmt("%s_%s_c.xml", trackTS, cmdName);
      File trackFile = new File(trackPath, trackFileName);
      File trackDir = trackFile.getParentFile();
      boolean proceedWithTrack = true;
      if (!trackDir.exists())
      {
        if (!trackDir.mkdirs())
        {
          proceedWithTrack = false;
          log.warning(Util.fmt("Unable to create %s", trackDir
            .getAbsolutePath()));
        }
      }
      if (proceedWithTrack)
      {
        Connections connections = null;
        List<String> passwords = null;
        // Passwords are masked in the request object itself only for this write. They are restored
        // before any handler runs, so handlers see the real values.
        if (maskPasswords)
        {
          connections = request.getConnections();
          if (connections != null)
          {
            passwords = hidePasswords(connections);
          }
        }

        try (FileOutputStream fos = new FileOutputStream(trackFile))
        {
          requestMarshaller.marshal(request, fos);
          log.info(Util.fmt("Wrote %s", trackFile.getAbsolutePath()));
        } catch (Exception e)
        {
          log.warning("marshalling tracking response", e);
        }
        // Restoring runs even after a failed write, since any exception from marshalling is caught
        // above.
        if (maskPasswords && connections != null)
        {
          restorePasswords(connections, passwords);
        }
      }
    }

    CommandName name = request.getName();
    RequestHandler handler = null;
    // Any command name not listed here gets UnsupportedOperationHandler.
    switch (name)
    {
      case QUERY_INFO:
        handler = new QweryInfoHandler();
        break;

      case QUERY_ERROR_DEFINITIONS:
        handler = new QueryErrorDefinitionsHandler();
      break;

      case QUERY_STRINGS:
        handler = new QueryStringsHandler(resourceBundleLoader);
      break;

      case QUERY_CAPABILITIES:
        handler = new QueryCapabilitiesHandler();
        break;

      case QUERY_CONNECTION_PARAMETERS:
        handler = new QueryConnectionParametersHandler();
        break;

      case DISCOVER_ARRAYS:
        handler = new DiscoverArraysHandler();
        break;

      case DISCOVER_DEVICES:
        handler = new DiscoverDevicesHandler();
        break;

      case QUERY_REPLICATION_SETTINGS:
        handler = new QueryReplicationSettingsHandler();
        break;

      case SYNC_ONCE:
        handler = new SyncOnceHandler();
        break;

      case QUERY_SYNC_STATUS:
        handler = new QuerySyncStatusHandler();
        break;

      case CHECK_TEST_FAILOVER_START:
        handler = new CheckTestFailoverHandler();
        break;

      case TEST_FAILOVER_START:
        handler = new TestFailoverStartHandler();
        break;

      case TEST_FAILOVER_STOP:
        handler = new TestFailoverStopHandler();
        break;

      case CHECK_FAILOVER:
        handler = new CheckFailoverHandler();
        break;

      case FAILOVER:
        handler = new FailoverHandler();
        break;

      case RESTORE_REPLICATION:
        handler = new ReplicationHandler(false);
        break;

      case REVERSE_REPLICATION:
        handler = new ReplicationHandler(true);
        break;

      default:
        handler = new UnsupportedOperationHandler();
    }

    Response response = null;
    try
    {
      // If initialize returns false, no work is done and it is turned into an exception, as a
      // failure to get the lock is.
      if (handler.initialize(request, outputs, configuration,
        responseMarshaller, elementFactory, sradb))
      {
        // A lock failure throws before the inner try is entered, so no release is attempted for a
        // lock that was never taken.
        if (handler.requiresWriteLock() && !getLock())
        {
          throw new IllegalStateException("Unable to acquire write lock.");
        }

        try
        {
          handler.go();
        } finally
        {
          // released also when go() throws, so later commands need not wait for it to go stale
          if (handler.requiresWriteLock())
          {
            releaseLock();
          }
        }

        handler.complete();
        response = handler.getResponse();
        handler.cleanup();
      } else
      {
        throw new IllegalStateException("Unable to initialize the command handler.");
      }
    } catch (Exception e)
    {
      // The notification names the command that failed, and it is logged through the configured
      // sink.
      Notification error =
        new Notification(e, "handling " + request.getName().value()
          + " command");
      if (configuration != null)
      {
        new NotificationSinkImpl(configuration).add(error);
      } else
      {
        String msg = error.toString();
        log.error(msg, e);
      }

      // Any exception in the handler sequence replaces whatever response existed with an error
      // response, which is published in its place.
      response = new Response();
      response.setError(error.getEntity(elementFactory));
      outputs.publish(response);
      outputs.postProgress(SRAStatusFile.COMPLETE);
    }
    // What is echoed is either the handler's response or the error response built above.
    if (echoResponse)
    {
      try
      {
        System.out.println("\nResponse Echo\n");
        responseMarshaller.marshal(response, System.out);
        System.out.println();
      } catch (JAXBException e)
      {
           log.error("while creating response echo marhaller", e);
      }
    }
    // The response track file mirrors the command one with the suffix _r. The request's passwords
    // are masked again around this write and restored afterwards.
    if (tracking) {
      String trackFileName = Util.fmt("%s_%s_r.xml", trackTS, cmdName);
      File trackFile = new File(trackPath, trackFileName);
      File trackDir = trackFile.getParentFile();
      boolean proceedWithTrack = true;
      if(!trackDir.exists()) {
        if(! trackDir.mkdirs()) {
          proceedWithTrack = false;
          log.error(Util.fmt("Unable to create %s", trackDir.getAbsolutePath()));
        }
      }
      if(proceedWithTrack) {
        Connections connections = null;
        List<String> passwords = null;
        if (maskPasswords) {
          connections = request.getConnections();
          if (connections != null) {
            passwords = hidePasswords(connections);
          }
        }

        try (FileOutputStream fos = new FileOutputStream(trackFile)) {
          responseMarshaller.marshal(response, fos);
          log.info(Util.fmt("Wrote %s", trackFile.getAbsolutePath()));
        } catch (IOException e) {
          e.printStackTrace();
        } catch (JAXBException e) {
          log.error("marshalling tracking response", e);
        }
        if (maskPasswords && connections != null) {
          restorePasswords(connections, passwords);
        }
      }
    }
    if (tracking)
    {
      // With the default maxTracks of 500, and two files per tracked run, pruning begins at 750
      // matching files and cuts back to 500, the newest 250 runs.
      reduceFileCount(trackPath, TRACK_PATTERN, maxTracks);
    }
  }

  private void restorePasswords(Connections connections,
    List<String> passwords)
  {
    // Relies on hidePasswords having collected one entry per non-null password in the same
    // connection order. Masked passwords are non-null, so n stays in step; for example, passwords
    // a, null, b give the list [a, b], restored to the first and third connections.
    int n = 0;
    for (Connection connection : connections.getConnection())
    {
      String password = connection.getPassword();
      if (password != null)
      {
        connection.setPassword(passwords.get(n++));
      }
    }
  }

  /*
   * Pull out passwords so we don't show them in the clear
   * put dummy string in place of the real thing
   */
  private List<String> hidePasswords(Connections connections)
  {
    // Returns the original passwords in connection order. Connections without a password are left
    // untouched and add nothing to the list.
    List<String> passwords = new ArrayList<String>();
    for (Connection connection : connections.getConnection())
    {
      String password = connection.getPassword();
      if (password != null)
      {
        passwords.add(password);
        connection.setPassword("**********");
      }
    }
    return passwords;
  }

  private <T> T bindConfigFile(String fileSpec, String configurationType,
    Unmarshaller unmarshaller)
  {
    // The unchecked cast leaves the result type to the caller's assignment. A missing or
    // unreadable file, or a parse error, logs and returns null, which init treats as failure.
    T config = null;
    File file = new File(fileSpec);
    String path = file.getAbsolutePath();
    if (!file.exists())
    {
      log.fatal(Util.fmt("%s (%s file) not found.", path, configurationType));
      return null;
    }
    if (!file.canRead())
    {
      log.fatal(Util.fmt("Cannot read %s (%s file)", path,
        configurationType));
      return null;
    }
    try (BufferedReader br =
        new BufferedReader(new FileReader(file)))
    {
      config = (T) (unmarshaller.unmarshal(br));
      log.debug(Util.fmt("%s file parsed", configurationType));
    } catch (IOException e)
    {
      // unlikely since we preverified, nitpick...
      log.error(Util.fmt("%s unmarshalling configuration file: %s", e.getClass()
        .getSimpleName(), e.getMessage()));
      return null;
    } catch (JAXBException e)
    {
      log.error(Util.fmt("%s unmarshalling configuration file: %s", e.getClass()
        .getSimpleName(), e.getMessage()));
      return null;
    }

    return config;
  }

  /*
   * An argument is either "-v", a flag, or a name=value pair
   */
  private void processArg(String arg)
  {
    // -v is matched in any letter case and takes no value.
    if (arg.equalsIgnoreCase("-v"))
    {
      publishVersionAndExit = true;
      return;
    }

    // The split is at the first '=', so ConfigFile=/tmp/a=b.xml gives the name ConfigFile and the
    // value /tmp/a=b.xml. A bare name has a null value.
    int eqSignLoc = arg.indexOf('=', 0);
    boolean argumentProvided = eqSignLoc != -1;
    String propName;
    String propValue = null;
    if (argumentProvided)
    {
      propName = arg.substring(0, eqSignLoc);
      propValue = arg.substring(eqSignLoc + 1);
    } else
    {
      propName = arg;
    }
    // An unrecognized name is logged and ignored; init still goes on with the other arguments.
    CmdLineParam param = CmdLineParam.caseInsensitiveValueOf(propName);
    if (param == null)
    {
      String msg = Util.fmt("Unrecognized command line parameter %s", arg);
      log.error(msg);
    } else
    {
      // The presence of '=' must match hasArgument. For example, Track=yes and a bare ConfigFile
      // are both rejected and skipped.
      if (param.hasArgument() != argumentProvided)
      {
        String msg;
        if (argumentProvided)
        {
          msg =
            Util
              .fmt(
                "Command %s should not have an argument. received:%s",
                param.name(), arg);
        } else
        {
          msg =
            Util.fmt(
              "Command %s should have an argument and does not.",
              param.name());
        }
        log.error(msg);

        return;
      }
      switch(param)
      {
        case EchoCommand:
          echoCommand = true;
          log.info("Command echo enabled");
        break;

        case EchoResponse:
          echoResponse = true;
          log.info("Response echo enabled");
        break;

        case Track:
          tracking = true;
          log.info("Tracking commands amd responses");
        break;

        case Xyzzy:
          maskPasswords = false;
          log.warn("UNMASKING PASSWORDS");
        break;

        case ConfigFile:
          cmdLineConfigFile = propValue;
          log.info(Util.fmt("using %s as config file", propValue));
        break;

        case CommandFile:
          cmdLineRequest = propValue;
          log.info(Util.fmt("using %s as command file", propValue));
        break;

        case ArraysFile:
          cmdLineArraysFile = propValue;
          log.info(Util.fmt("using %s as arrays file", propValue));
        break;

        case Brand:
          // Upper-cased, so Brand=acme selects the BrandACME directory.
          cmdLineBrand = propValue.toUpperCase();
          log.info(Util.fmt("Simulating brand %s", cmdLineBrand));
        break;

        case MaxTracks:
          // MaxTracks=0 disables track pruning, since reduceFileCount returns at once for 0.
          maxTracks = Integer.parseInt(propValue);
          log.info(Util.fmt("setting maxTracks to %d", maxTracks));
        break;

        default:
          log.error(Util.fmt("Unsupported commandLineArgument %s", arg));
        break;
      }

    }
  }

  /**
   * delete the files in a directory that match a pattern, oldest names first,
   * down to the target count
   *
   * @param dirPath directory to prune
   * @param pattern file names to consider
   * @param target number of files to keep; 0 disables pruning
   */
  void reduceFileCount(String dirPath, final Pattern pattern, int target)
  {
    if (target == 0)
    {
      return;
    }
    File dir = new File(dirPath);

    File[] matchingFiles =
      dir.listFiles(new FileFilter()
      {
        @Override
        public boolean accept(File file)
        {
          Matcher matcher = pattern.matcher(file.getName());
          return !file.isDirectory() && matcher.matches();
        }
      });
    // Overage is the count above target, and pruning waits until it reaches half the target. With
    // target 500, 749 files give overage 249 < 250 and nothing is removed, while 750 files give
    // 250 and the 250 oldest are deleted.
    int overage = matchingFiles.length - target;
    // only prune once the overage reaches half the target
    if (overage < (target / 2))
    {
      return;
    }
    List<File> sortedFiles = Arrays.asList(matchingFiles);
    // Arrays.asList wraps the array, so sorting works in place. Both log and track names begin
    // with zero-padded timestamps, so name order puts the oldest first.
    Collections.sort(sortedFiles, new Comparator<File>()
    {
      @Override
      public int compare(File o1, File o2)
      {
        return o1.getName().toLowerCase()
          .compareTo(o2.getName().toLowerCase());
      }
    });

    for (int n = 0; n < overage; n++)
    {
      // File.delete returns false instead of throwing, so a file that cannot be removed stays and
      // is counted again on the next run.
      sortedFiles.get(n).delete();
    }
  }

}
