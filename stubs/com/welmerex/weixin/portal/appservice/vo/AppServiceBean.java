package com.welmerex.weixin.portal.appservice.vo;

/**
 * Stand-in for the platform's app registry entry: one app service and its WeChat settings. Build
 * one with {@link #cp} (WeChat Work: corpId, secret, token, aesKey, agentId) or {@link #mp}
 * (official account: appId, secret, token, aesKey), then register it with
 * AppWmsSerManageService.addApp. messageIsencrypt "2" means an Mp app's replies are encrypted.
 */
public class AppServiceBean {

	private final String appServiceId;
	private final boolean cp;
	private final String appId;
	private final String secret;
	private final String token;
	private final String aesKey;
	private final String agentId;
	private String messageIsencrypt;

	private AppServiceBean(String appServiceId, boolean cp, String appId, String secret, String token,
			String aesKey, String agentId) {
		this.appServiceId = appServiceId;
		this.cp = cp;
		this.appId = appId;
		this.secret = secret;
		this.token = token;
		this.aesKey = aesKey;
		this.agentId = agentId;
	}

	/** A WeChat Work (Cp) app; appId is the corpId. */
	public static AppServiceBean cp(String appServiceId, String corpId, String secret, String token,
			String aesKey, String agentId) {
		return new AppServiceBean(appServiceId, true, corpId, secret, token, aesKey, agentId);
	}

	/** An official account (Mp) app. */
	public static AppServiceBean mp(String appServiceId, String appId, String secret, String token,
			String aesKey) {
		return new AppServiceBean(appServiceId, false, appId, secret, token, aesKey, null);
	}

	public String getAppServiceId() {
		return appServiceId;
	}

	public boolean isCp() {
		return cp;
	}

	/** The corpId of a Cp app, the appId of an Mp app. */
	public String getAppId() {
		return appId;
	}

	public String getSecret() {
		return secret;
	}

	public String getToken() {
		return token;
	}

	public String getAesKey() {
		return aesKey;
	}

	public String getAgentId() {
		return agentId;
	}

	public String getMessageIsencrypt() {
		return messageIsencrypt;
	}

	public void setMessageIsencrypt(String messageIsencrypt) {
		this.messageIsencrypt = messageIsencrypt;
	}
}
