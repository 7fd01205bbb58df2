// Stand-in for the Parse SDK's query (the Parse push service can't be had): it keeps its conditions.
package com.parse;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParseQuery {

	final Map<String, Object> conditions = new LinkedHashMap<>();

	public ParseQuery whereEqualTo(String key, Object value) {
		conditions.put(key, value);
		return this;
	}

	@Override
	public String toString() {
		return conditions.toString();
	}
}
