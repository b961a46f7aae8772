/*
 * Finds storage controllers reachable at a set of network addresses and records each one as a
 * path: the address that was queried plus a descriptor naming the array and the controller.
 * parseAddresses resolves host strings and hands them to discover, which asks each address for its
 * accessible controllers; filterPaths can then keep only the paths to one array. SymClientFactory
 * later passes the descriptor of a path to bindToController to reach that controller.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import devmgr.versioned.symbol.AccessibleController;
import devmgr.versioned.symbol.ControllerDescriptor;
import devmgr.versioned.symbol.ControllerRef;
import devmgr.versioned.symbol.DiscoveryResponse;
import devmgr.versioned.symbol.SAIdentifier;
import devmgr.versioned.symbol.SYMbolAPIClientV1;

import java.net.InetAddress;

public class ManagementPath
{
    // ==========================================
    // Private variables
    // ==========================================
    
    private InetAddress             m_IPAddress;
    /**
     * Built once in the constructor, and the getter returns this same object, so changes made
     * through getControllerDescriptor are seen by this path.
     */
    private ControllerDescriptor    m_ControllerDescriptor;
    
    // ==========================================
    // Constructors
    // ==========================================
    
    public ManagementPath(InetAddress ipAddr, SAIdentifier arrayID, ControllerRef contRef)
    {
        m_IPAddress = ipAddr;
        // Only the array identifier and the controller reference are set on the descriptor here.
        m_ControllerDescriptor = new ControllerDescriptor();
        m_ControllerDescriptor.setSaId(arrayID);
        m_ControllerDescriptor.setControllerRef(contRef);
    }
    
    // ==========================================
    // Accessors
    // ==========================================
    
    public InetAddress getIPAddress()
    {
        return m_IPAddress;
    }

    public ControllerDescriptor getControllerDescriptor()
    {
        return m_ControllerDescriptor;
    }
    
    // ==========================================
    // Public static methods.
    // ==========================================
    /*
     * Runs discovery on each of the given addresses (up to 5 attempts each)
     * and returns a path for every controller reported as accessible.
     */
    public static ManagementPath[] discover(InetAddress[] addresses)
    {
        SYMbolAPIClientV1 client = null;
        DiscoveryResponse response = null;
        AccessibleController[] allControllers = null;
        
        // Holds one path per reported controller, in address order and then in the order each
        // response lists its controllers.
        java.util.Vector paths = new java.util.Vector();
        
        for (int i = 0; i < addresses.length; i++)
        {
            try
            {
                InetAddress ipAddress = addresses[i];
                
                boolean retry = true;
                int count = 0;
                // Reset for each address so that the finally block closes only the client opened
                // for this address.
                client = null;
                
                do
                {
                    try
                    {
                        // Each address gets at most five attempts. A failure on attempts one to
                        // four sleeps 100 ms and loops again, and a failure on attempt five is
                        // rethrown to the outer catch, which reports the address and moves on.
                        count++;
                        
                        client = new SYMbolAPIClientV1(ipAddress, SymbolVersionFetcher.PORT, true);
                        client.setTimeout(120);
                        
                        response = client.discoverControllers();
                        retry = false;
                    }
                    catch (Exception ex)
                    {
                        // A client that failed part way is closed before the next attempt, so
                        // retries do not leave connections open.
                        if (client != null)
                        {
                            client.close();
                            client = null;
                        }
                        
                        if (count < 5)
                            Thread.sleep(100);
                        else
                            throw ex;
                    }
                } while (retry);
                
                allControllers = response.getControllers();
                
                for (int c = 0; c < allControllers.length; c++)
                {
                    // Each path pairs the queried address with one reported controller, so a
                    // single address can yield several paths.
                    ControllerRef contRef = allControllers[c].getThisController();
                    SAIdentifier arrayId = allControllers[c].getSaId();
                    paths.addElement(new ManagementPath(ipAddress, arrayId, contRef));
                }
            }
            catch (Exception ex)
            {
                // A failing address adds no paths, and discovery continues with the remaining
                // addresses.
                System.out.println("Could not open address " + addresses[i].getHostName());
                ex.printStackTrace();
            }
            finally
            {
                if (client != null)
                {
                    try
                    {
                        client.close();
                    }
                    catch (Exception ex)
                    {
                        // ignore
                    }
                }
            }
        }
        
        ManagementPath[] result = new ManagementPath[paths.size()];
        paths.copyInto(result);
        return result;
    }
    
    public static ManagementPath[] filterPaths(ManagementPath[] paths)
    {
        // Every path is compared against the world wide name of the first path's array, so the
        // first entry decides which array is kept. For example, names A, B, A keep the first and
        // third paths, and an empty input gives an empty array.
        byte[] wwnToKeep = null;
        java.util.Vector keepList = new java.util.Vector();        
        for (int i = 0; i < paths.length; i++)
        {
            ControllerDescriptor desc = paths[i].getControllerDescriptor();
            if (i == 0)
                wwnToKeep = desc.getSaId().getWorldWideName();

            if (Utility.rawCompare(wwnToKeep, desc.getSaId().getWorldWideName()))
                keepList.addElement(paths[i]);
        }
        
        ManagementPath[] result = new ManagementPath[keepList.size()];
        keepList.copyInto(result);
        return result;
    }

    public static ManagementPath[] parseAddresses(String[] addrs, boolean filter)
    {
        java.util.Vector addrList = new java.util.Vector();
        for (int i = 0; i < addrs.length; i++)
        {
            try
            {
                // Names that cannot be resolved are printed and skipped, so fewer addresses than
                // given may reach discover.
                addrList.addElement(InetAddress.getByName(addrs[i]));
            }
            catch (Exception ex)
            {
                System.out.println("Can't process " + addrs[i] + ": " + ex.toString());
            }
        }
        
        InetAddress[] addresses = new InetAddress[addrList.size()];
        addrList.copyInto(addresses);
        
        ManagementPath[] paths = discover(addresses);
        if (filter)
            paths = filterPaths(paths);
        
        return paths;
    }        
}
