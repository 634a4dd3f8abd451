/*
 * Base class for message types. SendRequest reads the package-private type field directly as
 * msgtype. validate returns an empty string only when type is non-empty.
 */
package com.tencent.msdk.weixin;

import com.tencent.msdk.util.StringUtils;

import org.json.JSONObject;

public abstract class TypedMessage extends JSONObject
{
	String type;
	
	public TypedMessage(String type)
	{
		this.type = type;
	}

	protected String getType()
	{
		return type;
	}
	
	protected abstract String getTypeInfo();
	
	public String validate()
	{
		String errorMessage = "";
		if (StringUtils.isEmpty(type))
		{
			errorMessage += "mMsgType cann't be Empty;  ";
		}

		// Trimming removes the trailing spaces, so the text is exactly "" when type passes the
		// check.
		return errorMessage.trim();
	}

}
