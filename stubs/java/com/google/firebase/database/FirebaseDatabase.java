/*
 * Stand-in for the Firebase Realtime Database (the game's server): one in-memory tree shared by
 * the whole process. Listeners are called later on the main looper, never inside the call that
 * registers them or writes: a value listener gets the current value and every change at or below
 * its place; a child listener gets onChildAdded for the children there and for new ones, then
 * onChildChanged and onChildRemoved. A write of an unchanged value raises no event, and
 * setValue(null) removes the value. A removed listener gets no further events.
 */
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

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Integer keys first, in number order, then the others in text order, as Firebase sorts. */
    private static final Comparator<String> KEY_ORDER = (a, b) -> {
        boolean aNumber = a.matches("-?\\d{1,9}"), bNumber = b.matches("-?\\d{1,9}");
        if (aNumber && bNumber) return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        if (aNumber != bNumber) return aNumber ? -1 : 1;
        return a.compareTo(b);
    };

    private final Map<String, Object> root = new TreeMap<>(KEY_ORDER);
    private final List<Registration> registrations = new ArrayList<>();

    private static final class Registration {
        final List<String> path;
        final Object listener;
        boolean active = true;

        Registration(List<String> path, Object listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    synchronized void write(List<String> path, Object value) {
        List<Registration> touched = new ArrayList<>();
        List<Object> before = new ArrayList<>();
        for (Registration registration : registrations) {
            if (related(registration.path, path)) {
                touched.add(registration);
                before.add(copy(read(registration.path)));
            }
        }
        put(path, normalize(value));
        for (int i = 0; i < touched.size(); i++) {
            Registration registration = touched.get(i);
            Object now = copy(read(registration.path));
            if (!Objects.equals(before.get(i), now)) {
                dispatch(registration, before.get(i), now);
            }
        }
    }

    synchronized void listen(List<String> path, Object listener, boolean keep) {
        Registration registration = new Registration(path, listener);
        dispatch(registration, null, copy(read(path)));
        if (keep) {
            registrations.add(registration);
        }
    }

    /** The listener gets no more events, including those raised but not yet delivered. */
    synchronized void unlisten(Object listener) {
        for (Registration registration : registrations) {
            if (registration.listener == listener) {
                registration.active = false;
            }
        }
        registrations.removeIf(registration -> !registration.active);
    }

    @SuppressWarnings("unchecked")
    private void dispatch(Registration registration, Object before, Object now) {
        String key = registration.path.isEmpty() ? null : registration.path.get(registration.path.size() - 1);
        if (registration.listener instanceof ValueEventListener) {
            ValueEventListener listener = (ValueEventListener) registration.listener;
            post(registration, () -> listener.onDataChange(new DataSnapshot(key, now)));
            return;
        }
        ChildEventListener listener = (ChildEventListener) registration.listener;
        Map<String, Object> old = before instanceof Map ? (Map<String, Object>) before : Collections.emptyMap();
        Map<String, Object> current = now instanceof Map ? (Map<String, Object>) now : Collections.emptyMap();
        for (Map.Entry<String, Object> child : old.entrySet()) {
            if (!current.containsKey(child.getKey())) {
                post(registration, () -> listener.onChildRemoved(new DataSnapshot(child.getKey(), child.getValue())));
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> child : current.entrySet()) {
            String previousName = previous;
            DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
            if (!old.containsKey(child.getKey())) {
                post(registration, () -> listener.onChildAdded(snapshot, previousName));
            } else if (!Objects.equals(old.get(child.getKey()), child.getValue())) {
                post(registration, () -> listener.onChildChanged(snapshot, previousName));
            }
            previous = child.getKey();
        }
    }

    private static void post(Registration registration, Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (registration.active) event.run();
        });
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    @SuppressWarnings("unchecked")
    private Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private void put(List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) value);
            }
            return;
        }
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            parents.add(node);
            Object child = node.get(key);
            if (!(child instanceof Map)) {
                if (value == null) {
                    return;
                }
                child = new TreeMap<String, Object>(KEY_ORDER);
                node.put(key, child);
            }
            node = (Map<String, Object>) child;
        }
        String last = path.get(path.size() - 1);
        if (value != null) {
            node.put(last, value);
            return;
        }
        node.remove(last);
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(path.get(i));
            node = parents.get(i);
        }
    }

    /** Numbers become Long or Double, lists and maps become nodes; empty nodes are no value. */
    @SuppressWarnings("unchecked")
    private static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        Map<String, Object> node = new TreeMap<>(KEY_ORDER);
        if (value instanceof List) {
            List<Object> list = (List<Object>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = normalize(list.get(i));
                if (child != null) node.put(String.valueOf(i), child);
            }
        } else if (value instanceof Map) {
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) node.put(String.valueOf(entry.getKey()), child);
            }
        } else {
            return value;
        }
        return node.isEmpty() ? null : node;
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> node = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
            node.put(child.getKey(), copy(child.getValue()));
        }
        return node;
    }

    static boolean isList(Map<String, Object> node) {
        for (int i = 0; i < node.size(); i++) {
            if (!node.containsKey(String.valueOf(i))) {
                return false;
            }
        }
        return !node.isEmpty();
    }
}
