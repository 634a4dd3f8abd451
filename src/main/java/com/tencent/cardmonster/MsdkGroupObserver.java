/*
 * Receives MSDK group results (group query, bind, unbind, QQ group key, joining and creating a
 * WeChat group) and forwards them to PlatformSDK callbacks. Every handler logs flag, errorCode and
 * desc, then maps ret.platform to a LoginPlatform value, using -1 when it matches neither
 * c.ePlatform_Weixin.a() nor c.ePlatform_QQ.a(). A flag of 0 counts as success and reports the
 * matching SUCCESS value. On failure, the bind and group-key handlers report a FAILURE constant,
 * while the others pass ret.errorCode through.
 */
package com.tencent.cardmonster;

import com.platform.sdk.BindGroupResult;
import com.platform.sdk.LoginPlatform;
import com.platform.sdk.QueryGroupKeyResult;
import com.platform.sdk.QueryQQGroupResult;
import com.platform.sdk.UnbindGroupResult;
import com.platform.sdk.WXGroupResult;
import com.tencent.msdk.api.GroupRet;
import com.tencent.msdk.api.WGGroupObserver;
import com.tencent.msdk.constants.c;
import com.tencent.msdk.util.Logger;

import org.cocos2dx.lua.PlatformSDK;

/**
 * Registered in MsdkDelegate.initSdk through WGSetGroupObserver.
 */
class MsdkGroupObserver implements WGGroupObserver {

    /**
     * A WeChat success passes ret.toString() and the openIdList of members already in the group. A
     * QQ success builds "groupOpenId:…,groupKey:…" text from the QQ group info. Failures send
     * errorCode with empty strings, and a platform matching neither value is not reported at all.
     */
    @Override
    public void OnQueryGroupInfoNotify(GroupRet ret) {
        Logger.d("flag:" + ret.flag + ";errorCode：" + ret.errorCode + ";desc:" + ret.desc);
        int loginPlat = -1;
        if (ret.platform == c.ePlatform_Weixin.a()) {
            loginPlat = LoginPlatform.WECHAT.getValue();
        } else if (ret.platform == c.ePlatform_QQ.a()) {
            loginPlat = LoginPlatform.QQ.getValue();
        }

        if (c.ePlatform_Weixin.a() == ret.platform) {
            if (ret.flag == 0) {
                Logger.d("OnQueryGroupInfoNotify called" + ret.toString());
                Logger.d("查询成功，提交列表中的以下成员已经在群:" + ret.getWXGroupInfo().openIdList);
                PlatformSDK.onQueryGroupInfo(WXGroupResult.SUCCESS.getValue(), loginPlat, ret.toString(), ret.getWXGroupInfo().openIdList);
            } else {
                PlatformSDK.onQueryGroupInfo(ret.errorCode, loginPlat, "", "");
            }
        } else if (c.ePlatform_QQ.a() == ret.platform) {
            if (ret.flag == 0) {
                String groupInfo = "groupOpenId:" + ret.getQQGroupInfo().groupOpenid + ",groupKey:" + ret.getQQGroupInfo().joinGroupKey;
                Logger.d("OnQueryGroupInfoNotify called" + ret.toString());
                PlatformSDK.onQueryGroupInfo(QueryQQGroupResult.SUCCESS.getValue(), loginPlat, groupInfo, "");
            } else {
                PlatformSDK.onQueryGroupInfo(ret.errorCode, loginPlat, "", "");
            }
        }
    }

    /**
     * Only the SUCCESS and FAILURE constants reach the game, so ret.errorCode is seen only in the
     * log.
     */
    @Override
    public void OnBindGroupNotify(GroupRet ret) {
        Logger.d("flag:" + ret.flag + ";errorCode：" + ret.errorCode + ";desc:" + ret.desc);
        int loginPlat = -1;
        if (ret.platform == c.ePlatform_Weixin.a()) {
            loginPlat = LoginPlatform.WECHAT.getValue();
        } else if (ret.platform == c.ePlatform_QQ.a()) {
            loginPlat = LoginPlatform.QQ.getValue();
        }

        if (ret.flag == 0) {
            PlatformSDK.onBindGroupNotify(BindGroupResult.SUCCESS.getValue(), loginPlat);
        } else {
            PlatformSDK.onBindGroupNotify(BindGroupResult.FAILURE.getValue(), loginPlat);
        }
    }

    /**
     * On failure the raw errorCode is forwarded in place of a FAILURE constant.
     */
    @Override
    public void OnUnbindGroupNotify(GroupRet ret) {
        Logger.d("flag:" + ret.flag + ";errorCode：" + ret.errorCode + ";desc:" + ret.desc);
        int loginPlat = -1;
        if (ret.platform == c.ePlatform_Weixin.a()) {
            loginPlat = LoginPlatform.WECHAT.getValue();
        } else if (ret.platform == c.ePlatform_QQ.a()) {
            loginPlat = LoginPlatform.QQ.getValue();
        }

        if (ret.flag == 0) {
            PlatformSDK.onUnBindGroupNotify(UnbindGroupResult.SUCCESS.getValue(), loginPlat);
        } else {
            PlatformSDK.onUnBindGroupNotify(ret.errorCode, loginPlat);
        }
    }

    /**
     * The join key comes from the QQ group info only on success; a failure sends an empty key.
     */
    @Override
    public void OnQueryQQGroupKeyNotify(GroupRet ret) {
        Logger.d("flag:" + ret.flag + ";errorCode：" + ret.errorCode + ";desc:" + ret.desc);
        int loginPlat = -1;
        if (ret.platform == c.ePlatform_Weixin.a()) {
            loginPlat = LoginPlatform.WECHAT.getValue();
        } else if (ret.platform == c.ePlatform_QQ.a()) {
            loginPlat = LoginPlatform.QQ.getValue();
        }

        if (ret.flag == 0) {
            PlatformSDK.onQueryGroupKey(QueryGroupKeyResult.SUCCESS.getValue(), loginPlat, ret.getQQGroupInfo().joinGroupKey);
        } else {
            PlatformSDK.onQueryGroupKey(QueryGroupKeyResult.FAILURE.getValue(), loginPlat, "");
        }
    }

    /**
     * The third argument is empty on both success and failure.
     */
    @Override
    public void OnJoinWXGroupNotify(GroupRet ret) {
        Logger.d("flag:" + ret.flag + ";errorCode：" + ret.errorCode + ";desc:" + ret.desc);
        int loginPlat = -1;
        if (ret.platform == c.ePlatform_Weixin.a()) {
            loginPlat = LoginPlatform.WECHAT.getValue();
        } else if (ret.platform == c.ePlatform_QQ.a()) {
            loginPlat = LoginPlatform.QQ.getValue();
        }

        if (ret.flag == 0) {
            PlatformSDK.onJoinGroup(WXGroupResult.SUCCESS.getValue(), loginPlat, "");
        } else {
            PlatformSDK.onJoinGroup(ret.errorCode, loginPlat, "");
        }
    }

    /**
     * Creation is reported through onBindGroupNotify, so the game sees it as a bind. Unlike
     * OnBindGroupNotify, a failure here carries ret.errorCode.
     */
    @Override
    public void OnCreateWXGroupNotify(GroupRet ret) {
        Logger.d("flag:" + ret.flag + ";errorCode：" + ret.errorCode + ";desc:" + ret.desc);
        int loginPlat = -1;
        if (ret.platform == c.ePlatform_Weixin.a()) {
            loginPlat = LoginPlatform.WECHAT.getValue();
        } else if (ret.platform == c.ePlatform_QQ.a()) {
            loginPlat = LoginPlatform.QQ.getValue();
        }

        if (ret.flag == 0) {
            PlatformSDK.onBindGroupNotify(BindGroupResult.SUCCESS.getValue(), loginPlat);
        } else {
            PlatformSDK.onBindGroupNotify(ret.errorCode, loginPlat);
        }
    }
}
