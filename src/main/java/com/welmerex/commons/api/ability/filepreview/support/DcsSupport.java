/*
 * Attaches a request ID to outgoing calls of a Dcs web-service proxy by setting an HTTP protocol
 * header on the CXF client behind that proxy.
 */
package com.welmerex.commons.api.ability.filepreview.support;

import com.welmerex.dcs_1_0.Dcs;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.message.Message;

public abstract class DcsSupport {

	/**
	 * 设置请求ID到WEBSERVICE头
	 * @param dcs
	 * @param md5
	 */
	protected static void setWsReqHeader(Dcs dcs, String md5) {
		Client client = ClientProxy.getClient(dcs);
		HashMap<String, List<String>> header = new HashMap<String, List<String>>();  
        header.put("requestid", Arrays.asList(md5));
 		// Replaces any protocol-header map already in the request context, so custom headers set
 		// there earlier are dropped.
 		client.getRequestContext().put(Message.PROTOCOL_HEADERS, header);
	}
}
