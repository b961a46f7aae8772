package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.exceptions.DataConnectionException;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.exceptions.UnableToConnectException;

import devmgr.versioned.jrpc.RPCError;
import devmgr.versioned.symbol.SYMbolAPIClientV1;

import java.io.IOException;

/**
 * One fault-tolerant call: doCall connects through the factory, runs doWork with ftclient set, and
 * when the connection fails part way runs doWork once more over the other controller. The client
 * is closed afterwards.
 */
public abstract class FTSymbolCall<T>
{
	protected SYMbolAPIClientV1 ftclient;
	private final SymClientFactory factory;

	public FTSymbolCall(SymClientFactory factory)
	{
		this.factory = factory;
	}

	public abstract T doWork() throws Exception;

	/**
	 * A SanModelException from doWork passes unchanged; an RPCError carrying the array's return
	 * code becomes the translated exception; any other failure a DataConnectionException.
	 */
	public T doCall() throws SanModelException
	{
		ftclient = factory.connect();
		if (ftclient == null)
			throw new UnableToConnectException("Unable to connect to the array");
		try
		{
			try
			{
				return doWork();
			}
			catch (IOException ex)
			{
				SYMbolAPIClientV1 other = factory.connectToOtherController(ftclient);
				if (other == null)
					throw ex;
				factory.close(ftclient);
				ftclient = other;
				return doWork();
			}
		}
		catch (SanModelException ex)
		{
			throw ex;
		}
		catch (RPCError ex)
		{
			if (ex.getReturnCode() != null)
				SymbolHelperFunctions.throwTranslatedException(ex.getReturnCode());
			throw new DataConnectionException(ex.getMessage(), ex);
		}
		catch (Exception ex)
		{
			throw new DataConnectionException(String.valueOf(ex.getMessage()), ex);
		}
		finally
		{
			factory.close(ftclient);
			ftclient = null;
		}
	}
}
