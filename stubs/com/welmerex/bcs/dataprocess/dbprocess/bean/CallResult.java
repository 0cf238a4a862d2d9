package com.welmerex.bcs.dataprocess.dbprocess.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's data-processing library: the result of a stored procedure call, its
 * out values by the key they were registered under and one list of rows per result set.
 */
public class CallResult {

	private final Map<Object, Object> out = new HashMap<Object, Object>();
	private final List<List<TableRow>> resultObject = new ArrayList<List<TableRow>>();

	public Map<Object, Object> getOut() {
		return out;
	}

	public List<List<TableRow>> getResultObject() {
		return resultObject;
	}
}
