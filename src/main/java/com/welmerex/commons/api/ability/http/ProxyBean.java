/*
 * A serializable holder for proxy settings, with plain getters and setters. No field is validated;
 * port reads 0 and the strings read null until they are set.
 */
package com.welmerex.commons.api.ability.http;

import java.io.Serializable;

/**
 * 代理访问配置
 */
public class ProxyBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String addr;// 代理地址
	private int port;// 代理端口
	private String username;// 代理认证用户名
	private String password;// 代理认证密码

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
