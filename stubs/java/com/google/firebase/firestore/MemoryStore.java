package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the Firestore stand-in (firebase-firestore is not served): the value rules of the
 * in-memory store. Values are kept as Firestore keeps them: whole numbers as Long, other numbers
 * as Double, dates as Timestamp, enums by name, objects as field maps (see ClassMapper); the write
 * sentinels of FieldValue are applied against the stored value; values compare in Firestore's
 * type order (null, booleans, numbers, timestamps, strings, references, lists, maps).
 */
final class MemoryStore {
    private MemoryStore() {
    }

    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long
                || value instanceof Double || value instanceof Timestamp || value instanceof FieldValue
                || value instanceof DocumentReference) {
            return value;
        }
        // Short, Byte and (below) types such as BigDecimal are accepted here; Firestore's class
        // mapper rejects numbers other than int, long, float and double.
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Date) {
            return new Timestamp((Date) value);
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), normalize(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                list.add(normalize(item));
            }
            return list;
        }
        // Object arrays become lists here; Firestore refuses arrays and asks for lists.
        if (value instanceof Object[]) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Object[]) value) {
                list.add(normalize(item));
            }
            return list;
        }
        return ClassMapper.serialize(value);
    }

    /** A document's fields from a map or an object. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> toData(Object data) {
        Object normalized = normalize(data);
        if (!(normalized instanceof Map)) {
            throw new IllegalArgumentException("Invalid document data: " + data);
        }
        return (Map<String, Object>) normalized;
    }

    /** Writes the top-level fields of data into target; old is the stored document, if any. */
    static void apply(Map<String, Object> target, Map<String, Object> data, Map<String, Object> old) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object current = old == null ? null : old.get(entry.getKey());
            Object value = resolve(entry.getValue(), current);
            // A delete sentinel in a plain set (no merge) removes the field here; Firestore throws
            // IllegalArgumentException for it.
            if (value == DELETED) {
                target.remove(entry.getKey());
            } else {
                target.put(entry.getKey(), value);
            }
        }
    }

    private static final Object DELETED = new Object();

    @SuppressWarnings("unchecked")
    private static Object resolve(Object value, Object current) {
        if (value instanceof FieldValue.Delete) {
            return DELETED;
        }
        if (value instanceof FieldValue.ServerTimestamp) {
            return Timestamp.now();
        }
        if (value instanceof FieldValue.ArrayUnion) {
            List<Object> list = current instanceof List ? new ArrayList<>((List<Object>) current) : new ArrayList<>();
            for (Object element : ((FieldValue.ArrayUnion) value).elements) {
                Object item = normalize(element);
                if (!list.contains(item)) {
                    list.add(item);
                }
            }
            return list;
        }
        if (value instanceof FieldValue.ArrayRemove) {
            List<Object> list = current instanceof List ? new ArrayList<>((List<Object>) current) : new ArrayList<>();
            for (Object element : ((FieldValue.ArrayRemove) value).elements) {
                Object item = normalize(element);
                while (list.remove(item)) {
                    // every occurrence goes
                }
            }
            return list;
        }
        if (value instanceof FieldValue.Increment) {
            Number operand = ((FieldValue.Increment) value).operand;
            Number base = current instanceof Number ? (Number) current : 0L;
            if (base instanceof Long && operand instanceof Long) {
                // Long overflow wraps here, so Long.MAX_VALUE plus 1 gives Long.MIN_VALUE;
                // Firestore clamps the sum at the long limits.
                return base.longValue() + operand.longValue();
            }
            return base.doubleValue() + operand.doubleValue();
        }
        // A nested map replaces the stored one: merging {a:{x:1}} over {a:{y:2}} leaves {a:{x:1}}
        // here, where Firestore's merge keeps y as well.
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            Map<?, ?> currentMap = current instanceof Map ? (Map<?, ?>) current : null;
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                Object resolved = resolve(entry.getValue(), currentMap == null ? null : currentMap.get(entry.getKey()));
                if (resolved != DELETED) {
                    map.put(entry.getKey(), resolved);
                }
            }
            return map;
        }
        return value;
    }

    /** Sets a dotted field path ("usersMeta.ids") in a document, making the maps on the way. */
    @SuppressWarnings("unchecked")
    static void setPath(Map<String, Object> doc, String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> map = doc;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = map.get(parts[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                map.put(parts[i], next);
            }
            map = (Map<String, Object>) next;
        }
        String last = parts[parts.length - 1];
        Object resolved = resolve(normalize(value), map.get(last));
        if (resolved == DELETED) {
            map.remove(last);
        } else {
            map.put(last, resolved);
        }
    }

    static Object getPath(Map<String, Object> doc, String path) {
        Object value = doc;
        for (String part : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }

    static boolean hasPath(Map<String, Object> doc, String path) {
        Object value = doc;
        for (String part : path.split("\\.")) {
            if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(part)) {
                return false;
            }
            value = ((Map<?, ?>) value).get(part);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> deepCopy(Map<String, Object> map) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            copy.put(entry.getKey(), copyValue(entry.getValue()));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static Object copyValue(Object value) {
        if (value instanceof Map) {
            return deepCopy((Map<String, Object>) value);
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                list.add(copyValue(item));
            }
            return list;
        }
        return value;
    }

    private static int typeOrder(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        if (value instanceof Timestamp) {
            return 3;
        }
        if (value instanceof String) {
            return 4;
        }
        if (value instanceof DocumentReference) {
            return 5;
        }
        if (value instanceof List) {
            return 6;
        }
        // Blobs and GeoPoints also land here with maps, though Firestore sorts them after strings
        // and after references.
        return 7;
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        int order = Integer.compare(typeOrder(a), typeOrder(b));
        if (order != 0) {
            return order;
        }
        if (a == null) {
            return 0;
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Number) {
            // Both sides become doubles, so NaN sorts above every number (Firestore puts it first)
            // and longs past 2^53 may compare equal.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Timestamp) {
            return ((Timestamp) a).compareTo((Timestamp) b);
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        if (a instanceof DocumentReference) {
            return ((DocumentReference) a).getPath().compareTo(((DocumentReference) b).getPath());
        }
        if (a instanceof List) {
            List<Object> la = (List<Object>) a;
            List<Object> lb = (List<Object>) b;
            for (int i = 0; i < Math.min(la.size(), lb.size()); i++) {
                int c = compare(la.get(i), lb.get(i));
                if (c != 0) {
                    return c;
                }
            }
            return Integer.compare(la.size(), lb.size());
        }
        // Maps are compared by their toString text here, not key by key and then value by value as
        // Firestore orders them.
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    static boolean equal(Object a, Object b) {
        return typeOrder(a) == typeOrder(b) && (a == null || compare(a, b) == 0 && (!(a instanceof Map) || a.equals(b)));
    }
}
