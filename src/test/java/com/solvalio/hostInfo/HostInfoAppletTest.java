/*
 * Checks that the applet's first button fills its text area with a host report matching what the
 * JVM reports for host name, Java version, cores, the loopback interface and each interface's
 * hardware address. find is a depth-first component search also used by the e-mail tests.
 */
package com.solvalio.hostInfo;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

public class HostInfoAppletTest
{

	// Depth-first search of the container for a component of the type, matching the text if given
	static <T extends Component> T find(Container c, Class<T> type, String text)
	{
		for (Component child : c.getComponents())
		{
			// Text is compared through an AbstractButton cast, so a non-button type must be
			// searched with text null.
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton)child).getText())))
			{
				return type.cast(child);
			}
			if (child instanceof Container)
			{
				T found = find((Container)child, type, text);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void buttonOneFillsTheTextAreaWithTheReport() throws Exception
	{
		final String[] report = new String[1];
		// The applet is built and clicked on the event thread; the one-element array carries the
		// text out of the lambda.
		SwingUtilities.invokeAndWait(() -> {
			HostInfoApplet applet = new HostInfoApplet();
			applet.init();
			find(applet.getContentPane(), AbstractButton.class, "1 - Get Host Information").doClick();
			report[0] = find(applet.getContentPane(), JTextArea.class, null).getText();
		});
		String text = report[0];
		assertNotNull(text);

		assertTrue(text.contains("Primary Host Name: " + InetAddress.getLocalHost().getHostName() + "\n"), text);
		assertTrue(text.contains("Java Version: " + System.getProperty("java.version") + "\n"), text);
		assertTrue(text.contains("CPU Cores: " + Runtime.getRuntime().availableProcessors() + "\n"), text);

		boolean loopback = false;
		for (String block : text.split("\n\n"))
		{
			loopback |= block.matches("Interface \\d+\n   Name: lo\n(?s).*\n   IP: 127\\.0\\.0\\.1(\n.*)?");
		}
		assertTrue(loopback, text);

		for (NetworkInterface netFace : Collections.list(NetworkInterface.getNetworkInterfaces()))
		{
			byte[] mac = netFace.getHardwareAddress();
			if (mac != null)
			{
				StringBuilder expected = new StringBuilder();
				for (byte b : mac)
				{
					// Each byte becomes two lowercase hex digits joined by colons, e.g. bytes 0x0A
					// and -1 give "0a:ff".
					expected.append(expected.length() == 0 ? "" : ":").append(String.format("%02x", b));
				}
				assertTrue(text.contains("   Name: " + netFace.getName() + "\n"), text);
				assertTrue(text.contains("   MAC Address: " + expected + "\n"), text);
			}
		}
	}
}
