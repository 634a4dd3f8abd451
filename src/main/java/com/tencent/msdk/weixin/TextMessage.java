/*
 * Plain text message type: it sets the type to "text" and serializes its type info as an empty
 * string.
 */
package com.tencent.msdk.weixin;

public class TextMessage extends TypedMessage
{

	private static final String TEXT_TYPE = "text";

	private final String typeInfo = "type_info";

	public TextMessage()
	{
		super(TEXT_TYPE);
	}

	@Override
	protected String getTypeInfo()
	{
		return typeInfo;
	}
	
	/**
	 * Because this returns "", a SendRequest carrying this type sends type_info as "".
	 */
	public String toString()
	{
		return "";
	}

	@Override
	public String validate()
	{

		return super.validate();
	}

}
