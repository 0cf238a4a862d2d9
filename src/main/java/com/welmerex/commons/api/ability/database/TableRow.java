/*
 * Thin wrapper over the data-processing layer's row: the field getters delegate to the wrapped
 * row, and toJson turns one row or a list of rows into JSON text using net.sf.json. The wrapped
 * row is set only by DbUtil through reflection, so an instance made with new TableRow() holds
 * null.
 */
package com.welmerex.commons.api.ability.database;

import java.sql.Blob;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONObject;

/**
 * 记录对象.
 * 
 * <p>描述： 记录对象.</p>
 * <p>功能： 记录对象..</p>
 * <p>用法： 记录对象..</p>
 */
public class TableRow {
    
    private com.welmerex.bcs.dataprocess.dbprocess.bean.TableRow tr = null;
    
    public String getField(String fieldname,String defaultValue) {
        return tr.getField(fieldname,defaultValue);
    }
    
    public int getField(String fieldname,int defaultValue) {
        return tr.getField(fieldname, defaultValue);
    }
    
    public byte[] getBlobField(String fieldname) {
        return tr.getBlobField(fieldname);
    }
    
    public Object getField(String fieldname) { 
        return tr.getField(fieldname);
    }
    
     /** 
     * 获得当前行的JSON格式象字符串.
     * 
     * @return String json格式化的字符串
     */
    @SuppressWarnings("unchecked")
    public String toJson() {
        if (this.tr != null) {
            Set<?> set = this.tr.keySet();
            Iterator<?> it = set.iterator();
            // LinkedHashMap keeps the key order of the wrapped row's iteration in the JSON output.
            LinkedHashMap<String, Object> temp = new LinkedHashMap<String, Object>();
            while (it.hasNext()) {
                String key = (String) it.next();
                Object obj = this.tr.get(key);
                // Binary columns, whether byte[] or Blob, are replaced by a fixed text marker
                // instead of being serialized.
                if (obj instanceof byte[] || obj instanceof Blob) {
                    temp.put(key, "error type: byte[]");
                } else {
                    temp.put(key, obj);
                }
            }
            JSONObject jb = JSONObject.fromObject(temp);
            return jb.toString();
        } else {
            return null;
        }
    }

    /**
     * 获得多条记录的JSON格式对象字符串.
     * 
     * @param rows 记录列表
     * @return String 返回值 json格式化的字符串
     */
    public static String toJson(List<TableRow> rows) {
        if (rows != null) {
            if (rows.size() == 0) {
                return "[]";
            } else {
                StringBuilder sb = new StringBuilder("[");
                for (TableRow tableRow : rows) {
                    sb.append(tableRow.toJson()).append(",");
                }
                // Each row is followed by a comma, and the last comma is cut off, so two rows give
                // [{...},{...}]. A row with no wrapped data contributes the text null.
                return sb.toString().substring(0, sb.length() - 1) + "]";
            }
        } else {
            return null;
        }
    }
}
