/*
 * Keeps one process-wide current account and hands its fields to the rest of the SDK, returning
 * empty strings, 0 or -1 when there is none. refreshAccount takes a pending account if one is set;
 * otherwise it asks the host's UserAccountListener. A direct setAccount(AccountInfo) stores an
 * account that the next refresh may replace. Each refresh through the listener pushes the
 * credentials to LiveIpcClient and stamps the uid from LiveDataManager's profile, so hasAccount
 * refreshes before answering.
 */
package com.tencent.qgame.livesdk.webview;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.bridge.UserAccountListener;
import com.tencent.qgame.livesdk.ipc.LiveIpcClient;

public class AccountManager {

    private static final String TAG = "AccountManager";
    private static AccountManager instance;

    private UserAccountListener delegate;
    private AccountInfo account;
    private AccountInfo pendingAccount;

    /**
     * Lazily builds the single instance. The second null check, made under the class lock, keeps a
     * thread that waited on the lock from creating another manager.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the host's listener and pulls its account at once, so the getters work right after
     * registration.
     */
    public void setAccount(UserAccountListener listener) {
        this.delegate = listener;
        refreshAccount();
    }

    public UserAccountListener getDelegate() {
        return delegate;
    }

    public void setAccount(AccountInfo account) {
        this.account = account;
    }

    public void setPendingAccount(AccountInfo pendingAccount) {
        this.pendingAccount = pendingAccount;
    }

    public AccountInfo getAccount() {
        return account;
    }

    public void refreshAccount() {
        // A pending account short-circuits everything: the listener is not asked, nothing is sent
        // over IPC and no uid is stamped.
        if (pendingAccount != null) {
            this.account = pendingAccount;
        } else if (delegate != null) {
            account = delegate.getUserAccount();
            // environmentType 1 turns on the toast checks in validateAccount; other values skip
            // them.
            if (LiveSdkManager.environmentType == 1) {
                validateAccount(account);
            }
            if (account != null) {
                // Missing credentials are only logged; the account is still kept and still sent
                // over IPC below.
                if (TextUtils.isEmpty(account.appId) || TextUtils.isEmpty(account.openId) || TextUtils.isEmpty(account.accessToken)) {
                    Log.e(TAG, "Account is error!");
                }
                LiveIpcClient.getInstance().updateUserAccount(getLoginType(), getAppId(), getOpenId(), getAccessToken());

                // The uid stays 0 unless a user profile is already loaded when the refresh runs.
                if (LiveDataManager.getInstance().mUserProfile != null) {
                    account.setUid(LiveDataManager.getInstance().mUserProfile.uid);
                }
            }
        }
    }

    public String getAccessToken() {
        return account == null ? "" : account.accessToken;
    }

    public String getOpenId() {
        return account == null ? "" : account.openId;
    }

    public int getLoginType() {
        return account == null ? 0 : account.loginType;
    }

    public long getUid() {
        // -1 means there is no account at all, unlike 0, which is an account whose uid was never
        // stamped.
        return account == null ? -1 : account.getUid();
    }

    /**
     * Refreshes first, so the answer reflects the listener's current account rather than the last
     * stored one.
     */
    public boolean hasAccount() {
        refreshAccount();
        return account != null;
    }

    public String getAppId() {
        return account == null ? "" : account.appId;
    }

    public int getStatus() {
        return account == null ? 0 : account.status;
    }

    public void clearDelegate() {
        this.delegate = null;
    }

    /**
     * Toasts are posted to the main looper so they show on the UI thread whatever thread calls
     * refreshAccount. An appId containing "wx" with a loginType other than TYPE_WX gets the
     * mismatch toast; other app ids are not checked against loginType.
     */
    private void validateAccount(AccountInfo account) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (account == null || TextUtils.isEmpty(account.appId) || TextUtils.isEmpty(account.openId) || TextUtils.isEmpty(account.accessToken)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LiveSdkManager.getInstance().getApplication(), R.string.illegal_account, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            if (account.appId.contains("wx")) {
                if (account.loginType != AccountInfo.TYPE_WX) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LiveSdkManager.getInstance().getApplication(), R.string.mismatch_account, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
            LiveLog.d(TAG, "account loginType " + account.loginType + ", appId " + account.appId + ", openId " + account.openId);
        }
    }
}
