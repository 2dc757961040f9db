package com.google.firebase.firestore;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for com.google.firebase.firestore.DocumentSnapshot (firebase-firestore is not served):
 * one document of the in-memory store, its id and its field map. toObject and get(field, Class)
 * map the fields onto a class the way Firestore does (see ClassMapper); getReference() leads back to
 * the stored document.
 */
public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;
    private final DocumentReference reference;

    /** A null data map stands for a document that does not exist. */
    public DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
        // Snapshots built this way return null from getReference(), which a Firestore snapshot
        // never does.
        this.reference = null;
    }

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.id = reference.getId();
        this.data = data;
        this.reference = reference;
    }

    public String getId() {
        return id;
    }

    public DocumentReference getReference() {
        return reference;
    }

    /** The stored fields, or an empty map for a missing document (for the query engine). */
    Map<String, Object> rawData() {
        return data == null ? Collections.<String, Object>emptyMap() : data;
    }

    public boolean contains(String field) {
        return data != null && MemoryStore.hasPath(data, field);
    }

    public Long getLong(String field) {
        Object value = get(field);
        return value == null ? null : ((Number) value).longValue();
    }

    public Double getDouble(String field) {
        Object value = get(field);
        return value == null ? null : ((Number) value).doubleValue();
    }

    public Boolean getBoolean(String field) {
        return (Boolean) get(field);
    }

    public com.google.firebase.Timestamp getTimestamp(String field) {
        return get(field, com.google.firebase.Timestamp.class);
    }

    public java.util.Date getDate(String field) {
        return get(field, java.util.Date.class);
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        // Read-only here; Firestore returns a newly built map the caller may change.
        return data == null ? null : Collections.unmodifiableMap(data);
    }

    /** A dotted path such as "lastMessage.type" reads a field of a nested map. */
    public Object get(String field) {
        Object value = data;
        for (String part : field.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }

    public <T> T get(String field, Class<T> valueType) {
        return ClassMapper.convert(get(field), valueType, null);
    }

    public String getString(String field) {
        Object value = get(field);
        return value == null ? null : (String) value;
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : ClassMapper.toBean(data, valueType, id);
    }
}
