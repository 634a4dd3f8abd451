/*
 * Exposes the inherited BaseStringUtils helpers under this name, adding nothing.
 */
package com.tencent.msdk.util;

public class StringUtils extends BaseStringUtils{

}
