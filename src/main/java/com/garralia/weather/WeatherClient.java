/*
 * Queries a weather service over HTTP for a location and pulls fields out of the XML reply with
 * regular expressions rather than an XML parser. queryWeather stores the location and calls
 * fetchWeather, which clears the three lists and sends a GET. On HTTP 200 it reads the body and
 * passes it to parseResponse, which fills city, wind and the date, weather and temperature lists.
 * queryWeather then builds a map from the first entry of each. All of this state lives in fields
 * shared by every call, so one query must finish before another starts on the same instance, and
 * it must run off Android's main thread.
 */
package com.garralia.weather;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 天气查询器
 * 
 */
public class WeatherClient {
	private URL url;
	private HttpURLConnection connection;
	private Reader reader;
	private BufferedReader bufferedReader;
	private String encodedLocation;
	private String requestUrl;
	/**
	 * Applied separately to connecting and to reading, so one request can wait up to about 20 s.
	 */
	private static int timeoutMs = 10000; // 设置查询超时为10s
	private String location;
	private String city;
	private String date;
	private String wind;
	private String weather;
	private String temperature;
	/**
	 * Kept across calls, so a later query that finds nothing still returns this earlier map.
	 */
	Map weatherInfo;
	private List dates = new ArrayList();
	private List weathers = new ArrayList();
	private List temperatures = new ArrayList();

	/**
	 * 解析天气响应结果
	 */
	private void parseResponse(String response) {

		// 正则匹配对象
		Pattern pattern;
		Matcher matcher;
		// 定义正则字符串
		String status_pattern = "<status>success</status>";
		// The "." in "(.*)" does not cross newlines but is greedy within a line, so two tags on
		// one line merge: "<date>a</date><date>b</date>" yields "a</date><date>b".
		String curent_city_pattern = "<currentCity>(.*)</currentCity>";
		String thedate_pattern = "<date>(.*)</date>";
		String thewind_pattern = "<wind>(.*)</wind>";
		String weather_pattern = "<weather>(.*)</weather>";
		String thetemp_pattern = "<temperature>(.*)</temperature>";
		// 创建正则规则
		pattern = Pattern.compile(status_pattern);
		matcher = pattern.matcher(response);
		// Only a reply containing the success status is parsed; otherwise the lists stay empty
		// because fetchWeather cleared them.
		if (matcher.find()) {
			pattern = Pattern.compile(curent_city_pattern);
			matcher = pattern.matcher(response);
			// City and wind take only the first match. A missing city tag makes group(1) throw, and
			// fetchWeather's catch swallows it, leaving the lists empty; a missing wind gives "".
			matcher.find();
			city = matcher.group(1); // 城市名称

			pattern = Pattern.compile(thedate_pattern);
			matcher = pattern.matcher(response);
			// Each date tag adds one entry in document order; weather and temperature entries are
			// collected the same way.
			while (matcher.find()) {
				date = matcher.group(1);
				dates.add(date); // 日期
			}

			pattern = Pattern.compile(weather_pattern);
			matcher = pattern.matcher(response);
			while (matcher.find()) {
				weather = matcher.group(1);
				weathers.add(weather); // 天气状况
			}

			pattern = Pattern.compile(thewind_pattern);
			matcher = pattern.matcher(response);
			wind = matcher.find() ? matcher.group(1) : ""; // 风力条件

			pattern = Pattern.compile(thetemp_pattern);
			matcher = pattern.matcher(response);
			while (matcher.find()) {
				temperature = matcher.group(1);
				temperatures.add(temperature); // 温度
			}

		}
	}

	/**
	 * 获取天气状况
	 */
	public List getWeathers() {
		return weathers;
	}

	/**
	 * 获取日期
	 */
	public List getDates() {
		return dates;
	}

	/**
	 * 获取温度
	 */
	public List getTemperatures() {
		return temperatures;
	}

	/**
	 * 进行百度天气查询
	 */
	private void fetchWeather() {

		// Clearing first means any failure below leaves empty lists, so queryWeather skips
		// building a new map.
		dates.clear();
		temperatures.clear();
		weathers.clear();
		try {
			// A null location makes encode throw NullPointerException, which is caught by the
			// general catch below.
			encodedLocation = URLEncoder.encode(location, "UTF-8");
			// 百度地图天气查询服务接口
			requestUrl = System.getProperty("qing.weather.url", "http://api.map.baidu.com/telematics/v2/weather") + "?location="
					+ encodedLocation
					+ "&output="
					+ "xml"
					+ "&ak="
					+ "YOUR_BAIDU_AK"
					+ "&mcode="
					+ "YOUR_MCODE";

			url = new URL(requestUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(timeoutMs);
			connection.setReadTimeout(timeoutMs);
			connection.setUseCaches(false);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("User-Agent", "");
			connection.setRequestProperty("Accept-Charset", "UTF-8");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.connect();

			// Any other status code returns silently with empty lists.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				reader = new InputStreamReader(connection.getInputStream());
				bufferedReader = new BufferedReader(reader);
				String responseLine;
				StringBuffer responseBuffer = new StringBuffer();
				while ((responseLine = bufferedReader.readLine()) != null) {
					// Each line gets its "\n" back, which keeps every tag match within one line as
					// described in parseResponse.
					responseBuffer.append(responseLine + "\n");
				}
				reader.close();
				connection.disconnect();
				parseResponse(responseBuffer.toString());
			}
		} catch (MalformedURLException ex) {
			if (connection != null) {
				connection.disconnect();
			}
		} catch (IOException ex) {
			if (connection != null) {
				connection.disconnect();
			}
		} catch (Exception ex) {
			if (connection != null) {
				connection.disconnect();
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 进行天气查询
	 */
	public Map queryWeather(String city) {
		location = city;
		fetchWeather();
		// When this holds, the temperature and date lists must also have at least one entry, or
		// get(0) throws.
		if (weathers.size() > 0) {

			weatherInfo = new HashMap();
			weatherInfo.put("temperature", temperatures.get(0));
			weatherInfo.put("weather", weathers.get(0));
			weatherInfo.put("wind", wind);
			weatherInfo.put("date", dates.get(0));
			// This is the city name parsed from the reply, not the argument passed in.
			weatherInfo.put("city", this.city);

		}
		// If no weather was found, this returns the map from the last successful query on this
		// instance, or null if there was none.
		return weatherInfo;
	}

}
