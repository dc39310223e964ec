// Stand-in for the stats web service, a fantasy game's server that can't be had here: it is not
// rebuilt. It answers comunio.php, user_team.php, money.php and the crest images from stats.json
// and crest.png beside it. The app reaches it through the JVM's http.proxyHost/http.proxyPort.
package statsserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StatsServer {

	private final JsonObject data;
	private final byte[] crest;
	private final HttpServer server;

	public StatsServer(int port) throws IOException {
		try (InputStream in = StatsServer.class.getResourceAsStream("stats.json");
				InputStream png = StatsServer.class.getResourceAsStream("crest.png")) {
			data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
			crest = png.readAllBytes();
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/app/api/comunio.php", ex -> send(ex, 200, "application/json; charset=utf-8",
				data.get("partidos").toString().getBytes(StandardCharsets.UTF_8)));
		server.createContext("/app/api/user_team.php", this::userTeam);
		server.createContext("/app/api/money.php", this::money);
		server.createContext("/app/images/", ex -> send(ex, 200, "image/png", crest));
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** {"comunidad": {user: {puntos, valor, name, jug, general, once}}} for the user's community. */
	private void userTeam(HttpExchange ex) throws IOException {
		JsonObject community = communityOf(query(ex).get("username"));
		if (community == null) {
			send(ex, 404, "text/plain", "usuario desconocido".getBytes(StandardCharsets.UTF_8));
			return;
		}
		JsonObject users = new JsonObject();
		for (Map.Entry<String, JsonElement> member : community.entrySet()) {
			JsonObject m = member.getValue().getAsJsonObject();
			JsonArray once = new JsonArray();
			int puntos = 0, jug = 0;
			for (JsonElement p : m.getAsJsonArray("once")) {
				JsonArray player = p.getAsJsonArray();
				int points = player.get(2).getAsInt(), color = player.get(3).getAsInt();
				JsonObject jugador = new JsonObject();
				jugador.addProperty("nombre", player.get(0).getAsString());
				jugador.addProperty("ptext", player.get(1).getAsString());
				jugador.addProperty("puntos", String.valueOf(points));
				jugador.addProperty("color", String.valueOf(color));
				once.add(jugador);
				puntos += points;
				jug += color != 0 ? 1 : 0;
			}
			JsonObject user = new JsonObject();
			user.addProperty("puntos", String.valueOf(puntos));
			user.addProperty("valor", m.get("valor").getAsString());
			user.addProperty("name", m.get("name").getAsString());
			user.addProperty("jug", String.valueOf(jug));
			user.addProperty("general", String.valueOf(m.get("temporada").getAsInt() + puntos));
			user.add("once", once);
			users.add(member.getKey(), user);
		}
		JsonObject body = new JsonObject();
		body.add("comunidad", users);
		send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Each member's money: the starting amount plus the member's balance, dotted by thousands. */
	private void money(HttpExchange ex) throws IOException {
		Map<String, String> query = query(ex);
		JsonObject community = communityOf(query.get("username"));
		if (community == null || query.get("money") == null) {
			send(ex, 404, "text/plain", "usuario desconocido".getBytes(StandardCharsets.UTF_8));
			return;
		}
		long amount = Long.parseLong(query.get("money"));
		JsonArray result = new JsonArray();
		for (JsonElement m : community.asMap().values()) {
			JsonObject dinero = new JsonObject();
			dinero.addProperty("name", m.getAsJsonObject().get("name").getAsString());
			dinero.addProperty("money", String.format(Locale.GERMANY, "%,d", amount + m.getAsJsonObject().get("saldo").getAsLong()));
			result.add(dinero);
		}
		send(ex, 200, "application/json; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
	}

	private JsonObject communityOf(String user) {
		for (JsonElement c : data.getAsJsonArray("comunidades")) {
			if (user != null && c.getAsJsonObject().has(user)) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> query = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
