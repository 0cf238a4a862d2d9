package com.welmerex.commons.api.ability.database;

import java.util.List;
import java.util.Map;

/**
 * 数据库处理接口.
 * 
 * <p>描述： 数据库处理接口.</p>
 * <p>功能： 数据库处理接口.</p>
 * <p>用法： 数据库处理接口.</p>
 */
public interface IDbUtil {
    
    /**
     * 取出查询获得的单条数据.
     * 
     * <p>方法描述：取出查询获得的结果.</p>
     * @param sql 待解析的SQL语句
     * @param param sql中的参数
     * @return TableRow 查询的单行结果
     */
    public TableRow queryRow(String sql,Object[] param);
    
    /**
     * 取出查询获得的结果列表.
     * 
     * <p>方法描述：取出查询获得的结果.</p>
     * @param sql 待解析的SQL语句
     * @param param sql中的参数
     * @return List<TableRow> List 查询结果列表
     */
    public List<TableRow> query(String sql,Object[] param);

    /**
     * 单条更新.
     *  
     * <p>方法描述：执行单条更新语句(增/删/改).</p>
     *  @param sql 待解析的SQL语句
     * @param param sql中的参数
     * @return int 返回值
     */
    public int update(String sql,Object[] param);
    
    /**
     * 多次数据库操作的执行.
     *  
     * <p>方法描述：该方法会根据sql对每一组参数执行一次操作.</p>
     * @param sql 待解析的SQL语句
     * @param params 多组数据库参数
     * @return int 成功更新的条数
     */
    public int batchUpdate(String sql,List<Object[]> params);
    
    /**
     * 数据库操作.
     *  
     * <p>方法描述：同时执行多条sql语句更新.</p>
     *  @param sqls 待解析的SQL语句
     * @param params 参数集合
     * @return int 成功更新的条数
     */
    public int batchUpdate(List<String> sqls,List<Object[]> params);
    
    /**
     * 调用存储过程.
     *  
     * <p>方法描述：取出返回参数与结果集对象.</p>
     * @param sql 待解析的SQL语句
     * @param pin 输入参数
     * @param pout 输出参数
     * @return CallResult 返回结果
     */
    public CallResult call(String sql,Map<String,Object> pin,Map<Object,Integer> pout);
}
