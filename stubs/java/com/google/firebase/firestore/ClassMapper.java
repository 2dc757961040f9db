package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Firestore's internal CustomClassMapper (firebase-firestore is not served): turns a
 * document's field map into an object. As in Firestore, the class needs a no-argument
 * constructor; a property comes from a getter (getX, isX), and is written through its setter or,
 * failing that, the field of the same name (private fields too, so Kotlin vals work). Names come
 * from @PropertyName where present; @Exclude drops a property; the document id goes into the
 * field or setter marked @DocumentId. Numbers are narrowed to the target type, Timestamp and Date
 * convert into each other, strings become enum constants. serialize() goes the other way, as
 * Firestore writes an object: public getters (getX, isX) not marked @Exclude, under their
 * @PropertyName (on the getter or its field), @DocumentId left out, a null @ServerTimestamp filled
 * with the write time.
 * The messenger's messages keep their content in a property "payload" whose getter is excluded
 * (RoomMessage.Field.payload); the store keeps it under the key "payload", and reading builds it
 * from that key, or from the document's top-level fields (TextMessage.Field.text, ...) when absent.
 */
final class ClassMapper {
    private ClassMapper() {
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Object value, Type type, String documentId) {
        if (value == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            Type[] args = parameterized.getActualTypeArguments();
            if (Collection.class.isAssignableFrom(raw)) {
                List<Object> list = new ArrayList<>();
                for (Object item : (Collection<?>) value) {
                    list.add(convert(item, args[0], null));
                }
                return (T) list;
            }
            if (Map.class.isAssignableFrom(raw)) {
                Map<String, Object> map = new LinkedHashMap<>();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    map.put((String) entry.getKey(), convert(entry.getValue(), args[1], null));
                }
                return (T) map;
            }
            return convert(value, raw, documentId);
        }
        if (type instanceof WildcardType) {
            return convert(value, ((WildcardType) type).getUpperBounds()[0], documentId);
        }
        if (type instanceof TypeVariable || type == Object.class) {
            return (T) value;
        }
        Class<?> target = box((Class<?>) type);
        if (target == String.class || target == Boolean.class) {
            // A value of another type throws ClassCastException here, where Firestore reports the
            // failed conversion with its own error.
            return (T) target.cast(value);
        }
        if (Number.class.isAssignableFrom(target)) {
            return (T) toNumber((Number) value, target);
        }
        if (target == Timestamp.class) {
            return (T) (value instanceof Date ? new Timestamp((Date) value) : value);
        }
        if (target == Date.class) {
            return (T) (value instanceof Timestamp ? ((Timestamp) value).toDate() : value);
        }
        if (target.isEnum()) {
            return (T) Enum.valueOf((Class<? extends Enum>) target, (String) value);
        }
        if (target.isInstance(value)) {
            return (T) value;
        }
        return toBean((Map<String, Object>) value, (Class<T>) target, documentId);
    }

    static <T> T toBean(Map<String, Object> data, Class<T> type, String documentId) {
        T bean;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Class " + type.getName() + " does not define a no-argument constructor", e);
        }
        Set<String> getters = new HashSet<>();
        Map<String, Method> setters = new HashMap<>();
        Map<String, Field> fields = new HashMap<>();
        List<Object> idTargets = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (Modifier.isStatic(method.getModifiers()) || method.isBridge() || method.isAnnotationPresent(Exclude.class)) {
                    continue;
                }
                if (method.isAnnotationPresent(DocumentId.class)) {
                    idTargets.add(method);
                }
                String name = method.getName();
                if (method.getParameterCount() == 0 && Modifier.isPublic(method.getModifiers())) {
                    if (name.startsWith("get") && name.length() > 3 && !name.equals("getClass")) {
                        getters.add(propertyName(method, name.substring(3)));
                    } else if (name.startsWith("is") && name.length() > 2 && method.getReturnType() == boolean.class) {
                        getters.add(propertyName(method, name.substring(2)));
                    }
                } else if (method.getParameterCount() == 1 && name.startsWith("set") && name.length() > 3) {
                    setters.putIfAbsent(propertyName(method, name.substring(3)), method);
                }
            }
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isAnnotationPresent(Exclude.class)) {
                    continue;
                }
                if (field.isAnnotationPresent(DocumentId.class)) {
                    idTargets.add(field);
                }
                PropertyName annotation = field.getAnnotation(PropertyName.class);
                String name = annotation != null ? annotation.value() : field.getName();
                if (Modifier.isPublic(modifiers) || getters.contains(name) || setters.containsKey(name)) {
                    fields.putIfAbsent(name, field);
                }
            }
        }
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Method setter = setters.get(entry.getKey());
            Field field = fields.get(entry.getKey());
            // An entry with neither setter nor field is skipped silently; Firestore logs a warning
            // for it.
            if (setter != null) {
                write(bean, setter, convert(entry.getValue(), setter.getGenericParameterTypes()[0], null));
            } else if (field != null) {
                write(bean, field, convert(entry.getValue(), field.getGenericType(), null));
            }
        }
        readPayload(bean, type, data);
        if (documentId != null) {
            for (Object target : idTargets) {
                write(bean, target, documentId);
            }
        }
        return bean;
    }

    @SuppressWarnings("unchecked")
    private static void readPayload(Object bean, Class<?> type, Map<String, Object> data) {
        Field field = payloadField(type);
        if (field == null) {
            return;
        }
        Object source = data.get("payload") instanceof Map ? data.get("payload") : data;
        write(bean, field, convert(source, field.getGenericType(), null));
    }

    /** The most derived field "payload" of a bean type, when its getter is excluded and it is a bean. */
    private static Field payloadField(Class<?> type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("payload");
                Method getter = type.getMethod("getPayload");
                if (!getter.isAnnotationPresent(Exclude.class) || field.getType() == Object.class
                        || field.getType().isPrimitive() || Modifier.isStatic(field.getModifiers())) {
                    return null;
                }
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (NoSuchMethodException e) {
                return null;
            }
        }
        return null;
    }

    /** An object's fields as Firestore writes them (see the class comment). */
    static Map<String, Object> serialize(Object bean) {
        Class<?> type = bean.getClass();
        Map<String, Field> fields = new HashMap<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    fields.putIfAbsent(field.getName(), field);
                }
            }
        }
        Map<String, Object> map = new LinkedHashMap<>();
        // Only getters are read; public fields without a getter are left out, unlike Firestore,
        // which writes public fields too.
        for (Method method : type.getMethods()) {
            String name = method.getName();
            if (Modifier.isStatic(method.getModifiers()) || method.isBridge() || method.getParameterCount() != 0
                    || method.getDeclaringClass() == Object.class || method.isAnnotationPresent(Exclude.class)) {
                continue;
            }
            String beanName;
            if (name.startsWith("get") && name.length() > 3) {
                beanName = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2 && method.getReturnType() == boolean.class) {
                beanName = name.substring(2);
            } else {
                continue;
            }
            beanName = beanName.substring(0, 1).toLowerCase(Locale.US) + beanName.substring(1);
            Field field = fields.get(beanName);
            if (field == null) {
                field = fields.get(name);
            }
            if (field != null && (field.isAnnotationPresent(Exclude.class) || Modifier.isTransient(field.getModifiers()))
                    || method.isAnnotationPresent(DocumentId.class) || field != null && field.isAnnotationPresent(DocumentId.class)) {
                continue;
            }
            String property = beanName;
            if (method.isAnnotationPresent(PropertyName.class)) {
                property = method.getAnnotation(PropertyName.class).value();
            } else if (field != null && field.isAnnotationPresent(PropertyName.class)) {
                property = field.getAnnotation(PropertyName.class).value();
            }
            Object value;
            try {
                method.setAccessible(true);
                value = method.invoke(bean);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not read " + method, e);
            }
            if (value == null && (method.isAnnotationPresent(ServerTimestamp.class)
                    || field != null && field.isAnnotationPresent(ServerTimestamp.class))) {
                value = FieldValue.serverTimestamp();
            }
            map.put(property, MemoryStore.normalize(value));
        }
        // Firestore would leave this excluded property out; here a non-null payload is written
        // under the key "payload".
        Field payload = payloadField(type);
        if (payload != null) {
            try {
                payload.setAccessible(true);
                Object value = payload.get(bean);
                if (value != null) {
                    map.put("payload", MemoryStore.normalize(value));
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not read the payload of " + type, e);
            }
        }
        return map;
    }

    private static String propertyName(Method method, String beanName) {
        PropertyName annotation = method.getAnnotation(PropertyName.class);
        if (annotation != null) {
            return annotation.value();
        }
        return beanName.substring(0, 1).toLowerCase(Locale.US) + beanName.substring(1);
    }

    private static void write(Object bean, Object target, Object value) {
        try {
            if (target instanceof Method) {
                Method setter = (Method) target;
                if (value == null && setter.getParameterTypes()[0].isPrimitive()) {
                    return;
                }
                setter.setAccessible(true);
                setter.invoke(bean, value);
            } else {
                Field field = (Field) target;
                if (value == null && field.getType().isPrimitive()) {
                    return;
                }
                field.setAccessible(true);
                field.set(bean, value);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not set " + target, e);
        }
    }

    /**
     * Narrows without range checks: 3000000000L read into an int gives -1294967296, where
     * Firestore throws for a value outside the int range; Short and Byte targets convert here,
     * which Firestore refuses.
     */
    private static Object toNumber(Number value, Class<?> target) {
        if (target == Integer.class) {
            return value.intValue();
        }
        if (target == Long.class) {
            return value.longValue();
        }
        if (target == Double.class) {
            return value.doubleValue();
        }
        if (target == Float.class) {
            return value.floatValue();
        }
        if (target == Short.class) {
            return value.shortValue();
        }
        if (target == Byte.class) {
            return value.byteValue();
        }
        return value;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        return type;
    }
}
