package com.soltevo.sra;

import java.io.File;

import javax.xml.bind.Marshaller;

/**
 * File into which the SRA writes the result of a command arriving from VCenter.
 * <p>
 * Currently no additional information need be tracked here at this level.
 */
public class SRAResultFile extends SRAOutputFile
{

	/**
	 * 
	 * @param file destination of response
	 * @param marshaller used to produce response
	 */
	public SRAResultFile(File file, Marshaller marshaller)
	{
		// Adds no behavior; publish from SRAOutputFile writes the response.
		super(file, marshaller);
	}
	

}
