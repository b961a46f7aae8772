package com.soltevo.sra;

import com.vmware.srm.v2.response.Response;

import javax.xml.bind.Marshaller;

/**
 * Facade class over the status and result files written by the SRA.
 *
 */
public class SRAOutputs
{
	/**
	 * Progress goes to the status file and the final response to the result file.
	 */
	private SRAStatusFile statusFile;
	private SRAResultFile resultFile;
	
	/**
	 * Create
	 * @param statusFile the status file into which percent complete values are written
	 * @param resultFile file into which final commande response is written  
	 */
	public SRAOutputs(SRAStatusFile statusFile, SRAResultFile resultFile)
	{		
		this.statusFile = statusFile;
		this.resultFile = resultFile;		
	}
		
	/**
	 * Posts intermediate status when the command is still running. 
	 * 
	 * @param percentFinished  0-100 incl
	 */
	public void postProgress(int percentFinished)
	{	
		// Only SRAStatusFile checks the 0-100 range, and only by an assert.
		statusFile.postProgress(percentFinished);
	}
	

    /**
     * Write the response to the response file.
     * 
     * @param response to be written to output file
     */
	public void publish(Response response)
	{
		resultFile.publish(response);	
	}

	public Marshaller getMarshaller()
	{
		// Callers get the result file's marshaller; the status file's marshaller is not used by
		// this facade.
		return resultFile.marshaller;
	}
	
	
	
}
