package com.welmerex.weixin.portal.receivedmessage.service;

/**
 * Stand-in for the platform's received-message service (bean "receivedMessageService"). The
 * library only looks it up; it calls none of its members.
 */
public class ReceivedMessageService {
}
