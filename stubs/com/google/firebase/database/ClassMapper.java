// Stand-in for Firebase Realtime Database (not served here): converts values to and from the tree the way
// Firebase does. Written: a bean as its getters (getX/isX -> "x", leading capitals lowered) and public fields,
// a List as children "0", "1"..., numbers as Long (or Double when fractional), ServerValue.TIMESTAMP as the
// time, ServerValue.increment kept for the tree to add; nulls and empty maps are not stored. Read: a bean is made
// with its no-argument constructor and filled through setters, public fields, or fields a getter names; unknown
// keys are logged and skipped.
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ClassMapper {
    private static final String TAG = "ClassMapper";

    private ClassMapper() {
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) && Math.abs(number) <= 9007199254740992d ? (Object) (long) number : (Object) number;
        }
        if (value instanceof Number) {
            throw new DatabaseException("Numbers of type " + value.getClass().getSimpleName() + " are not supported, please use an int, long, float or double");
        }
        if (value instanceof Character) throw new DatabaseException("Characters are not supported, please use Strings");
        if (value.getClass().isArray()) throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) return System.currentTimeMillis();
            if (map.size() == 1 && map.get(".sv") instanceof Map) return map;
            TreeMap<String, Object> node = new TreeMap<>(Tree.KEY_ORDER);
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (!(entry.getKey() instanceof String)) throw new DatabaseException("Maps with non-string keys are not supported");
                Object child = toTree(entry.getValue());
                // Only these six characters are refused here; Firebase also refuses keys that hold
                // ASCII control characters (0-31 and 127).
                if (!((String) entry.getKey()).matches("[^/.#$\\[\\]]+")) {
                    throw new DatabaseException("Invalid key: " + entry.getKey() + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
                }
                if (child != null) node.put((String) entry.getKey(), child);
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Collection) {
            if (!(value instanceof List)) throw new DatabaseException("Serializing Collections is not supported, please use Lists instead");
            Map<String, Object> items = new HashMap<>();
            int index = 0;
            for (Object item : (List<?>) value) items.put(String.valueOf(index++), item);
            return toTree(items);
        }
        Map<String, Object> properties = new HashMap<>();
        try {
            for (Method method : value.getClass().getMethods()) {
                String property = getterProperty(method);
                // A second getter for the same property (getX beside isX) silently replaces the
                // first, and @PropertyName is not read; Firebase throws on such conflicting
                // getters and renames properties by that annotation.
                if (property != null) properties.put(property, method.invoke(value));
            }
            for (Field field : value.getClass().getFields()) {
                if (isProperty(field)) properties.put(field.getName(), field.get(value));
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not serialize object of class " + value.getClass().getName(), e);
        }
        if (properties.isEmpty()) throw new DatabaseException("No properties to serialize found on class " + value.getClass().getName());
        return toTree(properties);
    }

    static Object toPlain(Object value) {
        if (!(value instanceof Map)) return value;
        Map<?, ?> map = (Map<?, ?>) value;
        List<Object> list = asList(map);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) list.set(i, toPlain(list.get(i)));
            return list;
        }
        Map<String, Object> plain = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) plain.put((String) entry.getKey(), toPlain(entry.getValue()));
        return plain;
    }

    static Object fromTree(Object value, Type type) {
        if (value == null) return null;
        Class<?> raw = rawClass(type);
        if (raw == Object.class) return toPlain(value);
        if (raw == String.class || raw == Boolean.class || raw == boolean.class) {
            if (raw == String.class ? value instanceof String : value instanceof Boolean) return value;
            throw cannotConvert(value, raw);
        }
        if (raw == Long.class || raw == long.class || raw == Integer.class || raw == int.class
                || raw == Double.class || raw == double.class || raw == Float.class || raw == float.class) {
            if (!(value instanceof Number)) throw cannotConvert(value, raw);
            Number number = (Number) value;
            if (raw == Long.class || raw == long.class) return number.longValue();
            if (raw == Double.class || raw == double.class) return number.doubleValue();
            if (raw == Float.class || raw == float.class) return number.floatValue();
            if (number.doubleValue() < Integer.MIN_VALUE || number.doubleValue() > Integer.MAX_VALUE) {
                throw new DatabaseException("Numeric value out of 32-bit integer range: " + number + ". Did you mean to use a long or double instead of an int?");
            }
            return number.intValue();
        }
        if (raw.isEnum()) {
            if (!(value instanceof String)) throw cannotConvert(value, raw);
            for (Object constant : raw.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(value)) return constant;
            }
            throw new DatabaseException("Could not find enum value of " + raw.getName() + " for value \"" + value + "\"");
        }
        if (Map.class.isAssignableFrom(raw)) {
            if (!(value instanceof Map)) throw cannotConvert(value, raw);
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // The declared key type is not checked, so keys stay Strings even for a
                // Map<Integer, ...>; Firebase throws for map types whose keys are not String.
                map.put((String) entry.getKey(), fromTree(entry.getValue(), typeArgument(type, 1)));
            }
            return map;
        }
        if (raw == List.class || raw == Collection.class || raw == ArrayList.class) {
            List<Object> list = value instanceof Map ? asList((Map<?, ?>) value) : null;
            if (list == null) throw new DatabaseException("Expected a List while deserializing, but got a " + value.getClass());
            for (int i = 0; i < list.size(); i++) list.set(i, fromTree(list.get(i), typeArgument(type, 0)));
            return list;
        }
        if (raw.isArray() || raw.isInterface() || raw.isPrimitive()) {
            throw new DatabaseException("Class " + raw.getName() + " is not supported");
        }
        if (!(value instanceof Map)) throw cannotConvert(value, raw);
        return toBean((Map<?, ?>) value, raw);
    }

    private static Object toBean(Map<?, ?> values, Class<?> type) {
        Object bean;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize object of class " + type.getName(), e);
        }
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            String property = (String) entry.getKey();
            try {
                // Setters are matched by name alone, ignoring @PropertyName, and with overloads
                // the first one found wins; Firebase throws when a class has several setter
                // overloads of one name.
                Method setter = setter(type, property);
                if (setter != null) {
                    setter.setAccessible(true);
                    setter.invoke(bean, fromTree(entry.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                Field field = field(type, property);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(bean, fromTree(entry.getValue(), field.getGenericType()));
                    continue;
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Could not set property " + property + " on class " + type.getName(), e);
            }
            // Leftover keys are always just logged; Firebase throws for a class marked
            // @ThrowOnExtraProperties and stays silent for one marked @IgnoreExtraProperties.
            Log.w(TAG, "No setter/field for " + property + " found on class " + type.getName());
        }
        return bean;
    }

    /** The property a public getter stands for, or null if the method is none. */
    private static String getterProperty(Method method) {
        String name = method.getName();
        int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
        if (prefix == 0 || name.length() == prefix || method.getParameterTypes().length != 0
                || method.getReturnType() == void.class || method.getDeclaringClass() == Object.class
                || Modifier.isStatic(method.getModifiers()) || method.isBridge()
                || method.isAnnotationPresent(Exclude.class)) {
            return null;
        }
        return property(name.substring(prefix));
    }

    private static Method setter(Class<?> type, String property) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().startsWith("set") && method.getName().length() > 3
                        && property(method.getName().substring(3)).equals(property)
                        && method.getParameterTypes().length == 1 && method.getReturnType() == void.class
                        && !Modifier.isStatic(method.getModifiers()) && !method.isAnnotationPresent(Exclude.class)) {
                    return method;
                }
            }
        }
        return null;
    }

    /** A public field of that name, or any field of that name that a public getter names. */
    private static Field field(Class<?> type, String property) {
        boolean named = false;
        for (Method method : type.getMethods()) {
            if (property.equals(getterProperty(method))) named = true;
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(property) && isProperty(field)
                        && (named || Modifier.isPublic(field.getModifiers()))) {
                    return field;
                }
            }
        }
        return null;
    }

    private static boolean isProperty(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isAnnotationPresent(Exclude.class);
    }

    /** "TotalCoins" -> "totalCoins", "URL" -> "url": the leading capitals are lowered. */
    private static String property(String suffix) {
        char[] chars = suffix.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
        return new String(chars);
    }

    /** Children keyed 0, 1, 2... (at least half of them present) as a list, else null. */
    private static List<Object> asList(Map<?, ?> map) {
        int max = -1;
        for (Object key : map.keySet()) {
            Integer index = Tree.asIndex((String) key);
            if (index == null || index < 0) return null;
            max = Math.max(max, index);
        }
        if (max >= 2 * map.size()) return null;
        List<Object> list = new ArrayList<>();
        for (int i = 0; i <= max; i++) list.add(map.get(String.valueOf(i)));
        return list;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) type).getRawType();
        if (type instanceof WildcardType) return rawClass(((WildcardType) type).getUpperBounds()[0]);
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
    }

    private static DatabaseException cannotConvert(Object value, Class<?> type) {
        return new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + type.getSimpleName());
    }
}
