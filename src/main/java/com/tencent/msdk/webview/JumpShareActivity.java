/*
 * Performs one share request carried by its launching intent, then finishes at once. With no
 * "MsdkMethod" extra, shareByItemId maps an "itemId" to a QQ or WeChat URL share; otherwise
 * readShareExtras first copies the common extras into fields and the private method named by the
 * extra is invoked by reflection, reading those fields plus its own extras. Every request is
 * handed to WGPlatform.
 */
package com.tencent.msdk.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.eQQScene;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.msdk.log.BuglyLogLevel;
import com.tencent.msdk.util.Logger;
import com.tencent.msdk.util.StringUtils;

import java.lang.reflect.Method;

public class JumpShareActivity extends Activity {
	/**
	 * Fields start as "" but readShareExtras overwrites them with getStringExtra results, which
	 * are null for absent keys.
	 */
	private int act;

	private Intent intent = null;

	private String title = "";
	private String desc = "";
	private String url = "";
	private String musicUrl = "";
	private String musicDataUrl = "";

	private String shareOpenId = "";
	private String summary = "";
	private String targetUrl = "";
	private String previewText = "";
	private String gameTag = "";

	private String mediaTagName = "";
	private String messageExt = "";
	private String messageAction = "";

	private String fOpenId = "";

	private String description = "";
	private String mediaId = "";

	private String msdkExtInfo = "";
	private String imgUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	

		intent = getIntent();
		Logger.logIntent(intent);
		
		// Guards the extra reads below; with no intent nothing is shared.
		if(null == intent){
			finish();
			return;
		}
		
		String methodName = intent.getStringExtra("MsdkMethod");
		if(StringUtils.isEmpty(methodName)){
			shareByItemId();
		}else{
			try {
				readShareExtras();
				// getDeclaredMethod with no parameter types finds only no-argument methods
				// declared in this class, such as shareWeixinUrl or logMessage; any other name
				// throws, and that, like any exception from the invoked method, is printed and
				// ignored.
				Method m = JumpShareActivity.class.getDeclaredMethod(methodName);
				m.invoke(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Runs on every path, so the activity never stays on screen after the request.
		finish();
	}

	private void logMessage() {
		// Passes the "Message" extra to the Bugly log at debug level; no share is made.
		String logMessage = intent.getStringExtra("Message");
		WGPlatform.WGBuglyLog(BuglyLogLevel.eBuglyLogLevel_D, logMessage);
	}


	private void shareByItemId(){
		String itemId = intent.getStringExtra("itemId");
		// Only these four item ids do anything; any other value, or none, leaves the method with
		// no share.
		if("shareToQQ".equals(itemId) ||"shareToQzone".equals(itemId)){
			String title  = intent.getStringExtra("title");
			String desc = intent.getStringExtra("desc");
			String url  = intent.getStringExtra("url");
			String imgUrl  = intent.getStringExtra("imgUrl");
			// The image URL length defaults to 0 when the extra is missing.
			int imgUrlLen = intent.getIntExtra("imgUrlLen", 0);
			if("shareToQQ".equals(itemId)){
				Logger.debug("shareToQQ...");
				WGPlatform.WGSendToQQ(
						eQQScene.QQScene_Session,
						title,
						desc,
						url,
						imgUrl,
						imgUrlLen);

			}else if("shareToQzone".equals(itemId)){
				Logger.debug("shareToQzone...");
				WGPlatform.WGSendToQQ(
						eQQScene.QQScene_QZone,
						title,
						desc,
						url,
						imgUrl,
						imgUrlLen);
			}
		}else if("shareToWxfriend".equals(itemId) ||"shareToWx".equals(itemId)){
			String title  = intent.getStringExtra("title");
			String desc = intent.getStringExtra("desc");
			String webpageUrl  = intent.getStringExtra("webpageUrl");

			String mediaTagName = intent.getStringExtra("mediaTagName");
			// WeChat shares take raw image bytes and a length instead of an image URL; the message
			// extension is passed as "".
			byte[] imgData = intent.getByteArrayExtra("imgData");
			int imgDataLen = intent.getIntExtra("imgDataLen", 0);
			if("shareToWxfriend".equals(itemId)){
				Logger.debug("shareToWxfriend...");
				// "shareToWxfriend" targets the WeChat timeline, while "shareToWx" below targets a
				// single chat session.
				WGPlatform.WGSendToWeixinWithUrl(
						eWechatScene.WechatScene_Timeline,
						title, 
						desc, 
						webpageUrl, 
						mediaTagName, 
						imgData,
						imgDataLen,
						"");

			}else if("shareToWx".equals(itemId)){
				Logger.debug("shareToWx...");
				WGPlatform.WGSendToWeixinWithUrl(
						eWechatScene.WechatScene_Session,
						title, 
						desc, 
						webpageUrl, 
						mediaTagName, 
						imgData,
						imgDataLen,
						"");

			}
		}

	}

	private void shareQqToScene() {
		// A missing "scene" defaults to -1; when eQQScene.getEnum returns null for the value, the
		// share is dropped and only an error is logged. The other scene-based methods follow the
		// same rule.
		int scene = intent.getIntExtra("scene", -1);
		eQQScene wscene = eQQScene.getEnum(scene);
		if (wscene == null) {
			Logger.error("Share parameter error, scene is invalid");
		} else {
			// The image URL is read again from the intent here instead of from the imgUrl field;
			// both come from the same extra.
			String tUrl = intent.getStringExtra("imgUrl");
			int nLen = intent.getIntExtra("imgUrlLen", 0);
			WGPlatform.WGSendToQQ(wscene, title, desc, url, tUrl, nLen);
		}
	}

	private void shareQqMusic() {
		int scene = intent.getIntExtra("scene", -1);

		eQQScene wscene = eQQScene.getEnum(scene);
		if (wscene == null) {
			Logger.error("Share parameter error, scene is invalid");
		} else {
			WGPlatform.WGSendToQQWithMusic(wscene, title, desc, musicUrl, musicDataUrl, imgUrl);
		}
	}

	private void shareQqPhoto() {
		int scene = intent.getIntExtra("scene", -1);

		eQQScene wscene = eQQScene.getEnum(scene);
		if (wscene == null) {
			Logger.error("Share parameter error, scene is invalid");
		} else {
			String imgFilePath = intent.getStringExtra("imgFilePath");
			WGPlatform.WGSendToQQWithPhoto(wscene, imgFilePath);
		}
	}

	private void shareWeixin() {
		byte[] thumbImgData = intent.getByteArrayExtra("thumbImgData");
		int thumbImgDataLen = intent.getIntExtra("thumbImgDataLen", 0);
		// No scene is read here; the WGSendToWeixin call takes no scene argument.
		WGPlatform.WGSendToWeixin(title, desc, mediaTagName, thumbImgData, thumbImgDataLen, messageExt);
	}

	private void shareWeixinMusic() {
		int scene = intent.getIntExtra("scene", -1);

		eWechatScene wscene = eWechatScene.getEnum(scene);
		if (wscene == null) {
			Logger.error("Share parameter error, scene is invalid");
		} else {
			byte[] thumbImgData = intent.getByteArrayExtra("thumbImgData");
			int thumbImgDataLen = intent.getIntExtra("thumbImgDataLen", 0);
			WGPlatform.WGSendToWeixinWithMusic(wscene, title, desc, musicUrl, musicDataUrl, mediaTagName, thumbImgData, thumbImgDataLen, messageExt, messageAction);
		}
	}

	private void shareWeixinPhoto() {
		int scene = intent.getIntExtra("scene", -1);

		eWechatScene wscene = eWechatScene.getEnum(scene);
		if (wscene == null) {
			Logger.error("Share parameter error, scene is invalid");
		} else {

			byte[] thumbImgData = intent.getByteArrayExtra("thumbImgData");
			int thumbImgDataLen = intent.getIntExtra("thumbImgDataLen", 0);
			// Unlike the URL share, the photo share sends no title, description or URL.
			WGPlatform.WGSendToWeixinWithPhoto(wscene, mediaTagName, thumbImgData, thumbImgDataLen, messageExt, messageAction);
		}
	}

	private void shareWeixinUrl() {
		int scene = intent.getIntExtra("scene", -1);

		eWechatScene wscene = eWechatScene.getEnum(scene);
		if (wscene == null) {
			Logger.error("Share parameter error, scene is invalid");
		} else {
			byte[] thumbImgData = intent.getByteArrayExtra("thumbImgData");
			int thumbImgDataLen = intent.getIntExtra("thumbImgDataLen", 0);

			WGPlatform.WGSendToWeixinWithUrl(wscene, title, desc, url, mediaTagName, thumbImgData, thumbImgDataLen, messageExt);
		}
	}

	private void readShareExtras() {
		// Must run before the reflected method, which reads these fields; "act" defaults to 0, and
		// "fopenid" and "fOpenId" are separate keys stored in separate fields.
		act = intent.getIntExtra("act", 0);
		title = intent.getStringExtra("title");
		desc = intent.getStringExtra("desc");
		url = intent.getStringExtra("url");
		musicUrl = intent.getStringExtra("musicUrl");
		musicDataUrl = intent.getStringExtra("musicDataUrl");

		shareOpenId = intent.getStringExtra("fopenid");
		summary = intent.getStringExtra("summary");
		targetUrl = intent.getStringExtra("targetUrl");
		previewText = intent.getStringExtra("previewText");
		gameTag = intent.getStringExtra("gameTag");

		mediaTagName = intent.getStringExtra("mediaTagName");
		messageExt = intent.getStringExtra("messageExt");
		messageAction = intent.getStringExtra("messageAction");

		fOpenId = intent.getStringExtra("fOpenId");
		description = intent.getStringExtra("description");
		mediaId = intent.getStringExtra("mediaId");

		msdkExtInfo = intent.getStringExtra("msdkExtInfo");
		imgUrl = intent.getStringExtra("imgUrl");
	}
}
