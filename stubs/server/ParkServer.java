// Stand-in for the Changshu park and bike server (not reachable here), JDK only. It serves the records of a JSON
// file, one record a line as in parks.json beside it:
//   /map/csmap/parkInterface.asp?...&southWestlngX=&southWestlatY=&northEastlngX=&northEastlatY=
//       {"result":[the parks whose PARKCOORD_LAT/PARKCOORD_LONG lie in the box]}
//   /map/csmap/parkInterface.asp?...&action=search&ParkName=   {"result":[the parks whose names hold it]}
//   /map/csmap/ibikeInterface.asp   var ibike = {"station":[the bike stations]}
//   /map/csmap/images/...           the parks' images (park.png beside this file); IMG is sent as a full address.
// Run: java stubs/server/ParkServer.java [port] [data file]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParkServer {
	private final List<String> parks = new ArrayList<>();
	private final List<String> stations = new ArrayList<>();
	private final File image;

	ParkServer(File data) throws IOException {
		image = new File(data.getParentFile(), "park.png");
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			line = line.trim().replaceAll(",$", "");
			if (line.startsWith("{\"ParkID\"")) {
				parks.add(line);
			} else if (line.startsWith("{\"id\"")) {
				stations.add(line);
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
		start(port, new File(args.length > 1 ? args[1] : "stubs/server/parks.json"));
		System.out.println("park server on http://127.0.0.1:" + port);
	}

	/** Starts a server on the port of the given address, unless one already listens there. */
	public static void startFor(String address) throws IOException {
		try {
			start(URI.create(address).getPort(), new File("stubs/server/parks.json"));
		} catch (BindException alreadyRunning) {
			// a server of an earlier run in this process answers
		}
	}

	static HttpServer start(int port, File data) throws IOException {
		ParkServer parkServer = new ParkServer(data);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", parkServer::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
		if (path.startsWith("/map/csmap/images/")) {
			send(exchange, "image/png", Files.readAllBytes(image.toPath()));
		} else if (path.equals("/map/csmap/ibikeInterface.asp")) {
			send(exchange, "text/html", ("var ibike = {\"station\":[" + String.join(",", stations) + "]}").getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/map/csmap/parkInterface.asp")) {
			List<String> found = new ArrayList<>();
			for (String park : parks) {
				if ("search".equals(query.get("action")) ? field(park, "ParkName").contains(query.getOrDefault("ParkName", "")) : inBox(park, query)) {
					found.add(park.replace("\"IMG\":\"/", "\"IMG\":\"" + host + "/"));
				}
			}
			send(exchange, "application/json", ("{\"result\":[" + String.join(",", found) + "]}").getBytes(StandardCharsets.UTF_8));
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	}

	private static boolean inBox(String park, Map<String, String> query) {
		try {
			double lat = Double.parseDouble(field(park, "PARKCOORD_LAT"));
			double lon = Double.parseDouble(field(park, "PARKCOORD_LONG"));
			return lon >= Double.parseDouble(query.get("southWestlngX")) && lat >= Double.parseDouble(query.get("southWestlatY"))
					&& lon <= Double.parseDouble(query.get("northEastlngX")) && lat <= Double.parseDouble(query.get("northEastlatY"));
		} catch (RuntimeException badQuery) {
			return false;
		}
	}

	private static String field(String record, String name) {
		Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(record);
		return m.find() ? m.group(1) : "";
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
