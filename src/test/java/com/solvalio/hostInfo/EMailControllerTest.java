/*
 * Runs the e-mail dialog's send path end to end against a loopback server that acts as the JVM's
 * HTTPS proxy: the server opens a CONNECT tunnel, answers TLS inside it with a freshly made key,
 * and records each request line and decoded form. The static lists and status are shared between
 * that server thread and the tests, and are reset before each test. Each test opens the dialog on
 * the event thread, fills its fields, presses OK on another thread and returns the title of the
 * message box that OK shows.
 */
package com.solvalio.hostInfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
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

/**
 * The send job: the test's own loopback server stands for the contact page, reached over TLS
 * through the JVM's HTTPS proxy settings as the README's start command does.
 */
@Timeout(30)
public class EMailControllerTest
{

	static ServerSocket server;
	static final List<String> requests = new ArrayList<String>();
	static final List<Map<String, String>> posted = new ArrayList<Map<String, String>>();
	static volatile int status;

	EMailController controller;
	volatile Integer result;

	@BeforeAll
	static void startServer() throws Exception
	{
		// A key and certificate for the contact page's host, which the client also trusts
		File keyStore = new File(Files.createTempDirectory("contact").toFile(), "contact.p12");
		// Runs the JDK's keytool to make an RSA key pair whose certificate name matches the host
		// the controller connects to, so the client's hostname check passes; waitFor ensures the
		// file exists before the properties point at it.
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keyStore.getPath(), "-storepass", "changeit",
			"-alias", "contact", "-keyalg", "RSA", "-dname", "CN=www.acme.example", "-ext", "SAN=dns:www.acme.example").inheritIO().start().waitFor();
		// The one file serves as key store on the server side and trust store on the client side,
		// so the client accepts the self-signed certificate; these must be set before the JVM's
		// default TLS context is first built.
		for (String store : new String[] {"keyStore", "trustStore"})
		{
			System.setProperty("javax.net.ssl." + store, keyStore.getPath());
			System.setProperty("javax.net.ssl." + store + "Password", "changeit");
		}
		// Port 0 lets the OS pick a free port, read back below for the proxy setting; binding to
		// loopback keeps the server local.
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// Serves one connection at a time and drops an IOException from one connection so the loop
		// keeps accepting; closing the server in stopServer makes accept throw and ends the loop.
		Thread serving = new Thread(() -> {
			while (!server.isClosed())
			{
				try (Socket socket = server.accept())
				{
					serve(socket);
				}
				catch (IOException e)
				{
				}
			}
		});
		serving.setDaemon(true);
		serving.start();
		// Sends the JVM's HTTPS traffic through this server as a proxy, which is why the first
		// line it reads is a CONNECT.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.getLocalPort()));
	}

	// Opens the tunnel as a proxy does, then answers one POST inside it over TLS
	static void serve(Socket socket) throws IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
		String connect = in.readLine();
		// Skips the CONNECT headers up to the blank line that ends them.
		while (!in.readLine().isEmpty())
		{
		}
		socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
		// Wraps the already connected socket in TLS as the server side; autoClose true makes
		// closing tls close the socket too. The client sends no TLS bytes until it has the 200
		// reply, so the first reader has buffered none of the handshake.
		SSLSocket tls = (SSLSocket)((SSLSocketFactory)SSLSocketFactory.getDefault()).createSocket(socket, "127.0.0.1", socket.getPort(), true);
		tls.setUseClientMode(false);
		in = new BufferedReader(new InputStreamReader(tls.getInputStream(), "US-ASCII"));
		String request = in.readLine();
		int length = 0;
		for (String line = in.readLine(); !line.isEmpty(); line = in.readLine())
		{
			if (line.toLowerCase().startsWith("content-length:"))
			{
				// 15 is the length of "content-length:", so the substring is the number after it.
				length = Integer.parseInt(line.substring(15).trim());
			}
		}
		char[] body = new char[length];
		// Reads until Content-Length characters have arrived; the URL-encoded body is ASCII, so
		// characters equal bytes.
		for (int n = 0; n < length; n += in.read(body, n, length - n))
		{
		}
		Map<String, String> form = new LinkedHashMap<String, String>();
		// Splits before decoding, so an encoded & or = in a value stays inside it: "A&B=C" arrives
		// as A%26B%3DC and decodes back whole.
		for (String pair : new String(body).split("&"))
		{
			String[] field = pair.split("=", 2);
			form.put(URLDecoder.decode(field[0], "UTF-8"), URLDecoder.decode(field[1], "UTF-8"));
		}
		// The server thread adds while the test thread reads, so both go through this lock.
		synchronized (posted)
		{
			requests.add(connect);
			requests.add(request);
			posted.add(form);
		}
		// status is volatile, so the code set by the test thread before the request is what this
		// reply carries.
		tls.getOutputStream().write(("HTTP/1.1 " + status + " Status\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
		tls.close();
	}

	@AfterAll
	static void stopServer() throws Exception
	{
		// Clears the proxy so later test classes in the same JVM connect directly.
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		server.close();
	}

	@BeforeEach
	void reset()
	{
		requests.clear();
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
		// invokeLater returns at once; result is set only when showDialog returns after the dialog
		// closes.
		SwingUtilities.invokeLater(() -> result = controller.showDialog(null, new JPanel(), message));
		// Polls until the dialog is on screen before its fields can be filled.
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
		// cmdOK blocks while its modal message box is up, so it runs on its own thread and this
		// thread finds and closes the box.
		Thread ok = new Thread(() -> controller.cmdOK());
		ok.start();
		while (true)
		{
			for (Window w : Window.getWindows())
			{
				// A showing JDialog holding a JOptionPane is taken as OK's message box; disposing
				// it lets cmdOK return, and join waits for that.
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
		// The & and = in the subject check that the form encoding keeps them inside the field.
		open(report, "user@example.com", "Host Info for Customer: A&B=C");

		assertEquals("E-Mail Sent", pressOK());
		assertEquals("[CONNECT www.acme.example:443 HTTP/1.1, POST /Contact.php HTTP/1.1]", requests.toString());
		Map<String, String> form = posted.get(0);
		// The server keeps fields in a LinkedHashMap, so this order is the order they were posted.
		assertEquals("[tfEmail, tfSubject, clProduct, tfQuestions]", form.keySet().toString());
		assertEquals("user@example.com", form.get("tfEmail"));
		assertEquals("Host Info for Customer: A&B=C", form.get("tfSubject"));
		assertFalse(form.get("clProduct").isEmpty());
		assertEquals(report, form.get("tfQuestions"));
		// After a successful send the dialog is disposed, not just hidden.
		assertFalse(controller.m_Dialog.isDisplayable());
	}

	@Test
	public void missingFromOrMessageWarnsAndPostsNothing() throws Exception
	{
		// A From of a single space counts as missing.
		open("report", " ", "Subject");
		assertEquals("Missing From Address", pressOK());
		// Disposes the first dialog before a second controller opens another.
		close();

		open("", "user@example.com", "Subject");
		assertEquals("Missing Message Body", pressOK());
		// Neither warning reached the server, and the dialog stays up for correction.
		assertTrue(posted.isEmpty());
		assertTrue(controller.m_Dialog.isShowing());
	}

	@Test
	public void serverErrorIsShownAndTheDialogStaysOpen() throws Exception
	{
		status = 500;
		open("report", "user@example.com", "Subject");
		assertEquals("Error Sending E-Mail", pressOK());
		// The failing post did reach the server once before the error box was shown.
		assertEquals(1, posted.size());
		assertTrue(controller.m_Dialog.isShowing());
	}

	@Test
	public void cancelClosesTheDialogWithCancelOption() throws Exception
	{
		open("report", "", "");
		SwingUtilities.invokeAndWait(() -> controller.m_Dialog.getButtonCancel().doClick());
		// Waits for showDialog to return on the event thread and set result.
		while (result == null)
		{
			Thread.sleep(20);
		}
		assertEquals(JOptionPane.CANCEL_OPTION, result.intValue());
	}
}
