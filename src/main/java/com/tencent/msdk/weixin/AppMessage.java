/*
 * Describes an app-type custom menu button. The constructors store a name through the inherited
 * setter and a message_ext value in an inner holder. toString serializes both as a nested JSON
 * object, and validate adds a message_ext check to the inherited checks.
 */
package com.tencent.msdk.weixin;

import com.tencent.msdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONStringer;

public class AppMessage extends BaseMessage
{
	private static final String APP_TYPE = "app";

	/**
	 * Holds the message_ext value that toString and validate read; each constructor creates it
	 * before calling setMessageExt, which writes through it.
	 */
	private MessageExt ext = null;
	
	private String name = "";
	
	private String messageExt = "";
	
	private class MessageExt
	{
		private String messageExt = "";
		public void setMessageExt(String messageExt)
		{
			this.messageExt = messageExt;
		}
	}

	/**
	 * @brief 构造函数
	 */
	public AppMessage()
	{
		ext = new MessageExt();
		
		// Serves as the button's "type" value; toString also uses the same constant as the key of
		// the nested object.
		messageType = APP_TYPE;
		
		// The no-arg constructor passes the empty name field, so the button starts with "" for
		// both name and message_ext.
		this.setMessageName(name);
		this.setMessageExt(messageExt);
	}
	
	/**
	 * @brief 构造函数
	 */
	public AppMessage(String name, String iMessageExt)
	{
		ext = new MessageExt();
		
		messageType = APP_TYPE;
		
		this.setMessageName(name);
		this.setMessageExt(iMessageExt);
	}
	
	/**
	 * @brief 设置 json message_ext 属性
	 * @param messageExt	: json messageExt
	 */
	public void setMessageExt(String messageExt)
	{
		ext.setMessageExt(messageExt);
	}
	
	/**
	 * @brief 返回自定义菜单按钮对应的 json string，这部分 json 串会加到总的自定义菜单 json 串里
	 */
	public String toString()
	{	
		try
		{
			JSONStringer stringer = new JSONStringer();
			// For name "n" and ext "e" this yields
			// {"type":"app","name":"n","app":{"message_ext":"e"}}.
			stringer.object()
				.key("type").value(messageType)
				.key("name").value(messageName)
				.key(APP_TYPE).object()							.key("message_ext").value(ext.messageExt)
				.endObject()
			.endObject();
			
			return stringer.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Reached only when JSONStringer throws; callers then get an empty string.
		return "";
	}
	
	/**
	 * @brief 检测按钮合法性
	 */
	@Override
	public String validate()
	{
		String errorMessage = super.validate();

		if (StringUtils.isEmpty(ext.messageExt))
		{
			// Appended to the inherited result without trimming, so the returned text keeps its
			// trailing spaces.
			errorMessage += "mMessageExt cann't be Empty;  ";
		}
		
		return errorMessage;
	}
}
