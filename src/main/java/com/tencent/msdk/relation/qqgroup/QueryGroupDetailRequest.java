/*
 * Builds and handles a request for a QQ group's details, keyed by a union id and a zone id. The
 * constructor fills the inherited params JSON with the app, user and token values plus the two
 * ids. The base class sends it to getPath and passes the reply to onSuccess or onFailure. Each
 * handler skips callbacks tagged with another request type, reports an event, and hands a GroupRet
 * to CallbackDispatcher.notifyQueryGroupInfo.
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

public class QueryGroupDetailRequest extends BaseRequest
{
  private static final String GROUP_DETAIL_PATH = "/relation/get_group_detail";
  private static final String QUERY_NAME = "QueryQQGroup";

  /**
   * paramString1 is sent as unionid and paramString2 as zoneid, and opt is always sent as 0.
   */
  public QueryGroupDetailRequest(String paramString1, String paramString2)
  {
    Logger.log("appid" + appId + ";openid" + openId + ";unionid" + paramString1 + ";zoneid" + paramString2);
    try
    {
      params.put("appid", appId);
      params.put("openid", openId);
      params.put("accessToken", accessToken);
      params.put("opt", 0);
      params.put("unionid", paramString1);
      params.put("zoneid", paramString2);
      return;
    }
    catch (JSONException localJSONException)
    {
      // If any put fails, the trace is printed and the object is still created, holding only the
      // params added before the failure.
      localJSONException.printStackTrace();
    }
  }

  @Override
  public void onSuccess(String paramString, int paramInt1, int paramInt2)
  {
    // The third argument tags which request type the reply belongs to; on a mismatch the method
    // returns without reporting or notifying.
    if (paramInt2 != getRequestType())
    {
      Logger.log("a wrong callback");
      return;
    }
    // A null body is reported as 1002 and dispatched as a failure (flag and errorCode -1).
    if (paramString == null)
    {
      Logger.log("onsuccess response data is null");
      reportEvent("QueryQQGroup", false, 1002, false);
      GroupRet localGroupRet = new GroupRet();
      localGroupRet.flag = -1;
      localGroupRet.errorCode = -1;
      localGroupRet.platform = MsdkCore.PLATFORM_QQ;
      CallbackDispatcher.getInstance().notifyQueryGroupInfo(localGroupRet);
      return;
    }
    Logger.log("onSuccess " + paramString);
    // This is created before the try so that the finally block can dispatch it whether parsing
    // succeeds or throws a JSONException.
    GroupRet localGroupRet = new GroupRet();
    try
    {
      JSONObject localJSONObject = new JsonRequestObject(paramString);
      if (localJSONObject != null)
      {
        int i = localJSONObject.getInt("ret");
        // desc and platform are set before the branch, so they are filled for both zero and
        // nonzero ret.
        localGroupRet.desc = parseDesc(localJSONObject, getClass().getName());
        localGroupRet.platform = MsdkCore.PLATFORM_QQ;
        // Only ret 0 sets flag to 0 and attaches group info; a nonzero ret leaves flag at its
        // GroupRet default and reports ret as the event code.
        if (i == 0)
        {
          localGroupRet.flag = 0;
          String str1 = localJSONObject.getString("groupName") != null ? localJSONObject.getString("groupName") : "";
          String str2 = localJSONObject.getString("fingerMemo") != null ? localJSONObject.getString("fingerMemo") : "";
          String str3 = localJSONObject.getString("memberNum") != null ? localJSONObject.getString("memberNum") : "";
          String str4 = localJSONObject.getString("maxNum") != null ? localJSONObject.getString("maxNum") : "";
          String str5 = localJSONObject.getString("ownerOpenid") != null ? localJSONObject.getString("ownerOpenid") : "";
          String str6 = localJSONObject.getString("unionid") != null ? localJSONObject.getString("unionid") : "";
          String str7 = localJSONObject.getString("zoneid") != null ? localJSONObject.getString("zoneid") : "";
          String str8 = localJSONObject.getString("adminOpenids") != null ? localJSONObject.getString("adminOpenids") : "";
          String str9 = localJSONObject.getString("groupOpenid") != null ? localJSONObject.getString("groupOpenid") : "";
          String str10 = localJSONObject.getString("joinGroupKey") != null ? localJSONObject.getString("joinGroupKey") : "";
          // The ten strings are passed by position, so their order must match the QQGroupInfo
          // constructor's parameter order.
          localGroupRet.mQQGroupInfo = new QQGroupInfo(str1, str2, str3, str4, str5, str6, str7, str8, str9, str10);
          reportEvent("QueryQQGroup", true, 0, false);
        }
        else
        {
          Logger.log("QueryQQGroup onsuccess, ret:" + i);
          reportEvent("QueryQQGroup", false, i, true);
        }
        // errorCode comes from platCode whatever ret was: an empty value gives 0, and "110" gives
        // 110.
        String str11 = localJSONObject.getString("platCode");
        if (StringUtils.isEmpty(str11))
          localGroupRet.errorCode = 0;
        else
          localGroupRet.errorCode = Integer.parseInt(str11);
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      Logger.log("json error(QueryQQGroup): " + paramString + " statusCode: " + paramInt1);
      // 1001 marks a parse failure; the GroupRet dispatched afterwards keeps only the fields set
      // before the exception.
      reportEvent("QueryQQGroup", false, 1001, false);
    }
    finally
    {
      CallbackDispatcher.getInstance().notifyQueryGroupInfo(localGroupRet);
    }
  }

  @Override
  protected int getRequestType()
  {
    // This ordinal is the tag compared against the third callback argument, so reordering
    // RequestType changes it.
    return RequestType.QueryQQGroup.ordinal();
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
    // The HTTP status code is the event code, and desc joins body and status, e.g. "error" with
    // 404 gives "error:404".
    reportEvent("QueryQQGroup", false, paramInt1, false);
    GroupRet localGroupRet = new GroupRet();
    localGroupRet.flag = -1;
    localGroupRet.errorCode = -1;
    localGroupRet.desc = (paramString + ":" + paramInt1);
    localGroupRet.platform = MsdkCore.PLATFORM_QQ;
    CallbackDispatcher.getInstance().notifyQueryGroupInfo(localGroupRet);
  }

  @Override
  protected String getPath()
  {
    // Returns the same path as GROUP_DETAIL_PATH, written out as a literal.
    return "/relation/get_group_detail";
  }
}
