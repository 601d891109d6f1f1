// Stand-in for the tracking server (http://www.tracker-service.example/app/...), which can't be had here.
// It keeps accounts, assets and fixes in memory and answers the app's five URLs from them.
// Run alone: java stubs/stub/TrackerServer.java PORT (on 127.0.0.1; point http.proxyHost/Port at it).
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class TrackerServer
{
	static class Account
	{
		boolean hasPaid, allowTrial;
		long totalSpent;
		List<Asset> assets = new ArrayList<>();
	}

	static class Asset
	{
		String deviceNumber, assetName;
		long validTill;
		List<String> fixes = new ArrayList<>();
	}

	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, Asset> assets = new LinkedHashMap<>();
	private final HttpServer server;

	public TrackerServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		route("/app/users/signup", this::signUp);
		route("/app/users/checkifpaid", this::checkIfPaid);
		route("/app/checkforassets", this::checkForAssets);
		route("/app/assets/add", this::addAsset);
		route("/app/assets/track", this::track);
		server.start();
	}

	public static void main(String[] args) throws IOException
	{
		new TrackerServer(Integer.parseInt(args[0]));
	}

	public int port()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	// test calls: the only ways to pay or to allow a trial
	public synchronized void pay(String email, long amount)
	{
		Account account = accounts.computeIfAbsent(email, e -> new Account());
		account.hasPaid = true;
		account.totalSpent += amount;
	}

	public synchronized void allowTrial(String email)
	{
		accounts.computeIfAbsent(email, e -> new Account()).allowTrial = true;
	}

	public synchronized List<String> fixes(String deviceNumber)
	{
		return new ArrayList<>(assets.get(deviceNumber).fixes);
	}

	private void route(String path, Function<Map<String, String>, String> handler)
	{
		server.createContext(path, exchange -> {
			String answer;
			synchronized (this)
			{
				answer = handler.apply(query(exchange));
			}
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + answer);
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
	}

	private static Map<String, String> query(HttpExchange exchange)
	{
		Map<String, String> params = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&"))
		{
			int at = pair.indexOf('=');
			if (at > 0)
			{
				params.putIfAbsent(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static String text(String value)
	{
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private String signUp(Map<String, String> params)
	{
		String email = params.getOrDefault("email", ""), name = params.getOrDefault("name", "");
		if (email.isEmpty() || name.isEmpty())
		{
			return "[{\"success\":\"false\"}]";
		}
		String message = accounts.putIfAbsent(email, new Account()) == null ? "logged_in" : "signed_up";
		return "[{\"success\":\"true\",\"message\":\"" + message + "\"}]";
	}

	private String checkIfPaid(Map<String, String> params)
	{
		Account account = accounts.get(params.get("email"));
		if (account == null)
		{
			return "[]";
		}
		return "[{\"has_paid\":\"" + account.hasPaid + "\",\"allow_trial\":\"" + account.allowTrial + "\",\"total_spent_till_now\":\""
				+ account.totalSpent + "\",\"total_spent_with_validity\":\"" + account.totalSpent + "\"}]";
	}

	private String checkForAssets(Map<String, String> params)
	{
		Account account = accounts.get(params.get("email"));
		if (account == null)
		{
			return "[]";
		}
		List<String> list = new ArrayList<>();
		for (Asset asset : account.assets)
		{
			list.add("{\"device_number\":" + text(asset.deviceNumber) + ",\"has_paid\":\"" + account.hasPaid
					+ "\",\"valid_till_credit\":{\"$date\":" + asset.validTill + "}}");
		}
		return "[{\"email\":" + text(params.get("email")) + ",\"assets\":[" + String.join(",", list) + "]}]";
	}

	private String addAsset(Map<String, String> params)
	{
		Account account = accounts.get(params.get("email"));
		String deviceNumber = "XMVT" + params.get("device_id"), assetName = params.get("asset_name");
		boolean nameTaken = assets.values().stream().anyMatch(asset -> asset.assetName.equals(assetName));
		if (account == null || assets.containsKey(deviceNumber) || nameTaken)
		{
			return "{\"success\":\"false\"}";
		}
		Asset asset = new Asset();
		asset.deviceNumber = deviceNumber;
		asset.assetName = assetName;
		asset.validTill = System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000;
		account.assets.add(asset);
		assets.put(deviceNumber, asset);
		return "{\"success\":\"true\"}";
	}

	private String track(Map<String, String> params)
	{
		Account account = accounts.get(params.get("email"));
		Asset asset = assets.get("XMVT" + params.get("device_id"));
		if (account == null || !account.assets.contains(asset))
		{
			return "{\"success\":\"false\"}";
		}
		asset.fixes.add(params.get("latitude") + "," + params.get("longitude"));
		return "{\"success\":\"true\"}";
	}
}
