/*
 * Receives MSDK game-circle (group) callbacks, logs each result, and passes most of them on to the
 * game's PlatformSDK as success or failure codes. Handlers that branch on the result treat flag 0
 * as success and any other value as failure. The bind and group-key handlers turn the MSDK
 * platform value into an AccountPlatformType value. WeChat results are read through
 * getWXGroupInfo(), the group key through getQQGroupInfo(), and the V2 QQ results through
 * mQQGroupInfoV2. Most V2 handlers only log; group creation is the only V2 result forwarded.
 */
package com.tencent.cardmonster;

import com.mu77.constants.AccountPlatformType;
import com.mu77.constants.BindGroupCode;
import com.mu77.constants.QueryGroupKeyCode;
import com.tencent.msdk.api.GroupRet;
import com.tencent.msdk.api.QQGroup;
import com.tencent.msdk.api.WGGroupObserver;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.tools.Logger;

import java.util.Vector;

import org.cocos2dx.lua.PlatformSDK;

/**
 * 游戏圈回调
 *
 */
class MsdkGroupCallback implements WGGroupObserver {

    @Override
    public void OnQueryGroupInfoNotify(GroupRet ret) {
        // Only WeChat results reach PlatformSDK here; a QQ result matches the empty branch and
        // nothing is forwarded.
        Logger.d("flag:" + ret.flag + ";errorCode：" + ret.errorCode + ";desc:" + ret.desc);
        //获取在群名单
        if (EPlatform.ePlatform_Weixin.val() == ret.platform) {
            if (ret.flag == 0) {
                Logger.d("OnQueryGroupInfoNotify called" + ret.toString());
                Logger.d("查询成功，提交列表中的以下成员已经在群:" + ret.getWXGroupInfo().openIdList);
                // The second argument is always -1 in both branches. On failure the openIdList
                // from the WeChat info is still passed along.
                PlatformSDK.OnQueryGroupInfoNotify(true, -1, ret.getWXGroupInfo().openIdList);
            } else {
                PlatformSDK.OnQueryGroupInfoNotify(false, -1, ret.getWXGroupInfo().openIdList);
            }
        }
        else if (EPlatform.ePlatform_QQ.val() == ret.platform) {}
    }

    @Override
    public void OnBindGroupNotify(GroupRet ret) {
        Logger.d("flag:" + ret.flag + ";errorCode：" + ret.errorCode + ";desc:" + ret.desc);
        // The value stays -1 when the platform is neither WeChat nor QQ, and that -1 is sent to
        // PlatformSDK unchanged.
        int plat = -1;
        if(ret.platform == EPlatform.ePlatform_Weixin.val()) {
            plat = AccountPlatformType.WECHAT.value();
        }else if(ret.platform == EPlatform.ePlatform_QQ.val()) {
            plat = AccountPlatformType.QQ.value();
        }

        // Sends a BindGroupCode value, not a boolean, together with the mapped platform.
        if (ret.flag == 0) {
                //绑定成功
                PlatformSDK.onBindGroupNotify(BindGroupCode.SUCCESS.value(), plat);
            } else {
                //绑定失败
                PlatformSDK.onBindGroupNotify(BindGroupCode.FAILURE.value(), plat);
            }
    }

    @Override
    public void OnUnbindGroupNotify(GroupRet ret) {
        Logger.d("flag:" + ret.flag + ";errorCode：" + ret.errorCode + ";desc:" + ret.desc);

        // Unlike bind, unbind reports only a boolean plus an empty string and carries no platform.
        if (ret.flag == 0) {
            //解绑成功
            PlatformSDK.OnUnbindGroupNotify(true,"");
        } else {
            //解绑失败
            PlatformSDK.OnUnbindGroupNotify(false,"");
        }

    }

    @Override
    public void OnQueryQQGroupKeyNotify(GroupRet ret) {
        Logger.d("flag:" + ret.flag + ";errorCode：" + ret.errorCode + ";desc:" + ret.desc);

        // Uses the same platform mapping as OnBindGroupNotify, with the same -1 fallback.
        int plat = -1;
        if(ret.platform == EPlatform.ePlatform_Weixin.val()) {
            plat = AccountPlatformType.WECHAT.value();
        }else if(ret.platform == EPlatform.ePlatform_QQ.val()) {
            plat = AccountPlatformType.QQ.value();
        }

        if (ret.flag == 0) {

            // The group key is read from the QQ group info only on success; on failure an empty
            // key is sent.
            PlatformSDK.onQueryGroupKey(QueryGroupKeyCode.SUCCESS.value(), plat, ret.getQQGroupInfo().groupKey);

        } else {
            PlatformSDK.onQueryGroupKey(QueryGroupKeyCode.FAILURE.value(), plat, "");
        }
    }

    @Override
    public void OnJoinWXGroupNotify(GroupRet ret) {
        Logger.d("flag:" + ret.flag + ";errorCode：" + ret.errorCode + ";desc:" + ret.desc);
        if (ret.flag == 0) {
            PlatformSDK.OnJoinGroupNotify(true);
        } else {
            PlatformSDK.OnJoinGroupNotify(false);
        }
    }

    @Override
    public void OnCreateWXGroupNotify(GroupRet ret) {
        Logger.d("flag:" + ret.flag + ";errorCode：" + ret.errorCode + ";desc:" + ret.desc);
        if (ret.flag == 0) {
            // The creation result is encoded as 1 for success and 0 for failure, the same codes
            // OnCreateGroupV2Notify uses. WeChat creation passes an empty group id and name.
            PlatformSDK.OnCreateGroupNotify(1,"","");
        } else {
            PlatformSDK.OnCreateGroupNotify(0,"","");
        }
    }
    
    
    /**
     * ===================================================================================================
     * ===================================================================================================
     * ==============================================QQ群相关回调============================================
     * ===================================================================================================
     * ===================================================================================================
     */

    @Override
    public void OnRemindGuildLeaderV2Notify(GroupRet groupRet) {
        // This and the other log-only V2 handlers never call PlatformSDK, so the game is not told
        // the outcome. Building the message calls mQQGroupInfoV2.toString(), so a null info object
        // would throw.
        Logger.d("V2群结果：" + groupRet.toString() + groupRet.mQQGroupInfoV2.toString());
    }

    @Override
    public void OnGetGroupListV2Notify(GroupRet groupRet) {
        Logger.d("V2群结果：" + groupRet.toString() + groupRet.mQQGroupInfoV2.toString());
    }

    @Override
    public void OnBindExistGroupV2Notify(GroupRet groupRet) {
        Logger.d("V2群结果：" + groupRet.toString() + groupRet.mQQGroupInfoV2.toString());
    }

    @Override
    public void OnQueryBindGuildV2Notify(GroupRet groupRet) {
        Logger.d("V2群结果：" + groupRet.toString() + groupRet.mQQGroupInfoV2.toString());
    }

    @Override
    public void OnGetGroupCodeV2Notify(GroupRet groupRet) {
        Logger.d("V2群结果：" + groupRet.toString() + groupRet.mQQGroupInfoV2.toString());
    }

    @Override
    public void OnUnbindGroupV2Notify(GroupRet groupRet) {
        Logger.d("V2群结果：" + groupRet.toString() + groupRet.mQQGroupInfoV2.toString());
    }

    @Override
    public void OnQueryGroupInfoV2Notify(GroupRet groupRet) {
        Logger.d("V2群结果：" + groupRet.toString() + groupRet.mQQGroupInfoV2.toString());
    }

    @Override
    public void OnJoinGroupV2Notify(GroupRet groupRet) {
        Logger.d("V2群结果：" + groupRet.toString() + groupRet.mQQGroupInfoV2.toString());
    }

    @Override
    public void OnCreateGroupV2Notify(GroupRet groupRet) {

        // On success only the first group in qqGroups supplies the id and name. If the list is
        // null or empty, nothing is sent to PlatformSDK, so the game gets neither the 1 nor the 0
        // code.
        if (groupRet.flag == 0) {
            Vector<QQGroup> groups = groupRet.mQQGroupInfoV2.qqGroups;
            if (groups != null && groups.size() > 0) {
                QQGroup group = groups.get(0);
                String groupId = group.groupId;
                String groupName = group.groupName;
                PlatformSDK.OnCreateGroupNotify(1,groupId,groupName);
            }
        } else {
            PlatformSDK.OnCreateGroupNotify(0,"","");
        }

        // Logging happens after the result has been forwarded, so the notification is not held up
        // by the log call.
        Logger.d("QQ V2群结果：" + groupRet.toString() + groupRet.mQQGroupInfoV2.toString());

    }
    /**
     * 查询游戏圈状态结果
     *
     * @param groupRet
     */
    @Override
    public void OnQueryWXGroupStatusNotify(GroupRet groupRet) {
        Logger.d("MsdkCallback " + groupRet.toLogString());

        Logger.d("查询群状态结果：" + groupRet.toString());

        // On success the WeChat group status is forwarded; on failure the status is reported as -1
        // alongside false.
        if (groupRet.flag == 0) {
            PlatformSDK.OnQueryGroupStatusNotify(true,groupRet.getWXGroupInfo().status);

        } else {
            PlatformSDK.OnQueryGroupStatusNotify(false,-1);
        }
    }
    
    @Override
    public void OnJoinQQGroupNotify(GroupRet ret) {
        // QQ join results are only logged. Unlike OnJoinWXGroupNotify, they never reach
        // PlatformSDK.
        Logger.d("flag:" + ret.flag + ";errorCode：" + ret.errorCode);
        if (ret.flag == 0) {
            Logger.d("加群成功。");
        } else {
            Logger.d("加群失败！\n errorCode=" + ret.errorCode);
        }
    }
}
