/*
 * Serializable wrapper around a list of record rows, each row a string-keyed map of values.
 */
package com.raldetix.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RecordQuery implements Serializable {

	public List<Map<String, Object>> list_record;

	public List<Map<String, Object>> getList_record() {
		return list_record;
	}

	public void setList_record(List<Map<String, Object>> list_record) {
		this.list_record = list_record;
	}
}
