/*
 * Requests the join key for a QQ group identified by its group open id and passes the result to
 * CallbackDispatcher.notifyQueryGroupKey. The constructor fills the inherited params JSON, and the
 * base class sends it to getPath and passes the reply to onSuccess or onFailure. Both handlers
 * ignore callbacks tagged with another request type. On success only joinGroupKey is copied into a
 * QQGroupInfo built with its no-argument constructor.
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

public class QueryGroupKeyRequest extends BaseRequest
{
  private static final String GROUP_KEY_PATH = "/relation/get_group_key";
  private static final String QUERY_NAME = "QueryQQGroupKey";

  /**
   * paramString is sent as groupOpenid; unlike the detail query, no opt, unionid or zoneid is
   * added.
   */
  public QueryGroupKeyRequest(String paramString)
  {
    Logger.log("appid" + appId + ";openid" + openId + ";groupOpenid" + paramString);
    try
    {
      params.put("appid", appId);
      params.put("openid", openId);
      params.put("accessToken", accessToken);
      params.put("groupOpenid", paramString);
      return;
    }
    catch (JSONException localJSONException)
    {
      // A failed put prints the trace and leaves the request with the params added so far.
      localJSONException.printStackTrace();
    }
  }

  @Override
  public void onSuccess(String paramString, int paramInt1, int paramInt2)
  {
    if (paramInt2 != getRequestType())
    {
      Logger.log("a wrong callback");
      return;
    }
    // Event code 1002 marks an absent body; desc is left unset on this path.
    if (paramString == null)
    {
      Logger.log("onsuccess response data is null");
      reportEvent("QueryQQGroupKey", false, 1002, false);
      GroupRet localGroupRet = new GroupRet();
      localGroupRet.flag = -1;
      localGroupRet.errorCode = -1;
      localGroupRet.platform = MsdkCore.PLATFORM_QQ;
      CallbackDispatcher.getInstance().notifyQueryGroupKey(localGroupRet);
      return;
    }
    Logger.log("onSuccess " + paramString);
    GroupRet localGroupRet = new GroupRet();
    try
    {
      // Whatever happens in this block, including a JSONException, the finally block dispatches
      // localGroupRet.
      JSONObject localJSONObject = new JsonRequestObject(paramString);
      if (localJSONObject != null)
      {
        int i = localJSONObject.getInt("ret");
        localGroupRet.desc = parseDesc(localJSONObject, getClass().getName());
        localGroupRet.platform = MsdkCore.PLATFORM_QQ;
        if (i == 0)
        {
          localGroupRet.flag = 0;
          String str1 = localJSONObject.getString("joinGroupKey") != null ? localJSONObject.getString("joinGroupKey") : "";
          QQGroupInfo localQQGroupInfo = new QQGroupInfo();
          // The key is the only field filled; the rest of QQGroupInfo keeps the values its
          // no-argument constructor gives.
          localQQGroupInfo.joinGroupKey = str1;
          localGroupRet.mQQGroupInfo = localQQGroupInfo;
          reportEvent("QueryQQGroupKey", true, 0, false);
        }
        else
        {
          Logger.log("QueryQQGroup onsuccess, ret:" + i);
          // The final true argument goes only with a nonzero ret from the server, never with the
          // 1001, 1002 or status-code reports.
          reportEvent("QueryQQGroupKey", false, i, true);
        }
        // platCode sets errorCode whatever ret was: an empty value gives 0, and "2001" gives 2001.
        String str2 = localJSONObject.getString("platCode");
        if (StringUtils.isEmpty(str2))
          localGroupRet.errorCode = 0;
        else
          localGroupRet.errorCode = Integer.parseInt(str2);
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      Logger.log("json error(QueryQQGroup): " + paramString + " statusCode: " + paramInt1);
      reportEvent("QueryQQGroupKey", false, 1001, false);
    }
    finally
    {
      CallbackDispatcher.getInstance().notifyQueryGroupKey(localGroupRet);
    }
  }

  @Override
  protected int getRequestType()
  {
    // This ordinal is the tag that onSuccess and onFailure compare against their third argument.
    return RequestType.QueryQQGroupKey.ordinal();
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
    reportEvent("QueryQQGroupKey", false, paramInt1, false);
    GroupRet localGroupRet = new GroupRet();
    localGroupRet.flag = -1;
    localGroupRet.errorCode = -1;
    // desc joins body and status, e.g. "timeout" with 0 gives "timeout:0".
    localGroupRet.desc = (paramString + ":" + paramInt1);
    localGroupRet.platform = MsdkCore.PLATFORM_QQ;
    CallbackDispatcher.getInstance().notifyQueryGroupKey(localGroupRet);
  }

  @Override
  protected String getPath()
  {
    return "/relation/get_group_key";
  }
}
