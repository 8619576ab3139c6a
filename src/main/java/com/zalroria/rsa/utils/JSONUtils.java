/*
 * Helpers for org.json objects. One checks whether every member of an object is blank. The other
 * copies an object's members into a bean through its public setters and recurses into nested
 * objects.
 */
package com.zalroria.rsa.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	/**
	 * JSONObject.NULL.equals is also true for a Java null.
	 */
	private static boolean isEmpty(Object value){
		return "".equals(value) || JSONObject.NULL.equals(value);
	}
	
	/**
	 * 判断json对象成员值是否为空，若有一个成员有值则不为空
	 * @param address 要判断的json对象
	 * @return 全部为空则返回true
	 */
	public static boolean isEmpty(JSONObject address) {
		Iterator<?> iterator = address.keys();
		String key;
		boolean result = true;
		while (iterator.hasNext()) {
			key = iterator.next().toString();
			try {
				// Once a non-empty member is found, the result stays false. Only "" and JSON null
				// count as empty, so {"a":"","b":null} gives true, {"a":"","b":0} gives false, and
				// an object with no keys gives true.
				result = result ? isEmpty(address.get(key)) : false; 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 解析json
	 * @param jsonObject json对象
	 * @param obj 准备转换成的对象,由于不知道类型，使用object最泛型的方式实现
	 * @return 转换后的对象
	 * @throws JSONException json异常
	 * @throws IllegalArgumentException 非法参数异常
	 * @throws IllegalAccessException 非法权限访问
	 * @throws InvocationTargetException 方法的无效目标异常
	 * @throws SecurityException 安全异常
	 * @throws NoSuchFieldException 无此字段异常
	 * @throws InstantiationException 实例化异常
	 */
	public static Object parseJSON(JSONObject jsonObject, Object obj)
			throws JSONException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException,
			SecurityException, NoSuchFieldException, InstantiationException {
		Method[] methods = obj.getClass().getMethods();

		String methodName;
		String tag;
		Object value;

		for (int i = 0; i < methods.length; i++) {
			methodName = methods[i].getName();
			// Any public method, inherited ones included, whose name is set followed by at least
			// one word character qualifies. The key is the rest of the name with its case kept, so
			// setName reads the key "Name", not "name".
			if (methodName.matches("set\\w+")) {
				tag = methodName.substring(3, methodName.length());// 去掉set字符
				if (jsonObject.has(tag)) {
					value = jsonObject.get(tag);
					LogTool.d("JSONUtils.parseJSON", "tag=" + tag);
					LogTool.d("JSONUtils.parseJSON", "value=" + value);
					LogTool.d("JSONUtils.parseJSON", "value.getClass().getName()=" + value.getClass().getName());
					
					if(JSONObject.NULL.equals(value))
					{
						value = null;
					}
				
					if (value instanceof JSONObject) {
						@SuppressWarnings("rawtypes")
						Class parameterClass = methods[i].getParameterTypes()[0];
						// The parameter type needs a public no-argument constructor. The new
						// instance is filled by a recursive call and then passed to the setter.
						Object temp = parameterClass.newInstance();
						methods[i].invoke(obj, parseJSON(jsonObject.getJSONObject(tag), temp));
					} else {
						// The value is passed in unchanged, so a type that does not fit the
						// parameter, or null for a primitive, makes invoke throw
						// IllegalArgumentException.
						methods[i].invoke(obj, value);
					}
				}
			}
		}
		
		return obj;
	}
}
