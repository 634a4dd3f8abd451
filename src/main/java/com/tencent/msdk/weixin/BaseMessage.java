package com.tencent.msdk.weixin;

import com.tencent.msdk.util.StringUtils;

/**
 * A custom menu button. Subclasses add their payload and its checks to validate().
 */
public abstract class BaseMessage
{
	protected String messageType = "";

	protected String messageName = "";

	public void setMessageName(String name)
	{
		this.messageName = name;
	}

	/**
	 * Returns "" when the button is valid, else the problems found.
	 */
	public String validate()
	{
		String errorMessage = "";
		if (StringUtils.isEmpty(messageName))
		{
			errorMessage += "mName cann't be Empty;  ";
		}
		return errorMessage;
	}
}
