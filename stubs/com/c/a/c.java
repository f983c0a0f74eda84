// Replacement for the news service's request helper (an outside SDK class that no registry
// serves): it collects form fields and POSTs them to the service address as
// application/x-www-form-urlencoded UTF-8, adding the app id (showapi_appid) and a signature
// (showapi_sign: MD5 of the fields sorted by name, each name followed by its value, then the
// secret). i() returns the response body, or null when the request fails; it never throws.
package com.c.a;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class c {
    private final String url;
    private final String appId;
    private final String secret;
    private final Map<String, String> fields = new TreeMap<String, String>();

    public c(String url, String appId, String secret) {
        this.url = url;
        this.appId = appId;
        this.secret = secret;
    }

    /** Adds (or replaces) the form field name=value. */
    public c a(String name, String value) {
        fields.put(name, value);
        return this;
    }

    /** POSTs the form and returns the response body, or null on any failure. */
    public String i() {
        HttpURLConnection connection = null;
        try {
            Map<String, String> form = new TreeMap<String, String>(fields);
            form.put("showapi_appid", appId);
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> field : form.entrySet()) {
                signed.append(field.getKey()).append(field.getValue());
            }
            signed.append(secret);
            StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signed.toString().getBytes("UTF-8"))) {
                sign.append(String.format("%02x", b));
            }
            form.put("showapi_sign", sign.toString());
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> field : form.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
            }
            byte[] bytes = body.toString().getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) response.write(buffer, 0, n);
            in.close();
            return response.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
