/*
 * Manages saved configuration files in a savecfg directory under jetty.home, falling back to
 * user.home and then the working directory. It builds timestamped file names, finds the newest
 * file that mentions a given string, prunes older files, and decides from changed field names
 * whether an object update warrants a new save. Files are matched by reading their whole contents
 * and searching for the text, not by file name. StorageDevice uses the Logger form of comparePairs
 * to trigger saves and calls deleteCfgFiles after each timed save.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.model.ManagedObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SaveConfigUtils {

    /**
     * Number of newest matching files kept when deleteCfgFiles runs with all set to false.
     */
    private static final int MAX_CFG_FILES = 3;

    /**
     * Field names whose presence in an object's changed-field list makes comparePairs report a
     * difference; changes to any other field are ignored.
     */
    private final static String[] diffStrings = {"name", "totalSizeInBytes",
								"currentControllerId", "preferredControllerLoc", 
								"hostName", "hostType", "ports",
								"groupId", "targetId", "volumeId", 
								"lun",
								"hotSpare",
								"isHotUsed", "readCacheEnabled", "writeCacheEnabled",
								"mediaScanEnabled", "modificationPriority", "preReadRedundancyCheck",
								"cacheWithMirroring", "cacheWithoutBattery", "cacheBlockSize",
								"cacheFlushStart", "cacheFlushStop", "mediaScanRate"}; 
    

    public static String getSaveCfgDirectory()
    {
        String userHome = System.getProperty("user.home", ".");
        String jettyRoot = System.getProperty("jetty.home", userHome);
        String cfgDirPath = jettyRoot + File.separator + "savecfg";
        File cfgDir = new File(cfgDirPath);
        if(!cfgDir.exists() || !cfgDir.isDirectory())
        	cfgDir.mkdir();
        return cfgDirPath;
    }

    /**
     * Returns only the file name, not the path, of the most recently modified .cfg file whose
     * contents contain arrayWwn, or an empty string when no file matches.
     */
    public static String getSavedCfgFile(String arrayWwn)
    {
        String dir = getSaveCfgDirectory();
        File cfgDir = new File(dir);
        List<File> cfgFileList = new ArrayList<File>();
        String cfgFiles[] = cfgDir.list(new FilenameFilter() {
            public boolean accept(File directory, String fileName) {
                return fileName.endsWith(".cfg");
            }
        });
        for(int i = 0; i < cfgFiles.length; i++)
        {
        	String sourceFilePath = dir + File.separator + cfgFiles[i];
        	File sourceFile = new File(sourceFilePath);
        	if(findString(arrayWwn, sourceFile))
        		cfgFileList.add(sourceFile);
        }
        if(cfgFileList.size() > 0)
        {
			// Compares file2 to file1 so the list runs newest first; modification times 100 and
			// 200 sort as 200, 100, and index 0 is the latest.
			Collections.sort(cfgFileList, new Comparator<File>() {
                public int compare(File file1, File file2) {
                    return new Long(file2.lastModified()).compareTo(new Long(file1.lastModified()));
                }
            });
			return cfgFileList.get(0).getName();
        }
        return "";
    }

	/**
	 * Reads the whole file into memory in chunks sized by available(), decodes the bytes with the
	 * platform charset and does a plain substring search. A read error is printed and the search
	 * runs on whatever was read.
	 */
	private static  boolean findString(String text, File file) {
		StringBuilder sb = new StringBuilder();
		try (BufferedInputStream bIn = new BufferedInputStream(
					new FileInputStream(file))) {
			byte[] buffer;
			for (int avl = bIn.available(); avl != 0; avl = bIn.available()) {
				buffer = new byte[avl];
				int n = bIn.read(buffer, 0, avl);
				if (n < 0)
					break;
				sb.append(new String(buffer, 0, n));
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		if (sb.toString().indexOf(text) != -1)
			return true;
		return false;
	}

    public static String getSaveCfgFileName(String arrayName)
    {
        // The single S prints milliseconds without zero padding, so the timestamp part varies in
        // length.
        SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyyMMddHHmmssS");
        String timestamp = dateTimeFormatter.format(new Date());
        // Returns the full path, unlike getSavedCfgFile, which returns only a file name.
        return getSaveCfgDirectory() + File.separator + arrayName + '_' + timestamp + ".cfg";
    }


    /**
     * With all set to true, deletes every .cfg file whose contents contain arrayName; otherwise
     * keeps the MAX_CFG_FILES most recently modified matches and deletes the rest. Results of
     * delete are not checked.
     */
    public static void deleteCfgFiles(String arrayName, boolean all)
    {
        String dir = getSaveCfgDirectory();
        File cfgDir = new File(dir);
        List<File> cfgFileList = new ArrayList<File>();
        String cfgFiles[] = cfgDir.list(new FilenameFilter() {
            public boolean accept(File directory, String fileName) {
                return fileName.endsWith(".cfg");
            }
        });
        for(int i = 0; i < cfgFiles.length; i++)
        {
        	String sourceFilePath = dir + File.separator + cfgFiles[i];
        	File sourceFile = new File(sourceFilePath);
        	if(findString(arrayName, sourceFile))
        		cfgFileList.add(sourceFile);
        }
        if(all) {
        	for(int i = 0; i < cfgFileList.size(); i++)
        	{
        		File f = cfgFileList.get(i);
        		f.delete();
        	}
        } else {
	        if(cfgFileList.size() > MAX_CFG_FILES)
	        {
				// Oldest first here, the reverse of getSavedCfgFile, so the first size minus
				// MAX_CFG_FILES entries are dropped; with 5 matches, indexes 0 and 1 go and the
				// newest 3 stay.
				Collections.sort(cfgFileList, new Comparator<File>() {
	                public int compare(File file1, File file2) {
	                    return new Long(file1.lastModified()).compareTo(new Long(file2.lastModified()));
	                }
	            });
				for(int i = 0; i < cfgFileList.size() - MAX_CFG_FILES; i++)
				{
					File f = cfgFileList.get(i);
					f.delete();
				}
	        }
	        
        }
    }


    /**
     * Returns true as soon as any key of objMap has a changed-field list containing a name from
     * diffStrings. Every key of objMap must have an entry in objFields here, whereas the Logger
     * overload skips keys that lack one.
     */
    public static boolean comparePairs(Map<String, ManagedObject> objMap, Map<String, List<String>> objFields)
    {
    	Set<String> keys = objMap.keySet();
    	Iterator<String> itr = keys.iterator();
    	while(itr.hasNext()) {
    		String key = itr.next();
    		List<String> fields = objFields.get(key);
    		for(String diff : diffStrings)
    		{
    			if(fields.contains(diff))
    				return true;
    		}
    	}
    	return false;
    }

	/**
	 * Same search, but keys missing from objFields are skipped, and the first matching field name
	 * is logged at INFO before returning true.
	 */
	public static boolean comparePairs(
			Map<String, ManagedObject> objMap,
			Map<String, List<String>> objFields, Logger debugLog) {
		Set<String> keys = objMap.keySet();
    	Iterator<String> itr = keys.iterator();
    	while(itr.hasNext()) {
    		String key = itr.next();
    		List<String> fields = objFields.get(key);
    		for(String diff : diffStrings)
    		{
    			if(fields!=null && fields.contains(diff)){
    				debugLog.log(Level.INFO,"Object diff detected:  "+diff);
    				return true;
    			}
    				
    		}
    	}
    	return false;
	}
}
