/*
 * Stand-in for the game's ranking server, kept in memory: run it with
 * `java stubs/server/RankingServer.java [port]` (port 8765 by default, the address in game.jad).
 *
 * A request is an HTTP POST: the kind byte, the user's code, password and device code (each a
 * two-byte length and UTF-8), then the game's own bytes. The reply is a status byte and a body.
 * Kinds: 3 sign-in (status 4 and the user's code; 13 for a known name with another password
 * or for no name at all),
 * 2 confirm a code (0, or 5 for an unknown code), 0 ranking (0 and the list: the best three and
 * the user's own place below them), 4 notices (0 and an empty list). An unknown user code gets 13.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingServer {

	private static final Map<String, String> passwords = new HashMap<>();
	private static final Map<String, String> names = new HashMap<>();
	private static final Map<String, Integer> best = new HashMap<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", RankingServer::handle);
		server.start();
		System.out.println("ranking server on port " + port);
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream reply = new DataOutputStream(body);
		try (DataInputStream in = new DataInputStream(exchange.getRequestBody())) {
			answer(in, reply);
		} catch (IOException e) {
			body.reset();
			reply.writeByte(6);
			reply.writeByte(1);
		}
		exchange.sendResponseHeaders(200, body.size());
		try (OutputStream out = exchange.getResponseBody()) {
			body.writeTo(out);
		}
	}

	private static void answer(DataInputStream in, DataOutputStream reply) throws IOException {
		int kind = in.readByte();
		String user = in.readUTF();
		String password = in.readUTF();
		String device = in.readUTF();
		if (kind == 3) {
			String name = user.isEmpty() ? device : user;
			String code = codeOf(name);
			if (name.isEmpty() || passwords.containsKey(code) && !passwords.get(code).equals(password)) {
				reply.writeByte(13);
				return;
			}
			passwords.put(code, password);
			names.put(code, name);
			reply.writeByte(4);
			reply.writeUTF(code);
			return;
		}
		if (kind == 2) {
			reply.writeByte(names.containsKey(new String(in.readAllBytes()).toUpperCase()) ? 0 : 5);
			return;
		}
		if (!names.containsKey(user) || !passwords.get(user).equals(password)) {
			reply.writeByte(13);
			return;
		}
		int type = in.readByte();
		if (kind == 4) {
			reply.writeByte(0);
			reply.writeByte(0);
			return;
		}
		for (int i = 0; i < 4; i++) {
			in.readInt(); // play statistics
		}
		if (type != 1 && type != 2) {
			reply.writeByte(6);
			reply.writeByte(2);
			return;
		}
		in.readByte();
		in.readUTF(); // game name
		in.readUTF(); // version
		int score = in.readInt();
		if (score > best.getOrDefault(user, 0)) {
			best.put(user, score);
		}
		ranking(user, reply);
	}

	private static String codeOf(String name) {
		return name.toUpperCase() + "-" + (Math.abs(name.toUpperCase().hashCode()) % 900 + 100);
	}

	private static void ranking(String user, DataOutputStream reply) throws IOException {
		List<String> order = new ArrayList<>(best.keySet());
		order.sort((a, b) -> best.get(b) - best.get(a));
		int place = order.indexOf(user) + 1;
		List<String> shown = new ArrayList<>(order.subList(0, Math.min(3, order.size())));
		if (place > 3) {
			shown.add(user);
		}
		reply.writeByte(0);
		reply.writeByte(shown.size());
		if (shown.isEmpty()) {
			return;
		}
		reply.writeInt(place);
		for (String code : shown) {
			String name = names.get(code);
			reply.writeInt(order.indexOf(code) + 1);
			reply.writeUTF(name);
			reply.write((name.toUpperCase() + "---").substring(0, 3).getBytes("UTF-8"));
			reply.writeInt(best.get(code));
		}
	}
}
