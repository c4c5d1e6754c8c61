package com.pelmelix.m2appinsight.sdk.network;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelmelix.m2appinsight.sdk.appmonitor.AppLog;

/**
 * Provides HTTP connection utility methods for sending POST messages to
 * a specific URL over HTTP/S protocol.
 */
public class HttpConnectionUtils {

    /**
     * Open an HTTP connection to a secure servers.
     *
     * @param url The URL to connect to
     * @return The connection object
     * @throws java.io.IOException
     */
    public static HttpsURLConnection openSecureConnection(URL url) throws IOException {
        // The cast requires an https URL. sendPayload only calls this for that protocol.
        HttpsURLConnection tunnel = (HttpsURLConnection) url.openConnection();
        configureConnection(tunnel);
        // Trust and hostname settings are applied after configuration. The connection is not
        // opened until its output stream is requested, so they are still in effect for the
        // handshake.
        SslTrust.applyTo(tunnel);
        tunnel.setHostnameVerifier(SslTrust.hostnameVerifier);

        return tunnel;
    }

    /**
     * Point a server address at the server that the system property "m2.server" names
     * (such as "http://127.0.0.1:8080"), keeping its path and query; unchanged when it is not set.
     *
     * @param url The address that the code names
     * @return The address to connect to
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("m2.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    /**
     * Create header with API version.
     *
     * @return The JSONObject with API version.
     * @throws org.json.JSONException
     */
    public static JSONObject createApiPayload() throws JSONException {
        JSONObject payload = new JSONObject();

        // Set the API version for the current release
        payload.put("api", "2.1.6");
        return payload;
    }

    /**
     * Send a payload to a URL.
     *
     * @param url  The URL to send to
     * @param message The message to send
     * @param compressData Whether payloads larger than 860 bytes are gzip-compressed
     * @return The response, or null if it is not valid JSON
     * @throws java.io.IOException
     */
    public static JSONObject sendPayload(URL url, String message, Boolean compressData) throws IOException {
        url = new URL(serverUrl(url.toString()));
        HttpURLConnection connection;
        if (url.getProtocol().equalsIgnoreCase("https")) {
            connection = openSecureConnection(url);

        } else {
            connection = openConnection(url);
        }

        // getBytes uses the platform default charset. The 860 threshold therefore counts encoded
        // bytes, not characters.
        byte[] payloadData = message.getBytes();

        String responseBody;
        try {

        // compressData is unboxed here, so null throws NullPointerException. Exactly 860 bytes are
        // sent raw; 861 bytes are gzip-compressed.
        if (compressData && payloadData.length > 860) {
            Log.d("HttpURLConnectionUtils", "Compress Data - " + payloadData.length);

            connection.setRequestProperty("Content-encoding", "deflate");
            connection.setRequestProperty("Content-type", "application/octet-stream");

            GZIPOutputStream writer = new GZIPOutputStream(connection.getOutputStream());
            writer.write(payloadData);
            writer.flush();
            // Closing writes the gzip trailer; without it the body would end mid-stream.
            writer.close();

        } else {
            Log.d("HttpURLConnectionUtils", "Send Raw Data - " + payloadData.length);

            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
            writer.write(message);
            writer.flush();
            writer.close();
        }

        // The body is read before disconnect, which releases the connection.
            responseBody = readResponse(connection);
        } finally {
            connection.disconnect();
        }

        JSONObject response;
        try {
            // A non-200 reply yields a body like "error - 500". That is not JSON, so this method
            // returns null for it.
            response = new JSONObject(responseBody);

        } catch (JSONException e) {
            Log.e("HttpURLConnectionUtils", e.getMessage());
            Log.e("HttpURLConnectionUtils", "Response: " + responseBody);

            AppLog.error("HttpURLConnectionUtils", "Invalid JSON API Response", responseBody);

            response = null;
        }

        return response;
    }

    /**
     * Send a JSON message via an HTTP POST request, over HTTPS when the URL
     * uses that protocol and over HTTP otherwise.
     *
     * @param url  The URL to send to
     * @param message The JSON message to send
     * @return The response
     * @throws java.io.IOException
     */
    public static JSONObject sendJson(URL url, JSONObject message) throws IOException {
        // Every JSON message is eligible for compression above the size threshold.
        return sendPayload(url, message.toString(), true);
    }

    /**
     * Finish configuring a connection before it is used.
     *
     * @param connection The HTTP connection to be set up
     * @throws java.net.ProtocolException
     */
    private static void configureConnection(HttpURLConnection connection) throws ProtocolException {
        // Values are in milliseconds: 15 s read timeout, 10 s connect timeout.
        connection.setReadTimeout(15000);
        connection.setConnectTimeout(10000);

        // Stream the body in chunks of the default size.
        connection.setChunkedStreamingMode(0);

        // Switch on POST handling in the framework.
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);

        // The method must be set before the connection opens, which happens on the first output or
        // response call.
        connection.setRequestMethod("POST");

        // Make sure we have a JSON header
        connection.setRequestProperty("charset", "utf-8");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept", "application/json");

        // Set authentication
        String authStr = "API_USER:API_PASSWORD";
        byte[] bytes = authStr.getBytes();

        String encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);
        connection.setRequestProperty("Authorization","Basic " + new String(encoded));
    }

    /**
     * Process the response from an HTTP POST request.
     *
     * @param connection The received POST request
     * @return Stringified response data
     * @throws IOException
     */
    private static String readResponse(HttpURLConnection connection) throws IOException {
        StringBuilder responseStr = new StringBuilder();

        // Only 200 counts as success. Other 2xx codes such as 201 take the error branch.
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()), 8192);

            String line;
            // readLine strips line terminators, so lines are joined with no separator. This does
            // not affect JSON parsing.
            while ((line = reader.readLine()) != null) {
                responseStr.append(line);
            }

            reader.close();

        } else {
            Log.e("HttpURLConnectionUtils", connection.getURL().toString() + " - " + connection.getResponseCode() + " - " + connection.getResponseMessage());
            responseStr.append("error - " + connection.getResponseCode());
        }

        return responseStr.toString();
    }

    /**
     * Open an HTTP connection.
     *
     * @param url The URL to connect to
     * @return The connection object
     * @throws java.io.IOException
     */
    public static HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection data = (HttpURLConnection) url.openConnection();
        // Same configuration as the secure path, without the trust or hostname settings.
        configureConnection(data);

        return data;
    }

}
