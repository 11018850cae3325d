/*
 * Turns raw data into app values: a timestamp into date and time strings, JSON object text into
 * lists of entries, values or keys, and a server-adjusted clock reading. The JSON parsers walk a
 * top-level object's entries in order. fetchServerTime registers a listener that updates the
 * shared serverTimeOffset and returns device time plus the current offset.
 */
package com.sytenia.lite.win.util;

import android.text.format.DateFormat;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sytenia.lite.win.entities.AllGamesEntry;
import com.sytenia.lite.win.entities.TaskEntry;

import java.util.ArrayList;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class DataUtils {

    public static String[] formatTimestamp(Long timestamp){
        // Splitting on the single space gives index 0 as the underscore-separated date and index 1
        // as the 24-hour time, in the device's time zone; a null Long throws when unboxed.
        String formatted=DateFormat.format("dd_MM_yyyy HH:mm:ss", timestamp).toString();
        return formatted.split(" ");
    }

    public static ArrayList<AllGamesEntry> parseGames(String data){
        ArrayList<AllGamesEntry> models=new ArrayList<>();
        JsonParser parser= new JsonParser();
        // Input must be a JSON object whose values are objects; an array or a primitive throws
        // IllegalStateException, and the keys are dropped.
        for(Map.Entry<String, JsonElement> entry : parser.parse(data).getAsJsonObject().entrySet()){
            models.add(new Gson().fromJson(entry.getValue().getAsJsonObject(), AllGamesEntry.class));
        }
        return models;
    }
    public static ArrayList<TaskEntry> parseTasks(String data){
        ArrayList<TaskEntry> tasks= new ArrayList<>();
        JsonParser parser= new JsonParser();
        for(Map.Entry<String, JsonElement> entry : parser.parse(data).getAsJsonObject().entrySet()){
            tasks.add(new Gson().fromJson(entry.getValue().getAsJsonObject(), TaskEntry.class));
        }
        return tasks;
    }

    public static ArrayList<String> parseStrings(String item) {
        ArrayList<String> categories = new ArrayList<>();
        JsonParser parser = new JsonParser();
        for (Map.Entry<String, JsonElement> entry : parser.parse(item).getAsJsonObject().entrySet()) {
            // Each value must be a primitive; numbers come back as text, and an object or null
            // value throws.
            categories.add(entry.getValue().getAsString());
        }
        return categories;
    }

    public static ArrayList<String> parseKeys(String item) {
        ArrayList<String> categories = new ArrayList<>();
        JsonParser parser= new JsonParser();
        for(Map.Entry<String, JsonElement> entry : parser.parse(item).getAsJsonObject().entrySet()){
            // Keys come in the object's entry order; values are ignored, so they may be of any
            // type.
            categories.add(entry.getKey());
        }
        return categories;
    }

    /**
     * The server's clock minus the device's, in ms; 0 until an offset has been received.
     * fetchServerTime reads it, and the offset callback writes it.
     */
    public static double serverTimeOffset=0;

    // Returns the device time plus the last offset from the listener, or the device time until one arrives
    @Exclude
    public static long fetchServerTime(){
        // Each call adds another listener on the same path and none is removed, so each offset
        // change is written once per earlier call.
        FirebaseDatabase.getInstance().getReference(".info/serverTimeOffset").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    double timeOffset = dataSnapshot.getValue(Double.class);
                    // Server time is each call's device time plus the offset. A device time of
                    // 1000000 with an offset of -250 gives 999750.
                    serverTimeOffset = timeOffset;
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // After a cancel, the offset keeps its last value.
                Log.w("UtilsFunc", "Listener was cancelled");
            }
        });
        // The cast truncates any fractional milliseconds.
        return (long) (System.currentTimeMillis() + serverTimeOffset);
    }


}
