/*
 * Builds replies and sends messages for one incoming WeChat callback, using the HttpServletRequest
 * given to the constructor. Every method reads two request attributes: WX_SERVICE_WXAPPID, the app
 * path, and "wxXmlMessage", the parsed incoming message. Methods branch on whether that message is
 * a WmsWxCpXmlMessageImpl (enterprise account) or not, and get the matching client from
 * ServiceFactory by app path. Passive XML reply builders swap sender and receiver, log failures
 * and return "". The active send methods let exceptions reach the caller. The three static Spring
 * services are looked up by bean name and shared by all instances.
 */
package com.welmerex.weixin;

import com.welmerex.commons.appdownload.deltaupdate.FileOperate;
import com.welmerex.commons.config.SysConfig;
import com.welmerex.commons.springcontext.CommonApplicationContext;
import com.welmerex.weixin.bean.IWxCpMessage;
import com.welmerex.weixin.bean.IWxMpMessage;
import com.welmerex.weixin.bean.WxMediaResult;
import com.welmerex.weixin.bean.WxMessage;
import com.welmerex.weixin.bean.impl.WmsWxCpXmlMessageImpl;
import com.welmerex.weixin.bean.impl.WmsWxMpXmlMessageImpl;
import com.welmerex.weixin.bean.impl.WxMediaResultImpl;
import com.welmerex.weixin.chanjarimpl.cp.bean.MyWxCpMessage;
import com.welmerex.weixin.portal.appservice.service.AppWmsSerManageService;
import com.welmerex.weixin.portal.appservice.vo.AppServiceBean;
import com.welmerex.weixin.portal.customparam.service.CustomparamService;
import com.welmerex.weixin.portal.customparam.vo.Customparam;
import com.welmerex.weixin.portal.dbservice.service.DBLinkManageService;
import com.welmerex.weixin.portal.material.utils.MaterialWmsUtils;
import com.welmerex.weixin.portal.receivedmessage.service.ReceivedMessageService;
import com.welmerex.weixin.service.ServiceFactory;
import com.welmerex.weixin.service.WxCpServiceInstance;
import com.welmerex.weixin.service.WxMpServiceInstance;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.activity.InvalidActivityException;
import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import me.chanjar.weixin.cp.bean.WxCpXmlOutImageMessage;
import me.chanjar.weixin.cp.bean.WxCpXmlOutMessage;
import me.chanjar.weixin.cp.bean.WxCpXmlOutNewsMessage;
import me.chanjar.weixin.cp.bean.WxCpXmlOutTextMessage;
import me.chanjar.weixin.cp.bean.WxCpXmlOutVideoMessage;
import me.chanjar.weixin.cp.bean.WxCpXmlOutVoiceMessage;
import me.chanjar.weixin.cp.bean.outxmlbuilder.NewsBuilder;
import me.chanjar.weixin.mp.bean.WxMpCustomMessage;
import me.chanjar.weixin.mp.bean.WxMpXmlOutImageMessage;
import me.chanjar.weixin.mp.bean.WxMpXmlOutMessage;
import me.chanjar.weixin.mp.bean.WxMpXmlOutMusicMessage;
import me.chanjar.weixin.mp.bean.WxMpXmlOutNewsMessage;
import me.chanjar.weixin.mp.bean.WxMpXmlOutTextMessage;
import me.chanjar.weixin.mp.bean.WxMpXmlOutVideoMessage;
import me.chanjar.weixin.mp.bean.WxMpXmlOutVoiceMessage;

import org.apache.log4j.Logger;

/**
 *
 * @Description:  微信业务处理工具类
 */
@SuppressWarnings("deprecation")
public class WmsUtil {

	private static Logger log = Logger.getLogger(WmsUtil.class);
	
	/**
	 * Shared by every instance and thread. The constructor fills it from bean
	 * "appSerManageService" if it is still null. isEncrypt uses it with no null check and relies
	 * on the constructor having run first.
	 */
	private static AppWmsSerManageService appWmsSerManageService;

	/**
	 * Registry of configured data sources, resolved from bean "dBLinkManageService". Only
	 * getDataSource reads it.
	 */
	private static DBLinkManageService dBLinkManageService;
	
	private static ReceivedMessageService receivedMessageService;

	
	/**
	 * Source of the app path and the parsed message for each call, so an instance only gives
	 * correct results for the request it was built with.
	 */
	private HttpServletRequest request;
	
	/**
	 * 微信业务处理工具类
	 * @param request
	 */
	@Deprecated
	public WmsUtil(HttpServletRequest request){
		// Each static is fetched only while it is still null, so later instances reuse the first
		// lookup and skip the Spring context.
		if(appWmsSerManageService == null){
			appWmsSerManageService = (AppWmsSerManageService) CommonApplicationContext.getContext().getBean("appSerManageService");
		}
		if(dBLinkManageService == null){
			dBLinkManageService = (DBLinkManageService) CommonApplicationContext.getContext().getBean("dBLinkManageService");
		}
		if (receivedMessageService == null) {
			receivedMessageService = (ReceivedMessageService) CommonApplicationContext.getContext()
					.getBean("receivedMessageService");
		}
		this.request = request;
	}

	/**
	 * 根据相对路径,组装成服务器上完整的路径
	 * */
	@Deprecated
	public String getAbsolutePath(String relativePath){
		// Both attributes are read as plain casts, so a missing attribute becomes the text "null"
		// inside the built path.
		String appid = (String)request.getAttribute(WxConstant.WX_SERVICE_WXAPPID);
		String module= (String)request.getAttribute(WxConstant.WX_APP_Module);
		// Backslashes are turned into forward slashes so a relative path written with either
		// separator joins cleanly onto the URL-style base.
		relativePath=relativePath.replace("\\", "/");
		// A slash is added only when relativePath lacks one. With baseurl B, appid "app1" and
		// module "m", both "img\a.png" and "/img/a.png" give B + "wxapps/app1/m/img/a.png".
		return SysConfig.baseurl+"wxapps/"+appid+"/"+module+(relativePath.startsWith("/")?"":"/") +relativePath;
	}

	/**
	 * 根据key查询服务管理中配置的公共参数
	 * */
	@Deprecated
	public String getCustomParam(String key) {
		if (appWmsSerManageService == null) {
			appWmsSerManageService = (AppWmsSerManageService) CommonApplicationContext.getContext().getBean(
					"appSerManageService");
		}
		try {
			 // Resolves the app's service record from its path. If no record is found, the
			 // getAppServiceId call on the next line throws, and the catch below turns that into
			 // "".
			 AppServiceBean appServiceBean=appWmsSerManageService.queryWxAppInfoByServicePath((String)request.getAttribute(WxConstant.WX_SERVICE_WXAPPID));
			 // Custom parameters are stored per app service id, so the record looked up above is
			 // needed to scope the search.
			 List<Customparam> list=CustomparamService.getCustomparamListByAppServiceId(appServiceBean.getAppServiceId());
			 if(list!=null&&list.size()>0){
				 for(Customparam customparam:list){
					 // The comparison is exact and case-sensitive. The first parameter with this
					 // name wins, and later duplicates are never reached.
					 if(customparam.getParam_name().equals(key)){
						 return customparam.getParam_value();
					 }
				 }
				 // An unknown key, an empty list and a caught error all return "", so callers
				 // cannot tell a missing key from a blank value.
				 return "";
			 }else{
				 return "";
			 }
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return "";
	}

	/**
	 * 获取WMS配置的数据源 dbId：配置WMS数据源的id
	 * */
	@Deprecated
	public DataSource getDataSource(String dbId) {
		// Stays null when the service record or the data source cannot be resolved, so callers
		// must check for null.
		DataSource dataSource = null;
		if (appWmsSerManageService == null) {
			appWmsSerManageService = (AppWmsSerManageService) CommonApplicationContext.getContext().getBean(
					"appSerManageService");
		}
		if (dBLinkManageService == null) {
			dBLinkManageService = (DBLinkManageService) CommonApplicationContext.getContext().getBean(
					"dBLinkManageService");
		}
		try {
			AppServiceBean appServiceBean = appWmsSerManageService.queryWxAppInfoByServicePath((String) request
					.getAttribute(WxConstant.WX_SERVICE_WXAPPID));
			// The data source is keyed by both the app service id and dbId, so one dbId can point
			// to different databases for different apps.
			dataSource = dBLinkManageService.getDataSource(appServiceBean.getAppServiceId(), dbId);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return dataSource;

	}


	
	/**
	 * 构造text文本响应
	 * */
	@Deprecated
	public String getTextRsp(String text) {
		// Alias kept for callers. All the work happens in createTextRspMsg.
		return createTextRspMsg(text);
	}
	/**
	 * 构造text文本响应
	 * */
	@Deprecated
	public String createTextRspMsg(String text) {
		String returnMsg = "";
		try {
			// If this attribute is missing, the instanceof test below is false and the MP branch
			// dereferences null. The catch then makes the method return "".
			WxMessage wxXmlMessage = (WxMessage) request.getAttribute("wxXmlMessage");
			String appid = (String) request.getAttribute(WxConstant.WX_SERVICE_WXAPPID);
			if (wxXmlMessage instanceof WmsWxCpXmlMessageImpl) {
				// fromUser takes the incoming ToUserName (the account) and toUser takes the
				// incoming FromUserName, so the reply goes back to whoever sent the message.
				WxCpXmlOutTextMessage m = WxCpXmlOutMessage.TEXT().content(text).fromUser(wxXmlMessage.getToUserName())
						.toUser(wxXmlMessage.getFromUserName()).build();
				
				WxCpServiceInstance service = ServiceFactory.getCpServiceByAppPath(appid);
				// Enterprise-account replies are always encrypted with the app's CP config
				// storage. The per-app encryption setting is never checked on this branch.
				returnMsg = m.toEncryptedXml(service.getWxCpConfigStorage());

			} else {
				WxMpXmlOutTextMessage m = WxMpXmlOutMessage.TEXT().content(text).fromUser(wxXmlMessage.getToUserName())
						.toUser(wxXmlMessage.getFromUserName()).build();
				// For MP accounts, encryption follows the app's setting. isEncrypt queries the
				// service record again on every call.
				if(this.isEncrypt()){
					WxMpServiceInstance service = ServiceFactory.getMpServiceByAppPath(appid);
					returnMsg = m.toEncryptedXml(service.getWxMpConfigStorage());
				}else{
					returnMsg = m.toXml();
				}
			}
		} catch (Exception e) {
			// Any failure, such as an unknown app, a missing attribute or an encryption error,
			// yields "" instead of an exception.
			log.error("构造text文本响应提失败，返回空字符串 :\"\"", e);
			return "";
		}
		return returnMsg;
	}


    /**
     * 构造img文本响应
     * */
    @Deprecated
    public String getImgRsp(String mediaid) {
        return createImgRspMsg(mediaid);
    }

    /**
     * 构造img文本响应
     * */
    @Deprecated
    public String createImgRspMsg(String mediaid) {
        // Same flow as createTextRspMsg. Only the image builder, which carries a media id instead
        // of text, is different.
        String returnMsg = "";
        try {
            WxMessage wxXmlMessage = (WxMessage) request.getAttribute("wxXmlMessage");
            String appid        = (String) request.getAttribute(WxConstant.WX_SERVICE_WXAPPID);
            if (wxXmlMessage instanceof WmsWxCpXmlMessageImpl) {
                WxCpXmlOutImageMessage m = WxCpXmlOutMessage.IMAGE().mediaId(mediaid).fromUser(wxXmlMessage.getToUserName())
                        .toUser(wxXmlMessage.getFromUserName()).build();
                WxCpServiceInstance service = ServiceFactory.getCpServiceByAppPath(appid);
                returnMsg = m.toEncryptedXml(service.getWxCpConfigStorage());
            } else {
                WxMpXmlOutImageMessage m = WxMpXmlOutMessage.IMAGE().mediaId(mediaid).fromUser(wxXmlMessage.getToUserName())
                        .toUser(wxXmlMessage.getFromUserName()).build();
                if(this.isEncrypt()){
                    WxMpServiceInstance service = ServiceFactory.getMpServiceByAppPath(appid);
                    returnMsg = m.toEncryptedXml(service.getWxMpConfigStorage());
                }else{
                    returnMsg = m.toXml();
                }
            }
        } catch (Exception e) {
            log.error("构造图片响应提失败，返回空字符串 :\"\"", e);
            return "";
        }
        return returnMsg;
    }

    /**
     *
     * @Title: getVoiceRsp 
     * @Description:构造voice消息响应 
     * @param mediaid
     */
    @Deprecated
    public String getVoiceRsp(String mediaid) {
        return createVoiceRspMsg(mediaid);
    }

    /**
     * 构造voice消息响应
     * */
    @Deprecated
    public String createVoiceRspMsg(String mediaid) {
        // Same flow as createTextRspMsg, using the voice builder with the given media id.
        String returnMsg = "";
        try {
            WxMessage wxXmlMessage = (WxMessage) request.getAttribute("wxXmlMessage");
            String appid        = (String) request.getAttribute(WxConstant.WX_SERVICE_WXAPPID);
            if (wxXmlMessage instanceof WmsWxCpXmlMessageImpl) {
                WxCpXmlOutVoiceMessage m = WxCpXmlOutMessage.VOICE().mediaId(mediaid).fromUser(wxXmlMessage.getToUserName())
                        .toUser(wxXmlMessage.getFromUserName()).build();
                WxCpServiceInstance service = ServiceFactory.getCpServiceByAppPath(appid);
                returnMsg = m.toEncryptedXml(service.getWxCpConfigStorage());
            } else {
                WxMpXmlOutVoiceMessage m = WxMpXmlOutMessage.VOICE().mediaId(mediaid).fromUser(wxXmlMessage.getToUserName())
                        .toUser(wxXmlMessage.getFromUserName()).build();
                if(this.isEncrypt()){
                    WxMpServiceInstance service = ServiceFactory.getMpServiceByAppPath(appid);
                    returnMsg = m.toEncryptedXml(service.getWxMpConfigStorage());
                }else{
                    returnMsg = m.toXml();
                }
            }
        } catch (Exception e) {
            log.error("构造voice响应提失败，返回空字符串 :\"\"", e);
            return "";
        }
        return returnMsg;
    }

    /**
     *
     * @Title: getVideoRsp 
     * @Description: 构造video消息响应
     * @param mediaid
     * @param title
     * @param description
     */
    @Deprecated
    public String getVideoRsp(String mediaid,String title,String description) {
        return createVideoRspMsg(mediaid,title,description);
    }

    /**
     *
     * @Title: createVideoRspMsg 
     * @Description:创建video消息响应 
     * @param mediaid
     * @param title
     * @param description
     */
    @Deprecated
    public String createVideoRspMsg(String mediaid,String title,String description) {
        // Same flow as createTextRspMsg. The video builder also takes a title and description.
        String returnMsg = "";
        try {
            WxMessage wxXmlMessage = (WxMessage) request.getAttribute("wxXmlMessage");
            String appid        = (String) request.getAttribute(WxConstant.WX_SERVICE_WXAPPID);
            if (wxXmlMessage instanceof WmsWxCpXmlMessageImpl) {
                WxCpXmlOutVideoMessage m = WxCpXmlOutMessage.VIDEO().mediaId(mediaid).title(title).description(description)
                        .fromUser(wxXmlMessage.getToUserName()).toUser(wxXmlMessage.getFromUserName()).build();
                WxCpServiceInstance service = ServiceFactory.getCpServiceByAppPath(appid);
                returnMsg = m.toEncryptedXml(service.getWxCpConfigStorage());
            } else {
                WxMpXmlOutVideoMessage m = WxMpXmlOutMessage.VIDEO().mediaId(mediaid).title(title).description(description)
                        .fromUser(wxXmlMessage.getToUserName()).toUser(wxXmlMessage.getFromUserName()).build();
                if(this.isEncrypt()){
                    WxMpServiceInstance service = ServiceFactory.getMpServiceByAppPath(appid);
                    returnMsg = m.toEncryptedXml(service.getWxMpConfigStorage());
                }else{
                    returnMsg = m.toXml();
                }
            }
        } catch (Exception e) {
            log.error("构造video响应提失败，返回空字符串 :\"\"", e);
            return "";
        }
        return returnMsg;
    }

    /**
     *
     * @Title: getMusicRsp 
     * @Description: 构造music消息响应
     * @param title
     * @param description
     * @param musicUrl
     * @param hqMusicUrl
     * @param thumbMediaId
     */
    @Deprecated
    public String getMusicRsp(String title, String description,
            String musicUrl, String hqMusicUrl, String thumbMediaId) {
        return createMusicRspMsg(title, description, musicUrl, hqMusicUrl, thumbMediaId);
    }

    /**
     *
     * @Title: createMusicRspMsg 
     * @Description:创建music消息响应 
     * @param title
     * @param description
     * @param musicUrl
     * @param hqMusicUrl
     * @param thumbMediaId
     */
    @Deprecated
    public String createMusicRspMsg(String title, String description,
            String musicUrl, String hqMusicUrl, String thumbMediaId) {
        String returnMsg = "";
        try {
            WxMessage wxXmlMessage = (WxMessage) request.getAttribute("wxXmlMessage");
            String appid        = (String) request.getAttribute(WxConstant.WX_SERVICE_WXAPPID);
            if (wxXmlMessage instanceof WmsWxCpXmlMessageImpl) {
                // Thrown inside the try block, so it is caught below. Enterprise accounts get ""
                // instead of a music reply.
                throw new InvalidActivityException("该接口不支持企业号!");
            } else {
                // The music builder is only reached for non-enterprise messages. Both URLs and the
                // thumbnail id are passed through unchecked.
                WxMpXmlOutMusicMessage m = WxMpXmlOutMessage.MUSIC().title(title).description(description)
                        .musicUrl(musicUrl).hqMusicUrl(hqMusicUrl).thumbMediaId(thumbMediaId)
                        .fromUser(wxXmlMessage.getToUserName()).toUser(wxXmlMessage.getFromUserName()).build();
                if(this.isEncrypt()){
                    WxMpServiceInstance service = ServiceFactory.getMpServiceByAppPath(appid);
                    returnMsg = m.toEncryptedXml(service.getWxMpConfigStorage());
                }else{
                    returnMsg = m.toXml();
                }
            }
        } catch (Exception e) {
            log.error("构造video响应提失败，返回空字符串 :\"\"", e);
            return "";
        }
        return returnMsg;
    }


	/**
	 * 构造 News 消息响应
	 * */
	@Deprecated
	public String getNewsRsp(String title, String description, String picurl, String url) {
		return createNewsRspMsg(title, description, picurl, url);
	}

	/**
	 * 构造 News 消息响应
	 * */
	@Deprecated
	public String createNewsRspMsg(String title, String description, String picurl, String url) {
		String returnMsg = "";
		try {
            WxMessage wxXmlMessage = (WxMessage) request.getAttribute("wxXmlMessage");
            String appid = (String) request.getAttribute(WxConstant.WX_SERVICE_WXAPPID);
			if (wxXmlMessage instanceof WmsWxCpXmlMessageImpl) {
				// A one-article news reply. The four arguments fill a single item, the same way
				// one map entry does in the list version.
				WxCpXmlOutNewsMessage.Item item = new WxCpXmlOutNewsMessage.Item();
				item.setTitle(title);
				item.setDescription(description);
				item.setPicUrl(picurl);
				item.setUrl(url);
				NewsBuilder newsbuilder = WxCpXmlOutMessage.NEWS().addArticle(item);
				WxCpXmlOutNewsMessage m = newsbuilder.fromUser(wxXmlMessage.getToUserName())
						.toUser(wxXmlMessage.getFromUserName()).build();
				WxCpServiceInstance service = ServiceFactory.getCpServiceByAppPath(appid);
				returnMsg = m.toEncryptedXml(service.getWxCpConfigStorage());
			} else {
				WxMpXmlOutNewsMessage.Item item = new WxMpXmlOutNewsMessage.Item();
				item.setTitle(title);
				item.setDescription(description);
				item.setPicUrl(picurl);
				item.setUrl(url);
				me.chanjar.weixin.mp.bean.outxmlbuilder.NewsBuilder newsbuilder = WxMpXmlOutMessage.NEWS().addArticle(item);
				WxMpXmlOutNewsMessage m = newsbuilder.fromUser(wxXmlMessage.getToUserName())
						.toUser(wxXmlMessage.getFromUserName()).build();
				if(this.isEncrypt()){
                    WxMpServiceInstance service = ServiceFactory.getMpServiceByAppPath(appid);
					returnMsg = m.toEncryptedXml(service.getWxMpConfigStorage());
				}else{
					returnMsg = m.toXml();
				}
			}
		} catch (Exception e) {
			log.error("构造News响应提失败，返回空字符串 :\"\"", e);
			return "";
		}
		return returnMsg;
	}


	/**
	 * 构造 News 消息响应
	 * newsList   图文列表  
	 * 	Map <String,String>  [title,description,picurl,url]
	 * */
	@Deprecated
	public String getNewsRsp(List<Map<String, String>> newsList) {
		return createNewsRspMsg(newsList);
	}

	/**
	 * 构造 News 消息响应
	 * */
	@Deprecated
	public String createNewsRspMsg(List<Map<String, String>> newsList) {
		String returnMsg = "";
		try {
			WxMessage wxXmlMessage = (WxMessage) request.getAttribute("wxXmlMessage");
			String appid = (String) request.getAttribute(WxConstant.WX_SERVICE_WXAPPID);
			if (wxXmlMessage instanceof WmsWxCpXmlMessageImpl) {
				NewsBuilder newsbuilder = WxCpXmlOutMessage.NEWS();
				// At most 10 articles are used. A list of 15 gives the first 10, and an empty list
				// gives a news message with no articles. Missing map keys leave those fields null.
				// A null list throws, and the catch turns that into "".
				for (int i = 0; i < newsList.size() && i < 10; i++) {
					Map<String, String> map = newsList.get(i);
					WxCpXmlOutNewsMessage.Item item = new WxCpXmlOutNewsMessage.Item();
					item.setTitle(map.get("title"));
					item.setDescription(map.get("description"));
					item.setPicUrl(map.get("picurl"));
					item.setUrl(map.get("url"));
					newsbuilder.addArticle(item);
				}
				WxCpXmlOutNewsMessage m = newsbuilder.fromUser(wxXmlMessage.getToUserName())
						.toUser(wxXmlMessage.getFromUserName()).build();
				WxCpServiceInstance service = ServiceFactory.getCpServiceByAppPath(appid);
				returnMsg = m.toEncryptedXml(service.getWxCpConfigStorage());
			} else {
				me.chanjar.weixin.mp.bean.outxmlbuilder.NewsBuilder newsbuilder = WxMpXmlOutMessage.NEWS();
				// The same 10-article cap as the enterprise branch, so both account types build
				// the same items from the same list.
				for (int i = 0; i < newsList.size() && i < 10; i++) {
					Map<String, String> map = newsList.get(i);
					WxMpXmlOutNewsMessage.Item item = new WxMpXmlOutNewsMessage.Item();
					item.setTitle(map.get("title"));
					item.setDescription(map.get("description"));
					item.setPicUrl(map.get("picurl"));
					item.setUrl(map.get("url"));
					newsbuilder.addArticle(item);
				}
				WxMpXmlOutNewsMessage m = newsbuilder.fromUser(wxXmlMessage.getToUserName())
						.toUser(wxXmlMessage.getFromUserName()).build();
				if(this.isEncrypt()){
			        WxMpServiceInstance service = ServiceFactory.getMpServiceByAppPath(appid);
			        returnMsg = m.toEncryptedXml(service.getWxMpConfigStorage());
				}else{
					returnMsg = m.toXml();
				}
			}
		} catch (Exception e) {
			log.error("构造News响应提失败，返回空字符串 :\"\"", e);
			return "";
		}
		return returnMsg;
	}
	

	/**
	 *	微信服务器临时素材上传
	 * */
	@Deprecated
	public WxMediaResult mediaUpload(String mediaType, String filepath) {
		// Read before the try block. The resulting app path selects which account's media API
		// receives the upload.
		String appid = (String) request.getAttribute(WxConstant.WX_SERVICE_WXAPPID);
		WxMediaResultImpl wxmediaresult = null;
		try {
		    WxMessage wxXmlMessage = (WxMessage) request.getAttribute("wxXmlMessage");
			me.chanjar.weixin.common.bean.result.WxMediaUploadResult result=null;
			if (wxXmlMessage instanceof WmsWxCpXmlMessageImpl) {
				// Enterprise accounts accept any media type, including "file".
				result = ServiceFactory.getCpServiceByAppPath(appid).getWxCpService()
						.mediaUpload(mediaType, new File(filepath));
			}else{
				// MP accounts reject the "file" type in any letter case. The method logs this and
				// returns null without contacting the server.
				if("file".equalsIgnoreCase(mediaType)){
					log.error("该接口不支持服务号调用!");
					return null;
				}
				result = ServiceFactory.getMpServiceByAppPath(appid).getWxMpService()
						.mediaUpload(mediaType, new File(filepath));
			}
			// The library result is copied into the module's own WxMediaResultImpl. The method
			// returns null when the upload returns nothing or throws.
			if (result != null) {
				wxmediaresult = new WxMediaResultImpl();
				wxmediaresult.setCreatedAt(result.getCreatedAt());
				wxmediaresult.setMediaId(result.getMediaId());
				wxmediaresult.setThumbMediaId(result.getThumbMediaId());
				wxmediaresult.setType(result.getType());
			} else {
				log.error("文件上传微信服务器失败!");
			}
		} catch (Exception e) {
			log.error("文件上传微信服务器失败!", e);
		}
		return wxmediaresult;
	}

	/**
	 * 微信服务器永久素材图文消息发送
	 * */
	@Deprecated
	public void sendMpNews(String author, String title, String thumbMediaId, String digest,
			String content, String contentSourceUrl, String showCoverPic) throws Exception {
	    // This method has no try block, so lookup or send failures propagate straight to the
	    // caller without being logged here.
	    WxMessage wxXmlMessage = (WxMessage) request.getAttribute("wxXmlMessage");
		String appid = (String) request.getAttribute(WxConstant.WX_SERVICE_WXAPPID);
		if (wxXmlMessage instanceof WmsWxCpXmlMessageImpl) {
			List<MyWxCpMessage.MyWxMpMassNewsArticle> mpnewsArticles = new ArrayList<MyWxCpMessage.MyWxMpMassNewsArticle>();
			MyWxCpMessage.MyWxMpMassNewsArticle article = new MyWxCpMessage.MyWxMpMassNewsArticle();
			article.setAuthor(author);
			article.setContent(content);
			article.setContentSourceUrl(contentSourceUrl);
			article.setDigest(digest);
			// The cover picture is shown only when showCoverPic is exactly "1". Any other value
			// hides it, and a null value throws.
			article.setShowCoverPic(showCoverPic.equals("1") ? true : false);
			article.setThumbMediaId(thumbMediaId);
			article.setTitle(title);
			mpnewsArticles.add(article);
			MyWxCpMessage wxCpMessage = new MyWxCpMessage();
			// The agent id comes from the incoming enterprise message, so the article is sent by
			// the same agent back to the user who wrote in.
			wxCpMessage.setAgentId(String.valueOf(((IWxCpMessage) wxXmlMessage).getAgentId()));
			wxCpMessage.setToUser(wxXmlMessage.getFromUserName());
			wxCpMessage.setMsgType("mpnews");
			wxCpMessage.setMpnewsArticles(mpnewsArticles);

			WxCpServiceInstance service = ServiceFactory.getCpServiceByAppPath(appid);
			service.getWxCpService().messageSend(wxCpMessage);
		} else {
			// Like the list and file variants, this exception reaches the caller.
			throw new Exception("该接口尚不支持服务号调用!");
		}
	}

	
	/**
	 * 微信服务器永久素材图文消息发送批量发送
	 * @param List<Map<String,String>> newsList  图文列表  
	 * 	Map <String,String>  [author,title,thumbMediaId,digest,content,contentSourceUrl,showCoverPic]
	 */
	@Deprecated
	public void sendMpNewsList(List<Map<String, String>> newsList) throws Exception {
		try {
		    WxMessage wxXmlMessage = (WxMessage) request.getAttribute("wxXmlMessage");
			String appid = (String) request.getAttribute(WxConstant.WX_SERVICE_WXAPPID);
			if (wxXmlMessage instanceof WmsWxCpXmlMessageImpl) {
				WxCpServiceInstance service = ServiceFactory.getCpServiceByAppPath(appid);
				List<MyWxCpMessage.MyWxMpMassNewsArticle> mpnewsArticles = new ArrayList<>();
				// As with the news replies, only the first 10 entries are sent and any further
				// entries are dropped silently.
				for (int i = 0; i < newsList.size() && i < 10; i++) {
					Map<String, String> map = newsList.get(i);

					MyWxCpMessage.MyWxMpMassNewsArticle article = new MyWxCpMessage.MyWxMpMassNewsArticle();
					article.setAuthor(map.get("author"));
					article.setContent(map.get("content"));
					article.setContentSourceUrl(map.get("contentSourceUrl"));
					article.setDigest(map.get("digest"));
					// Same cover-picture rule as the single-article send. A missing "showCoverPic"
					// key throws a NullPointerException, which the catch below logs and rethrows.
					article.setShowCoverPic(map.get("showCoverPic").equals("1") ? true : false);
					article.setThumbMediaId(map.get("thumbMediaId"));
					article.setTitle(map.get("title"));
					mpnewsArticles.add(article);
				}
				MyWxCpMessage wxCpMessage = new MyWxCpMessage();
				// The message is addressed to the sender of the incoming message, through the
				// agent that received it.
				wxCpMessage.setAgentId(String.valueOf(((IWxCpMessage) wxXmlMessage).getAgentId()));
				wxCpMessage.setToUser(wxXmlMessage.getFromUserName());
				wxCpMessage.setMsgType("mpnews");
				wxCpMessage.setMpnewsArticles(mpnewsArticles);
				service.getWxCpService().messageSend(wxCpMessage);
			} else {
				// This exception is logged just below and then reaches the caller.
				throw new Exception("该接口尚不支持服务号调用!");
			}
		} catch (Exception e) {
			log.error("发送图文消息失败!", e);
			// Rethrown after logging, so the caller sees the failure as well as the log.
			throw e;
		}
	}
	/**
	 * 微信服务器永久素材文件发送
	 * @param mediaId  file
	 */
	@Deprecated
	public void sendFile(String mediaId) throws Exception {
		try {
		    WxMessage wxXmlMessage = (WxMessage) request.getAttribute("wxXmlMessage");
			String appid = (String) request.getAttribute(WxConstant.WX_SERVICE_WXAPPID);
			if (wxXmlMessage instanceof WmsWxCpXmlMessageImpl) {
				WxCpServiceInstance service = ServiceFactory.getCpServiceByAppPath(appid);

				// A single file message. mediaId must already refer to a file known to the
				// enterprise account, for example one returned by mediaUpload with type "file".
				MyWxCpMessage wxCpMessage = new MyWxCpMessage();
				wxCpMessage.setAgentId(String.valueOf(((IWxCpMessage) wxXmlMessage).getAgentId()));
				wxCpMessage.setToUser(wxXmlMessage.getFromUserName());
				wxCpMessage.setMsgType("file");
				wxCpMessage.setMediaId(mediaId);

				service.getWxCpService().messageSend(wxCpMessage);
			} else {
				// This exception is logged below and then reaches the caller.
				throw new Exception("该接口不支持服务号调用!");
			}
		} catch (Exception e) {
			log.error("发送文件消息失败!", e);
			throw e;
		}
	}

	/**
	 * Looks up the app's service record on each call and returns true only when its
	 * message-encrypt setting equals "2". Any other value, including null, means plain XML. A
	 * missing record throws, and the calling reply builder turns that into "".
	 */
	@Deprecated
	private boolean isEncrypt() throws Exception {
		AppServiceBean appServiceBean=appWmsSerManageService.queryWxAppInfoByServicePath((String)request.getAttribute(WxConstant.WX_SERVICE_WXAPPID));
		return "2".equals(appServiceBean.getMessageIsencrypt())?true:false;
	}
	
	/**
	 * A cast of the raw attribute. It returns null when the attribute is absent and throws
	 * ClassCastException when the message is not an IWxCpMessage.
	 */
	@Deprecated
	public IWxCpMessage getWxCpMessage() {
		return (IWxCpMessage) request.getAttribute("wxXmlMessage");
	}

	/**
	 * The MP counterpart of getWxCpMessage, with the same null and cast behavior.
	 */
	@Deprecated
	public IWxMpMessage getWxMpMessage() {
		return (IWxMpMessage) request.getAttribute("wxXmlMessage");
	}

	/**
	 *  从微信服务器上下载媒体文件
	 * @param mediaId 媒体id
	 * @return 系统临时文件对象
	 * @throws Exception 
	 */
	@Deprecated
	public File mediaDownload(String mediaId) throws Exception{
		File result  =null;
		String appid = (String) request
				.getAttribute(WxConstant.WX_SERVICE_WXAPPID);
		// MaterialWmsUtils fetches the media to a local file. A null result skips all the copying
		// below, so the method returns null.
		File file = MaterialWmsUtils.mediaDownload(appid, mediaId);
	    WxMessage wxXmlMessage = (WxMessage) request.getAttribute("wxXmlMessage");
	    if(file!=null){
	    	// The stored copy is grouped by sender and message type. For sender "u1", type "image"
	    	// and file "x.jpg", the path is "u1/image/x.jpg".
	    	String targetpath = wxXmlMessage.getFromUserName() + "/" + wxXmlMessage.getMsgType() + "/" + file.getName();
			FileOperate.copyFile(file.getAbsolutePath(), WeixinProcesser.getFileFilePath(appid) + "/" + targetpath);
			// Records the stored location under a key built from WMS_FILE_PREX_ and the media id.
			// For app "app1" the value is "data/wms/usermsg/app1/u1/image/x.jpg", and later code
			// handling the same request can look it up.
			request.setAttribute(WxConstant.WMS_FILE_PREX_ + mediaId, "data/wms/usermsg/" + appid + "/" + targetpath);
	        // A second copy goes into the temp directory under the sender only, for example
	        // tempDir/u1/x.jpg. This temp copy is the File the method returns.
	        FileOperate.copyFile(file.getAbsolutePath(), WmsTempManager.getTempDirPath() + "/" + wxXmlMessage.getFromUserName() + "/" + file.getName());
	        result = new File(WmsTempManager.getTempDirPath() + "/" + wxXmlMessage.getFromUserName() + "/" + file.getName());
	        // The downloaded original is deleted only after both copies are made. The boolean
	        // result of delete is not checked.
	        file.delete();
	    }
	    return result;
	}
	
	/**
	 * 客服接口发送微信文本消息
	 * @param text
	 */
	@Deprecated
	public void sendMpCustomTextMsg(String text) throws Exception{
	    // Uses the customer-service send API, which pushes a message to the user outside the
	    // passive reply.
	    WxMessage wxXmlMessage = (WxMessage) request.getAttribute("wxXmlMessage");
		String appid = (String) request.getAttribute(WxConstant.WX_SERVICE_WXAPPID);
		// Only WmsWxMpXmlMessageImpl messages are sent. Enterprise messages, and a missing message
		// attribute, fall through to the exception below.
		if (wxXmlMessage instanceof WmsWxMpXmlMessageImpl) {
			WxMpCustomMessage wxMpCustomMessage = WxMpCustomMessage.TEXT().content(text).toUser(wxXmlMessage.getFromUserName()).build();
			WxMpServiceInstance service = ServiceFactory.getMpServiceByAppPath(appid);
			service.getWxMpService().customMessageSend(wxMpCustomMessage);
		} else {
			throw new Exception("该接口尚不支持企业号调用!");
		}

	}
	
	/**
	 * 客服接口发送微信图片消息
	 * @param mediaId 临时素材id
	 */
	@Deprecated
	public void sendMpCustomImageMsg(String mediaId) throws Exception{
	    WxMessage wxXmlMessage = (WxMessage) request.getAttribute("wxXmlMessage");
		String appid = (String) request.getAttribute(WxConstant.WX_SERVICE_WXAPPID);
		if (wxXmlMessage instanceof WmsWxMpXmlMessageImpl) {
			// Same pattern as sendMpCustomTextMsg, but mediaId must name an image already uploaded
			// to the MP account.
			WxMpCustomMessage wxMpCustomMessage = WxMpCustomMessage.IMAGE().mediaId(mediaId).toUser(wxXmlMessage.getFromUserName()).build();
			WxMpServiceInstance service = ServiceFactory.getMpServiceByAppPath(appid);
			service.getWxMpService().customMessageSend(wxMpCustomMessage);
		} else {
			throw new Exception("该接口尚不支持企业号调用!");
		}

	}
	
	/**
	 * 客服接口发送微信声音消息
	 * @param mediaId 临时素材id
	 */
	@Deprecated
	public void sendMpCustomVoiceMsg(String mediaId) throws Exception{
	    WxMessage wxXmlMessage = (WxMessage) request.getAttribute("wxXmlMessage");
		String appid = (String) request.getAttribute(WxConstant.WX_SERVICE_WXAPPID);
		if (wxXmlMessage instanceof WmsWxMpXmlMessageImpl) {
			// Same pattern as sendMpCustomTextMsg, using a voice media id. Failures from the send
			// call reach the caller.
			WxMpCustomMessage wxMpCustomMessage = WxMpCustomMessage.VOICE().mediaId(mediaId).toUser(wxXmlMessage.getFromUserName()).build();
			WxMpServiceInstance service = ServiceFactory.getMpServiceByAppPath(appid);
			service.getWxMpService().customMessageSend(wxMpCustomMessage);
		} else {
			throw new Exception("该接口尚不支持企业号调用!");
		}

	}
	
	



}
