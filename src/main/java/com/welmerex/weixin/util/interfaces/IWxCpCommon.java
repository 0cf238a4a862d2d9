package com.welmerex.weixin.util.interfaces;

import com.welmerex.weixin.bean.IWxCpMessage;

import javax.sql.DataSource;

/**
 * These are per-request helpers for the Cp side. getRequestSource returns only two documented
 * values: 1 for a custom menu created by the enterprise, and 0 for a message forwarded by the
 * WeChat server. Callers should branch on exactly these two values.
 */
public interface IWxCpCommon {
	/**
	 * 获取自定义功能参数
	 * 
	 * <ul>
	 * <li>对于需要传递的自定义功能起作用的参数的获取</li>
	 * </ul>
	 * 
	 * @param paramName 参数键名
	 * @return
	 * 参数键值
	 */
	public String getCustomParam(String paramName);

	/**
	 * 获取数据源
	 * 
	 * <ul>
	 * <li>获取微信应用数据源（spring管理）</li>
	 * </ul>
	 * 
	 * @param dataSourceName 数据源键名
	 * @return
	 * 数据源
	 */
	public DataSource getDataSource(String dataSourceName);
	
	/**
	 * 获取微信消息对象
	 * 
	 * <ul>
	 * <li>获取微信消息对象</li>
	 * </ul>
	 * 
	 * @return
	 * 微信消息对象
	 */
	public IWxCpMessage getWxMessage();
	
	/**
	 * 获取文件真实路径
	 * 
	 * <ul>
	 * <li>返回项目中资源文件的真实路径</li>
	 * </ul>
	 * 
	 * @param fileRelBasePath 文件相对项目基目录路径
	 * @return
	 * 文件绝对路径
	 */
	public String getAbsolutePath(String fileRelBasePath);
	
	/**
	 * 获取模块资源文件全路径
	 * 
	 * <ul>
	 * <li>返回模块指定相对路径的资源文件全路径</li>
	 * </ul>
	 * 
	 * @param fileRelBasePath 文件相对项目基目录路径
	 * @return
	 * 文件全路径
	 */
	public String getModuleResUrl(String fileRelBasePath);
	
	/**
	 * 获取请求来源
	 * 
	 * <ul>
	 * <li>获取请求来源</li>
	 * </ul>
	 * 
	 * @return
	 * 1：企业创建的自定义菜单
	 * 0：微信服务器转发的
	 */
	public int getRequestSource();
}
