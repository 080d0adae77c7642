/*
 * Stand-in for the vendor's contact server, which can't be reached from here. The program reaches
 * it as its HTTPS proxy: it opens the tunnel (CONNECT), answers the TLS inside it with the key in
 * javax.net.ssl.keyStore, and delivers each form posted to /Contact.php as a mail to
 * sales@acme.example by printing it to standard output. Start it with a key for www.acme.example:
 *   java -Djavax.net.ssl.keyStore=contact.p12 -Djavax.net.ssl.keyStorePassword=changeit stubs/ContactServer.java [port]
 * (port 8443 unless given), then start the program with -Dhttps.proxyHost=127.0.0.1
 * -Dhttps.proxyPort=<port> and that key's certificate as its trust store.
 */
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class ContactServer
{

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("Contact server stand-in listening on 127.0.0.1:" + port);
		while (true)
		{
			try (Socket socket = server.accept())
			{
				serve(socket);
			}
			catch (IOException e)
			{
				System.err.println("Contact server stand-in: " + e);
			}
		}
	}


	// Opens the tunnel, then reads one POST inside it over TLS and delivers its form
	static void serve(Socket socket) throws IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
		while (!in.readLine().isEmpty())
		{
		}
		socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));

		SSLSocket tls = (SSLSocket)((SSLSocketFactory)SSLSocketFactory.getDefault()).createSocket(socket, "127.0.0.1", socket.getPort(), true);
		tls.setUseClientMode(false);
		in = new BufferedReader(new InputStreamReader(tls.getInputStream(), "US-ASCII"));
		int length = 0;
		for (String line = in.readLine(); !line.isEmpty(); line = in.readLine())
		{
			if (line.toLowerCase().startsWith("content-length:"))
			{
				length = Integer.parseInt(line.substring(15).trim());
			}
		}
		char[] body = new char[length];
		for (int n = 0; n < length; )
		{
			int read = in.read(body, n, length - n);
			if (read < 0)
			{
				throw new EOFException("body cut short");
			}
			n += read;
		}

		Map<String, String> form = readForm(new String(body));
		System.out.println("To: sales@acme.example");
		System.out.println("From: " + form.get("tfEmail"));
		System.out.println("Subject: " + form.get("tfSubject"));
		System.out.println("Product: " + form.get("clProduct"));
		System.out.println();
		System.out.println(form.get("tfQuestions"));
		System.out.println("----");
		System.out.flush();
		tls.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("US-ASCII"));
		tls.close();
	}


	// Reads an application/x-www-form-urlencoded body, decoding each field as UTF-8
	static Map<String, String> readForm(String body) throws IOException
	{
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}
}
