/*
 * Stand-in for the traffic and search service that the app asks, which can't be had here. A plain
 * JDK program: java stubs/server/TrafficServer.java [data folder] answers on localhost:8421.
 *   GET /feed: the incidents of incidents.csv inside the box sent as headers tllat,tllon - brlat,brlon;
 *     with fromlat,fromlon,tolat,tolon a route instead: depart, distance, arrive (no road network).
 *   GET /search?q=TERM: the places of places.csv whose name holds TERM, as "lat,lon:Name" entries
 *     joined by "<br />".
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class TrafficServer {

	static final int PORT = 8421;
	static final String[] COMPASS = { "north", "north-east", "east", "south-east", "south", "south-west", "west",
			"north-west" };

	public static void main(String[] args) throws IOException {
		Path data = Path.of(args.length > 0 ? args[0] : "stubs/server");
		List<String[]> incidents = read(data.resolve("incidents.csv"));
		List<String[]> places = read(data.resolve("places.csv"));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/feed", exchange -> answer(exchange, "text/xml", feed(exchange, incidents)));
		server.createContext("/search", exchange -> answer(exchange, "text/plain", search(exchange, places)));
		server.start();
		System.out.println("TrafficServer on http://localhost:" + PORT);
	}

	/** Rows of a CSV file without its header line; fields hold no commas. */
	static List<String[]> read(Path file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		List<String> lines = Files.readAllLines(file);
		for (String line : lines.subList(1, lines.size())) {
			if (!line.isBlank()) {
				rows.add(line.split(",", -1));
			}
		}
		return rows;
	}

	static String feed(HttpExchange exchange, List<String[]> incidents) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed>\n");
		String fromLat = exchange.getRequestHeaders().getFirst("fromlat");
		if (fromLat != null) {
			double lat1 = Double.parseDouble(fromLat);
			double lon1 = Double.parseDouble(exchange.getRequestHeaders().getFirst("fromlon"));
			double lat2 = Double.parseDouble(exchange.getRequestHeaders().getFirst("tolat"));
			double lon2 = Double.parseDouble(exchange.getRequestHeaders().getFirst("tolon"));
			String how = ("s".equals(exchange.getRequestHeaders().getFirst("o")) ? "shortest" : "quickest") + " route "
					+ ("1".equals(exchange.getRequestHeaders().getFirst("d")) ? "on foot" : "by car");
			entry(xml, "R1", "Depart heading " + COMPASS[(int) Math.round(bearing(lat1, lon1, lat2, lon2) / 45) % 8],
					"Start of the " + how);
			entry(xml, "R2", String.format("Continue for %.1f km", distanceKm(lat1, lon1, lat2, lon2)),
					"Follow the " + how);
			entry(xml, "R3", "Arrive", "Destination at " + lat2 + "," + lon2);
		} else {
			double top = header(exchange, "tllat"), left = header(exchange, "tllon");
			double bottom = header(exchange, "brlat"), right = header(exchange, "brlon");
			for (String[] incident : incidents) {
				double lat = Double.parseDouble(incident[1]), lon = Double.parseDouble(incident[2]);
				if (lat <= top && lat >= bottom && lon >= left && lon <= right) {
					entry(xml, incident[0], incident[3], incident[4]);
				}
			}
		}
		return xml.append("</feed>\n").toString();
	}

	static double header(HttpExchange exchange, String name) {
		return Double.parseDouble(exchange.getRequestHeaders().getFirst(name));
	}

	static void entry(StringBuilder xml, String id, String title, String text) {
		xml.append("<entry><id>").append(id).append("</id><title>").append(escape(title))
				.append("</title><messageenh>").append(escape(text)).append("</messageenh></entry>\n");
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Great-circle distance by the haversine formula. */
	static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Initial compass bearing from the first point to the second, 0 to 360 degrees. */
	static double bearing(double lat1, double lon1, double lat2, double lon2) {
		double f1 = Math.toRadians(lat1), f2 = Math.toRadians(lat2), dLon = Math.toRadians(lon2 - lon1);
		double y = Math.sin(dLon) * Math.cos(f2);
		double x = Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dLon);
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}

	static String search(HttpExchange exchange, List<String[]> places) {
		String query = exchange.getRequestURI().getRawQuery();
		String term = query != null && query.startsWith("q=")
				? URLDecoder.decode(query.substring(2), StandardCharsets.UTF_8).trim().toLowerCase() : "";
		List<String> found = new ArrayList<>();
		for (String[] place : places) {
			if (!term.isEmpty() && place[0].toLowerCase().contains(term)) {
				found.add(place[1] + "," + place[2] + ":" + place[0]);
			}
		}
		return String.join("<br />", found);
	}

	static void answer(HttpExchange exchange, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
