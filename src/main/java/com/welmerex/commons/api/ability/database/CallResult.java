/*
 * Carries the outcome of a stored-procedure call: output parameter values keyed as the caller
 * registered them, plus each returned result set as a list of rows. DbUtil fills both through the
 * setters, and callers read outputs through typed getters that fall back to defaults.
 */
package com.welmerex.commons.api.ability.database;

import com.welmerex.commons.log.impl.Log;

import java.sql.Blob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CallResult.
 * 
 * <p>描述： CallResult.</p>
 * <p>功能： CallResult..</p>
 * <p>用法： CallResult..</p>
 */
public class CallResult {
    private Map<Object,Object> out = new HashMap<Object,Object>();
    private List<List<TableRow>> result = new ArrayList<List<TableRow>>();
    
    public Object getOutObject(Object key) {
        return this.out.get(key);
    }
    
    public int getOutInt(Object key,int defaultValue) {
        if(this.out.get(key) == null) {
            return defaultValue;
        }
        // A present value that is not an Integer throws ClassCastException; the default applies
        // only when the key is absent or maps to null.
        return (Integer)this.out.get(key);
    }
    
    public String getOutStr(Object key,String defaultValue) {
        if(this.out.get(key) == null) {
            return defaultValue;
        }
        return (String)this.out.get(key);
    }
    
    /**
     * 返回Blob对象的字节数组.
     * 
     * @param key key值
     * @return 字节数组
     */
    public byte[] getOutBytes(Object key) {
        //定义查询结果
        byte[] result = null;

        //如果查询结果为Blob类型，则转换为字节数组
        Object value = this.out.get(key);
        if (value instanceof Blob) {
            Blob b = (Blob) value;
            result = new byte[0];

            try {
                // Blob positions start at 1, so this reads from the first byte for the full
                // length.
                result = b.getBytes(1, (int) b.length());

                if (null != result) {
                    return result;
                } else {
                    return new byte[0];
                }
            } catch (SQLException e) {
                Log.error(2,
                            "【数据处理组件】" + "取查询获得的Blob类型字段值异常", e);

                // On a read error, the empty array set above is returned, never null.
                return result;
            }
        } else {
            // Non-Blob values are cast directly: a missing key gives null, and any type other than
            // byte[] throws ClassCastException.
            result = (byte[]) value;

            //返回查询结果
            return result;
        }

    }

    /**
     * @return the out
     */
    public Map<Object,Object> getOut() {
        return this.out;
    }

    /**
     * @param out the out to set
     */
    public void setOut(Map<Object,Object> out) {
        this.out = out;
    }

    /**
     * @return the result
     */
    public List<List<TableRow>> getResult() {
        return this.result;
    }

    /**
     * @param result the result to set
     */
    public void setResult(List<List<TableRow>> result) {
        this.result = result;
    }
    
}
