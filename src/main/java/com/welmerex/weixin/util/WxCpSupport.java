/*
 * Base for enterprise-account senders and server callers, resolving per request the WeChat service
 * and agent id from request attributes; each call looks the service up again through
 * ServiceFactory instead of caching it.
 */
package com.welmerex.weixin.util;

import com.welmerex.weixin.WxConstant;
import com.welmerex.weixin.bean.IWxCpMessage;
import com.welmerex.weixin.service.ServiceFactory;
import com.welmerex.weixin.service.WxCpServiceInstance;

import javax.servlet.http.HttpServletRequest;

import me.chanjar.weixin.cp.api.WxCpService;

/**
 * 企业号发送与服务器调用的共同部分：当前应用的服务与应用（agent）id
 */
abstract class WxCpSupport {
	protected final HttpServletRequest request;

	WxCpSupport(HttpServletRequest request) {
		this.request = request;
	}

	WxCpServiceInstance instance() throws Exception {
		return ServiceFactory.getCpServiceByAppPath((String) request.getAttribute(WxConstant.WX_SERVICE_WXAPPID));
	}

	WxCpService service() throws Exception {
		return instance().getWxCpService();
	}

	/**
	 * 应用id：取自收到的企业号消息，没有消息时取自应用配置
	 */
	String agentId() throws Exception {
		// The attribute may hold a message of another account type, hence the instanceof check
		// before its agent id is read.
		Object message = request.getAttribute(WxConstant.WX_XML_MESSAGE);
		if (message instanceof IWxCpMessage && ((IWxCpMessage) message).getAgentId() != null) {
			return String.valueOf(((IWxCpMessage) message).getAgentId());
		}
		return instance().getWxCpConfigStorage().getAgentId();
	}
}
