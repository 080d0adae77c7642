package com.solvalio.hostInfo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;

import org.junit.jupiter.api.Test;

public class HostInfoTest
{

	@Test
	public void mainPrintsSystemInfoThenHostNamesThenIpAddresses() throws Exception
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try
		{
			HostInfo.main(new String[0]);
		}
		finally
		{
			// Restores the real standard output even if main throws.
			System.setOut(out);
		}
		// Normalizes Windows line ends so the "\n" checks below hold on every platform.
		String report = buffer.toString("UTF-8").replace("\r\n", "\n");

		int system = report.indexOf("**** System Info ****");
		int names = report.indexOf("**** Host Names ****");
		int addresses = report.indexOf("**** IP Addresses ****");
		assertTrue(system >= 0 && system < names && names < addresses, report);
		assertTrue(report.contains("\nPrimary Host Name: " + InetAddress.getLocalHost().getHostName() + "\n"), report);
		assertTrue(report.indexOf("\nIP: 127.0.0.1\n") > addresses, report);
	}
}
