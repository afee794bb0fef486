/*
 * Stand-in for the public IP-information web service that JsonAsyncCodifica reads (the app's
 * "ipinfo.url" setting points at it). Run from the project's root:
 *
 *     java stubs/ipinfo/IpInfoServer.java PORT [RANGES]
 *
 * It listens on this machine's loopback address and answers each GET with a JSON object: "ip",
 * the caller's address as this server sees it, and "org" and "country" of the first range in
 * RANGES (default stubs/ipinfo/ranges.tsv: CIDR, organisation, country, tab-separated) that
 * holds that address.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class IpInfoServer {

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		List<String[]> ranges = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/ipinfo/ranges.tsv"))) {
			if (!line.isBlank() && !line.startsWith("#")) {
				ranges.add(line.split("\t"));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			InetAddress caller = exchange.getRemoteAddress().getAddress();
			String org = "Unknown", country = "";
			for (String[] range : ranges) {
				if (holds(range[0], caller)) {
					org = range[1];
					country = range[2];
					break;
				}
			}
			byte[] body = ("{\"ip\":\"" + caller.getHostAddress() + "\",\"org\":\"" + quote(org)
					+ "\",\"country\":\"" + quote(country) + "\"}").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("IP-information stub on http://" + server.getAddress().getAddress().getHostAddress() + ":" + port + "/");
	}

	/** Whether the CIDR range (such as 127.0.0.0/8) holds the address. */
	static boolean holds(String cidr, InetAddress address) throws java.io.IOException {
		String[] parts = cidr.split("/");
		byte[] network = InetAddress.getByName(parts[0]).getAddress();
		byte[] bytes = address.getAddress();
		if (network.length != bytes.length) {
			return false;
		}
		int bits = Integer.parseInt(parts[1]);
		for (int i = 0; i < bits; i++) {
			int mask = 0x80 >> (i % 8);
			if ((network[i / 8] & mask) != (bytes[i / 8] & mask)) {
				return false;
			}
		}
		return true;
	}

	static String quote(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
