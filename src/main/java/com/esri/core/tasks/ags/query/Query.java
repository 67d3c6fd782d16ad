/*
 * Builds the params of an attribute query: the where clause, the out fields joined by commas, and
 * returnGeometry false with f=json. A null where is still put, with a null value.
 */
package com.esri.core.tasks.ags.query;

import com.esri.core.internal.tasks.TaskParameters;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of an attribute query on a layer.
 */
public class Query extends TaskParameters {

	private static final long serialVersionUID = 1L;

	private String where;
	private String[] outFields;

	public void setWhere(String where) {
		this.where = where;
	}

	public void setOutFields(String[] outFields) {
		this.outFields = outFields;
	}

	@Override
	public Map<String, String> generateRequestParams() throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("where", where);
		if (outFields != null) {
			StringBuilder fields = new StringBuilder();
			for (String field : outFields) {
				// e.g. {"NAME","POP"} gives NAME,POP; an empty array still sends outFields as an
				// empty string.
				fields.append(fields.length() == 0 ? "" : ",").append(field);
			}
			params.put("outFields", fields.toString());
		}
		params.put("returnGeometry", "false");
		params.put("f", "json");
		return params;
	}
}
