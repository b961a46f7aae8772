package com.soltevo.sra;

import com.soltevo.sra.log.Logger;
import com.vmware.srm.v2.response.Response;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.bind.Marshaller;

/**
 * File into which the SRA writes its output
 */
public abstract class SRAOutputFile
{
	private final Logger log = Logger.getLogger();
	
	protected File file;

	protected Marshaller marshaller;
	/**
	 * Taken from the runtime class, so each subclass gets its own name, e.g. "SRAStatusFile".
	 */
	protected String moduleName = getClass().getSimpleName(); 
	
	/**
	 * 
	 * @param file destination of response
	 * @param marshaller used to produce response
	 */
	public SRAOutputFile(File file, Marshaller marshaller)
	{
		this.file = file;
		this.marshaller = marshaller;
	}
	


    /**
     * Write the response to the response file.
     * 
     * @param response to be written to output file
     */
    public void publish(Response response)
    {
    	// Output the response to a file.
	    // Opening truncates any existing file, so each publish replaces earlier content.
	    try (FileOutputStream fos = new FileOutputStream(file))
		{
			marshaller.marshal(response, fos);
	        log.info("Response published.");
		}
	    catch (Exception ex)
	    {
	    	// Failures are only logged; the caller is not told the response was not written.
	    	log.error("writing response",ex);
	    }
    }
	

}
