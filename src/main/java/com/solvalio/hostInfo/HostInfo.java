/*
 * Command-line utility that prints the operating system, processor count, host names and IP
 * addresses to standard output. It walks the network interfaces twice: the first pass prints each
 * address's host name and the second prints its numeric form.
 */
package com.solvalio.hostInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class HostInfo
{


	public static void main(String[] args)
	{
	
		try
		{
			
			System.out.println("**** System Info ****\n");
			System.out.println("OS: " + System.getProperty("os.name") + " " + System.getProperty("os.version"));
			System.out.println("Processors: " + Runtime.getRuntime().availableProcessors());
			System.out.println();
			
			System.out.println("**** Host Names ****\n");
			
			String hostName = InetAddress.getLocalHost().getHostName(); // Primary Host Name
			System.out.println ("Primary Host Name: " + hostName);
			
	    	Enumeration ne = NetworkInterface.getNetworkInterfaces();
	    	while (ne.hasMoreElements())
	    	{
	    		NetworkInterface netFace = (NetworkInterface)ne.nextElement();
				
	    		Enumeration ae = netFace.getInetAddresses();
	    		while (ae.hasMoreElements())
	    		{
	    			InetAddress address = (InetAddress)ae.nextElement();
	    			
	    			// getHostName can trigger a reverse lookup, and it falls back to the numeric
	    			// address when no name resolves.
	    			System.out.println ("Add'l Host Name: " + address.getHostName());
	    		}		
			}
	    	
			
			System.out.println("\n**** IP Addresses ****\n");
			
	    	ne = NetworkInterface.getNetworkInterfaces();
	    	while (ne.hasMoreElements())
	    	{
	    		NetworkInterface netFace = (NetworkInterface)ne.nextElement();
				
	    		Enumeration ae = netFace.getInetAddresses();
	    		while (ae.hasMoreElements())
	    		{
	    			InetAddress address = (InetAddress)ae.nextElement();
	    			System.out.println ("IP: " + address.getHostAddress());
	    		}		
			}
		}
		catch (Throwable t)
		{
			// Any failure, including an Error, ends the report at that point with a stack trace
			// instead of propagating out of main.
			t.printStackTrace();
		}
	}
}
