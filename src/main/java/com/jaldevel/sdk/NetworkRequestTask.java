/*
 * Runs one HTTP request off the main thread and hands the body, read as UTF-8 text, to the
 * subclass's onResponse on the main thread. Set params before calling execute: a non-empty map
 * turns the request into a form POST, while null or empty leaves it a GET. Any IOException,
 * including one raised by an error status when the body is read, becomes "" instead of an
 * exception.
 */
package com.jaldevel.sdk;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** GETs the URL (no params) or POSTs the params as a form, then hands the body ("" on failure) to onResponse. */
abstract class NetworkRequestTask extends AsyncTask<String, Void, String> {
    /**
     * Read in doInBackground, so it must be set before execute.
     */
    Map<String, String> params;

    @Override
    protected String doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            if (params != null && !params.isEmpty()) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Pairs are joined in the map's iteration order; for example, a=1 and b=x y
                    // encode as a=1&b=x+y.
                    if (body.length() > 0)
                        body.append('&');
                    body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                // The form body is written before the response is read, as HttpURLConnection
                // requires.
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
                response.write(buffer, 0, n);
            in.close();
            return response.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // Runs on the main thread, so onResponse may touch views.
        onResponse(response);
    }

    public abstract void onResponse(String response);
}
