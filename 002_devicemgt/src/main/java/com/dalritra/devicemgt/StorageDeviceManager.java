/*
 * Keeps a process-wide registry of storage devices keyed by id, saved as XML in arraydata.xml, and
 * a set of platform plugins loaded by class name from properties. init builds the single instance:
 * it reads suppressed features, loads platforms, registers the JMX bean, loads saved devices, adds
 * devices the platforms report but the file lacks, and starts a checker thread. Every 30 seconds
 * that thread hands each device not already queued to a ten-thread pool running
 * heartbeatAndWorkerLoad, which pings online devices and offers offline ones to the platforms for
 * a worker. devicesSync guards the device map and platformLock the platform map reference; deinit
 * tears this down.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.DuplicateArrayException;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.PremiumFeatureType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StorageDeviceManager implements StorageDeviceManagerMBean {

    /**
     * Set once by init and cleared by deinit; getInstance throws IllegalStateException while it is
     * null.
     */
    private static StorageDeviceManager instance;
    /**
     * Keys are the ids written into each device's info, either fresh UUIDs or the id attributes
     * read from the file. Reads and writes happen under devicesSync, and loadDevices swaps in a
     * whole new map.
     */
    private Map<String, StorageDevice> mapOfIdToDevices = new HashMap<String, StorageDevice>();
    private final Object platformLock = new Object();
    /**
     * Keyed by the names in platform.list; loadPlaforms replaces the map rather than editing it.
     */
    private Map<String, StoragePlatform> platforms = new HashMap<String, StoragePlatform>();
    private final Object devicesSync = new Object();
    private File filePath;
    private Logger debugLog;
    /**
     * Runs the heartbeat tasks queued by the checker thread, at most ten at a time; deinit shuts
     * it down.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(10);
    private Thread checkerThread;
    private Properties props;
    /**
     * Filled from properties at construction and handed out as is by getSuppressedFeatures.
     */
    private Set<PremiumFeatureType> featureTypesToSuppress = new HashSet<PremiumFeatureType>();

    /**
     * Platforms are loaded before reconcileDevices because it asks each of them for known devices.
     * Saved devices are loaded before it so that only devices missing from the file get added.
     */
    private StorageDeviceManager(Properties props, Logger debugLog) throws Exception {
        this.debugLog = debugLog;
        this.props = props;
        makeFeatureSuppressList(props, debugLog);
        loadPlaforms();
        initMBean();
        String userHome = System.getProperty("user.home");
        // The directory comes from vcenter.arraydata.dir and falls back to the user's home
        // directory; the file inside it is always arraydata.xml.
        final String defDir = props.getProperty("vcenter.arraydata.dir", userHome);
        debugLog.info("Using array data path" + defDir);
        debugLog.info("Using array data path" + defDir);
        filePath = new File(defDir, "arraydata.xml");
        // If reading or parsing fails, the field keeps its empty initial map, so the manager
        // starts with no saved devices and reconcileDevices may then add platform devices under
        // new ids.
        try {
            loadDevices();
        } catch (Throwable t) {
            debugLog.log(Level.INFO, "Unable to load array file", t);
        }
        reconcileDevices();
        Runnable run = new Runnable() {

            @Override
            public void run() {
                checkArrays();
            }
        };

        // Only the presence of this property matters; when it is set, every device gets one load
        // pass on this thread before the checker starts.
        if (props.getProperty("com.dalritra.devicemgt.forceDeviceLoad") != null) {
            blockAndLoadDevices();
        }
        checkerThread = new Thread(run, "array checker thread");
        checkerThread.start();
    }

    /**
     * The property holds feature names separated by commas, each matched exactly by
     * PremiumFeatureType.valueOf. A name with surrounding spaces or an unknown spelling throws, is
     * logged and is skipped, so "A, B" keeps at most A.
     */
    public void makeFeatureSuppressList(Properties props, Logger debugLog) {
        String suppressList = props.getProperty("vcenter.suppress.features");
        if (suppressList == null) {
            // The second spelling is read only when the first property is absent.
            suppressList = props.getProperty("vcenter.supress.features");
        }
        if (suppressList != null) {
            String[] featureNames = suppressList.split(",");
            for (String featureName : featureNames) {
                try {
                    PremiumFeatureType featureType = PremiumFeatureType.valueOf(featureName);
                    if (featureType != null) {
                        featureTypesToSuppress.add(featureType);
                    }
                } catch (Throwable t) {
                    debugLog.info("Found a feature string that does not match a deature " + featureName);
                }
            }
        }
    }

    /**
     * Any bean already under the same name, such as one left from a manager before deinit and
     * init, is removed first so registration does not collide. Every failure is ignored, so the
     * manager still runs when JMX registration fails.
     */
    private void initMBean() {
        try {
            MBeanServer server = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName("com.dalritra.devicemgt:type=DeviceManager");
            try {
                server.unregisterMBean(name);
            } catch (Throwable t) {
                //ok
            }
            server.registerMBean(this, name);
        } catch (Throwable ex) {
        }

    }

    /**
     * Fails with IllegalStateException when init was never called, because getInstance throws.
     * Platforms are deinitialized before the checker is interrupted, and the join waits at most
     * one second. Then the worker pool and the devices' timers are stopped. Clearing instance
     * lets a later init build a fresh manager.
     */
    static public void deinit() {
        StorageDeviceManager inst = getInstance();
        if (inst != null) {
            inst.unload();
        }
        try {
            inst.checkerThread.interrupt();
            inst.checkerThread.join(1000);
        } catch (Throwable t) {
        }
        inst.threadPool.shutdown();
        for (StorageDevice d : inst.getListOfDevices()) {
            d.cancelTimers();
        }
        instance = null;
    }

    /**
     * Each platform is deinitialized on its own, so one that throws does not keep the rest from
     * shutting down.
     */
    private void unload() {
        for (Map.Entry<String, StoragePlatform> entry : getPlatformMap().entrySet()) {
            try {
                entry.getValue().deinit();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * This class replaces the platform map whole instead of editing it, so the lock only
     * guards which map reference is seen.
     */
    private Map<String, StoragePlatform> getPlatformMap() {
        Map<String, StoragePlatform> ret;
        synchronized (platformLock) {
            ret = platforms;
        }
        return ret;
    }

    private void setPlatformMap(Map<String, StoragePlatform> map) {
        synchronized (platformLock) {
            platforms = map;
        }
    }

    /**
     * Returns null for a name that is not listed or whose class failed to load.
     */
    public StoragePlatform getPlatform(String platformId) {
        return platforms.get(platformId);
    }

    /**
     * Runs until interrupted, which deinit does. compareAndSet lets only one pass queue a device,
     * and the queued task clears the flag when done, so a device still being serviced is skipped
     * rather than queued twice.
     */
    private void checkArrays() {
        try {
            while (true) {
                List<StorageDevice> list = getListOfDevices();
                for (final StorageDevice d : list) {
                    boolean ok = d.queuedForService.compareAndSet(false, true);
                    if (ok) {
                        queueDeviceForHeartBeatAndWorkerLoad(d);
                    }
                }
                // The interrupt from deinit usually lands here and ends the loop through the catch
                // below.
                Thread.sleep(30000);
            }
        } catch (InterruptedException e) {
            debugLog.info("Checker Thread exiting");
        }
    }

    /**
     * Runs on the caller's thread without touching queuedForService; a SanModelException from one
     * device is logged and the loop goes on to the next.
     */
    private void blockAndLoadDevices() {
        List<StorageDevice> list = getListOfDevices();
        for (final StorageDevice d : list) {
            try {
                heartbeatAndWorkerLoad(d);
            } catch (SanModelException ex) {
                debugLog.log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Copies the values under the lock so callers can iterate and do slow device work without
     * holding devicesSync.
     */
    private List<StorageDevice> getListOfDevices() {
        List<StorageDevice> ret;
        synchronized (devicesSync) {
            ret = new ArrayList<StorageDevice>(mapOfIdToDevices.values());
        }
        return ret;
    }

    /**
     * The file is parsed before taking the lock, so the lock is held only for the swap.
     */
    private void loadDevices() throws InterruptedException, Exception {
        Map<String, StorageDevice> map = loadDataFromFile(filePath);
        synchronized (devicesSync) {
            mapOfIdToDevices = map;
        }
    }

    /**
     * Swallows every error because heartbeatAndWorkerLoad already logs them. The finally clears
     * queuedForService, so the device is eligible again on the next checker pass even after a
     * failure.
     */
    private void queueDeviceForHeartBeatAndWorkerLoad(StorageDevice d) {
        final StorageDevice device = d;
        Runnable run = new Runnable() {

            @Override
            public void run() {
                try {
                    heartbeatAndWorkerLoad(device);
                } catch (Throwable t) {
                } finally {
                    device.queuedForService.set(false);
                }
            }
        };
        threadPool.execute(run);
    }

    /**
     * Also callable over JMX, so it can run again after startup. When platform.list is missing,
     * populateDefaults writes defaults into props and the list is read again. Each name becomes a
     * "<name>.platformclass" key whose class is loaded, built with its no-arg constructor and
     * initialized; with the defaults "test,legacy" only those two classes are tried. A name whose
     * class fails to load, build or init is logged and left out of the new map.
     */
    @Override
    public void loadPlaforms() {
        String platformListString = props.getProperty("platform.list");
        if (platformListString == null) {
            debugLog.info("Using default platform list");
            populateDefaults(props);
        } else {
            debugLog.info("Using Platform list from config file");
        }
        platformListString = props.getProperty("platform.list");
        String[] platformNames = platformListString.split(",");
        Map<String, StoragePlatform> map = new HashMap<String, StoragePlatform>();
        for (String platform : platformNames) {
            try {
                String clsName = props.getProperty(platform + ".platformclass");
                Class<?> cls = getClass().getClassLoader().loadClass(clsName);
                StoragePlatform platformInst = (StoragePlatform) cls.newInstance();
                platformInst.init(props, debugLog);
                map.put(platform, platformInst);
            } catch (Throwable e) {
                debugLog.log(Level.INFO, "Unable to load platform class", e);
            }
        }
        // The new map is published in one step, so readers see either the old set or the complete
        // new one.
        setPlatformMap(map);
    }

    /**
     * An online device is pinged through its BasicDeviceService, marked with the result and
     * renamed when alive. An offline device, including one whose heartbeat just failed, is offered
     * to the platforms in map order. The first platform that claims it supplies the worker, and
     * the device is marked online, linked to that platform, named and started on auto-save.
     * SanModelException is logged and rethrown; any other error is only logged, so a heartbeat
     * that throws leaves the online flag unchanged.
     */
    public void heartbeatAndWorkerLoad(StorageDevice device) throws SanModelException {
        try {
            if (device.isOnline()) {
                BasicDeviceService service = device.getService(BasicDeviceService.class);
                boolean alive = service.heartBeat();
                device.setOnline(alive);
                if (alive) {
                    device.setName(service.getName());
                }
            }
            // Not an else: a device that failed its heartbeat above is tried for a new worker in
            // the same call.
            if (!device.isOnline()) {
                boolean deviceManaged = false;
                Collection<StoragePlatform> values = getPlatformMap().values();
                for (StoragePlatform plat : values) {
                    ArrayMetaData info = device.getInfo();
                    deviceManaged = plat.isDeviceManagedByThisPlatform(info);
                    if (deviceManaged) {
                        StorageDeviceWorker worker = plat.makeDeviceWorker(info);
                        device.setWorker(worker);
                        device.setOnline(true);
                        device.setPlatform(plat);
                        device.setName(device.getService(BasicDeviceService.class).getName());
                        device.startAutoSave();
                        break;
                    }
                }
                if (!deviceManaged) {
                    checkIfLsiExternalDevice(device);
                }
            }
        } catch (SanModelException se) {
            debugLog.log(Level.INFO, null, se);
            throw se;
        } catch (Throwable t) {
            debugLog.log(Level.INFO, "fetching data from array", t);
        }
    }

    /**
     * Writes into the caller's Properties. legacycim gets a class key but is not in the list, so
     * it loads only if a configured platform.list names it.
     */
    private void populateDefaults(Properties props) {
        props.put("platform.list", "test,legacy");
        props.put("test.platformclass", "com.dalritra.devicemgtimpl.platforms.test.TestPlatform");
        props.put("legacy.platformclass", "com.dalritra.devicemgtimpl.platforms.legacy.LegacyPlatform");
        props.put("legacycim.platformclass", "com.dalritra.devicemgtimpl.platforms.legacycim.LegacyCimPlatform");
    }

    /**
     * Synchronized so concurrent callers build one manager. Later calls are ignored whatever props
     * they pass, and an exception from the constructor propagates with instance left null.
     */
    public synchronized static void init(Properties props, Logger debugLog) throws Exception {
        if (instance == null) {
            instance = new StorageDeviceManager(props, debugLog);
        }
    }

    public static StorageDeviceManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must Init Platform Manager");
        }
        return instance;
    }

    /**
     * Used only by reconcileDevices. Unlike addDevice it does no duplicate check and no load,
     * which leaves the device to the checker thread. Any id already on the info is replaced by a
     * new UUID.
     */
    private void addDeviceAtStart(ArrayMetaData info) {
        String id = UUID.randomUUID().toString();
        info.setId(id);
        StorageDevice d = new StorageDevice(info, debugLog);
        setStorageDeviceTimer(d);
        synchronized (devicesSync) {
            mapOfIdToDevices.put(id, d);
        }
    }

    /**
     * A new device is rejected when any of its URLs already appears among any existing device's
     * URLs; for example, existing [a, b] and new [c, b] throws for b. The method is synchronized
     * so two addDevice calls cannot both pass this check. The device is put in the map, loaded on
     * this thread and then saved; if the load throws SanModelException, the device stays in the
     * map and the method exits before saving.
     */
    public synchronized StorageDevice addDevice(ArrayMetaData info) throws SanModelException {
        List<StorageDevice> list = getListOfDevices();
        boolean foundOne = false;
        for (StorageDevice d : list) {
            for (String ip : info.getUrls()) {
                foundOne = d.getInfo().getUrls().contains(ip);
                if (foundOne) {
                    throw new DuplicateArrayException(ip);
                }
            }
        }
        String id = UUID.randomUUID().toString();
        info.setId(id);
        final StorageDevice d = new StorageDevice(info, debugLog);
        setStorageDeviceTimer(d);
        // Marked as queued while this call loads the worker, so a checker pass does not load a
        // second one.
        d.queuedForService.set(true);
        synchronized (devicesSync) {
            mapOfIdToDevices.put(id, d);
        }
        try {
            heartbeatAndWorkerLoad(d);
        } finally {
            d.queuedForService.set(false);
        }
        // Reached only after the load returned, so the saved file includes the new device.
        saveArrayData();
        return d;
    }

    /**
     * Write errors are logged, not thrown, so callers cannot tell whether the file was updated.
     */
    public void saveArrayData() {
        List<ArrayMetaData> list = snapsInfoList();
        try {
            writeDataToFile(list, filePath);
        } catch (Throwable e) {
            debugLog.log(Level.INFO, "Error writting file", e);
        }

    }

    /**
     * Removal and the snapshot happen under one lock, so the list written to the file never
     * includes the removed device. An unknown id removes nothing but still rewrites the file. The
     * device's timers are stopped, and its platform, if one was attached, is told to drop it.
     */
    public void removeDevice(String id) throws SanModelException {
        StorageDevice device;
        List<ArrayMetaData> list;
        synchronized (devicesSync) {
            device = mapOfIdToDevices.get(id);
            mapOfIdToDevices.remove(id);
            list = snapsInfoList();
        }
        try {
            if (device != null) {
                device.cancelTimers();
                StoragePlatform plat = device.getPlatform();
                if (plat != null) {
                    plat.removeDeviceFromPlatform(device.getInfo());
                }
            }
            writeDataToFile(list, filePath);
        } catch (Exception e) {
            debugLog.log(Level.INFO, "Error writting file", e);
        }
        saveArrayData();
    }

    private List<ArrayMetaData> snapsInfoList() {
        List<ArrayMetaData> ret = new ArrayList<ArrayMetaData>();
        synchronized (devicesSync) {
            for (StorageDevice d : mapOfIdToDevices.values()) {
                ret.add(d.getInfo());
            }
        }
        return ret;
    }

    /**
     * Returns a copy, so later adds and removes do not show in it.
     */
    public Collection<StorageDevice> listDevice() throws SanModelException {
        List<StorageDevice> ret;
        synchronized (devicesSync) {
            ret = new ArrayList<StorageDevice>(mapOfIdToDevices.values());
        }
        return ret;
    }

    /**
     * Online state is read once per device at call time.
     */
    public Collection<StorageDevice> listOnlineDevices() throws SanModelException {
        List<StorageDevice> ret = new ArrayList<StorageDevice>();
        synchronized (devicesSync) {
            for (StorageDevice device : mapOfIdToDevices.values()) {
                if (device.isOnline()) {
                    ret.add(device);
                }
            }
        }
        return ret;
    }

    public StorageDevice getDevice(String id) {
        StorageDevice ret;
        synchronized (devicesSync) {
            ret = mapOfIdToDevices.get(id);
        }
        return ret;
    }

    /**
     * Collects each device's info and writes it in the same XML form that saveArrayData uses.
     */
    public void writeDataDeviceToFile(Collection<StorageDevice> devs, File filepath) throws Exception {
        List<ArrayMetaData> infos = new ArrayList<ArrayMetaData>();
        for (StorageDevice d : devs) {
            infos.add(d.getInfo());
        }
        writeDataToFile(infos, filepath);
    }

    public void writeDataToFile(Collection<ArrayMetaData> values, File filePath) throws Exception {
        Document doc = makeArrayInfoDoc(values);
        writeDocToFile(doc, filePath);
    }

    /**
     * Builds a root arrays element with one array element per info. Each carries the id attribute,
     * one url element per URL, then streetaddr1, streetaddr2, city, state, zip, saveconfig, userid
     * and password in that order. A field that is null gets no element, but saveconfig is always
     * written as "true" or "false".
     */
    static Document makeArrayInfoDoc(Collection<ArrayMetaData> infos) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document doc = builder.newDocument();
        Element root = doc.createElement("arrays");
        doc.appendChild(root);
        for (ArrayMetaData info : infos) {
            Element array = doc.createElement("array");
            root.appendChild(array);
            Attr idAttrb = doc.createAttribute("id");
            idAttrb.setTextContent(info.getId());
            array.getAttributes().setNamedItemNS(idAttrb);
            Element e;
            String s;
            String name;
            for (String url : info.getUrls()) {
                Element urlElement = doc.createElement("url");
                urlElement.appendChild(doc.createTextNode(url));
                array.appendChild(urlElement);
            }
            name = "streetaddr1";
            s = info.getStreetAddr1();
            e = appendElement(doc, array, s, name);
            name = "streetaddr2";
            s = info.getStreetAddr2();
            e = appendElement(doc, array, s, name);
            name = "city";
            s = info.getCity();
            e = appendElement(doc, array, s, name);
            name = "state";
            s = info.getState();
            e = appendElement(doc, array, s, name);
            name = "zip";
            s = info.getZip();
            e = appendElement(doc, array, s, name);
            name = "saveconfig";
            s = Boolean.toString(info.isSaveAutoConfigEnabled());
            e = appendElement(doc, array, s, name);
            name = "userid";
            s = info.getUserId();
            e = appendElement(doc, array, s, name);
            name = "password";
            s = info.getPasswd();
            // A null password writes nothing. Otherwise the stored text is the result of
            // VolumeUtils volumeIn, and the element gets an encrypted attribute holding
            // VolumeUtils.version, which loadDataFromFile checks before applying volumeOut.
            if (s != null) {
                s = VolumeUtils.getInstance().volumeIn(s);
                e = appendElement(doc, array, s, name);
                if (e != null) {
                    Attr encAttrb = doc.createAttribute("encrypted");
                    encAttrb.setTextContent(VolumeUtils.version);
                    e.getAttributes().setNamedItemNS(encAttrb);
                }
            }
        }
        return doc;
    }

    /**
     * Returns null and adds nothing when the value is null, which lets the caller skip the
     * attribute step.
     */
    private static Element appendElement(Document doc, Element array, String s, String name) {
        Element e = null;
        if (s != null) {
            e = doc.createElement(name);
            e.appendChild(doc.createTextNode(s));
            array.appendChild(e);
        }
        return e;
    }

    /**
     * Overwrites the file with indented XML; the stream is closed in finally even when the
     * transform fails.
     */
    static void writeDocToFile(Document doc, File file) throws Exception {
        Source source = new DOMSource(doc);
        FileOutputStream out = new FileOutputStream(file);
        try {
            Result result = new StreamResult(out);
            Transformer xformer = TransformerFactory.newInstance().newTransformer();
            xformer.setOutputProperty(OutputKeys.INDENT, "yes");
            xformer.transform(source, result);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * A file that does not exist yields an empty map, so a first run starts with no saved devices.
     */
    public static Map<String, StorageDevice> loadDataFromFile(File file) throws Exception {
        InputStream in;
        if (file.exists()) {
            in = new FileInputStream(file);
        } else {
            in = null;
        }
        try {
            return loadDataFromFile(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Reads the first arrays element in the document and only its direct children named array;
     * other nodes and unknown child names are ignored. Each field value is the text of the child's
     * first node, so an empty element such as <zip/> gives null.
     */
    public static Map<String, StorageDevice> loadDataFromFile(InputStream in) throws Exception {
        Map<String, StorageDevice> ret = new HashMap<String, StorageDevice>();
        if (in == null) {
            return ret;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // reject DOCTYPE declarations so no external entities are resolved
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(in);
        NodeList rootElem = doc.getElementsByTagName("arrays");
        Node root = rootElem.item(0);
        NodeList arrayElements = root.getChildNodes();
        for (int i = 0; i < arrayElements.getLength(); i++) {
            Node elem = arrayElements.item(i);
            String elemName = elem.getNodeName();
            if ("array".equals(elemName)) {
                ArrayMetaData info = new ArrayMetaData();
                Node idAttr = elem.getAttributes().getNamedItem("id");
                if (idAttr != null) {
                    info.setId(idAttr.getNodeValue());
                }
                NodeList childNodes = elem.getChildNodes();
                for (int j = 0; j < childNodes.getLength(); j++) {
                    Node child = childNodes.item(j);
                    String value = null;
                    Node textElem = child.getChildNodes().item(0);
                    if (textElem != null) {
                        value = textElem.getTextContent();
                    }
                    String nodeName = child.getNodeName();
                    if ("url".equals(nodeName)) {
                        info.addUrl(value);
                    } else if ("streetaddr1".equals(nodeName)) {
                        info.setStreetAddr1(value);
                    } else if ("streetaddr2".equals(nodeName)) {
                        info.setStreetAddr2(value);
                    } else if ("city".equals(nodeName)) {
                        info.setCity(value);
                    } else if ("state".equals(nodeName)) {
                        info.setState(value);
                    } else if ("zip".equals(nodeName)) {
                        info.setZip(value);
                    } else if ("saveconfig".equals(nodeName)) {
                        // Missing or non-"true" text gives false, since Boolean.parseBoolean(null)
                        // returns false.
                        info.setSaveAutoConfigEnabled(Boolean.parseBoolean(value));
                    } else if ("userid".equals(nodeName)) {
                        info.setUserId(value);
                    } else if ("password".equals(nodeName)) {
                        // Only the presence of the encrypted attribute matters; its value is not
                        // compared with VolumeUtils.version.
                        Node encNode = child.getAttributes().getNamedItem("encrypted");
                        String encVersion = null;
                        if (encNode != null) {
                            encVersion = encNode.getNodeValue();
                        }
                        String passwd = value;
                        if (encVersion != null) {
                            passwd = VolumeUtils.getInstance().volumeOut(passwd);
                        }
                        info.setPasswd(passwd);
                    }
                }
                // An array without an id attribute is dropped; when two share an id, the later one
                // replaces the earlier in the map.
                if (info.getId() != null) {
                    StorageDevice d = new StorageDevice(info);
                    ret.put(info.getId(), d);
                }
            }
        }
        return ret;
    }

    /**
     * @return the arrayCount
     */
    @Override
    public int getArrayCount() {
        // Reported over JMX as the number of devices in the registry, online or not.
        int ret;
        synchronized (devicesSync) {
            ret = mapOfIdToDevices.size();
        }
        return ret;
    }

    /**
     * @return the onlineSummary
     */
    @Override
    public String[] getOnlineSummary() {
        // Each entry reads "name : online" or "name : offline", with "unknown" for a device that
        // has no name yet, e.g. "unknown : offline". Order follows the hash map and is not stable.
        String ret[];
        synchronized (devicesSync) {
            ret = new String[mapOfIdToDevices.size()];
            int i = 0;
            for (StorageDevice d : mapOfIdToDevices.values()) {
                String name = d.name == null ? "unknown" : d.name;
                String online = d.isOnline() ? "online" : "offline";
                ret[i++] = name + " : " + online;
            }
        }
        return ret;
    }

    /**
     * A platform device counts as known only when one of its URLs equals the first URL of a device
     * loaded earlier; saved devices with no URLs never match. For example, a saved device whose
     * first URL is x matches a platform device listing [y, x], but one that matches only by its
     * second URL does not. The file is saved at the end even if nothing was added.
     */
    private void reconcileDevices() {
        //This function builds any device data that was on platform at startup but not in our configuration
        //first get a list of what we know
        List<StorageDevice> knownDevices = getListOfDevices();
        //next get a list of devices for all platforms
        for (StoragePlatform platform : platforms.values()) {
            ArrayMetaData[] devices = platform.getKnownDevices();
            //now walk the list of what is on platform
            for (ArrayMetaData device : devices) {
                //I need to look to see if device exsists
                boolean deviceIsKnown = false;
                for (StorageDevice known : knownDevices) {
                    if (known.getInfo().getUrls().size() > 0) {
                        String addr = known.getInfo().getUrls().get(0);
                        for (String possibleMatch : device.getUrls()) {
                            if (possibleMatch.equals(addr)) {
                                deviceIsKnown = true;
                                break;
                            }
                        }
                    }
                }
                if (!deviceIsKnown) {
                    //add device that we do not know about
                    addDeviceAtStart(device);
                }
            }
        }
        saveArrayData();
    }

    private void checkIfLsiExternalDevice(final StorageDevice device) {
    }

    /**
     * Returns the set itself, not a copy.
     */
    public Set<PremiumFeatureType> getSuppressedFeatures() {
        return featureTypesToSuppress;
    }

    /**
     * A missing property makes parseInt throw NumberFormatException just as a non-number does, so
     * in both cases the device keeps its own default delay.
     */
    private void setStorageDeviceTimer(StorageDevice device) {
        try {
            int time = Integer.parseInt(props.getProperty("vcenter.saveconfig.timer"));
            device.setTimerDelay(time);
        } catch (NumberFormatException e) {
            //do nothing set to default time.
        }
    }

}
