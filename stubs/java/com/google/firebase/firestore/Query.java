package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for com.google.firebase.firestore.Query (firebase-firestore is not served): a query
 * over one collection of the in-memory store, with Firestore's filters (where...), orderBy,
 * limit/limitToLast and cursors (startAt/startAfter/endAt/endBefore). As in Firestore, a document
 * that lacks a field it is ordered or filtered by is left out, and without an orderBy the
 * documents come in id order. Each call returns a new Query; get() and addSnapshotListener() run it.
 */
public class Query {
    public enum Direction {
        ASCENDING, DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Filter> filters;
    private final List<Order> orders;
    private final long limit;
    private final boolean limitToLast;
    private final Cursor start;
    private final Cursor end;

    private static final class Filter {
        final String field;
        final String op;
        final Object value;

        Filter(String field, String op, Object value) {
            this.field = field;
            this.op = op;
            this.value = value;
        }
    }

    private static final class Order {
        final String field;
        final Direction direction;

        Order(String field, Direction direction) {
            this.field = field;
            this.direction = direction;
        }
    }

    private static final class Cursor {
        final List<Object> values;
        final DocumentSnapshot snapshot;
        final boolean inclusive;

        Cursor(List<Object> values, DocumentSnapshot snapshot, boolean inclusive) {
            this.values = values;
            this.snapshot = snapshot;
            this.inclusive = inclusive;
        }
    }

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, Collections.<Filter>emptyList(), Collections.<Order>emptyList(), -1, false, null, null);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Filter> filters, List<Order> orders, long limit,
                  boolean limitToLast, Cursor start, Cursor end) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
        this.limitToLast = limitToLast;
        this.start = start;
        this.end = end;
    }

    public FirebaseFirestore getFirestore() {
        return firestore;
    }

    /**
     * No arguments are checked here, unlike Firestore, which throws on invalid filters such as an
     * empty list given to whereIn or whereNotIn.
     */
    private Query where(String field, String op, Object value) {
        List<Filter> list = new ArrayList<>(filters);
        list.add(new Filter(field, op, MemoryStore.normalize(value)));
        return new Query(firestore, collectionPath, list, orders, limit, limitToLast, start, end);
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, "==", value);
    }

    public Query whereEqualTo(FieldPath field, Object value) {
        return where(field.path, "==", value);
    }

    public Query whereNotEqualTo(String field, Object value) {
        return where(field, "!=", value);
    }

    public Query whereLessThan(String field, Object value) {
        return where(field, "<", value);
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return where(field, "<=", value);
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(field, ">", value);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return where(field, ">=", value);
    }

    public Query whereArrayContains(String field, Object value) {
        return where(field, "array-contains", value);
    }

    public Query whereArrayContainsAny(String field, List<?> values) {
        return where(field, "array-contains-any", values);
    }

    public Query whereIn(String field, List<?> values) {
        return where(field, "in", values);
    }

    public Query whereIn(FieldPath field, List<?> values) {
        return where(field.path, "in", values);
    }

    public Query whereNotIn(String field, List<?> values) {
        return where(field, "not-in", values);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(FieldPath field) {
        return orderBy(field.path, Direction.ASCENDING);
    }

    public Query orderBy(FieldPath field, Direction direction) {
        return orderBy(field.path, direction);
    }

    public Query orderBy(String field, Direction direction) {
        List<Order> list = new ArrayList<>(orders);
        list.add(new Order(field, direction));
        return new Query(firestore, collectionPath, filters, list, limit, limitToLast, start, end);
    }

    /**
     * Here a limit of zero gives an empty result and a negative one gives no limit; Firestore
     * throws IllegalArgumentException for a limit that is not positive.
     */
    public Query limit(long limit) {
        return new Query(firestore, collectionPath, filters, orders, limit, false, start, end);
    }

    public Query limitToLast(long limit) {
        return new Query(firestore, collectionPath, filters, orders, limit, true, start, end);
    }

    public Query startAt(Object... fieldValues) {
        return withStart(cursor(fieldValues, true));
    }

    public Query startAt(DocumentSnapshot snapshot) {
        return withStart(new Cursor(null, snapshot, true));
    }

    public Query startAfter(Object... fieldValues) {
        return withStart(cursor(fieldValues, false));
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        return withStart(new Cursor(null, snapshot, false));
    }

    public Query endAt(Object... fieldValues) {
        return withEnd(cursor(fieldValues, true));
    }

    public Query endAt(DocumentSnapshot snapshot) {
        return withEnd(new Cursor(null, snapshot, true));
    }

    public Query endBefore(Object... fieldValues) {
        return withEnd(cursor(fieldValues, false));
    }

    public Query endBefore(DocumentSnapshot snapshot) {
        return withEnd(new Cursor(null, snapshot, false));
    }

    private static Cursor cursor(Object[] fieldValues, boolean inclusive) {
        if (fieldValues.length == 1 && fieldValues[0] instanceof DocumentSnapshot) {
            return new Cursor(null, (DocumentSnapshot) fieldValues[0], inclusive);
        }
        List<Object> values = new ArrayList<>();
        for (Object value : fieldValues) {
            values.add(MemoryStore.normalize(value));
        }
        return new Cursor(values, null, inclusive);
    }

    private Query withStart(Cursor cursor) {
        return new Query(firestore, collectionPath, filters, orders, limit, limitToLast, cursor, end);
    }

    private Query withEnd(Cursor cursor) {
        return new Query(firestore, collectionPath, filters, orders, limit, limitToLast, start, cursor);
    }

    public Task<QuerySnapshot> get() {
        // The task is already complete when it is returned, whereas Firestore's task completes
        // later, after the read.
        return Tasks.forResult(run());
    }

    /**
     * The source argument is ignored: every read runs against the in-memory store, whereas
     * Firestore reads from the cache or the server as asked.
     */
    public Task<QuerySnapshot> get(Object source) {
        return get();
    }

    public ListenerRegistration addSnapshotListener(final EventListener<QuerySnapshot> listener) {
        return firestore.listen(new Runnable() {
            private List<DocumentSnapshot> last;

            @Override
            public void run() {
                QuerySnapshot snapshot = Query.run(Query.this, last);
                last = snapshot.getDocuments();
                // No error is ever passed to the listener here; Firestore can call it with a
                // FirebaseFirestoreException.
                listener.onEvent(snapshot, null);
            }
        });
    }

    /**
     * The executor, activity or options argument is ignored, so events arrive as they do for the
     * one-argument form, not on a chosen executor or bound to an activity's lifecycle.
     */
    public ListenerRegistration addSnapshotListener(Object executorOrActivityOrOptions, EventListener<QuerySnapshot> listener) {
        return addSnapshotListener(listener);
    }

    private static QuerySnapshot run(Query query, List<DocumentSnapshot> previous) {
        return new QuerySnapshot(query, query.evaluate(), previous);
    }

    QuerySnapshot run() {
        return run(this, null);
    }

    // region evaluation

    private Object valueOf(DocumentSnapshot doc, String field) {
        if (FieldPath.DOCUMENT_ID.equals(field)) {
            return doc.getId();
        }
        return MemoryStore.getPath(doc.rawData(), field);
    }

    private boolean has(DocumentSnapshot doc, String field) {
        return FieldPath.DOCUMENT_ID.equals(field) || MemoryStore.hasPath(doc.rawData(), field);
    }

    private boolean matches(DocumentSnapshot doc) {
        for (Filter filter : filters) {
            if (!has(doc, filter.field)) {
                return false;
            }
            Object value = valueOf(doc, filter.field);
            Object expected = filter.value;
            if (FieldPath.DOCUMENT_ID.equals(filter.field) && expected instanceof DocumentReference) {
                expected = ((DocumentReference) expected).getId();
            }
            switch (filter.op) {
                case "==":
                    if (!MemoryStore.equal(value, expected)) return false;
                    break;
                case "!=":
                    if (value == null || MemoryStore.equal(value, expected)) return false;
                    break;
                case "<":
                    if (!comparable(value, expected) || MemoryStore.compare(value, expected) >= 0) return false;
                    break;
                case "<=":
                    if (!comparable(value, expected) || MemoryStore.compare(value, expected) > 0) return false;
                    break;
                case ">":
                    if (!comparable(value, expected) || MemoryStore.compare(value, expected) <= 0) return false;
                    break;
                case ">=":
                    if (!comparable(value, expected) || MemoryStore.compare(value, expected) < 0) return false;
                    break;
                case "array-contains":
                    if (!(value instanceof List) || !containsValue((List<?>) value, expected)) return false;
                    break;
                case "array-contains-any": {
                    if (!(value instanceof List)) return false;
                    boolean any = false;
                    for (Object item : (List<?>) expected) {
                        any |= containsValue((List<?>) value, item);
                    }
                    if (!any) return false;
                    break;
                }
                case "in":
                    if (!containsValue((List<?>) expected, value)) return false;
                    break;
                case "not-in":
                    if (value == null || containsValue((List<?>) expected, value)) return false;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown operator " + filter.op);
            }
        }
        for (Order order : orders) {
            if (!has(doc, order.field)) {
                return false;
            }
        }
        return true;
    }

    /** Range filters only match values of the same type, as in Firestore. */
    private static boolean comparable(Object a, Object b) {
        return a != null && b != null && (a.getClass() == b.getClass() || a instanceof Number && b instanceof Number);
    }

    private static boolean containsValue(List<?> list, Object value) {
        for (Object item : list) {
            if (MemoryStore.equal(item, value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the document id is appended; Firestore also orders first by a field that has an
     * inequality filter when no orderBy names it, so such results can come in a different order
     * here.
     */
    private List<Order> effectiveOrders() {
        List<Order> list = new ArrayList<>(orders);
        boolean hasId = false;
        for (Order order : orders) {
            hasId |= FieldPath.DOCUMENT_ID.equals(order.field);
        }
        if (!hasId) {
            Direction last = orders.isEmpty() ? Direction.ASCENDING : orders.get(orders.size() - 1).direction;
            list.add(new Order(FieldPath.DOCUMENT_ID, last));
        }
        return list;
    }

    private int compareDocs(DocumentSnapshot a, DocumentSnapshot b, List<Order> list) {
        for (Order order : list) {
            int c = MemoryStore.compare(valueOf(a, order.field), valueOf(b, order.field));
            if (c != 0) {
                return order.direction == Direction.DESCENDING ? -c : c;
            }
        }
        return 0;
    }

    /** Compares a document with a cursor: negative when the document comes before it. */
    private int compareToCursor(DocumentSnapshot doc, Cursor cursor, List<Order> list) {
        if (cursor.snapshot != null) {
            return compareDocs(doc, cursor.snapshot, list);
        }
        // Values beyond the ordered fields are ignored, and one extra value is matched against the
        // appended id; Firestore throws when a cursor has more values than there are explicit
        // orderBy clauses.
        for (int i = 0; i < cursor.values.size() && i < list.size(); i++) {
            Order order = list.get(i);
            int c = MemoryStore.compare(valueOf(doc, order.field), cursor.values.get(i));
            if (c != 0) {
                return order.direction == Direction.DESCENDING ? -c : c;
            }
        }
        return 0;
    }

    List<DocumentSnapshot> evaluate() {
        final List<Order> list = effectiveOrders();
        List<DocumentSnapshot> result = new ArrayList<>();
        for (DocumentSnapshot doc : firestore.readAll(collectionPath)) {
            if (!matches(doc)) {
                continue;
            }
            if (start != null) {
                int c = compareToCursor(doc, start, list);
                if (c < 0 || c == 0 && !start.inclusive) {
                    continue;
                }
            }
            if (end != null) {
                int c = compareToCursor(doc, end, list);
                if (c > 0 || c == 0 && !end.inclusive) {
                    continue;
                }
            }
            result.add(doc);
        }
        Collections.sort(result, new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                return compareDocs(a, b, list);
            }
        });
        if (limit >= 0 && result.size() > limit) {
            // limitToLast runs here even without an orderBy and falls back to id order; Firestore
            // throws IllegalStateException on get or listen for limitToLast without an orderBy.
            result = limitToLast
                    ? new ArrayList<>(result.subList(result.size() - (int) limit, result.size()))
                    : new ArrayList<>(result.subList(0, (int) limit));
        }
        return result;
    }

    // endregion

    @Override
    public String toString() {
        return "Query(" + collectionPath + ", " + filters.size() + " filters, " + Arrays.toString(orders.toArray()) + ")";
    }
}
