package com.peldelia.emp.client.manager.config;

import com.peldelia.emp.client.uitl.Tools;

/**
 * <pre>
 *            描述：xmlParser XML解析后，客户端配置文件实体类
 *            。
 *            <pre>
 */
public class ClientConfig {

	/** 客户端版本号 */
	private String clientversion=null;

	/** 客户端构建版本 */
	private String buildversion=null;

	/** 客户端方向 */
	private String orientation=null;

	/** 默认的主题 */
	private String theme=null;

	/** 客户端可缓存的图片最大数 */
	private String maxImageCache=null;

	/** 最大图片缓存时间*/
	private String maxImageCacheTime=null;

	/** 最大息推送 token */
	private String notifyToken=null;

	/** 显示页面动画 */
	private String pageEffectIn=null;

	/** 关闭页面动画 */
	private String pageEffectOut=null;

	/** 服务器地址，不包含http://或https:// */
	private String appServerAddress=null;

	/**
	 * http服务端口
	 */
	private String appServerPort=null;

	/** mdm 服务器地址 */
	private String messageServerAddress=null;

	/** mdm 服务端口 */
	private String messageServerPort=null;

	/** 调试服务器地址 */
	private String debugServerUrl=null;
	/** 是否开启开发模式 */
	private String debugMode=null;
	/** 客户端协议名称 */
	private String appServerName=null;

	/** 客户端默认首页 */
	private String entryPage=null;

	/** 客户端默认右侧页 */
	private String rightPage=null;

	/** 客户端默认应用id */
	private String entryAppId=null;

	/** 客户端默认应用图片 */
	private String entryImage;

	/**
	 * 服务器证书验证方式：true： 服务器证书验证，需要验证服务器证书，且需要同时验证客户端证书。 false：不进行双向验证
	 */
	private String verifyServer="false";

	/** 客户端基于ssl的双向认证时，使用的客户端证书文件名称 */
	private String clientCertificateFile=null;

	/** 客户端认证密码 */
	private String clientAuthPassword=null;

	/** 客户端启动顺序id */
	private String seqId=null;

	/** 页面尺寸配置 */
	private String pageSize=null;

	/** 沉浸式标题 */
	private String immersiveStatusBar=null;

	/** 默认显示状态栏 */
	private String showStatusBar=null;

	/** jsDebug 启动参数 */
	private String jsDebugEnable=null;

	/** 内核日志级别 */
	private String logLevel=null;
	/**
	 * These settings have no default and stay null until their setters are called.
	 */
	private String UMSAgentServerAddress=null;
	private String UMSAppKey=null;
	private String WXSecret=null;

	/** 插件（滑动标签）服务地址，非空时替代环境的固定地址 */
	private String slideServerHost=null;
	
	public String getEntryImage() {
		return entryImage;
	}

	public void setEntryImage(String entryImage) {
		this.entryImage = entryImage;
	}

	public String getImmersiveStatusBar() {
		return immersiveStatusBar;
	}

	public void setImmersiveStatusBar(String immersiveStatusBar) {
		this.immersiveStatusBar = immersiveStatusBar;
	}

	public String getBuildversion() {
		return buildversion;
	}

	public void setBuildversion(String buildversion) {
		this.buildversion = buildversion;
	}

	public String getShowStatusBar() {
		return showStatusBar;
	}

	public void setShowStatusBar(String showStatusBar) {
		this.showStatusBar = showStatusBar;
	}

	/**
	 * @return the logLevel
	 */
	public String getLogLevel() {
		// The level is kept as text. GlobalManager.init parses it as an integer and keeps its
		// previous level if parsing fails.
		return logLevel;
	}

	/**
	 * @param logLevel
	 *            the logLevel to set
	 */
	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public void setUMSAgentServerAddress(String uMSAgentServerAddress) {
		// No "this." is needed because the parameter name differs from the field in letter case.
		UMSAgentServerAddress = uMSAgentServerAddress;
	}

	public String getUMSAgentServerAddress() {
		return UMSAgentServerAddress;
	}

	/**
	 * @return the UMSAppKey
	 */
	public String getUMSAppKey() {
		return UMSAppKey;
	}

	/**
	 * @param uMSAppKey
	 *            the UMSAppKey to set
	 */
	public void setUMSAppKey(String uMSAppKey) {
		UMSAppKey = uMSAppKey;
	}

	/**
	 * @param sec
	 */
	public void setWXSecret(String sec) {
		WXSecret = sec;
	}

	/**
	 * 
	 * @return
	 */
	public String getWXSecret() {
		return WXSecret;
	}

	/**
	 * @return the clientversion
	 */
	public String getClientversion() {
		return clientversion;
	}

	/**
	 * @param clientversion
	 *            the clientversion to set
	 */
	public void setClientversion(String clientversion) {
		this.clientversion = clientversion;
	}

	/**
	 * @return the theme
	 */
	public String getTheme() {
		return theme;
	}

	/**
	 * @param theme
	 *            the theme to set
	 */
	public void setTheme(String theme) {
		this.theme = theme;
	}

	/**
	 * @return the maxImageCache
	 */
	public String getMaxImageCache() {
		return maxImageCache;
	}

	/**
	 * @param maxImageCache
	 *            the maxImageCache to set
	 */
	public void setMaxImageCache(String maxImageCache) {
		this.maxImageCache = maxImageCache;
	}

	/**
	 * @return the notifyToken
	 */
	public String getNotifyToken() {
		return notifyToken;
	}

	/**
	 * @param notifyToken
	 *            the notifyToken to set
	 */
	public void setNotifyToken(String notifyToken) {
		this.notifyToken = notifyToken;
	}

	/**
	 * @return the pageEffectIn
	 */
	public String getPageEffectIn() {
		return pageEffectIn;
	}

	/**
	 * @param pageEffectIn
	 *            the pageEffectIn to set
	 */
	public void setPageEffectIn(String pageEffectIn) {
		this.pageEffectIn = pageEffectIn;
	}

	/**
	 * @return the pageEffectOut
	 */
	public String getPageEffectOut() {
		return pageEffectOut;
	}

	/**
	 * @param pageEffectOut
	 *            the pageEffectOut to set
	 */
	public void setPageEffectOut(String pageEffectOut) {
		this.pageEffectOut = pageEffectOut;
	}

	public String getAppServerAddress() {
		return appServerAddress;
	}

	public void setAppServerAddress(String appServerAddress) {
		this.appServerAddress = appServerAddress;
	}

	public String getAppServerPort() {
		// getAppUrl uses this value, and an empty value omits the ":port" part of the URL.
		return appServerPort;
	}

	public void setAppServerPort(String appServerPort) {
		this.appServerPort = appServerPort;
	}

	/**
	 * Like every other setting here, the secure port and mode are stored as raw strings, and
	 * nothing in this class checks that the port is numeric.
	 */
	private String appServerSecurityPort=null;
	private String appServerSecurityMode=null;

	public String getAppServerSecurityPort() {
		return appServerSecurityPort;
	}

	public void setAppServerSecurityPort(String appServerSecurityPort) {
		this.appServerSecurityPort = appServerSecurityPort;
	}

	public String getAppServerSecurityMode() {
		return appServerSecurityMode;
	}

	public void setAppServerSecurityMode(String appServerSecurityMode) {
		this.appServerSecurityMode = appServerSecurityMode;
	}

	/**
	 * @return the messageServerAddress
	 */
	public String getMessageServerAddress() {
		return messageServerAddress;
	}

	/**
	 * @param messageServerAddress
	 *            the messageServerAddress to set
	 */
	public void setMessageServerAddress(String messageServerAddress) {
		this.messageServerAddress = messageServerAddress;
	}

	/**
	 * @return the messageServerPort
	 */
	public String getMessageServerPort() {
		return messageServerPort;
	}

	/**
	 * @param messageServerPort
	 *            the messageServerPort to set
	 */
	public void setMessageServerPort(String messageServerPort) {
		this.messageServerPort = messageServerPort;
	}

	/**
	 * @return the appServerName
	 */
	public String getAppServerName() {
		// getAppUrl appends this as the path segment after host and port; an empty name adds no
		// segment.
		return appServerName;
	}

	/**
	 * @param appServerName
	 *            the appServerName to set
	 */
	public void setAppServerName(String appServerName) {
		this.appServerName = appServerName;
	}

	/**
	 * @return the entryPage
	 */
	public String getEntryPage() {
		return entryPage;
	}

	/**
	 * @param entryPage
	 *            the entryPage to set
	 */
	public void setEntryPage(String entryPage) {
		this.entryPage = entryPage;
	}

	/**
	 * @return the rightPage
	 */
	public String getRightPage() {
		return rightPage;
	}

	/**
	 * @param rightPage
	 *            the rightPage to set
	 */
	public void setRightPage(String rightPage) {
		this.rightPage = rightPage;
	}

	/**
	 * @return the entryAppId
	 */
	public String getEntryAppId() {
		return entryAppId;
	}

	/**
	 * @param entryAppId
	 *            the entryAppId to set
	 */
	public void setEntryAppId(String entryAppId) {
		this.entryAppId = entryAppId;
	}

	/**
	 * @return the seqId
	 */
	public String getSeqId() {
		return seqId;
	}

	/**
	 * @param seqId
	 *            the seqId to set
	 */
	public void setSeqId(String seqId) {
		this.seqId = seqId;
	}


	/**
	 * @return the pageSize
	 */
	public String getPageSize() {
		return pageSize;
	}

	/**
	 * @param pageSize
	 *            the pageSize to set
	 */
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * @return the jsDebugEnable
	 */
	public String getJsDebugEnable() {
		return jsDebugEnable;
	}

	/**
	 * @param jsDebugEnable
	 *            the jsDebugEnable to set
	 */
	public void setJsDebugEnable(String jsDebugEnable) {
		this.jsDebugEnable = jsDebugEnable;
	}

	public String getMaxImageCacheTime() {
		return maxImageCacheTime;
	}

	public void setMaxImageCacheTime(String maxImageCacheTime) {
		this.maxImageCacheTime = maxImageCacheTime;
	}


	

	/**
	 * 获取应用的URL
	 * 
	 * @return
	 */
	public String getAppUrl() {
		// set address
		String appserverHttpUrl=getAppServerAddress();
		String projectName=getAppServerName();
		String protocol = "http://";
		if(appserverHttpUrl.startsWith("http")){
			protocol = "";
		}

		appserverHttpUrl=protocol + appserverHttpUrl
				+ (Tools.isStrEmpty(getAppServerPort()) ? "" : ":"
						+ getAppServerPort());
		appserverHttpUrl=appserverHttpUrl
				+ (Tools.isStrEmpty(projectName) ? "" : "/" + projectName);
		return appserverHttpUrl;
	}
	
	public String getDebugMode() {
		return debugMode;
	}

	public void setDebugMode(String debugMode) {
		this.debugMode = debugMode;
	}
	
	public String getSlideServerHost() {
		return slideServerHost;
	}

	public String getDebugServerUrl() {
		return debugServerUrl;
	}

	public void setDebugServerUrl(String debugServerUrl) {
		this.debugServerUrl = debugServerUrl;
	}

	/**
	 * @return the orientation
	 */
	public String getOrientation() {
		return orientation;
	}

	/**
	 * @param orientation
	 *            the orientation to set
	 */
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getVerifyMode() {
		// Always returns the normalised text "true" or "false", so a configured "TRUE" comes back
		// as "true".
		if (hasVerifyServer())
			return String.valueOf(true);
		else
			return String.valueOf(false);

	}

	public boolean hasVerifyServer() {
		// Boolean.valueOf is true only for "true" in any letter case. Null or any other text, such
		// as "yes" or "1", counts as false.
		return Boolean.valueOf(this.verifyServer);
	}

	public void setVerifyServer(String verifyServer) {
		// Passing null turns verification off, since hasVerifyServer then returns false. The field
		// otherwise starts as "false".
		this.verifyServer=verifyServer;
	}

	public String getClientCertificateFile() {
		return clientCertificateFile;
	}

	public void setClientCertificateFile(String clientCertificateFile) {
		this.clientCertificateFile=clientCertificateFile;
	}

	public String getClientAuthPassword() {
		return clientAuthPassword;
	}

	public void setClientAuthPassword(String clientAuthPassword) {
		this.clientAuthPassword=clientAuthPassword;
	}
}
