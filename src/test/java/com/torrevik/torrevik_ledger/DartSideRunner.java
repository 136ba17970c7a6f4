package com.torrevik.torrevik_ledger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import messaging.Messenger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import reply.CallResult;

/**
 * Starts the app as the launcher does and plays the Dart side: each line of the file named by
 * -Dcalls is "channel method [JSON arguments]"; on an event channel the methods are listen and
 * cancel. Prints every reply, event and call the platform makes to Dart. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DartSideRunner {
    @Test
    public void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Messenger messenger = activity.engine.dartRunner.messenger;
        for (String channel : messenger.channels.keySet()) {
            messenger.setDartHandler(channel, (result, call) ->
                    System.out.println("<- " + channel + " " + call.method + " " + call.arguments));
        }
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "src/test/resources/calls.txt")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.trim().split("\\s+", 3);
            Object args = parts.length > 2 ? toJava(new JSONObject(parts[2])) : null;
            String label = parts[0] + " " + parts[1];
            if (messenger.channels.get(parts[0]).kind == 0) {
                if (parts[1].equals("listen")) {
                    messenger.listen(parts[0], args, event -> System.out.println("event " + parts[0] + ": " + event));
                } else {
                    messenger.cancel(parts[0], args);
                }
                System.out.println(label + " -> ok");
            } else {
                messenger.call(parts[0], parts[1], args, new CallResult() {
                    public void success(Object result) {
                        System.out.println(label + " -> " + result);
                    }

                    public void error(String code, String message, Object details) {
                        System.out.println(label + " -> error " + code + ": " + message);
                    }

                    public void notImplemented() {
                        System.out.println(label + " -> not implemented");
                    }
                });
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
