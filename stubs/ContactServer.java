/*
 * Stand-in for the vendor's contact server, which can't be reached from here. It serves the one
 * page the program posts to, /Contact.php, and delivers each form as a mail to sales@acme.example
 * by printing it to standard output. Start: java stubs/ContactServer.java [port] (default 8080),
 * then point the program at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 */
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ContactServer
{

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/Contact.php", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = readForm(exchange);
				System.out.println("To: sales@acme.example");
				System.out.println("From: " + form.get("tfEmail"));
				System.out.println("Subject: " + form.get("tfSubject"));
				System.out.println("Product: " + form.get("clProduct"));
				System.out.println();
				System.out.println(form.get("tfQuestions"));
				System.out.println("----");
				System.out.flush();
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();
		System.out.println("Contact server stand-in listening on 127.0.0.1:" + port);
	}


	// Reads an application/x-www-form-urlencoded body, decoding each field as UTF-8
	static Map<String, String> readForm(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), "US-ASCII").split("&"))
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
