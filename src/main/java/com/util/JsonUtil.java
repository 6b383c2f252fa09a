/*
 * Fills a Java object from a JSON object text by reflection. stringToClass parses the text and
 * hands it to toObject, which creates the instance and walks the class and its superclasses,
 * setting each non-static field whose name is a key. toValue converts each JSON value to the
 * field's declared type, recursing into arrays, lists and nested objects, and number coerces
 * numbers, booleans and numeric strings. Any failure along the way makes the whole call return
 * null.
 */
package com.util;

import com.tech.util.LogUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON工具: binds the keys of a reply to the fields of the same name, in the class and its bases.
 * Inner (non-static) list classes get their enclosing object.
 */
public class JsonUtil {
	public static <T> T stringToClass(String strJson, Class<T> cls) {
		try {
			// Any exception, from bad JSON text to a type mismatch deep inside a field, is logged
			// and turns into null.
			return cls.cast(toObject(new JSONObject(strJson), cls, null));
		} catch (Exception e) {
			LogUtil.e("stringToClass " + e);
			return null;
		}
	}

	private static Object toObject(JSONObject jObj, Class<?> cls, Object outer) throws Exception {
		Object obj;
		// A non-static inner class needs its enclosing instance as the hidden constructor
		// argument; outer is the object whose field is being filled.
		if (cls.getEnclosingClass() != null && !Modifier.isStatic(cls.getModifiers())) {
			Constructor<?> ctor = cls.getDeclaredConstructor(cls.getEnclosingClass());
			ctor.setAccessible(true);
			obj = ctor.newInstance(outer);
		} else {
			// The class needs a no-argument constructor, which may be private because it is made
			// accessible.
			Constructor<?> ctor = cls.getDeclaredConstructor();
			ctor.setAccessible(true);
			obj = ctor.newInstance();
		}
		// Walks from the class up to just below Object, so inherited fields are filled too; a key
		// that matches fields of the same name at several levels sets each of them.
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Synthetic fields, such as the hidden reference to an enclosing instance, are
				// skipped; fields whose key is absent keep the value the constructor gave them.
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || !jObj.has(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				// The new object is passed on as outer, so an inner-class value inside it is bound
				// to this object.
				field.set(obj, toValue(jObj.get(field.getName()), field.getType(), field.getGenericType(), obj));
			}
		}
		return obj;
	}

	private static Object toValue(Object value, Class<?> cls, Type type, Object outer) throws Exception {
		if (value == JSONObject.NULL) {
			// JSON null gives null for object types; for primitives it is retried as the number 0,
			// giving 0, 0L, 0.0 or false.
			return cls.isPrimitive() ? toValue(0, cls, type, outer) : null;
		}
		if (cls == int.class || cls == Integer.class) {
			// Strings are read as doubles and then truncated, e.g. "12" gives 12 and "1.9" gives
			// 1; true gives 1.
			return ((Number) number(value)).intValue();
		} else if (cls == long.class || cls == Long.class) {
			return ((Number) number(value)).longValue();
		} else if (cls == float.class || cls == Float.class) {
			return ((Number) number(value)).floatValue();
		} else if (cls == double.class || cls == Double.class) {
			return ((Number) number(value)).doubleValue();
		} else if (cls == boolean.class || cls == Boolean.class) {
			// Accepts a JSON boolean, the text "true" in any case, or anything whose text is "1",
			// such as the number 1.
			return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString()) || "1".equals(value.toString());
		} else if (cls == String.class) {
			// Any value becomes its text, so 12 gives "12" and a nested object gives its JSON
			// text.
			return value.toString();
		} else if (cls.isArray()) {
			JSONArray jArray = (JSONArray) value;
			Object array = Array.newInstance(cls.getComponentType(), jArray.length());
			for (int i = 0; i < jArray.length(); i++) {
				// The component class is passed as the type as well, so generics on the elements
				// are not seen.
				Array.set(array, i, toValue(jArray.get(i), cls.getComponentType(), cls.getComponentType(), outer));
			}
			return array;
		} else if (List.class.isAssignableFrom(cls)) {
			JSONArray jArray = (JSONArray) value;
			// The element type comes from the field's generic parameter; with a raw List, or with
			// a parameter that is not a plain class, the items stay raw JSON values.
			Type itemType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
			Class<?> itemCls = itemType instanceof Class ? (Class<?>) itemType : Object.class;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < jArray.length(); i++) {
				list.add(toValue(jArray.get(i), itemCls, itemType, outer));
			}
			return list;
		} else if (value instanceof JSONObject && cls != Object.class) {
			return toObject((JSONObject) value, cls, outer);
		}
		return value;
	}

	private static Object number(Object value) {
		if (value instanceof Number) {
			return value;
		}
		if (value instanceof Boolean) {
			return (Boolean) value ? 1 : 0;
		}
		// Text that is not a number throws NumberFormatException, which reaches stringToClass.
		return Double.parseDouble(value.toString());
	}
}
