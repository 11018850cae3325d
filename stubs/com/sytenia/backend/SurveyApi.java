// Stand-in for the survey SDK's (com.jaldevel.sdk) server, which is outside the project: served by BackendServer on
// survey-api.example. It answers the SDK's three calls: the key request, save-user-details and the survey fetch (a page
// that hands its result to the SDK's JavaScript bridge). Requests come as the form field q, encoded with the SDK's
// Encryptor scheme (AES/CBC/PKCS5Padding, the 16-character key from the key request, Base64 of IV + cipher text).
package com.sytenia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class SurveyApi {
    /** The failure code of "no survey for this user" (the SDK then waits a day before asking again). */
    private static final String NO_SURVEY = "104";
    private static final String BAD_REQUEST = "101";

    private static final AtomicInteger responseIds = new AtomicInteger();

    private SurveyApi() {
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject data = JsonParser.parseString(BackendServer.resource("surveys.json")).getAsJsonObject();
        switch (path) {
            case "/sdk/key": {
                JsonObject answer = new JsonObject();
                answer.add("enkey", data.get("enkey"));
                BackendServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString());
                return;
            }
            case "/sdk/user": {
                JsonObject request = decode(exchange, data);
                JsonObject answer = new JsonObject();
                if (request != null && request.has("purpose")
                        && request.get("purpose").getAsString().equals("save-user-details")) {
                    answer.addProperty("responseId", "0");
                } else {
                    answer.addProperty("responseId", "1");
                }
                BackendServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString());
                return;
            }
            case "/sdk/survey": {
                JsonObject request = decode(exchange, data);
                JsonObject result = new JsonObject();
                result.addProperty("responseId", responseIds.incrementAndGet());
                JsonObject serverExtraParam = new JsonObject();
                serverExtraParam.addProperty("extraCallFlagToMeasureFetchResponseTime", "0");
                result.addProperty("serverExtraParam", serverExtraParam.toString());
                String errorCode = "";
                JsonArray surveys = new JsonArray();
                if (request == null || !request.has("purpose")
                        || !request.get("purpose").getAsString().equals("get-survey-details-sdk")) {
                    errorCode = BAD_REQUEST;
                } else {
                    result.addProperty("extraParam", request.get("extra_param").getAsString());
                    String location = request.has("ip_location") ? request.get("ip_location").getAsString() : "";
                    JsonObject byLocation = data.getAsJsonObject("surveysByLocation");
                    if (byLocation.has(location)) {
                        surveys = byLocation.getAsJsonArray(location);
                    }
                    if (surveys.size() == 0) {
                        errorCode = NO_SURVEY;
                    }
                }
                result.add("surveyDetails", surveys);
                String page = BackendServer.resource("survey-page.html")
                        .replace("{{ERROR_CODE}}", errorCode)
                        .replace("{{FETCH_RESULT}}", result.toString().replace("</", "<\\/"));
                BackendServer.send(exchange, 200, "text/html; charset=utf-8", page);
                return;
            }
            default:
                BackendServer.send(exchange, 404, "text/plain; charset=utf-8", "Not found");
        }
    }

    /** The request's form field q, decoded; null if it is missing or not made with the served key. */
    private static JsonObject decode(HttpExchange exchange, JsonObject data) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            return null;
        }
        String q = null;
        for (String pair : BackendServer.readBody(exchange).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals("q")) {
                q = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        if (q == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.getDecoder().decode(q);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(data).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(bytes, 0, 16)));
            String plain = new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8);
            return JsonParser.parseString(plain).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** The key that the SDK derives from the served numbers (the same steps as its key request handler). */
    private static String key(JsonObject data) {
        JsonArray enkey = data.getAsJsonArray("enkey");
        String[] n = new String[enkey.size()];
        for (int i = 0; i < n.length; i++) {
            n[i] = enkey.get(i).getAsString();
        }
        n[2] = String.format("%02d", Integer.parseInt(n[2]) + 1);
        n[4] = String.format("%02d", Integer.parseInt(n[4]) - 1);
        n[7] = String.format("%02d", Integer.parseInt(n[7]) + 1);
        return n[6] + n[1] + n[2] + n[4] + n[3] + n[7] + n[0] + n[5];
    }
}
