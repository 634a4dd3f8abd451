package com.tencent.msdk.weixin;

import com.tencent.msdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * @brief 定义一个自定义菜单按钮，对应 web 页面
 */
public class WebviewMessage extends BaseMessage
{
	
	private static final String WEBVIEW_TYPE = "webview";
	
	/**
	 * @class UrlHolder
	 * @brief 定义一个 url
	 */
	private class UrlHolder
	{
		private String url = "";

		public void setUrl(String url)
		{
			this.url = url;
		}
	}

	private UrlHolder webview = null;
	
	private String url = "";
	
	private String name = "";
	
	private String type = "";

	/**
	 * @brief 构造函数
	 */
	public WebviewMessage()
	{
		webview = new UrlHolder();
		// Written as the JSON "type" value, while the nested object key stays "webview".
		type = "web";
		
		this.setMessageName(name);
		this.setUrl(url);
	}

	/**
	 * @brief 构造函数
	 */
	public WebviewMessage(String name, String url)
	{
		webview = new UrlHolder();
		type = "web";
		
		this.setMessageName(name);
		this.setUrl(url);
	}
	
	/**
	 * @brief 设置 json 的 url 属性
	 * @param url	: json url
	 */
	public void setUrl(String url)
	{
		webview.setUrl(url);
	}
	
	/**
	 * @brief 返回自定义菜单按钮对应的 json string，这部分 json 串会加到总的自定义菜单 json 串里
	 */
	public String toString()
	{
		
		try
		{
			JSONStringer stringer = new JSONStringer();
			// Example output: {"type":"web","name":"n","webview":{"url":"u"}}.
			stringer.object()
				.key("type").value(type)
				.key("name").value(messageName)
				.key(WEBVIEW_TYPE).object()							.key("url").value(webview.url)
				.endObject()
			.endObject();
			
			return stringer.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// An empty string is returned when serialization throws.
		return "";
	}
	
	/**
	 * @brief 检测按钮合法性
	 */
	@Override
	public String validate()
	{
		String errorMessage = super.validate();

		if (StringUtils.isEmpty(webview.url))
		{
			errorMessage += "mWebview.mUrl cann't be Empty;  ";
		}
		
		// Trimmed, so an empty result means the button passed every check.
		return errorMessage.trim();
	}

}
