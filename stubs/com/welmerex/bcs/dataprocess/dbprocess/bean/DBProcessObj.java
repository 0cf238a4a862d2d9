package com.welmerex.bcs.dataprocess.dbprocess.bean;

/**
 * Stand-in for the maker's data-processing library: a statement to run, its SQL and parameters.
 */
public class DBProcessObj {

	private String sql;
	private Object[] params;

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public Object[] getParams() {
		return params;
	}

	public void setParams(Object[] params) {
		this.params = params;
	}
}
