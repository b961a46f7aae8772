/*
 * Opens controller connections over a list of management paths. connect tries the paths in order
 * and returns the first client that binds to its controller, and connectToOtherController binds to
 * a path whose controller differs from the given client's. Both then set a timeout and, if one is
 * set, a password. Clients are ManagedSymApiClient instances, which remember the path they were
 * bound on and share a count of open connections.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import com.dalritra.devicemgt.DeviceMgmtResourceBundle;

import devmgr.versioned.jrpc.RPCError;
import devmgr.versioned.symbol.ReturnCode;
import devmgr.versioned.symbol.SYMbolAPIClientV1;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SymClientFactory 
{
	// ==========================================
	// Constants
	// ==========================================
	public static final int REBOOT_TIMEOUT_1 = 900;
	public static final int REBOOT_TIMEOUT_2 = 900;
	public static final int ACTIVATE_STAGED_FW_TIMEOUT = 480;
	
	// ==========================================
	// Private variables
	// ==========================================	
	private ManagementPath[] m_PathList;
	private boolean m_VerboseMode = false;
	private String passwordToUse = null;
	String contStr = DeviceMgmtResourceBundle.getBundle().getString("controller");

	/**
	 * Raised when a ManagedSymApiClient is constructed and lowered on its first close, so it
	 * counts this factory's clients that are not yet closed.
	 */
	AtomicInteger connectionInstanceCount = new AtomicInteger();

	// ==========================================
	// Constructors
	// ==========================================
    
	public SymClientFactory(ManagementPath[] paths)
	{
		m_PathList = paths;
	}

    
	public String getPasswordToUse() 
	{
		return passwordToUse;
	}

    
	public void setPasswordToUse(String passwordToUse)
	{
		this.passwordToUse = passwordToUse;
	}
    
	public SymClientFactory(ManagementPath path)
	{
		m_PathList = new ManagementPath[1];
		m_PathList[0] = path;
	}
    
	public SYMbolAPIClientV1 connect() 
	{
		// this is what we'll return back to the user.
		ManagedSymApiClient rawClient = null;
		ManagementPath thePath = null;
		// The loop stops as soon as a bind succeeds, leaving thePath at the path that worked; if
		// every path fails, the method returns null.
		for (int p = 0; p < m_PathList.length && rawClient == null; p++) 		
		{
			thePath = m_PathList[p];
			try 
			{
				if (m_VerboseMode) 
				{
					Utility.showInfo("Connecting to " + thePath.getIPAddress().toString());
				}
				InetAddress ipAddress = thePath.getIPAddress();
				rawClient = new ManagedSymApiClient(this,ipAddress, SymbolVersionFetcher.PORT,true);
				if (m_VerboseMode) 
				{
					Utility.showInfo("Attempting to bind to " + contStr.toLowerCase() + "...");

				}
				ReturnCode rc = rawClient.bindToController(thePath.getControllerDescriptor());
				// 1 and 0 are both accepted as a successful bind
				if ((rc.getValue() != ReturnCode.OK) && (rc.getValue() != 0)) 
				{
					throw new Exception("bindTo" + contStr + " failed");
				}
			} 
			catch (Exception ex) 
			{
				// A client whose socket opened but whose bind failed is closed here, so the next
				// path starts fresh.
				if (rawClient != null) 
					this.close(rawClient);
	                
				rawClient = null;
				if (m_VerboseMode) 
				{
					System.out.println(getClass().getName() + ": " +
							"Unable to connect to " + contStr.toLowerCase() + " at " + 
							thePath.getIPAddress().toString() + "; ");
					ex.printStackTrace();
				}
			}
		}

		if (rawClient != null)
		{
			rawClient.setSelectedPath(thePath);
			postConnectWork(rawClient);
		}

		return rawClient;
	}

	/**
	 * Runs only after a successful bind. A failure to set the timeout or the password is printed
	 * or logged, and the client is still returned to the caller.
	 */
	private void postConnectWork(ManagedSymApiClient rawClient)
	{
		if (rawClient != null)
		{
			try {
				rawClient.setTimeout(70);
			} catch (IOException exc) 
			{
				exc.printStackTrace();
			}
		}
		if (passwordToUse != null) 
		{
			try {
				Utility.setClientPassword(passwordToUse, rawClient);
			} catch (Exception ex) {
				Logger.getLogger(SymClientFactory.class.getName()).log(Level.INFO, "Unable to set password", ex);
			}
		}
	}

	public SYMbolAPIClientV1 connectToOtherController(SYMbolAPIClientV1 orgClient) 
	{
	
		ManagementPath altPath = null;
		
		// The selected path is kept only on ManagedSymApiClient, so clients built any other way
		// are rejected with IllegalStateException.
		if (!(orgClient instanceof ManagedSymApiClient))
		{
			throw new IllegalStateException("Not using a managed connection");
		}
		
		ManagedSymApiClient managedOrgClient = (ManagedSymApiClient) orgClient;
		ManagementPath selectedPath = managedOrgClient.getSelectedPath();
		
		// this is what we'll return back to the user.
		ManagedSymApiClient rawClient = null;
		
		// pick the first path whose controller differs from the currently selected one
		for (int p = 0; p < m_PathList.length; p++) 		
		{
			altPath = m_PathList[p];
			if (!Utility.rawCompare(altPath.getControllerDescriptor().getControllerRef().getRefToken(), selectedPath.getControllerDescriptor().getControllerRef().getRefToken()))
			{
				break;
			}
		}
		
		// altPath is null only when the path list is empty.
		if (altPath != null)
		{
			try 
			{

				if (m_VerboseMode) 
				{
					Utility.showInfo("Connecting to " + altPath.getIPAddress().toString());
				}
				InetAddress ipAddress = altPath.getIPAddress();
				rawClient = new ManagedSymApiClient(this,ipAddress, SymbolVersionFetcher.PORT,true);
				if (m_VerboseMode) 
				{
					Utility.showInfo("Attempting to bind to " + contStr.toLowerCase() + "...");

				}
				// The bind is checked the same way as in connect: a return code other than OK or 0
				// counts as a failure and gives a null result.
				ReturnCode rc = rawClient.bindToController(altPath.getControllerDescriptor());
				if ((rc.getValue() != ReturnCode.OK) && (rc.getValue() != 0)) 
				{
					throw new Exception("bindTo" + contStr + " failed");
				}
			} 
			catch (Exception ex) 
			{
				if (rawClient != null) 
					this.close(rawClient);
	                
				rawClient = null;
				if (m_VerboseMode) 
				{
					System.out.println(getClass().getName() + ": " +
							"Unable to connect to " + contStr.toLowerCase() + " at " + 
							altPath.getIPAddress().toString() + "; ");
					ex.printStackTrace();
				}
			}			
		}
		else
		{
			System.out.println("Error connecting to alternate " + contStr.toLowerCase() + ".");
		}
	
		if (rawClient != null)
		{
			rawClient.setSelectedPath(altPath);
			postConnectWork(rawClient);
		}

		return rawClient;		
	}
    
	public ManagementPath[] getPathList() 
	{
		return m_PathList;
	}
    
	public void close(SYMbolAPIClientV1 rawClient) 
	{
		// A null client is ignored and any exception from closing is swallowed, so callers can
		// pass a client that failed or is already closed.
		if (rawClient != null) 
		{
			try 
			{
				rawClient.close();
				rawClient = null;
			} catch (Exception ex) 
			{
				rawClient = null;
			} 
			finally 
			{
				rawClient = null;
			}
		}
	}
	
	/**
	 * Each call opens a new connection through connect and does not reuse an earlier one.
	 */
	public SYMbolAPIClientV1 getRawClient()
	{
		return connect();
	}

	public class ManagedSymApiClient extends SYMbolAPIClientV1
	{

		private ManagementPath selectedPath = null;
		SymClientFactory factory;
		/**
		 * Guards close so the shared count is lowered only once, even if close runs again from
		 * finalize or from a second caller.
		 */
		boolean alreadyClosed = false;
		
		public ManagedSymApiClient(SymClientFactory owner, InetAddress address, int port, boolean keepAlive) throws RPCError, IOException 
		{
			super(address, port, keepAlive);
			this.factory = owner;
			connectionInstanceCount.incrementAndGet();
		}

		@Override
		protected void finalize() throws Throwable {
			// A client dropped without close is closed if the collector finalizes it, so the
			// open-connection count does not keep rising.
			this.close();
			super.finalize();
		}

		@Override
		public void close() throws IOException 
		{
			if (!alreadyClosed)
			{
				super.close();
				alreadyClosed = true;
				connectionInstanceCount.decrementAndGet();
			}
		}

		public SymClientFactory getFactory() {
			return factory;
		}

		public void setFactory(SymClientFactory factory) {
			this.factory = factory;
		}

		public ManagementPath getSelectedPath() 
		{
			return selectedPath;
		}

		public void setSelectedPath(ManagementPath selectedPath) 
		{
			this.selectedPath = selectedPath;
		}
		
	}
}
