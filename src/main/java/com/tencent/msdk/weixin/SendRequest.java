/*
 * Builds the JSON body for sending a message with a custom button. The constructor captures the
 * recipient, text, button and type info, and picks an access token and app id from the saved
 * login. toString validates the type info and the button before serializing, logs any errors, and
 * returns an empty string on failure.
 */
package com.tencent.msdk.weixin;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.MsdkCore;
import com.tencent.msdk.login.LoginHelper;
import com.tencent.msdk.util.Logger;
import com.tencent.msdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class SendRequest extends JSONObject
{

	private String toUser;

	private String title;

	private String content;

	private String accessToken = "";

	private String appId = "";

	private TypedMessage typeInfo;

	private BaseMessage message;

	public SendRequest(String toUser, String title, String content,
			BaseMessage item, TypedMessage typeInfo)
	{

		this.toUser = toUser;
		this.title = title;
		this.content = content;
		this.message = item;
		this.typeInfo = typeInfo;

		// Fills a fresh LoginRet from the saved login; a platform other than the WX or QQ ones
		// leaves accessToken and appId as "".
		LoginRet ret = new LoginRet();
		LoginHelper.loadLoginRet(ret);
		if (ret.platform == MsdkCore.WX_PLATFORM
				|| ret.platform == MsdkCore.WX_GAME)
		{
			// WX platforms use token type 3 with wxAppId; QQ uses type 1 with qqAppId.
			accessToken = ret.getTokenByType(3);
			appId = MsdkCore.getInstance().wxAppId;
		} else if (ret.platform == MsdkCore.QQ)
		{
			accessToken = ret.getTokenByType(1);
			appId = MsdkCore.getInstance().qqAppId;
		}

	}

	@Override
	public String toString()
	{
		String needTypevalidate = typeInfo.validate();
		String errorMessage = message.validate();
		// Both results must be empty; any error text from either side skips serialization.
		if (StringUtils.isEmpty(needTypevalidate)
				&& StringUtils.isEmpty(errorMessage))
		{
			try
			{
				JSONStringer stringer = new JSONStringer().object();

				stringer.key("touser").value(toUser);
				stringer.key("msgtype").value(typeInfo.type);
				stringer.key("title").value(title);
				stringer.key("content").value(content);
				stringer.key("access_token").value(accessToken);
				stringer.key("appid").value(appId);
				// message.toString() is already JSON text, so value() stores it as an escaped
				// string, not a nested object; type_info works the same way.
				stringer.key("button").value(message.toString());
				stringer.key("type_info").value(typeInfo.toString());

				stringer.endObject();
				return stringer.toString();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		} else
		{
			Logger.log(needTypevalidate);
			Logger.log(errorMessage);
		}
		// Also reached after a JSONException.
		return "";
	}

}
