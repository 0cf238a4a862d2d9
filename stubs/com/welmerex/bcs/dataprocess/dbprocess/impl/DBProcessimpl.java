package com.welmerex.bcs.dataprocess.dbprocess.impl;

import com.welmerex.bcs.dataprocess.dbprocess.bean.CallResult;
import com.welmerex.bcs.dataprocess.dbprocess.bean.DBProcessObj;
import com.welmerex.bcs.dataprocess.dbprocess.bean.TableRow;

import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's data-processing library: runs statements on plain JDBC. Statements
 * are closed; the connection is left open for the caller to reuse. The batch forms run in one
 * transaction when the connection is in auto-commit mode.
 */
public class DBProcessimpl {

	/** The first row, or null when there is none. */
	public TableRow queryRow(Connection conn, DBProcessObj dbpo) throws SQLException {
		try (PreparedStatement ps = prepare(conn, dbpo.getSql(), dbpo.getParams());
				ResultSet rs = ps.executeQuery()) {
			List<TableRow> rows = read(rs, 1);
			return rows.isEmpty() ? null : rows.get(0);
		}
	}

	public List<TableRow> queryRows(Connection conn, DBProcessObj dbpo) throws SQLException {
		try (PreparedStatement ps = prepare(conn, dbpo.getSql(), dbpo.getParams());
				ResultSet rs = ps.executeQuery()) {
			return read(rs, Integer.MAX_VALUE);
		}
	}

	public int update(Connection conn, DBProcessObj dbpo) throws SQLException {
		try (PreparedStatement ps = prepare(conn, dbpo.getSql(), dbpo.getParams())) {
			return ps.executeUpdate();
		}
	}

	/** Runs sql once for each parameter set. */
	public int[] batchUpdate(Connection conn, String sql, List<Object[]> params) throws SQLException {
		return inTransaction(conn, () -> {
			try (PreparedStatement ps = conn.prepareStatement(sql)) {
				for (Object[] p : params) {
					bind(ps, p);
					ps.addBatch();
				}
				return ps.executeBatch();
			}
		});
	}

	/** Runs sqls.get(i) with params.get(i). */
	public int[] batchUpdate(Connection conn, List<String> sqls, List<Object[]> params) throws SQLException {
		return inTransaction(conn, () -> {
			int[] counts = new int[sqls.size()];
			for (int i = 0; i < counts.length; i++) {
				try (PreparedStatement ps = prepare(conn, sqls.get(i), params.get(i))) {
					counts[i] = ps.executeUpdate();
				}
			}
			return counts;
		});
	}

	public int[] batchUpdate(Connection conn, List<String> sqls) throws SQLException {
		return inTransaction(conn, () -> {
			try (Statement st = conn.createStatement()) {
				for (String sql : sqls) {
					st.addBatch(sql);
				}
				return st.executeBatch();
			}
		});
	}

	/**
	 * Calls a stored procedure. A pin/pout key that is a number is a parameter index, otherwise a
	 * parameter name; pout values are java.sql.Types. Out values are kept under their pout key, a
	 * ResultSet out value as a List of TableRow; each result set of the call is one list. Out
	 * values are read first: some drivers (H2) give them only while the call's first result is open.
	 */
	public Object call(Connection conn, String sql, Map<String, Object> pin, Map<Object, Integer> pout)
			throws SQLException {
		CallResult result = new CallResult();
		try (CallableStatement cs = conn.prepareCall(sql)) {
			if (pin != null) {
				for (Map.Entry<String, Object> e : pin.entrySet()) {
					Integer i = index(e.getKey());
					if (i != null) {
						cs.setObject(i, e.getValue());
					} else {
						cs.setObject(e.getKey(), e.getValue());
					}
				}
			}
			if (pout != null) {
				for (Map.Entry<Object, Integer> e : pout.entrySet()) {
					Integer i = index(e.getKey());
					if (i != null) {
						cs.registerOutParameter(i, e.getValue());
					} else {
						cs.registerOutParameter(e.getKey().toString(), e.getValue());
					}
				}
			}
			boolean isResultSet = cs.execute();
			if (pout != null) {
				for (Object key : pout.keySet()) {
					Integer i = index(key);
					Object v = i != null ? cs.getObject(i) : cs.getObject(key.toString());
					if (v instanceof ResultSet) {
						try (ResultSet rs = (ResultSet) v) {
							v = read(rs, Integer.MAX_VALUE);
						}
					}
					result.getOut().put(key, value(v));
				}
			}
			while (isResultSet || cs.getUpdateCount() != -1) {
				if (isResultSet) {
					try (ResultSet rs = cs.getResultSet()) {
						result.getResultObject().add(read(rs, Integer.MAX_VALUE));
					}
				}
				isResultSet = cs.getMoreResults();
			}
		}
		return result;
	}

	private interface Work {
		int[] run() throws SQLException;
	}

	private static int[] inTransaction(Connection conn, Work work) throws SQLException {
		boolean auto = conn.getAutoCommit();
		if (!auto) {
			return work.run();
		}
		conn.setAutoCommit(false);
		try {
			int[] counts = work.run();
			conn.commit();
			return counts;
		} catch (SQLException | RuntimeException e) {
			conn.rollback();
			throw e;
		} finally {
			conn.setAutoCommit(true);
		}
	}

	private static Integer index(Object key) {
		if (key instanceof Number) {
			return ((Number) key).intValue();
		}
		String s = String.valueOf(key).trim();
		return s.matches("\\d+") ? Integer.valueOf(s) : null;
	}

	private static PreparedStatement prepare(Connection conn, String sql, Object[] params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			bind(ps, params);
		} catch (SQLException e) {
			ps.close();
			throw e;
		}
		return ps;
	}

	private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
		}
	}

	private static List<TableRow> read(ResultSet rs, int max) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		List<TableRow> rows = new ArrayList<TableRow>();
		while (rows.size() < max && rs.next()) {
			TableRow row = new TableRow();
			for (int c = 1; c <= md.getColumnCount(); c++) {
				row.put(md.getColumnLabel(c), value(rs.getObject(c)));
			}
			rows.add(row);
		}
		return rows;
	}

	/** LOBs are read while the statement is open: a Blob as byte[], a Clob as String. */
	private static Object value(Object v) throws SQLException {
		if (v instanceof Blob) {
			Blob b = (Blob) v;
			return b.getBytes(1, (int) b.length());
		}
		if (v instanceof Clob) {
			Clob c = (Clob) v;
			return c.getSubString(1, (int) c.length());
		}
		return v;
	}
}
