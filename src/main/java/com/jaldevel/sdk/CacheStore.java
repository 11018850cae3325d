/*
 * Keeps the SDK's small lasting state in one private SharedPreferences file: which file holds each
 * survey's offline copy, and encryption keys by id. saveOfflineSurvey stores only a file name
 * under "offline_survey_<surveyId>", and getOfflineSurvey resolves that name against
 * SurveyLoader.locationDir and reads the file back as UTF-8 text.
 */
package com.jaldevel.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

final class CacheStore {
    /**
     * RequestBuilder also reads and writes its user_id and IPlocation entries through this same
     * file.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.survey.one.library.shared.preference", Context.MODE_PRIVATE);
    }

    /** Notes the file (in the SDK's folder, see JaldevelWebActivity.downloadFile) that holds a survey for offline use. */
    static void saveOfflineSurvey(Context context, String surveyId, String fileName) {
        // commit() writes synchronously, so the entry is on disk before this returns.
        prefs(context).edit().putString("offline_survey_" + surveyId, fileName).commit();
    }

    static String getOfflineSurvey(Context context, String surveyId, String def) {
        String fileName = prefs(context).getString("offline_survey_" + surveyId, "");
        File file = new File(SurveyLoader.locationDir, fileName);
        // An unset entry or a name with no regular file behind it returns def without reading
        // anything.
        if (fileName.equals("") || !file.isFile())
            return def;
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream html = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until read returns -1; for example, a 10,000-byte file
            // takes reads of 4096, 4096 and 1808 bytes.
            while ((n = in.read(buffer)) != -1)
                html.write(buffer, 0, n);
            in.close();
            return html.toString("UTF-8");
        } catch (IOException e) {
            // A failed read also falls back to def, so callers cannot tell a broken file from an
            // absent one.
            return def;
        }
    }

    /**
     * The key and its number are committed together under keys ending in id; getEncryptionKey
     * reads back only the key.
     */
    static void saveEncryptionKey(Context context, String id, Long keyNumber, String key) {
        prefs(context).edit()
                .putString("encryption_key_" + id, key)
                .putLong("encryption_key_number_" + id, keyNumber)
                .commit();
    }

    static String getEncryptionKey(Context context, String id, String def) {
        return prefs(context).getString("encryption_key_" + id, def);
    }

    static boolean isNetworkAvailable(Context context) {
        return new NetworkChecker(context).isConnected();
    }
}
