// Stand-in for the platform's HTTP client utility (com.ai.bss.infrastructure.util): plain GET / JSON POST.
package com.ai.bss.infrastructure.util;

import com.alibaba.fastjson.JSON;
import lombok.extern.slf4j.Slf4j;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

@Slf4j
public class HttpServiceUtil {

    public static String sendGet(String url, Charset charset, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    if (h.getKey() != null && h.getValue() != null) {
                        conn.setRequestProperty(h.getKey(), h.getValue());
                    }
                }
            }
            return readBody(conn, charset);
        } catch (Exception e) {
            log.error("sendGet failed, url={}", url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static String sendPostRequest(String url, Map<String, Object> params, Charset charset) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=" + charset.name());
            try (OutputStream out = conn.getOutputStream()) {
                out.write(JSON.toJSONString(params).getBytes(charset));
            }
            return readBody(conn, charset);
        } catch (Exception e) {
            log.error("sendPostRequest failed, url={}", url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readBody(HttpURLConnection conn, Charset charset) throws Exception {
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return new String(buf.toByteArray(), charset);
        }
    }
}
