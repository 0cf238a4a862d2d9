/*
 * Runs SQL and stored-procedure calls through DBProcessimpl and converts its row objects into this
 * package's TableRow. Because TableRow's private tr field has no setter, it is set by reflection.
 * Each public method takes a connection, builds and runs the request, converts the result, then
 * releases the connection in finally. Failures never propagate: they are logged and reported as a
 * null row, an empty list, -1 or a null CallResult. Whether connections are shared or opened per
 * call depends on which constructor was used.
 */
package com.welmerex.commons.api.ability.database;

import com.welmerex.bcs.dataprocess.dbprocess.bean.DBProcessObj;
import com.welmerex.bcs.dataprocess.dbprocess.impl.DBProcessimpl;
import com.welmerex.commons.log.impl.Log;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

/**
 * database组件工具类.
 * 
 * <p>描述： database组件工具类.</p>
 * <p>功能： database组件工具类.</p>
 * <p>用法： database组件工具类.</p>
 */
public class DbUtil implements IDbUtil{
    
    /**
     * Each constructor sets only one of these two fields; the other stays null.
     */
    private Connection conn;
    private DataSource dataSource;

    /**
     * A connection given to the constructor is always reused. Otherwise every call asks the data
     * source for a new connection, which release() closes after the call.
     */
    private Connection getConnection() throws Exception {
        if(this.conn!= null) {
            return this.conn;
        }else {
            return this.dataSource.getConnection();
        }
    }
    
    /**
     * Closes a connection taken from the data source; the one given to the constructor stays open.
     */
    private void release(Connection c) {
        if(c != null && c != this.conn) {
            try {
                c.close();
            } catch (Exception e) {
                Log.error(2, e.getMessage(), e);
            }
        }
    }
    
    /**
     * Only stores the source; no connection is opened until the first query.
     */
    public DbUtil(DataSource dataSource) throws Exception {
        this.dataSource = dataSource;
    }
    
    public DbUtil(Connection conn) {
        this.conn = conn;
    }
    
    /* (non-Javadoc)
     * @see com.welmerex.commons.api.ability.database.IDbUtil#queryRow(java.lang.String, java.lang.Object[])
     */
    @Override
    public TableRow queryRow(String sql,Object[] param) {
        // Stays null when there is no row or when an error occurs, so callers must check for null.
        TableRow tr = null;
        Connection c = null;
        try {
            c = getConnection();
            DBProcessObj dbpo = new DBProcessObj();
            dbpo.setSql(sql);
            // A null parameter array becomes an empty one, so statements without placeholders can
            // pass null.
            dbpo.setParams(param == null? new Object[0] : param); 
            com.welmerex.bcs.dataprocess.dbprocess.bean.TableRow dbtr = new DBProcessimpl().queryRow(c, dbpo);
            if(dbtr!= null) {
                //初始化一个tr对象
                tr = new TableRow();
                //tr为私有字段且无setter，通过反射将数据库返回的tr赋给新的tr对象
                Field fieldTr = TableRow.class.getDeclaredField("tr");
                fieldTr.setAccessible(true);
                fieldTr.set(tr, dbtr);
            }
        } catch (Exception e) {
            Log.error(2, e.getMessage(), e);
        } finally {
            // Runs after failures as well as successes, so a data-source connection is closed even
            // when the query throws.
            release(c);
        }
        return tr;
    }
    
    public List<TableRow> query(String sql) {
        // Passes null parameters, which query turns into an empty array.
        return this.query(sql, null);
    }
    /* (non-Javadoc)
     * @see com.welmerex.commons.api.ability.database.IDbUtil#query(java.lang.String, java.lang.Object[])
     */
    @Override
    public List<TableRow> query(String sql, Object[] param) {
        // Returned even on failure, so an empty list can mean either no rows or a logged error.
        List<TableRow> list = new ArrayList<TableRow>();
        Connection c = null;
        try {
            c = getConnection();
            DBProcessObj dbpo = new DBProcessObj();
            dbpo.setSql(sql);
            dbpo.setParams(param == null? new Object[0] : param); 
            List<com.welmerex.bcs.dataprocess.dbprocess.bean.TableRow> dbtrs = new DBProcessimpl().queryRows(c, dbpo);
            if(dbtrs!= null && !dbtrs.isEmpty()) {
                // Rows are wrapped one by one in input order; a failed reflective set leaves the
                // loop through the outer catch, and the rows added so far are kept.
                for(com.welmerex.bcs.dataprocess.dbprocess.bean.TableRow tr : dbtrs) {
                    TableRow trr = new TableRow();
                    Field fieldTr = TableRow.class.getDeclaredField("tr");
                    fieldTr.setAccessible(true);
                    fieldTr.set(trr, tr);
                    list.add(trr);
                }
            }
        } catch (Exception e) {
            Log.error(2, e.getMessage(), e);
        } finally {
            release(c);
        }
        return list;
    }

    /* (non-Javadoc)
     * @see com.welmerex.commons.api.ability.database.IDbUtil#update(java.lang.String, java.lang.Object[])
     */
    @Override
    public int update(String sql, Object[] param) {
        // -1 signals failure; otherwise the value is the count DBProcessimpl reports.
        int result = -1;
        Connection c = null;
        try {
            c = getConnection();
            DBProcessObj dbpo = new DBProcessObj();
            dbpo.setSql(sql);
            dbpo.setParams(param == null? new Object[0] : param); 
            result = new DBProcessimpl().update(c, dbpo);
        } catch (Exception e) {
            Log.error(2, e.getMessage(), e);
        } finally {
            release(c);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.welmerex.commons.api.ability.database.IDbUtil#batchUpdate(java.lang.String, java.util.List)
     */
    @Override
    public int batchUpdate(String sql, List<Object[]> params) {
        // Starting at {-1} makes a failed batch sum to -1. On success the per-statement counts are
        // added, so counts {1, 1, 0} return 2.
        int[] result = new int[] {-1};
        Connection c = null;
        try {
            c = getConnection();
            // A null parameter list is passed on as an empty list.
            result = new DBProcessimpl().batchUpdate(c, sql, params == null? new ArrayList<Object[]>() : params);
        } catch (Exception e) {
            Log.error(2, e.getMessage(), e);
        } finally {
            release(c);
        }
        return sum(result);
    }

    /* (non-Javadoc)
     * @see com.welmerex.commons.api.ability.database.IDbUtil#batchUpdate(java.util.List, java.util.List)
     */
    @Override
    public int batchUpdate(List<String> sqls, List<Object[]> params) {
        int[] result = new int[] {-1};
        Connection c = null;
        try {
            c = getConnection();
            // Null or empty params selects the overload that runs each SQL text without
            // parameters.
            if(params != null && !params.isEmpty()) {
                result = new DBProcessimpl().batchUpdate(c, sqls, params);
            }else {
                result = new DBProcessimpl().batchUpdate(c, sqls);
            }
            
        } catch (Exception e) {
            Log.error(2, e.getMessage(), e);
        } finally {
            release(c);
        }
        return sum(result);
    }

    /* (non-Javadoc)
     * @see com.welmerex.commons.api.ability.database.IDbUtil#call(java.lang.String, java.util.Map, java.util.Map)
     */
    @Override
    public CallResult call(String sql, Map<String, Object> pin, Map<Object, Integer> pout) {
        Connection c = null;
        try {
            c = getConnection();
            // pin and pout are passed through unchanged; a null result is returned as null, the
            // same value a failure gives.
            Object result = new DBProcessimpl().call(c, sql, pin, pout);
            if(result==null) {
                return null;
            }else {
                return convertCallResult((com.welmerex.bcs.dataprocess.dbprocess.bean.CallResult)result);
            }
        } catch (Exception e) {
            Log.error(2, e.getMessage(), e);
            return null;
        } finally {
            release(c);
        }
    }
    
    /**
     * An empty array sums to 0, so a batch that ran no statements reports 0 rather than -1.
     */
    private static int sum(int[] target) {
        int total=0;
        for(int i : target) {
            total += i;
        }
        
        return total;
    }
    
    /**
     * Rebuilds the call result in this package's types. Rows stored directly in the out map and
     * rows inside out-map lists are wrapped, and other output values are copied as they are. Each
     * result set becomes a list of wrapped rows, kept in the same order.
     */
    private CallResult convertCallResult(com.welmerex.bcs.dataprocess.dbprocess.bean.CallResult callResult) {
        Map<Object,Object> out = new HashMap<Object,Object>();
        List<List<TableRow>> result = new ArrayList<List<TableRow>>();
        if(callResult.getOut() != null) {
            for(Object key : callResult.getOut().keySet()) {
                Object obj = callResult.getOut().get(key);
                if(obj instanceof com.welmerex.bcs.dataprocess.dbprocess.bean.TableRow) {
                    try {
                        TableRow trr = new TableRow();
                        Field fieldTr = TableRow.class.getDeclaredField("tr");
                        fieldTr.setAccessible(true);
                        fieldTr.set(trr, obj);
                        out.put(key, trr);
                    } catch (Exception e) {
                        // On failure the key is left out of the map, so getOutObject then returns
                        // null for it.
                        Log.error(2, e.getMessage(), e);
                    }
                }else if(obj instanceof List<?>) {
                    List<?> list = (List<?>)obj;
                    List<Object> listto = new ArrayList<Object>();
                    for(Object element : list) {
                        if(element instanceof com.welmerex.bcs.dataprocess.dbprocess.bean.TableRow) {
                            try {
                                TableRow trr = new TableRow();
                                Field fieldTr = TableRow.class.getDeclaredField("tr");
                                fieldTr.setAccessible(true);
                                fieldTr.set(trr, element);
                                listto.add(trr);
                            } catch (Exception e) {
                                Log.error(2, e.getMessage(), e);
                            }
                        }else {
                            listto.add(element);
                        }
                        
                    }
                    out.put(key, listto);
                }else {
                     
                    out.put(key, obj);
                }
            }
        }
        if(callResult.getResultObject().size()>0) {
            for(List<com.welmerex.bcs.dataprocess.dbprocess.bean.TableRow> list : callResult.getResultObject())
            {
                List<TableRow> tolist = new ArrayList<TableRow>();
                for(com.welmerex.bcs.dataprocess.dbprocess.bean.TableRow tr : list)
                {
                    try {
                        TableRow trr = new TableRow();
                        Field fieldTr = TableRow.class.getDeclaredField("tr");
                        fieldTr.setAccessible(true);
                        fieldTr.set(trr, tr);
                        tolist.add(trr);
                    } catch (Exception e) {
                        // A row that cannot be wrapped is skipped, so this result set can come
                        // back shorter than its source.
                        Log.error(2, e.getMessage(), e);
                    }
                }
                result.add(tolist);
                
            }
        }
        
        CallResult toreturn = new CallResult();
        toreturn.setOut(out);
        toreturn.setResult(result);
        return toreturn;
    }
}
