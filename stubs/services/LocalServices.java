/*
 * Local replacement for the outside web services the browser calls: the weather service
 * (WeatherClient), the web-scan service (WebSafetyDetector), the news service (news FetchTask)
 * and the news articles' images. One small HTTP server on 127.0.0.1 answers each from the data
 * files in stubs/data, in the form the app's own code parses. configure() points the app at it
 * through the qing.weather.url, qing.webscan.url and qing.news.url system properties.
 */
package services;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the app's weather, web-scan, news and image requests from a loopback HttpServer,
 * rereading the files in the data folder on each request. Weather and web-scan take their key from
 * the query string and match it against tab-separated rows; a web-scan domain listed twice takes
 * its last row. News reads form fields from the request body, keeps each page's articles whose
 * title holds the given text up to maxResult, drops pages left empty, and returns the requested
 * page. Images are looked up by the last segment of the path alone. Port 0 lets the system choose
 * a free port, which is why baseUrl() asks the running server for its port.
 */
public class LocalServices {
	private final HttpServer server;
	private final File data;

	public LocalServices(File data, int port) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/telematics/v2/weather", this::weather);
		server.createContext("/webscan/", this::webscan);
		server.createContext("/109-35", this::news);
		server.createContext("/images/", this::image);
		server.start();
	}

	/** Starts the services on a free port with the data in stubs/data, and points the app at them. */
	public static LocalServices start() throws IOException {
		LocalServices services = new LocalServices(new File(System.getProperty("qing.services.data", "stubs/data")), 0);
		services.configure();
		return services;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void configure() {
		System.setProperty("qing.weather.url", baseUrl() + "/telematics/v2/weather");
		System.setProperty("qing.webscan.url", baseUrl() + "/webscan/");
		System.setProperty("qing.news.url", baseUrl() + "/109-35");
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> params(String query) {
		Map<String, String> params = new HashMap<>();
		if (query == null) return params;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private List<String[]> rows(String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split("\t"));
		}
		return rows;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** weather.txt: city, date, weather, wind, temperature; a city's first row is today. */
	private void weather(HttpExchange exchange) throws IOException {
		String city = params(exchange.getRequestURI().getRawQuery()).get("location");
		StringBuilder days = new StringBuilder();
		for (String[] row : rows("weather.txt")) {
			if (row[0].equals(city)) {
				days.append("<date>").append(row[1]).append("</date>\n")
						.append("<weather>").append(row[2]).append("</weather>\n")
						.append("<wind>").append(row[3]).append("</wind>\n")
						.append("<temperature>").append(row[4]).append("</temperature>\n");
			}
		}
		String xml = days.length() == 0
				? "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<CityWeatherResponse>\n<error>-3</error>\n<status>No result available</status>\n</CityWeatherResponse>\n"
				: "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<CityWeatherResponse>\n<error>0</error>\n<status>success</status>\n<results>\n<currentCity>"
						+ city + "</currentCity>\n<weather_data>\n" + days + "</weather_data>\n</results>\n</CityWeatherResponse>\n";
		send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** webscan.txt: domain, state (0 safe, 1-2 suspect, 3 danger). */
	private void webscan(HttpExchange exchange) throws IOException {
		String domain = params(exchange.getRequestURI().getRawQuery()).get("domain");
		JSONObject answer = new JSONObject();
		try {
			answer.put("error_code", 203901).put("reason", "查询失败").put("result", JSONObject.NULL);
			for (String[] row : rows("webscan.txt")) {
				if (row[0].equals(domain)) {
					answer.put("error_code", 0).put("reason", "查询成功")
							.put("result", new JSONObject().put("webstate", Integer.parseInt(row[1])).toString());
				}
			}
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
		send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * news.json: {channelId: [[page 1's articles], [page 2's articles], ...]}. A non-empty title
	 * keeps only the articles whose title holds it; "{base}" in an address becomes this server.
	 */
	private void news(HttpExchange exchange) throws IOException {
		Map<String, String> form = params(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
		try {
			JSONObject channels = new JSONObject(new String(Files.readAllBytes(new File(data, "news.json").toPath()),
					StandardCharsets.UTF_8).replace("{base}", baseUrl()));
			JSONArray pages = channels.optJSONArray(form.getOrDefault("channelId", ""));
			String title = form.getOrDefault("title", "");
			int max = Integer.parseInt(form.getOrDefault("maxResult", "20"));
			List<JSONArray> kept = new ArrayList<>();
			int all = 0;
			for (int p = 0; pages != null && p < pages.length(); p++) {
				JSONArray page = new JSONArray();
				JSONArray articles = pages.getJSONArray(p);
				for (int i = 0; i < articles.length() && page.length() < max; i++) {
					if (articles.getJSONObject(i).getString("title").contains(title)) page.put(articles.get(i));
				}
				if (page.length() > 0) kept.add(page);
				all += page.length();
			}
			// A refresh asks for page 0, which is the first page.
			int current = Math.max(1, Integer.parseInt(form.getOrDefault("page", "1")));
			JSONObject pagebean = new JSONObject().put("allNum", all).put("allPages", kept.size())
					.put("currentPage", current).put("maxResult", max)
					.put("contentlist", current >= 1 && current <= kept.size() ? kept.get(current - 1) : new JSONArray());
			JSONObject answer = new JSONObject().put("showapi_res_code", 0).put("showapi_res_error", "")
					.put("showapi_res_body", new JSONObject().put("ret_code", 0).put("pagebean", pagebean));
			send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (org.json.JSONException | NumberFormatException e) {
			send(exchange, 200, "application/json; charset=utf-8",
					"{\"showapi_res_code\":-1,\"showapi_res_error\":\"参数错误\",\"showapi_res_body\":{}}".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void image(HttpExchange exchange) throws IOException {
		File file = new File(new File(data, "images"), new File(exchange.getRequestURI().getPath()).getName());
		if (file.isFile()) send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
		else send(exchange, 404, "text/plain", new byte[0]);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		return out.toByteArray();
	}

	/** Runs the services until killed: java services.LocalServices [port] */
	public static void main(String[] args) throws IOException {
		LocalServices services = new LocalServices(new File(System.getProperty("qing.services.data", "stubs/data")),
				args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("Local services at " + services.baseUrl());
	}
}
