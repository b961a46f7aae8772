package com.soltevo.sra;

import com.soltevo.sra.log.Logger;
import com.soltevo.sra.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.xml.bind.Marshaller;

/**
 * File into which the SRA writes progress update messages.
 * 
 */
public class SRAStatusFile extends SRAOutputFile
{
	private final Logger log = Logger.getLogger();
	
	/**
	 * Progress value corresponding to waiting to start,  0-100 incl
	 */
	public final static int STARTING = 0;
	
	/**
	 * Progress value corresponding to finished, 0-100 incl
	 */
	public final static int COMPLETE = 100;
	
	/**
	 * sprintf format of progress message to write to file
	 */
	public static final String PROGRESS_UPDATE_MSG_FMT = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<ProgressUpdate xmlns=\"http://www.vmware.com/srm/sra/v2\">%d</ProgressUpdate>\n";

	

	/**
	 * Formatted once at class load. The doubled %% survives as %d for the later format, giving
	 * "... range 0-100 incl, is %d".
	 */
	private static final String PCT_ASSERTION_ERR_FMT = String.format("progress pct values s/b in range %d-%d incl, is %%d", STARTING, COMPLETE);



	public SRAStatusFile(File file, Marshaller marshaller)
	{
		super(file, marshaller);
		
	}

	


    /**
     * Posts intermediate status when the command is still running. 
     * @param percentFinished  0-100 incl
     */
    public void postProgress(int percentFinished)
    {
    	// Checked only when assertions are enabled; otherwise a value such as 150 is written
    	// unchanged.
    	assert percentFinished >= STARTING && percentFinished <= COMPLETE : String.format(PCT_ASSERTION_ERR_FMT, percentFinished);
    	
    	String msg = Util.fmt(PROGRESS_UPDATE_MSG_FMT, percentFinished);
		// FileWriter truncates the file, so it holds only the latest progress document.
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(file)))
		{
			bw.write(msg);
	    	log.info("posted progress " + percentFinished);
		}
		catch (IOException e)
		{
			// A write failure is logged only, and the running command continues.
			log.error(Util.fmt("%s received while trying to write progress message.",e.getClass().getSimpleName()));
		}
    }
    
    
    
    
    public static void main(String[] args)
    {
    	File file = new File("C:/tmp/status.xml");
    	// A null marshaller is acceptable here because postProgress never uses it.
    	SRAStatusFile sf = new SRAStatusFile(file, null);
    	sf.postProgress(37);
    }

}
