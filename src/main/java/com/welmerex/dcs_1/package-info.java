/**
 * DCS 文档转换服务的数据类型（JAX-WS 客户端视图）
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.welmerex.com/dcs_1/")
package com.welmerex.dcs_1;
