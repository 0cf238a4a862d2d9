package com.welmerex.commons.log.impl;

import org.apache.log4j.Logger;

/**
 * Stand-in for the platform's logging library: numbered log channels, each one a log4j logger
 * named "channel.N".
 */
public class Log {

	private static Logger channel(int channel) {
		return Logger.getLogger("channel." + channel);
	}

	public static boolean isDebugEnabled(int channel) {
		return channel(channel).isDebugEnabled();
	}

	public static void debug(int channel, String content) {
		channel(channel).debug(content);
	}

	public static void debug(int channel, String content, Throwable e) {
		channel(channel).debug(content, e);
	}

	public static void info(int channel, String content) {
		channel(channel).info(content);
	}

	public static void info(int channel, String content, Throwable e) {
		channel(channel).info(content, e);
	}

	public static void warn(int channel, String content) {
		channel(channel).warn(content);
	}

	public static void warn(int channel, String content, Throwable e) {
		channel(channel).warn(content, e);
	}

	public static void error(int channel, String content) {
		channel(channel).error(content);
	}

	public static void error(int channel, String content, Throwable e) {
		channel(channel).error(content, e);
	}
}
