package com.solvalio.hostInfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.sun.net.httpserver.HttpServer;

/**
 * The send job: the test's own loopback server stands for the contact page, reached through the
 * JVM's proxy settings as the README's start command does.
 */
@Timeout(30)
public class EMailControllerTest
{

	static HttpServer server;
	static final List<Map<String, String>> posted = new ArrayList<Map<String, String>>();
	static volatile int status;

	EMailController controller;
	volatile Integer result;

	@BeforeAll
	static void startServer() throws Exception
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/Contact.php", exchange -> {
			Map<String, String> form = new LinkedHashMap<String, String>();
			for (String pair : new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "US-ASCII")).readLine().split("&"))
			{
				String[] field = pair.split("=", 2);
				form.put(URLDecoder.decode(field[0], "UTF-8"), URLDecoder.decode(field[1], "UTF-8"));
			}
			synchronized (posted)
			{
				posted.add(form);
			}
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@AfterAll
	static void stopServer()
	{
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	@BeforeEach
	void reset()
	{
		posted.clear();
		status = 200;
	}

	@AfterEach
	void close() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> controller.m_Dialog.dispose());
	}

	// Opens the dialog as the applet's button 2 does and waits until it shows
	void open(String message, String from, String subject) throws Exception
	{
		controller = new EMailController();
		SwingUtilities.invokeLater(() -> result = controller.showDialog(null, new JPanel(), message));
		while (controller.m_Dialog == null || !controller.m_Dialog.isShowing())
		{
			Thread.sleep(20);
		}
		SwingUtilities.invokeAndWait(() -> {
			controller.m_Dialog.getFrom().setText(from);
			controller.m_Dialog.getSubject().setText(subject);
		});
	}

	// Presses OK off the event thread, since its message boxes are modal, then closes the box it
	// shows and returns the box's title
	String pressOK() throws Exception
	{
		Thread ok = new Thread(() -> controller.cmdOK());
		ok.start();
		while (true)
		{
			for (Window w : Window.getWindows())
			{
				if (w.isShowing() && w instanceof JDialog && HostInfoAppletTest.find((JDialog)w, JOptionPane.class, null) != null)
				{
					String title = ((JDialog)w).getTitle();
					SwingUtilities.invokeAndWait(() -> w.dispose());
					ok.join();
					return title;
				}
			}
			Thread.sleep(20);
		}
	}

	@Test
	public void okPostsTheFieldsAndSaysTheMailWasSent() throws Exception
	{
		String report = HostInfoApplet.getHostInfo();
		open(report, "user@example.com", "Host Info for Customer: A&B=C");

		assertEquals("E-Mail Sent", pressOK());
		assertEquals(1, posted.size());
		Map<String, String> form = posted.get(0);
		assertEquals("[tfEmail, tfSubject, clProduct, tfQuestions]", form.keySet().toString());
		assertEquals("user@example.com", form.get("tfEmail"));
		assertEquals("Host Info for Customer: A&B=C", form.get("tfSubject"));
		assertFalse(form.get("clProduct").isEmpty());
		assertEquals(report, form.get("tfQuestions"));
		assertFalse(controller.m_Dialog.isDisplayable());
	}

	@Test
	public void missingFromOrMessageWarnsAndPostsNothing() throws Exception
	{
		open("report", " ", "Subject");
		assertEquals("Missing From Address", pressOK());
		close();

		open("", "user@example.com", "Subject");
		assertEquals("Missing Message Body", pressOK());
		assertTrue(posted.isEmpty());
		assertTrue(controller.m_Dialog.isShowing());
	}

	@Test
	public void serverErrorIsShownAndTheDialogStaysOpen() throws Exception
	{
		status = 500;
		open("report", "user@example.com", "Subject");
		assertEquals("Error Sending E-Mail", pressOK());
		assertEquals(1, posted.size());
		assertTrue(controller.m_Dialog.isShowing());
	}

	@Test
	public void cancelClosesTheDialogWithCancelOption() throws Exception
	{
		open("report", "", "");
		SwingUtilities.invokeAndWait(() -> controller.m_Dialog.getButtonCancel().doClick());
		while (result == null)
		{
			Thread.sleep(20);
		}
		assertEquals(JOptionPane.CANCEL_OPTION, result.intValue());
	}
}
