package com.welmerex.bcs.communication.http;

/**
 * Stand-in for the maker's communication library: the marker type of an HTTP request
 * (HttpRequestBean and DefaultHttpReq).
 */
public interface HttpReq {
}
