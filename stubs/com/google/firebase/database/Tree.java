// Stand-in for Firebase Realtime Database (not served here): the in-process JSON tree and its value listeners.
// Nodes are never changed in place: a write copies the maps on its path, so a snapshot keeps what it saw.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Keeps the whole database in this process's memory, so the data is gone when the process ends and
 * no other device sees it, unlike Firebase, whose tree lives on its servers.
 */
final class Tree {
    static final Tree INSTANCE = new Tree();

    /** Firebase's key order: keys that are 32-bit integers first, by value, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asIndex(a);
        Integer y = asIndex(b);
        if (x != null && y != null) return Integer.compare(x, y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    private Object data;
    /**
     * Only serverTimeOffset lives under .info here, so a read of .info/connected or any other
     * .info child gives null, while Firebase reports connection state there.
     */
    private final Map<String, Object> info = Collections.singletonMap("serverTimeOffset", 0L);
    private final List<Registration> registrations = new ArrayList<>();

    private Tree() {
    }

    /** Joins a relative path to a location; Firebase's rules for keys apply (".info" only as the root's child). */
    static String join(String base, String relative, boolean info) {
        StringBuilder path = new StringBuilder(base);
        for (String segment : relative.split("/")) {
            if (segment.isEmpty()) continue;
            if (!(info && path.length() == 0 && segment.equals(".info")) && !segment.matches("[^.#$\\[\\]]+")) {
                throw new DatabaseException("Invalid Firebase Database path: " + relative
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
            if (path.length() > 0) path.append('/');
            path.append(segment);
        }
        return path.toString();
    }

    static Integer asIndex(String key) {
        if (!key.matches("-?[1-9][0-9]{0,9}|0")) return null;
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (int) value : null;
    }

    void write(String path, Object value) {
        if (path.startsWith(".info")) throw new DatabaseException("Invalid write location: /" + path);
        List<Object[]> events = new ArrayList<>();
        synchronized (this) {
            data = put(data, path.isEmpty() ? new String[0] : path.split("/"), 0, value);
            for (Registration registration : registrations) {
                Object now = read(registration.path);
                if (!Objects.equals(now, registration.last)) {
                    registration.last = now;
                    events.add(new Object[]{registration, now});
                }
            }
        }
        for (Object[] event : events) deliver((Registration) event[0], event[1]);
    }

    void listen(String path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        Object value;
        synchronized (this) {
            value = read(path);
            registration.last = value;
            registrations.add(registration);
        }
        deliver(registration, value);
    }

    synchronized void unlisten(String path, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (registration.listener == listener && registration.path.equals(path)) {
                registration.active = false;
                registrations.remove(i);
            }
        }
    }

    /** Listeners hear on the main thread, as with Firebase; one removed before then hears nothing. */
    private static void deliver(Registration registration, Object value) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (registration.active) registration.listener.onDataChange(new DataSnapshot(value));
        });
    }

    private Object read(String path) {
        Object node = data;
        String[] segments = path.split("/");
        int start = 0;
        if (segments[0].equals(".info")) {
            node = info;
            start = 1;
        }
        for (int i = start; i < segments.length && node != null; i++) {
            if (segments[i].isEmpty()) continue;
            node = node instanceof Map ? ((Map<?, ?>) node).get(segments[i]) : null;
        }
        return node;
    }

    private static Object put(Object node, String[] path, int depth, Object value) {
        // An existing value that is not a Long counts as 0, so a stored 2.5 plus increment(3)
        // gives 3 here, where Firebase adds to doubles too and gives 5.5.
        if (depth == path.length && value instanceof Map && ((Map<?, ?>) value).get(".sv") instanceof Map) {
            return (node instanceof Long ? (Long) node : 0L) + (Long) ((Map<?, ?>) ((Map<?, ?>) value).get(".sv")).get("increment");
        }
        // A value map whose .sv entry is not a map, as TIMESTAMP's is not, is stored here as the
        // map itself, where Firebase would store the server's time in milliseconds.
        if (depth == path.length) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) copy.put((String) entry.getKey(), entry.getValue());
        }
        Object child = put(copy.get(path[depth]), path, depth + 1, value);
        if (child == null) copy.remove(path[depth]);
        else copy.put(path[depth], child);
        return copy.isEmpty() ? null : copy;
    }

    private static final class Registration {
        final String path;
        final ValueEventListener listener;
        Object last;
        volatile boolean active = true;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
