/*
 * Asks the server to unbind a QQ group, given its group open id and union id, and reports the
 * outcome through CallbackDispatcher.notifyUnbindGroup. onSuccess tracks a flag, a code and a
 * description in locals and passes them to notifyUnbindResult from its finally block. onFailure
 * uses the same helper with the HTTP status code. Unlike the query requests, this result carries
 * no group info.
 */
package com.tencent.msdk.relation.qqgroup;

import com.tencent.msdk.api.GroupRet;
import com.tencent.msdk.MsdkCore;
import com.tencent.msdk.CallbackDispatcher;
import com.tencent.msdk.http.request.BaseRequest;
import com.tencent.msdk.http.request.RequestType;
import com.tencent.msdk.http.request.JsonRequestObject;
import com.tencent.msdk.util.Logger;
import com.tencent.msdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UnbindGroupRequest extends BaseRequest
{
  private static final String UNBIND_GROUP_PATH = "/relation/unbind_group";
  private static final String UNBIND_NAME = "UnBindQQGroup";

  /**
   * paramString1 is sent as groupOpenid and paramString2 as unionid; a failed put leaves only the
   * params added so far.
   */
  public UnbindGroupRequest(String paramString1, String paramString2)
  {
    Logger.log("appid" + appId + ";openid" + openId + ";groupOpenid" + paramString1 + ";unionid" + paramString2);
    try
    {
      params.put("appid", appId);
      params.put("openid", openId);
      params.put("accessToken", accessToken);
      params.put("groupOpenid", paramString1);
      params.put("unionid", paramString2);
      return;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }

  @Override
  public void onSuccess(String paramString, int paramInt1, int paramInt2)
  {
    int flag = -1;
    // stays -1 unless the whole response was parsed
    int code = -1;
    // With these defaults, a null body or an early parse error yields flag -1 and desc "unknows
    // onSuccess:-1".
    String desc = "unknows onSuccess";
    if (paramInt2 != getRequestType())
    {
      Logger.log("a wrong callback");
      return;
    }
    if (paramString == null)
    {
      Logger.log("onsuccess response data is null");
      reportEvent("UnBindQQGroup", false, 1002, false);
      notifyUnbindResult(flag, code, desc);
      return;
    }
    Logger.log("onSuccess " + paramString);
    try
    {
      JSONObject localJSONObject = new JsonRequestObject(paramString);
      if (localJSONObject != null)
      {
        int i = localJSONObject.getInt("ret");
        // platCode is read before ret is checked, so a JSONException here leaves flag at -1 even
        // when ret is 0, and 1001 is reported instead of success.
        String str = localJSONObject.getString("platCode");
        if (i == 0)
        {
          flag = 0;
          reportEvent("UnBindQQGroup", true, 0, false);
        }
        else
        {
          Logger.log("UnBindQQGroup onsuccess, ret:" + i);
          reportEvent("UnBindQQGroup", false, i, true);
          flag = -1;
        }
        // desc is parsed after the event is reported, so a JSONException here keeps the flag
        // already set but leaves code at -1.
        desc = parseDesc(localJSONObject, getClass().getName());
        if (StringUtils.isEmpty(str))
          code = 0;
        else
          code = Integer.parseInt(str);
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      Logger.log("json error(UnBindQQGroup): " + paramString + " statusCode: " + paramInt1);
      reportEvent("UnBindQQGroup", false, 1001, false);
    }
    finally
    {
      notifyUnbindResult(flag, code, desc);
    }
  }

  /**
   * errorCode is always -1 here and the code argument appears only in desc, so flag 0, code 0 and
   * desc "ok" give desc "ok:0".
   */
  private void notifyUnbindResult(int paramInt1, int paramInt2, String paramString)
  {
    GroupRet localGroupRet = new GroupRet();
    localGroupRet.flag = paramInt1;
    localGroupRet.errorCode = -1;
    localGroupRet.desc = (paramString + ":" + paramInt2);
    localGroupRet.platform = MsdkCore.PLATFORM_QQ;
    CallbackDispatcher.getInstance().notifyUnbindGroup(localGroupRet);
  }

  @Override
  public void onFailure(String paramString, int paramInt1, int paramInt2)
  {
    if (paramInt2 != getRequestType())
    {
      Logger.log("a wrong callback");
      return;
    }
    Logger.log("onFailure " + paramString + " statusCode: " + paramInt1);
    reportEvent("UnBindQQGroup", false, paramInt1, false);
    // The status code takes the place of the platCode value, e.g. body "error" with 500 gives desc
    // "error:500".
    notifyUnbindResult(-1, paramInt1, paramString);
  }

  @Override
  protected int getRequestType()
  {
    return RequestType.UnBindQQGroup.ordinal();
  }

  @Override
  protected String getPath()
  {
    return "/relation/unbind_group";
  }
}
