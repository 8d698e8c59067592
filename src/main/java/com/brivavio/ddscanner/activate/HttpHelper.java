/*
 * Sends POST requests with HttpURLConnection and returns the response text, putting the parameters
 * in the URL query string rather than in the body. doPost builds the query with getQueryString and
 * passes the URL to post, which retries failed attempts. The optional Content-Type and the charset
 * used to URL-encode values are instance state, so setContentType and setCharsetToEncode must be
 * called before doPost to take effect.
 */
package com.brivavio.ddscanner.activate;

import com.brivavio.ddscanner.util.IOUtils;
import com.brivavio.ddscanner.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpHelper {
    private final String TAG = "Http";
    /**
     * Used as both the connect timeout and the read timeout of each attempt.
     */
    public final int TIMEOUT_MILLIS = 15 * 1000; // 15秒
    private String contentType;
    private static final String charset = "utf-8";
    private String charsetToEncode;
    private static final String OS = "Android";
    private static final String VERSION = "V1";
    /**
     * Counts total attempts, not extra retries, so one call makes at most three.
     */
    private static final int RETRY_TIME = 3;

    public String doPost(String url, Map<String, String> params) throws IOException, Exception {
        String query = getQueryString(params);
        if (query != null && query.trim().length() > 0)
            url += "?" + query;
        // No body is sent here: value is null, so post skips writing to the output stream.
        return post(url, null, charset);
    }

    private String post(String url, byte[] value, String charset) throws IOException, Exception {
        LogUtils.trace();
        URL urlObj = new URL(url);
        HttpURLConnection c = null;
        int responseCode = -1;
        int retryTime = 0;
        String result = null;
        // With RETRY_TIME at 3, attempts 1 and 2 can fail, sleep 1 s and loop again. A third
        // failure rethrows that exception, so the caller gets either a response string or the last
        // error.
        do {
            try {
                c = (HttpURLConnection) urlObj.openConnection();
                if (contentType != null)
                    c.setRequestProperty("Content-Type", contentType);
                c.setRequestProperty("os", OS);
                c.setRequestProperty("version", VERSION);
                c.setRequestMethod("POST");
                c.setConnectTimeout(TIMEOUT_MILLIS);
                c.setReadTimeout(TIMEOUT_MILLIS);
                c.setDoOutput(true);
                c.setDoInput(true);
                c.connect();
                if (value != null) {
                    OutputStream out = c.getOutputStream();
                    out.write(value);
                    out.flush();
                    out.close();
                }
                // getResponseCode does not throw for 4xx or 5xx codes, so error responses are read
                // from the error stream and returned as the result just like a normal body.
                responseCode = c.getResponseCode();

                LogUtils.d("status:" + responseCode);
                InputStream in;
                if (responseCode >= 400) {
                    LogUtils.e("Request Error code from server: " + responseCode);
                    in = c.getErrorStream();
                } else {
                    in = c.getInputStream();
                }
                result = IOUtils.toString(in, charset);
                in.close();
                break;
            } catch (IOException e) {
                retryTime++;
                if (retryTime < RETRY_TIME) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException ignored) {
                    }
                    continue;
                }
                throw e;
            } catch (Exception e) {
                retryTime++;
                if (retryTime < RETRY_TIME) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException ignored) {
                    }
                    continue;
                }
                throw e;
            } finally {
                // Runs after every attempt, including the successful one that breaks out, so each
                // retry opens a fresh connection.
                if (c != null)
                    c.disconnect();
            }
        } while (retryTime < RETRY_TIME);
        return result;
    }

    /**
     * Joins the non-null entries as key=value with "&", in the map's iteration order. Keys are
     * never encoded, and values are URL-encoded only after setCharsetToEncode has been called.
     * Example: {a=1, b=null, c="x y"} with "utf-8" gives "a=1&c=x+y". A null or empty map, or one
     * holding only null values, gives null.
     */
    private String getQueryString(Map<String, String> params) throws IOException {
        if (params == null || params.size() == 0)
            return null;
        String query = null;
        for (String key : params.keySet()) {
            Object obj = params.get(key);
            if (obj != null) {
                String value = obj.toString();
                if (charsetToEncode != null)
                    value = URLEncoder.encode(value, charsetToEncode);
                // The first entry starts from "", so no leading "&" is added.
                query = (query == null) ? "" : query + "&";
                query += key + "=" + value;
            }
        }
        return query;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCharsetToEncode(String charset) {
        this.charsetToEncode = charset;
    }
}
