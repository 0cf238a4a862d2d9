/*
 * Binds HttpUtilBase to the URL connection transport, for which the base class copies cookies into
 * and out of headers by hand.
 */
package com.welmerex.commons.api.ability.http;

import com.welmerex.bcs.communication.http.impl.UrlConnectionHttpCommunicationImpl;
import com.welmerex.commons.api.AppContext;

public class HttpUtilWithOutEncode extends HttpUtilBase {
    
	public HttpUtilWithOutEncode() {
        httpconn = new UrlConnectionHttpCommunicationImpl();
	}
	public HttpUtilWithOutEncode(AppContext appContext) {
		super(appContext);
	    httpconn = new UrlConnectionHttpCommunicationImpl();
	}
	
}
