/*
 * Asks a remote web-scan service for a risk rating of a URL's domain. checkWebState extracts the
 * host with a regex and puts it, with format and key, into a shared static parameter map. It sends
 * a GET with those parameters as an encoded query string and reads the integer webstate from the
 * nested result JSON. A network, HTTP or parsing failure, or a nonzero error_code, yields -1. The
 * connection, reader, pattern and matcher are static fields that every call overwrites.
 */
package com.garralia.webscan;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 网址风险监测类.
 **/

public class WebSafetyDetector {

    /**
     * 请求参数
     **/
    private static final Map params = new HashMap();

    /**
     * 请求连接属性
     **/
    private static HttpURLConnection connection = null;

    /**
     * 读取请求返回流
     **/
    private static BufferedReader reader = null;

    /**
     * 域名匹配模型
     **/
    private static Pattern domainPattern;

    /**
     * 域名匹配器
     **/
    private static Matcher domainMatcher;

    /**
     * [链接风险信息查询 权威第三方风险信息分析： 安全 / 危险 / 疑似恶意]
     *
     * @param url url地址
     * @return 风险信息
     */
    public static int checkWebState(String url) {

        //返回信息，查询失败时为未知状态 -1
        int result = -1;
        //提取域名
        params.put("domain", extractDomain(url));
        //返回格式
        params.put("dtype", "jason");
        //申请的KEY
        params.put("key", "YOUR_WEBSCAN_KEY");

        // The service address can be overridden with the qing.webscan.url system property; result
        // holds a further JSON object as a string, which is why it is parsed a second time.
        try {
            //请求服务器
            String response = requestUrl(System.getProperty("qing.webscan.url", "http://apis.juhe.cn/webscan/"), params, "GET");
            //解析返回的信息
            JSONObject jsonObject = new JSONObject(response);
            //错误代码
            if (jsonObject.getInt("error_code") == 0) {
                //获取信息
                result = new JSONObject(jsonObject.getString("result")).getInt("webstate");
            } else {
                //打印信息
                Log.e("WebDetecter",
                        jsonObject.get("error_code") + ":" + jsonObject.get("reason"));
            }
        } catch (Exception e) {
            //请求或解析失败，返回未知状态
            result = -1;
        }

        // -1 means unknown; any other value is the service's webstate passed through unchanged.
        return result;

    }

    /**
     * 请求服务器，获取信息
     *
     * @param url    URL地址
     * @param params 请求参数
     * @param method 请求方式
     * @return 返回信息
     */
    private static String requestUrl(String url, Map params, String method) {

        //返回信息
        String response = "";
        try {
            StringBuffer buffer = new StringBuffer();
            //请求路径和参数
            url = url + "?" + buildQuery(params);
            connection = (HttpURLConnection) new URL(url).openConnection();
            //设置请求方式
            connection.setRequestMethod(method);
            //设置浏览器作用版本
            connection.setRequestProperty(
                    "User-agent",
                    "Mozilla/5.0 "
                            + "(Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) "
                            + "Chrome/29.0.1547.66 Safari/537.36");
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoOutput(true);
            //设置连接超时
            connection.setConnectTimeout(3000);
            //设置Read超时
            connection.setReadTimeout(3000);
            // Redirects are not followed, so a 3xx reply fails the HTTP_OK check and an empty
            // string is returned.
            connection.setInstanceFollowRedirects(false);
            connection.connect();
            //请求成功，获取返回结果
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //获取返回信息流
                InputStreamReader isr = new InputStreamReader(connection.getInputStream(), "UTF-8");
                // Lines are joined without newlines, which JSON parsing does not need.
                reader = new BufferedReader(isr);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                response = buffer.toString();
                try {
                    isr.close();
                } catch (IOException e) {
                    //关闭失败时仍返回已读取的信息
                }
            }
        } catch (IOException e) {
            // An empty response makes the JSONObject constructor throw, and checkWebState turns
            // that into -1.
            response = "";
        }

        return response;
    }

    /**
     * 字符拼接
     *
     * @param map Map<String,String>
     * @return 拼接之后的字符串
     */
    private static String buildQuery(Map map) {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = map.entrySet().iterator();
        //依次获取Key和Value
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            try {
                // Only values are URL-encoded; keys are appended as they are.
                builder.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode("" + entry.getValue(), "UTF-8"))
                        .append("&");
            } catch (UnsupportedEncodingException e) {
                // A failed encode skips that one pair but keeps the others.
                Log.e("WebDetecter", "encode params failed");
            }
        }
        return builder.toString();
    }

    /**
     * 提取URL地址中的域名
     *
     * @param url URL地址
     * @return 域名
     */
    private static String extractDomain(String url) {
        //匹配模型
        domainPattern = Pattern.compile("(?<=//|)(([\\w-])+\\.)+\\w+");
        //获取匹配器
        domainMatcher = domainPattern.matcher(url);
        if (domainMatcher.find()) {
            return domainMatcher.group();
        } else {
            return "";
        }
    }

}
