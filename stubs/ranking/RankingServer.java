/*
 * Stand-in for the game's global ranking server, which can't be had. It listens on loopback on
 * the port of the ranking_server setting (strings.xml), takes the score that each request sends
 * as ?score=N, keeps the scores it got while it runs and answers the best ten, highest first,
 * separated by '*'.
 *
 * Start: java stubs/ranking/RankingServer.java [port]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class RankingServer {

	static final int PORT = 8765;

	private static final List<Integer> scores = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/ranking", RankingServer::handle);
		server.start();
		System.out.println("Ranking stand-in listening on " + server.getAddress());
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		int status = 200;
		String answer;
		synchronized (scores) {
			if (query != null && query.startsWith("score=")) {
				try {
					scores.add(Integer.parseInt(query.substring("score=".length())));
				} catch (NumberFormatException e) {
					status = 400;
				}
			}
			List<Integer> best = new ArrayList<>(scores);
			best.sort(Collections.reverseOrder());
			answer = best.stream().limit(10).map(String::valueOf).collect(Collectors.joining("*"));
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
