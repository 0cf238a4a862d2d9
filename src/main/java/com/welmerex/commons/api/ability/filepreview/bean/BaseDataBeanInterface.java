/*
 * Declares the common contract for page data held in memory or in a file: whole-byte access,
 * stream access, an availability check, a size and copying to an output stream.
 */
package com.welmerex.commons.api.ability.filepreview.bean;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface BaseDataBeanInterface
{
    /**
     * 获取文件对应的数据
     */
    public byte[] getData()
        throws IOException;
    
    /**
     * 获取文件对应数据流
     */
    public InputStream getDataInputStream()
        throws IOException;
    
    /**
     * 数据是否有效
     */
    public boolean isAvailable();
    
    /**
     * 返回数据大小
     */
    public long getDataLength();
    
    /**
     * 写数据到输出流
     */
    public void writeTo(OutputStream out)
        throws IOException;
    
}
