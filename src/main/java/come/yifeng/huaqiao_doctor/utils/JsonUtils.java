/*
 * JSON helpers. One builds a ParameterizedType so Gson can parse generic types. One parses with
 * Gson and returns null instead of throwing. One walks the health warning settings JSON with
 * org.json into a HealthyWarningType. That last parser reads userId and a three-level
 * warningIndicator object and builds one HealthyWarnSetValue per innermost entry. Which fields it
 * fills depends on whether the second-level key equals AppConstants.codeEighteen.
 */
package come.yifeng.huaqiao_doctor.utils;

import com.google.gson.Gson;

import come.yifeng.huaqiao_doctor.model.HealthyWarnSetValue;
import come.yifeng.huaqiao_doctor.model.HealthyWarningType;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * 构造一个带泛型参数的Type，供Gson解析泛型类型使用
	 */
	public static ParameterizedType newParameterizedType(final Class<?> rawType, final Type... actualTypeArguments) {
		// The owner type is null, so this suits top-level generic classes. For example,
		// newParameterizedType(List.class, Foo.class) describes List<Foo> for Gson.
		return new ParameterizedType() {
			@Override
			public Type getRawType() {
				return rawType;
			}

			@Override
			public Type[] getActualTypeArguments() {
				return actualTypeArguments;
			}

			@Override
			public Type getOwnerType() {
				return null;
			}
		};
	}

	/**
	 * 用Gson把json解析为指定类的对象，json为空或解析失败时返回null
	 * 
	 * @param json
	 * @param clazz
	 * @return
	 */
	public static Object fromJson(String json, Class<?> clazz) {
		Object obj_data = null;

		// Null or empty input returns null before Gson is created. A parse error is logged and
		// also yields null, so callers cannot tell the two cases apart, and they must cast the
		// result.
		if (json == null || json.length() == 0) {
			return null;
		}

		try {
			Gson gson = new Gson();

			obj_data = gson.fromJson(json, clazz);
		} catch (Exception e) {
			LogUtils2.logException(e);
		}

		return obj_data;
	}

	/**
	 * 健康预警设置值解析
	 * @param json
	 * @return
	 */
	public static HealthyWarningType parseHealthyWarningType(String json) {
		HealthyWarningType healthyWarningType = new HealthyWarningType();
		Map<String, Map<String, Map<String, Object>>> keysMap = new HashMap<String, Map<String, Map<String, Object>>>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Expected shape: {"userId": ..., "warningIndicator": {code: {name: {values}}}}. Other
			// top-level keys are read but ignored.
			Iterator keys = jsonObject.keys();
			while (keys.hasNext()) {
				String jsonKey = (String) keys.next();
				// getString returns a nested object as its JSON text, which is then parsed again
				// one level down.
				String jsonValue = jsonObject.getString(jsonKey);
				if (jsonKey.equals("userId")) {
					healthyWarningType.setUserId(jsonValue);
				}
				if (jsonKey.equals("warningIndicator")) {
					JSONObject secondObject = new JSONObject(jsonValue);
					Iterator keysSecond = secondObject.keys();
					Map<String, Map<String, Object>> keysThirdMap = new HashMap<String, Map<String, Object>>();
					while (keysSecond.hasNext()) {
						String jsonKey2 = (String) keysSecond.next();
						String jsonValue2 = secondObject.getString(jsonKey2);
						JSONObject thirdObject = new JSONObject(jsonValue2);
						Iterator keysThird = thirdObject.keys();
						Map<String, Object> keysForthMap = new HashMap<String, Object>();
						while (keysThird.hasNext()) {
							String jsonKey3 = (String) keysThird.next();
							String jsonValue3 = thirdObject.getString(jsonKey3);
							JSONObject valueObject = new JSONObject(jsonValue3);
							HealthyWarnSetValue healthyWarnSetValue = new HealthyWarnSetValue();
							// For key "18" the entry gets the four peak and valley ints; every
							// other key gets threshold, minValue and maxValue. getInt throws when
							// a field is missing or not numeric, and that JSONException makes the
							// whole method return null.
							if (jsonKey2.equals(AppConstants.codeEighteen)) {
								healthyWarnSetValue.setMaxPeakValue(valueObject.getInt("maxPeakValue"));
								healthyWarnSetValue.setMinPeakValue(valueObject.getInt("minPeakValue"));
								healthyWarnSetValue.setMaxValleyValue(valueObject.getInt("maxValleyValue"));
								healthyWarnSetValue.setMinValleyValue(valueObject.getInt("minValleyValue"));
								keysForthMap.put(jsonKey3, healthyWarnSetValue);
							}
							if (!jsonKey2.equals(AppConstants.codeEighteen)) {
								healthyWarnSetValue.setThreshold(valueObject.getInt("threshold"));
								healthyWarnSetValue.setMinValue(valueObject.getInt("minValue"));
								healthyWarnSetValue.setMaxValue(valueObject.getInt("maxValue"));
								keysForthMap.put(jsonKey3, healthyWarnSetValue);
							}
							// The same inner map is put under jsonKey2 on every pass, so the last
							// put holds all entries collected for that key.
							keysThirdMap.put(jsonKey2, keysForthMap);
						}
						keysMap.put(jsonKey, keysThirdMap);
						// setMap receives the same keysMap each time. If warningIndicator has no
						// entries, it is never called and the result carries only userId.
						healthyWarningType.setMap(keysMap);
					}
				}
			}
		} catch (JSONException e) {
			LogUtils2.logException(e);
			return null;
		}
		return healthyWarningType;
	}
}
