/*
 * Runs DbUtil against a new in-memory H2 database for each test; setUp creates table T and
 * registers the static methods twice and upTo as the SQL aliases TWICE and UP_TO, which the call
 * test uses as stored procedures. DbUtil is built in turn from a DataSource, a connection pool and
 * a single Connection. The assertions also fix the error behaviour: update and batchUpdate return
 * -1 and call returns null on failure rather than throwing.
 */
package com.welmerex.commons.api.ability.database;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.h2.jdbcx.JdbcConnectionPool;
import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.SimpleResultSet;
import org.junit.Before;
import org.junit.Test;

public class DbUtilTest {

    private JdbcDataSource ds;

    /**
     * Bound to TWICE in setUp; it must stay public static so H2 can call it through the alias.
     */
    public static int twice(int n) {
        return 2 * n;
    }

    /**
     * Returns one INTEGER column N holding rows 1..n, so UP_TO(3) yields 1, 2, 3; for n of zero or
     * less the set is empty.
     */
    public static ResultSet upTo(int n) {
        SimpleResultSet rs = new SimpleResultSet();
        rs.addColumn("N", Types.INTEGER, 10, 0);
        for (int i = 1; i <= n; i++) {
            rs.addRow(i);
        }
        return rs;
    }

    @Before
    public void setUp() throws Exception {
        ds = new JdbcDataSource();
        // nanoTime gives each test its own database name, and DB_CLOSE_DELAY=-1 keeps that
        // database alive after its last connection closes, so the tables created here survive
        // until the test runs.
        ds.setURL("jdbc:h2:mem:db" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
        // A null parameter list runs each statement once with no parameters.
        new DbUtil(ds).batchUpdate(Arrays.asList(
                "CREATE TABLE T(ID INT PRIMARY KEY, NAME VARCHAR(20), DATA BLOB)",
                "CREATE ALIAS TWICE FOR \"" + getClass().getName() + ".twice\"",
                "CREATE ALIAS UP_TO FOR \"" + getClass().getName() + ".upTo\""), null);
    }

    @Test
    public void queriesAndUpdatesOnADataSource() throws Exception {
        DbUtil db = new DbUtil(ds);
        assertEquals(1, db.update("INSERT INTO T VALUES(?,?,?)", new Object[] {1, "a\"b", new byte[] {7}}));
        assertEquals(1, db.update("INSERT INTO T(ID, NAME) VALUES(?,?)", new Object[] {2, "42"}));

        TableRow row = db.queryRow("SELECT * FROM T WHERE ID = ?", new Object[] {1});
        assertEquals("a\"b", row.getField("NAME", "x"));
        assertEquals(1, row.getField("ID"));
        assertArrayEquals(new byte[] {7}, row.getBlobField("DATA"));
        // toJson escapes the quote in NAME and writes the byte[] column as the text "error type:
        // byte[]".
        assertEquals("{\"ID\":1,\"NAME\":\"a\\\"b\",\"DATA\":\"error type: byte[]\"}", row.toJson());
        assertNull(db.queryRow("SELECT * FROM T WHERE ID = ?", new Object[] {9}));

        List<TableRow> rows = db.query("SELECT ID, NAME, DATA FROM T ORDER BY ID");
        assertEquals(2, rows.size());
        // With an Integer default the text "42" is converted to 42; below, "a\"b" cannot be
        // converted, so the default 5 comes back.
        assertEquals(42, rows.get(1).getField("NAME", 0));
        assertEquals(5, rows.get(0).getField("NAME", 5));
        // DATA is null in this row, so the default "d" is returned.
        assertEquals("d", rows.get(1).getField("DATA", "d"));
        // A null column is written as JSON null, and the list form wraps the rows in brackets
        // separated by commas.
        assertEquals("[" + row.toJson() + ",{\"ID\":2,\"NAME\":\"42\",\"DATA\":null}]", TableRow.toJson(rows));
        assertEquals("[]", TableRow.toJson(db.query("SELECT * FROM T WHERE ID < 0")));
        // The SQL error is turned into -1 instead of an exception.
        assertEquals(-1, db.update("UPDATE NOPE SET X = 1", null));
    }

    @Test
    public void connectionsFromAPoolGoBackAfterEachCall() throws Exception {
        JdbcConnectionPool pool = JdbcConnectionPool.create(ds);
        // With only two connections and three inserts, the third insert waits for a connection
        // unless each call returns its own; the one-second login timeout bounds that wait.
        pool.setMaxConnections(2);
        pool.setLoginTimeout(1);
        DbUtil db = new DbUtil(pool);
        for (int id = 1; id <= 3; id++) {
            assertEquals(1, db.update("INSERT INTO T(ID) VALUES(?)", new Object[] {id}));
        }
        assertEquals(0, pool.getActiveConnections());
        pool.dispose();
    }

    @Test
    public void batchesSumTheirCountsOrGiveMinusOne() throws Exception {
        // Built from one Connection, which every call in this test reuses.
        DbUtil db = new DbUtil(ds.getConnection());
        assertEquals(3, db.batchUpdate("INSERT INTO T(ID, NAME) VALUES(?,?)",
                Arrays.asList(new Object[] {1, "a"}, new Object[] {2, "b"}, new Object[] {3, "c"})));
        // Each SQL is paired with the parameter array at the same index: the update changes 1 row
        // and the delete removes 3, giving 4.
        assertEquals(4, db.batchUpdate(Arrays.asList("UPDATE T SET NAME = ? WHERE ID = ?", "DELETE FROM T WHERE ID > ?"),
                Arrays.asList(new Object[] {"z", 1}, new Object[] {0})));
        assertEquals(0, db.query("SELECT * FROM T").size());
        assertEquals(1, db.batchUpdate(Collections.singletonList("INSERT INTO T(ID) VALUES(5)"), null));
        // The second row repeats primary key 5, so the batch fails and the result is -1 rather
        // than a partial count.
        assertEquals(-1, db.batchUpdate("INSERT INTO T(ID) VALUES(?)",
                Arrays.asList(new Object[] {6}, new Object[] {5})));
        assertEquals(-1, db.batchUpdate(Arrays.asList("INSERT INTO T(ID) VALUES(7)", "BAD SQL"), null));
    }

    @Test
    public void callGivesOutValuesAndResultSets() throws Exception {
        DbUtil db = new DbUtil(ds.getConnection());
        Map<String, Object> pin = new HashMap<String, Object>();
        // Input keys are parameter indexes written as strings; the output map gives each out index
        // its java.sql.Types code.
        pin.put("2", 21);
        Map<Object, Integer> pout = new HashMap<Object, Integer>();
        pout.put(1, Types.INTEGER);
        // Index 1 is the return value and index 2 receives 21, so TWICE gives 42.
        CallResult out = db.call("{? = call TWICE(?)}", pin, pout);
        assertEquals(42, out.getOutInt(1, 0));

        pin.put("1", 3);
        pin.remove("2");
        // getResult holds one list of rows per result set returned by the call; UP_TO(3) gives a
        // single set of three rows, the last with N = 3.
        CallResult sets = db.call("{call UP_TO(?)}", pin, null);
        assertEquals(1, sets.getResult().size());
        assertEquals(3, sets.getResult().get(0).size());
        assertEquals(3, sets.getResult().get(0).get(2).getField("N", 0));
        // Calling an unknown procedure yields null.
        assertNull(db.call("{call NOPE(?)}", pin, null));
    }
}
