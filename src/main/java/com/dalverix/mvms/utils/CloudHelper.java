/*
 * Wraps the account, device, sharing and group calls of MsNdkCtrl in one singleton, keeps the
 * local DAO tables in line with each cloud reply, and reports every outcome as a CloudEvent on the
 * default EventBus. The account record in userInfo is filled by login or autoLogin and supplies
 * the handles and token for later requests. Calls after login first run refreshTokenIfNeeded,
 * which renews an expired token. Each call then either posts an event carrying the error code or
 * sends its request and acts in the ResponseListener callback. syncAll and deleteGroups start
 * several requests at once; CountDownLatch fields make a background thread wait for all of them,
 * then switch back to the main looper to clear a busy flag and report one result.
 */
package com.dalverix.mvms.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.GroupInfoMagDao;
import com.dalverix.mvms.local.DAO.ShareDeviceInfoMagDao;
import com.dalverix.mvms.local.DAO.UserInfoMagDao;
import com.dalverix.mvms.local.event.CloudEvent;
import com.dalverix.mvms.local.table.CloudResponseInfo;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.GroupInfo;
import com.dalverix.mvms.local.table.ShareDeviceInfo;
import com.dalverix.mvms.local.table.UserInfo;
import com.dalverix.mvms.ui.live.LiveViewActivity;
import com.dalverix.mvms.ui.login.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances can only be made inside the class, so getInstance and the shared fields below form one
 * process-wide state that every caller reads and changes.
 */
public final class CloudHelper {

    /**
     * Set by login and autoLogin and read by every token-carrying request; while it is null,
     * refreshTokenIfNeeded reports -1, so those requests post an error event and never reach
     * MsNdkCtrl.
     */
    UserInfo userInfo;
    /**
     * True from the start of a syncAll run until its main-looper step ends; a second syncAll in
     * that window returns silently without posting any event.
     */
    private boolean syncingAll;
    /**
     * Guards deleteGroups the same way syncingAll guards syncAll; it is reset only in the
     * main-looper step that runs after groupSyncLatch reaches zero.
     */
    private boolean syncingGroups;
    /**
     * Created fresh by each syncAll with a count of 3; dispatchDeviceResult, dispatchShareResult
     * and dispatchGroupResult count it down for type 1 only, so calling them with type 1 outside
     * syncAll touches whichever latch was made last.
     */
    private CountDownLatch deviceSyncLatch;
    /**
     * Sized to the number of groups passed to deleteGroups; each group counts it down once, either
     * directly on failure or through editGroupDevices with type 3.
     */
    private CountDownLatch groupSyncLatch;
    /**
     * Overwritten by each type-1 dispatch, so after the three syncs of syncAll it holds the code
     * of whichever one reported last; for example, devices 0, groups 0 and shares -2 arriving in
     * that order leaves -2.
     */
    private int resultCode;

    /**
     * Private so that the ClassHolder instance is the only one ever built.
     */
    private CloudHelper() {
    }

    /**
     * Returns the holder's instance; the JVM initializes ClassHolder on the first call, which
     * makes creation lazy and done once even across threads.
     */
    public static CloudHelper getInstance() {
        return ClassHolder.instance;
    }

    /**
     * Sends the credentials, then in the callback builds a fresh UserInfo from the reply, makes it
     * the current account in memory and in the database, and posts EVENT_LOGIN with the raw reply
     * so subscribers can read its ret.
     */
    public void login(String account, String password) {
        CloudResponseInfo info = new CloudResponseInfo();
        MsNdkCtrl.cloudLogin(account, password, info, new ResponseListener() {
            @Override
            public void requestFinish(CloudResponseInfo info) {
                Date date = new Date(System.currentTimeMillis());
                // This pattern matches what refreshTokenIfNeeded writes and what autoLogin later
                // parses with DateUtils.parseToUnixSeconds to enforce its 30-day limit.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
                userInfo = new UserInfo(null, info.getCenterHandle(), info.getSubHandle(), info.getUsername(),
                        info.getNickname(), info.getEmail(), info.getPassword(), info.getToken(),
                        info.getRefreshToken(), info.getRegion(), info.getUrl(), simpleDateFormat.format(date));
                // Deleting before adding keeps at most one stored account row, which is the row
                // autoLogin reads back through getUserInfo.
                UserInfoMagDao.deletUserInfo();
                UserInfoMagDao.addUserInfo(userInfo);

                CloudEvent event = new CloudEvent(CloudEvent.EVENT_LOGIN);
                event.responseInfo = info;
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Like the other calls made before login, this one changes no local state and needs no token;
     * it only forwards the arguments and posts the reply under its own event type.
     */
    public void register(String requestId, String username, String email, String password) {
        CloudResponseInfo info = new CloudResponseInfo();
        MsNdkCtrl.cloudRegister(requestId, username, email, password, info, new ResponseListener() {
            @Override
            public void requestFinish(CloudResponseInfo info) {

                CloudEvent event = new CloudEvent(CloudEvent.EVENT_REGISTER);
                event.responseInfo = info;
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Asks for a registration code; the reply, including any ret code, reaches subscribers
     * unchanged as EVENT_GET_REGISTER_CODE.
     */
    public void getRegisterCode(String account) {
        CloudResponseInfo info = new CloudResponseInfo();
        MsNdkCtrl.cloudGetRegisterCode(account, info, new ResponseListener() {
            @Override
            public void requestFinish(CloudResponseInfo info) {

                CloudEvent event = new CloudEvent(CloudEvent.EVENT_GET_REGISTER_CODE);
                event.responseInfo = info;
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Sends the code the user received together with the request id and username; the outcome is
     * posted as EVENT_CONFIRM_REGISTER_CODE.
     */
    public void confirmRegisterCode(String requestId, String username, String code) {
        CloudResponseInfo info = new CloudResponseInfo();
        MsNdkCtrl.cloudConfirmRegisterCode(requestId, username, code, info, new ResponseListener() {
            @Override
            public void requestFinish(CloudResponseInfo info) {

                CloudEvent event = new CloudEvent(CloudEvent.EVENT_CONFIRM_REGISTER_CODE);
                event.responseInfo = info;
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Sets a new password with a code from getForgotCode; no stored account data is read or
     * changed here.
     */
    public void forgotChangePassword(String account, String code, String pwd) {
        CloudResponseInfo info = new CloudResponseInfo();
        MsNdkCtrl.cloudForgotChangePassword(account, code, pwd, info, new ResponseListener() {
            @Override
            public void requestFinish(CloudResponseInfo info) {

                CloudEvent event = new CloudEvent(CloudEvent.EVENT_FORGOT_CHANGE_PASSWORD);
                event.responseInfo = info;
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Requests the code that forgotChangePassword needs; the reply is posted as
     * EVENT_GET_FORGOT_CODE.
     */
    public void getForgotCode(String account) {
        CloudResponseInfo info = new CloudResponseInfo();
        MsNdkCtrl.cloudGetForgotCode(account, info, new ResponseListener() {
            @Override
            public void requestFinish(CloudResponseInfo info) {

                CloudEvent event = new CloudEvent(CloudEvent.EVENT_GET_FORGOT_CODE);
                event.responseInfo = info;
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Resumes a stored account at startup. The steps run in a fixed order: expiry check, native
     * auto-login to refresh the handles, token refresh, and a full syncAll with type 1. Any
     * failure on the way shows the network-error message through showErrorMessage.
     */
    public void autoLogin() {
        //Login with account
        if (UserInfoMagDao.isLogin()) {
            UserInfo userInfo = UserInfoMagDao.getUserInfo();
            if (userInfo != null) {
                // For example, a stored time that parses to T seconds expires once the current
                // time reaches T + 2,592,000; a parsed value of 0 or less skips the expiry check
                // and the login goes ahead.
                long oldLoginTime = DateUtils.parseToUnixSeconds(userInfo.getLogintime());
                long currentTime = System.currentTimeMillis() / 1000;
                // the stored login expires after 30 days
                if (oldLoginTime > 0 && oldLoginTime + 60 * 60 * 24 * 30 <= currentTime) {
                    // Clearing local data also removes the account row, so isLogin should report
                    // no account on the next start; the flag records why, for other screens to
                    // read.
                    clearLocalData();
                    AppSettings.setCloudAccountExpired(true);
                } else {
                    UseDataHelper.getInstance().countLoginWithAccount();
                    // The field must be set before the native call, because the callbacks below
                    // and refreshTokenIfNeeded all read this.userInfo.
                    this.userInfo = userInfo;
                    CloudResponseInfo info = new CloudResponseInfo();
                    // Only the stored URL is sent; the reply supplies new center and sub handles
                    // that later requests depend on.
                    MsNdkCtrl.cloudAutoLogin(this.userInfo.getUrl(), info, new ResponseListener() {
                        @Override
                        public void requestFinish(CloudResponseInfo res) {
                            if (res.getRet() != 0) {
                                // Every non-zero ret is replaced with -2, so the user always sees
                                // the network-error toast and never the -10 or -11 session dialog
                                // here.
                                res.setRet(-2);
                                showErrorMessage(DalverixApplication.getContext(), res);
                            } else {
                                // The new handles are kept in memory only; refreshTokenIfNeeded
                                // writes the record back to the database only when it actually
                                // renews the token.
                                CloudHelper.this.userInfo.setCenterHandle(res.getCenterHandle());
                                CloudHelper.this.userInfo.setSubHandle(res.getSubHandle());
                                refreshTokenIfNeeded(new RefreshTokenListener() {
                                    @Override
                                    public void refreshTokenFinish(int ret) {
                                        if (ret != 0) {
                                            CloudResponseInfo info = new CloudResponseInfo();
                                            info.setRet(-2);
                                            showErrorMessage(DalverixApplication.getContext(), info);
                                        } else {
                                            // Type 1 makes syncAll refresh the devices once all
                                            // three syncs finish, instead of posting
                                            // EVENT_REFRESH_INFORMATION.
                                            syncAll(1);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        } else {
            // The else branch only counts a start without an account; no cloud request is made.
            UseDataHelper.getInstance().countLoginWithoutAccount();
        }
    }

    /**
     * Looks up an account without needing a token, and posts the reply as EVENT_GET_USER.
     */
    public void getUser(String account) {
        CloudResponseInfo info = new CloudResponseInfo();
        MsNdkCtrl.cloudGetUser(account, info, new ResponseListener() {
            @Override
            public void requestFinish(CloudResponseInfo info) {
                CloudEvent event = new CloudEvent(CloudEvent.EVENT_GET_USER);
                event.responseInfo = info;
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Decides locally whether the token has expired and calls the listener exactly once: -1 with
     * no account, 0 when no refresh is needed or the refresh succeeds, or the cloud's ret when the
     * refresh fails. When no refresh is needed, the listener runs on the caller's thread before
     * this method returns.
     */
    public void refreshTokenIfNeeded(final RefreshTokenListener listener) {
        if (userInfo == null) {
            listener.refreshTokenFinish(-1);
        } else {
            boolean needRefreshToken = false;
            if (!TextUtils.isEmpty(userInfo.getToken())) {
                // the token payload carries the expiry time ("exp") in seconds
                String[] parts = userInfo.getToken().split("\\.");
                // A token with no dot, or an empty token, skips the check entirely and counts as
                // still valid.
                if (parts.length > 1) {
                    // The second dot-separated segment is base64url-decoded, which is why the
                    // URL_SAFE flag is used rather than the default alphabet.
                    byte[] decodedData = Base64.decode(parts[1], Base64.URL_SAFE);
                    String decodedString = new String(decodedData);
                    JSONObject jsonObject = null;
                    try {
                        // If the payload is not valid JSON, jsonObject stays null and the token is
                        // treated as valid.
                        jsonObject = new JSONObject(decodedString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (jsonObject != null) {
                        long expireAt = 0;
                        try {
                            // A payload without a numeric "exp" makes getLong throw, so expireAt
                            // stays 0, which also means no refresh.
                            expireAt = jsonObject.getLong("exp");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (expireAt != 0) {
                            long currentTime = System.currentTimeMillis() / 1000;
                            // Seconds are compared with seconds: with exp 1,700,000,000, a current
                            // time of 1,700,000,000 or later triggers a refresh, and one second
                            // earlier does not.
                            if (currentTime >= expireAt) {
                                needRefreshToken = true;
                            }
                        }
                    }

                }
            }

            if (needRefreshToken) {
                CloudResponseInfo info = new CloudResponseInfo();
                // The refresh uses the center handle and the stored refresh token; the old access
                // token is not sent.
                MsNdkCtrl.cloudRefreshToken(userInfo.getCenterHandle(), userInfo.getRefreshToken(), info,
                        new ResponseListener() {
                            @Override
                            public void requestFinish(CloudResponseInfo res) {
                                if (res.getRet() == 0) {
                                    userInfo.setToken(res.getToken());
                                    Date date = new Date(System.currentTimeMillis());
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
                                    // Saving a new login time on each refresh moves autoLogin's
                                    // 30-day window forward, so an account whose token keeps
                                    // getting refreshed does not expire there.
                                    userInfo.setLogintime(simpleDateFormat.format(date));
                                    UserInfoMagDao.updateUserInfo(userInfo);
                                    listener.refreshTokenFinish(0);
                                } else {
                                    // The cloud's error code is passed through, and callers copy
                                    // it into their own error event.
                                    listener.refreshTokenFinish(res.getRet());
                                }
                            }
                        });
            } else {
                // Nothing needed renewing, so the listener runs at once.
                listener.refreshTokenFinish(0);
            }

        }
    }

    /**
     * Account-level calls like this one use the center handle, while device, share and group calls
     * use the sub handle. On a token failure the same event type is posted, carrying only the
     * error code, so subscribers handle both paths alike.
     */
    public void getUsers(final String accountList) {
        refreshTokenIfNeeded(new RefreshTokenListener() {
            @Override
            public void refreshTokenFinish(int errorCode) {
                if (errorCode != 0) {
                    CloudEvent event = new CloudEvent(CloudEvent.EVENT_GET_USERS);
                    CloudResponseInfo info = new CloudResponseInfo();
                    info.setRet(errorCode);
                    event.responseInfo = info;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    return;
                }
                CloudResponseInfo info = new CloudResponseInfo();
                // Reads userInfo only after the refresh, so the token sent is the one
                // refreshTokenIfNeeded may just have replaced.
                MsNdkCtrl.cloudGetUsers(userInfo.getCenterHandle(), userInfo.getToken(), accountList, info, new ResponseListener() {
                    @Override
                    public void requestFinish(CloudResponseInfo res) {
                        CloudEvent event = new CloudEvent(CloudEvent.EVENT_GET_USERS);
                        event.responseInfo = res;
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    }
                });
            }
        });
    }

    /**
     * Same token-gated pattern, with no argument; the reply is posted as EVENT_GET_USER_CODE.
     */
    public void getUserCode() {
        refreshTokenIfNeeded(new RefreshTokenListener() {
            @Override
            public void refreshTokenFinish(int errorCode) {
                if (errorCode != 0) {
                    CloudEvent event = new CloudEvent(CloudEvent.EVENT_GET_USER_CODE);
                    CloudResponseInfo info = new CloudResponseInfo();
                    info.setRet(errorCode);
                    event.responseInfo = info;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    return;
                }
                CloudResponseInfo info = new CloudResponseInfo();
                MsNdkCtrl.cloudGetUserCode(userInfo.getCenterHandle(), userInfo.getToken(), info, new ResponseListener() {
                    @Override
                    public void requestFinish(CloudResponseInfo res) {
                        CloudEvent event = new CloudEvent(CloudEvent.EVENT_GET_USER_CODE);
                        event.responseInfo = res;
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    }
                });
            }
        });
    }

    /**
     * Sends the given code under the current account; both the token-failure path and the cloud
     * reply post EVENT_CONFIRM_USER_CDOE, spelled as the constant stands.
     */
    public void confirmUserCode(final String code) {
        refreshTokenIfNeeded(new RefreshTokenListener() {
            @Override
            public void refreshTokenFinish(int errorCode) {
                if (errorCode != 0) {
                    CloudEvent event = new CloudEvent(CloudEvent.EVENT_CONFIRM_USER_CDOE);
                    CloudResponseInfo info = new CloudResponseInfo();
                    info.setRet(errorCode);
                    event.responseInfo = info;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    return;
                }
                CloudResponseInfo info = new CloudResponseInfo();
                MsNdkCtrl.cloudConfirmUserCode(userInfo.getCenterHandle(), userInfo.getToken(), code, info, new ResponseListener() {
                    @Override
                    public void requestFinish(CloudResponseInfo res) {
                        CloudEvent event = new CloudEvent(CloudEvent.EVENT_CONFIRM_USER_CDOE);
                        event.responseInfo = res;
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    }
                });
            }
        });
    }

    /**
     * Sends the new nickname, then posts EVENT_CHANGE_NICKNAME; the nickname stored in userInfo is
     * not updated here.
     */
    public void changeNickname(final String nickname) {
        refreshTokenIfNeeded(new RefreshTokenListener() {
            @Override
            public void refreshTokenFinish(int errorCode) {
                if (errorCode != 0) {
                    CloudEvent event = new CloudEvent(CloudEvent.EVENT_CHANGE_NICKNAME);
                    CloudResponseInfo info = new CloudResponseInfo();
                    info.setRet(errorCode);
                    event.responseInfo = info;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    return;
                }
                CloudResponseInfo info = new CloudResponseInfo();
                MsNdkCtrl.cloudChangeNickname(userInfo.getCenterHandle(), userInfo.getToken(), nickname, info, new ResponseListener() {
                    @Override
                    public void requestFinish(CloudResponseInfo res) {
                        CloudEvent event = new CloudEvent(CloudEvent.EVENT_CHANGE_NICKNAME);
                        event.responseInfo = res;
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    }
                });
            }
        });
    }

    /**
     * Posts EVENT_CHANGE_PASSWORD with the reply; the new password is not written into userInfo by
     * this method.
     */
    public void changePassword(final String newPwd) {
        refreshTokenIfNeeded(new RefreshTokenListener() {
            @Override
            public void refreshTokenFinish(int errorCode) {
                if (errorCode != 0) {
                    CloudEvent event = new CloudEvent(CloudEvent.EVENT_CHANGE_PASSWORD);
                    CloudResponseInfo info = new CloudResponseInfo();
                    info.setRet(errorCode);
                    event.responseInfo = info;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    return;
                }
                CloudResponseInfo info = new CloudResponseInfo();
                // The old password comes from the stored account record, not from the caller, so
                // it is whatever login last saved.
                MsNdkCtrl.cloudChangePassword(userInfo.getCenterHandle(), userInfo.getToken(), userInfo.getPassword(), newPwd, info, new ResponseListener() {
                    @Override
                    public void requestFinish(CloudResponseInfo res) {
                        CloudEvent event = new CloudEvent(CloudEvent.EVENT_CHANGE_PASSWORD);
                        event.responseInfo = res;
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    }
                });
            }
        });
    }

    /**
     * First step of an email change: asks the cloud to send a code for the new address, reported
     * as EVENT_GET_CHANGE_EMAIL_CODE.
     */
    public void changeEmailCode(final String newEmail) {
        refreshTokenIfNeeded(new RefreshTokenListener() {
            @Override
            public void refreshTokenFinish(int errorCode) {
                if (errorCode != 0) {
                    CloudEvent event = new CloudEvent(CloudEvent.EVENT_GET_CHANGE_EMAIL_CODE);
                    CloudResponseInfo info = new CloudResponseInfo();
                    info.setRet(errorCode);
                    event.responseInfo = info;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    return;
                }
                CloudResponseInfo info = new CloudResponseInfo();
                MsNdkCtrl.cloudChangeEmailCode(userInfo.getCenterHandle(), userInfo.getToken(), newEmail, info, new ResponseListener() {
                    @Override
                    public void requestFinish(CloudResponseInfo res) {
                        CloudEvent event = new CloudEvent(CloudEvent.EVENT_GET_CHANGE_EMAIL_CODE);
                        event.responseInfo = res;
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    }
                });
            }
        });
    }

    /**
     * Second step: sends the new address with the code from changeEmailCode; the stored email in
     * userInfo stays as it was.
     */
    public void changeEmailConfirm(final String newEmail, final String code) {
        refreshTokenIfNeeded(new RefreshTokenListener() {
            @Override
            public void refreshTokenFinish(int errorCode) {
                if (errorCode != 0) {
                    CloudEvent event = new CloudEvent(CloudEvent.EVENT_CHANGE_EMAIL_CONFIRM);
                    CloudResponseInfo info = new CloudResponseInfo();
                    info.setRet(errorCode);
                    event.responseInfo = info;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    return;
                }
                CloudResponseInfo info = new CloudResponseInfo();
                MsNdkCtrl.cloudChangeEmailConfirm(userInfo.getCenterHandle(), userInfo.getToken(), newEmail, code, info, new ResponseListener() {
                    @Override
                    public void requestFinish(CloudResponseInfo res) {
                        CloudEvent event = new CloudEvent(CloudEvent.EVENT_CHANGE_EMAIL_CONFIRM);
                        event.responseInfo = res;
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    }
                });
            }
        });
    }

    /**
     * Asks the cloud to cancel the account; local tables are left as they are, whatever the reply.
     */
    public void cancelAccount() {
        refreshTokenIfNeeded(new RefreshTokenListener() {
            @Override
            public void refreshTokenFinish(int errorCode) {
                if (errorCode != 0) {
                    CloudEvent event = new CloudEvent(CloudEvent.EVENT_CANCELLATION);
                    CloudResponseInfo info = new CloudResponseInfo();
                    info.setRet(errorCode);
                    event.responseInfo = info;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    return;
                }
                CloudResponseInfo info = new CloudResponseInfo();
                // Unlike most account calls, this one also sends the username and the stored URL.
                MsNdkCtrl.cloudCancellation(userInfo.getCenterHandle(), userInfo.getToken(), userInfo.getUsername(), userInfo.getUrl(), info, new ResponseListener() {
                    @Override
                    public void requestFinish(CloudResponseInfo res) {
                        CloudEvent event = new CloudEvent(CloudEvent.EVENT_CANCELLATION);
                        event.responseInfo = res;
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    }
                });
            }
        });
    }

    /**
     * Sends the logout request and posts EVENT_LOGOUT; this method leaves userInfo and the local
     * tables untouched, and clearLocalData is the separate call that removes them.
     */
    public void logout() {
        refreshTokenIfNeeded(new RefreshTokenListener() {
            @Override
            public void refreshTokenFinish(int errorCode) {
                if (errorCode != 0) {
                    CloudEvent event = new CloudEvent(CloudEvent.EVENT_LOGOUT);
                    CloudResponseInfo info = new CloudResponseInfo();
                    info.setRet(errorCode);
                    event.responseInfo = info;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    return;
                }
                CloudResponseInfo info = new CloudResponseInfo();
                MsNdkCtrl.cloudLogout(userInfo.getCenterHandle(), userInfo.getToken(), userInfo.getUsername(), info, new ResponseListener() {
                    @Override
                    public void requestFinish(CloudResponseInfo res) {
                        CloudEvent event = new CloudEvent(CloudEvent.EVENT_LOGOUT);
                        event.responseInfo = res;
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    }
                });
            }
        });
    }

    /**
     * Removes the stored account, all share records, all groups and the cloud devices, in that
     * order; local devices that are not cloud devices are left to DeviceHelper's own rule.
     */
    public void clearLocalData() {
        UserInfoMagDao.deletUserInfo();
        ShareDeviceInfoMagDao.deletAllShareDeviceInfo();
        GroupInfoMagDao.deletAllGroupInfo();
        DeviceHelper.getInstance().deleteCloudDevices();
    }

    /**
     * Runs syncDevices, syncShareDevices and syncGroups together with type 1, waits for all three
     * on a background thread, then finishes on the main looper as the type says. Types 0, 2 and 3
     * post EVENT_REFRESH_INFORMATION with resultCode; type 1 refreshes the devices; any other type
     * only clears the busy flag.
     */
    public void syncAll(final int type) {
        refreshTokenIfNeeded(new RefreshTokenListener() {
            @Override
            public void refreshTokenFinish(int errorCode) {
                // A token failure is reported before the busy check, so it never sets syncingAll
                // and never waits on a latch.
                if (errorCode != 0) {
                    CloudEvent event = new CloudEvent(CloudEvent.EVENT_REFRESH_INFORMATION);
                    CloudResponseInfo info = new CloudResponseInfo();
                    info.setRet(errorCode);
                    info.setActionType(type);
                    event.responseInfo = info;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    return;
                }

                // This check-and-set is not atomic, so calls must come from one thread for the
                // guard to hold.
                if (!syncingAll) {
                    syncingAll = true;
                } else {
                    return;
                }

                // devices, share devices and groups each count down once when done
                deviceSyncLatch = new CountDownLatch(3);
                // Each of these calls runs its own token check and reports through its dispatch
                // method with type 1, which stores resultCode and counts the latch down; a sync
                // that never reaches its dispatch would leave the waiting thread blocked.
                syncDevices(1);
                syncShareDevices(1);
                syncGroups(1);
                // The wait happens on a new thread so the latch never blocks the thread that
                // started the sync.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            deviceSyncLatch.await();
                            // The finishing step runs on the main looper, so the busy flag is
                            // cleared and EventBus or DeviceHelper are called from the UI thread.
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            Runnable myRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    syncingAll = false;
                                    switch (type) {
                                        case 0:
                                        case 2:
                                        case 3:
                                            CloudEvent event = new CloudEvent(CloudEvent.EVENT_REFRESH_INFORMATION);
                                            CloudResponseInfo info = new CloudResponseInfo();
                                            // resultCode holds the last code reported by one of
                                            // the three syncs, not a combined result.
                                            info.setRet(resultCode);
                                            info.setActionType(type);
                                            event.responseInfo = info;
                                            org.greenrobot.eventbus.EventBus.getDefault().post(event);
                                            break;
                                        case 1:
                                            // With 30 or fewer stored devices, all are refreshed
                                            // at once; 31 or more go through the batched refresh.
                                            if (DeviceMagDao.getDeviceList().size() <= 30) {
                                                DeviceHelper.getInstance().refreshAllDevices();
                                            } else {
                                                DeviceHelper.getInstance().refreshDevicesInBatches();
                                            }
                                            break;
                                    }
                                }
                            };
                            mainHandler.post(myRunnable);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Mirrors the cloud's device list into the local table: it first drops local cloud devices the
     * cloud no longer lists, then adds or updates each listed one, counts the devices, and reports
     * through dispatchDeviceResult.
     */
    public void syncDevices(final int type) {
        refreshTokenIfNeeded(new RefreshTokenListener() {
            @Override
            public void refreshTokenFinish(int errorCode) {
                if (errorCode != 0) {
                    // Type 0 turns the error into EVENT_GET_DEVICES; type 1 feeds it into
                    // syncAll's latch.
                    dispatchDeviceResult(type, errorCode);
                    return;
                }
                CloudResponseInfo info = new CloudResponseInfo();
                MsNdkCtrl.cloudGetDevices(userInfo.getSubHandle(), userInfo.getToken(), userInfo.getUsername(), info,
                        new ResponseListener() {
                            @Override
                            public void requestFinish(CloudResponseInfo res) {
                                if (res.getRet() == 0) {
                                    // Only local cloud devices are checked; entries that
                                    // isCloudShareDevice accepts are left for syncShareDevices.
                                    List<Device> dataSources = DeviceMagDao.getCloudDevices();
                                    for (int index = 0; index < dataSources.size(); ++index) {
                                        Device item = dataSources.get(index);
                                        if (DeviceMagDao.isCloudShareDevice(item.getType())) {
                                            continue;
                                        } else {
                                            boolean isExist = false;
                                            for (int x = 0; x < res.getDevicesArr().size(); ++x) {
                                                Device cloudDevice = res.getDevicesArr().get(x);
                                                // Devices are matched by register code alone, so a
                                                // local entry survives as long as any cloud entry
                                                // carries the same code.
                                                if (item.getRegisterCode().equals(cloudDevice.getRegisterCode())) {
                                                    isExist = true;
                                                    break;
                                                }
                                            }
                                            if (!isExist) {
                                                DeviceHelper.getInstance().deleteDevice(item);
                                            }
                                        }
                                    }

                                    // Each device in the reply is looked up by register code; a
                                    // miss inserts the reply object itself, and a hit copies
                                    // selected fields onto the stored row.
                                    for (int index = 0; index < res.getDevicesArr().size(); ++index) {
                                        Device info = res.getDevicesArr().get(index);
                                        String registerCode = info.getRegisterCode();
                                        Device device = DeviceMagDao.getDevice(registerCode);
                                        if (device == null) {
                                            char ch = registerCode.charAt(0);
                                            // The first character of the code picks the stored
                                            // type, 7 for 'C' and 9 for any other character.
                                            if (ch == 'C') {
                                                info.setType(7);
                                            } else {
                                                info.setType(9);
                                            }

                                            // For a 20-character code, characters 5 to 16 (12
                                            // characters, upper-cased) become both the address and
                                            // the MAC address, and characters 1 to 4 become the
                                            // model; codes of any other length keep whatever the
                                            // reply held.
                                            if (registerCode.length() == 20) {
                                                info.setAddr(registerCode.substring(5, 17).toUpperCase());
                                                info.setMacAddr(info.getAddr());
                                                info.setModel(registerCode.substring(1, 5));
                                            }

                                            // New rows get these fixed values for port, version,
                                            // alarm, permission and user name; the update branch
                                            // below does not reset them on existing rows.
                                            info.setPort(0);
                                            info.setVersion("");
                                            info.setAlarmOn(false);
                                            info.setPermission(63);
                                            info.setUserName("admin");

                                            DeviceMagDao.addDevice(info);
                                        } else {
                                            // The update copies name, code, derived address,
                                            // group, user list and status only, so local fields
                                            // such as password, port and type are kept.
                                            device.setDevName(info.getDevName());
                                            device.setRegisterCode(registerCode);
                                            if (registerCode.length() == 20) {
                                                device.setAddr(registerCode.substring(5, 17).toUpperCase());
                                                device.setMacAddr(device.getAddr());
                                                device.setModel(registerCode.substring(1, 5));
                                            }
                                            device.setGroupId(info.getGroupId());
                                            device.setUserList(info.getUserList());
                                            device.setStatus(info.getStatus());

                                            DeviceMagDao.updateDevice(device);
                                        }
                                    }
                                }
                                // Counting runs even when ret is non-zero, and so does the
                                // dispatch below, so a failed sync still counts syncAll's latch
                                // down.
                                UseDataHelper.getInstance().countDevices();

                                dispatchDeviceResult(type, res.getRet());
                            }
                        });
            }
        });
    }

    /**
     * Mirrors devices shared with this account into the local tables, drops expired shares, stores
     * shares this account made, and asks the cloud to delete the expired incoming shares; the
     * outcome goes through dispatchShareResult.
     */
    public void syncShareDevices(final int type) {
        refreshTokenIfNeeded(new RefreshTokenListener() {
            @Override
            public void refreshTokenFinish(int errorCode) {
                if (errorCode != 0) {
                    dispatchShareResult(type, errorCode);
                    return;
                }
                CloudResponseInfo info = new CloudResponseInfo();
                MsNdkCtrl.cloudGetShareDevices(userInfo.getSubHandle(), userInfo.getToken(), userInfo.getUsername(), info,
                        new ResponseListener() {
                            @Override
                            public void requestFinish(CloudResponseInfo res) {
                                if (res.getRet() == 0) {
                                    // The share-info table is wiped first and rebuilt from this
                                    // reply, so entries made by updateShareDevice or shareDevice
                                    // survive only if the cloud lists them again.
                                    ShareDeviceInfoMagDao.deletAllShareDeviceInfo();

                                    // This list is read once, before any deletion, and the loops
                                    // below delete from the database while still reading this
                                    // list.
                                    List<Device> dataSources = DeviceMagDao.getCloudShareDevices();

                                    for (int a = 0; a < dataSources.size(); a++) {
                                        Device item = dataSources.get(a);
                                        boolean isExist = false;
                                        for (int b = 0; b < res.getSharetomeArr().size(); b++) {
                                            ShareDeviceInfo shareDeviceInfo = res.getSharetomeArr().get(b);
                                            // A local share device is kept only if some incoming
                                            // share carries its register code.
                                            if (item.getRegisterCode().equals(shareDeviceInfo.getRegistCode())) {
                                                isExist = true;
                                                break;
                                            }
                                        }

                                        if (!isExist) {
                                            DeviceHelper.getInstance().deleteDevice(item);
                                        }
                                    }

                                    List<ShareDeviceInfo> willDeleteInfos = new ArrayList<>();
                                    long currentTimeMills = System.currentTimeMillis();

                                    for (int a = 0; a < res.getSharetomeArr().size(); ++a) {
                                        ShareDeviceInfo info = res.getSharetomeArr().get(a);
                                        // expires is read as epoch milliseconds; for example,
                                        // "1700000000000" is expired once
                                        // System.currentTimeMillis() passes that value, and its
                                        // local device row is deleted.
                                        if (Double.parseDouble(info.getExpires()) < currentTimeMills) {
                                            for (int b = 0; b < dataSources.size(); b++) {
                                                Device item = dataSources.get(b);
                                                if (item.getRegisterCode().equals(info.getRegistCode())) {
                                                    DeviceHelper.getInstance().deleteDevice(item);
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // A second pass over the same shares: expired ones are queued
                                    // for deletion in the cloud, and the others are stored and
                                    // their device rows added or updated.
                                    for (int i = 0; i < res.getSharetomeArr().size(); ++i) {
                                        ShareDeviceInfo info = res.getSharetomeArr().get(i);
                                        if (Double.parseDouble(info.getExpires()) <= currentTimeMills) {
                                            // Only register code and recipient id are kept, as
                                            // those are what deleteShareDevices needs.
                                            willDeleteInfos.add(new ShareDeviceInfo(info.getRegistCode(), info.getTouserid()));
                                            continue;
                                        } else {
                                            ShareDeviceInfoMagDao.addShareDeviceInfo(info);
                                            Device device = DeviceMagDao.getDevice(info.getRegistCode());
                                            if (device == null) {
                                                int type = 0;
                                                // Shared devices get type 8 for a 'C' code and 10
                                                // otherwise, distinct from the 7 and 9 used for
                                                // owned devices.
                                                if (info.getRegistCode().substring(0, 1).equals("C")) {
                                                    type = 8;
                                                } else {
                                                    type = 10;
                                                }
                                                // The address and model are cut from characters 5 to
                                                // 16 and 1 to 4 as in syncDevices, but the address
                                                // is not upper-cased here; port 0 and permission 63
                                                // are fixed values.
                                                Device item = new Device(null, info.getDeviceName(), type,
                                                        info.getRegistCode().substring(5, 17), 0, info.getDeviceUserOps(), info.getSharePwd(),
                                                        "", "", false, 63, info.getRegistCode().substring(1, 5),
                                                        info.getTouserid(), info.getSharedGroupId(),
                                                        info.getRegistCode(), info.getTouser(), "", info.getCreatedAt(), info.getUpdatedAt());

                                                DeviceMagDao.addDevice(item);
                                            } else {
                                                // Existing rows take the share's name, user,
                                                // password, recipient, group and timestamps; type
                                                // and address are not changed.
                                                device.setDevName(info.getDeviceName());
                                                device.setUserName(info.getDeviceUserOps());
                                                device.setPassword(info.getSharePwd());
                                                device.setUserId(info.getTouserid());
                                                device.setGroupId(info.getSharedGroupId());
                                                device.setCreatedAt(info.getCreatedAt());
                                                device.setUpdatedAt(info.getUpdatedAt());

                                                DeviceMagDao.updateDevice(device);
                                            }
                                        }
                                    }

                                    // Shares made by this account are only recorded in the
                                    // share-info table; no device rows are created for them.
                                    for (int i = 0; i < res.getSharebymeArr().size(); ++i) {
                                        ShareDeviceInfo info = res.getSharebymeArr().get(i);
                                        ShareDeviceInfoMagDao.addShareDeviceInfo(info);
                                    }

                                    if (willDeleteInfos.size() > 0) {
                                        List<String> registerCodeList = new ArrayList();
                                        List<String> userIdList = new ArrayList();
                                        for (int i = 0; i < willDeleteInfos.size(); ++i) {
                                            ShareDeviceInfo info = willDeleteInfos.get(i);
                                            registerCodeList.add(info.getRegistCode());
                                            userIdList.add(info.getTouserid());
                                        }
                                        // shareType 0 and type 2 are passed, so this request's
                                        // reply arrives later as its own
                                        // EVENT_DELETE_SHARE_DEVICE, separate from this sync's
                                        // result.
                                        deleteShareDevices(registerCodeList.toArray(new String[registerCodeList.size()]),
                                                userIdList.toArray(new String[userIdList.size()]), 0, 2);
                                    }
                                }

                                UseDataHelper.getInstance().countDevices();
                                // Runs even when ret is non-zero, so a failed share sync still
                                // reports to syncAll's latch or to EVENT_GET_SHARE_DEVICES.
                                dispatchShareResult(type, res.getRet());
                            }
                        });
            }
        });
    }

    /**
     * Replaces the whole local group table with the cloud's list when ret is 0; on failure the
     * table is left as it was. Both cases then report through dispatchGroupResult.
     */
    public void syncGroups(final int type) {
        refreshTokenIfNeeded(new RefreshTokenListener() {
            @Override
            public void refreshTokenFinish(int errorCode) {
                if (errorCode != 0) {
                    dispatchGroupResult(type, errorCode);
                    return;
                }
                CloudResponseInfo info = new CloudResponseInfo();
                MsNdkCtrl.cloudGetGroups(userInfo.getSubHandle(), userInfo.getToken(), userInfo.getUsername(), info,
                        new ResponseListener() {
                            @Override
                            public void requestFinish(CloudResponseInfo res) {
                                if (res.getRet() == 0) {
                                    // Wiping first means groups deleted in the cloud disappear
                                    // locally without any per-group comparison.
                                    GroupInfoMagDao.deletAllGroupInfo();

                                    for (int i = 0; i < res.getGroupsArr().size(); ++i) {
                                        GroupInfo info = res.getGroupsArr().get(i);
                                        // A new GroupInfo is built from the reply's fields rather
                                        // than storing the reply entry itself.
                                        GroupInfoMagDao.addGroupInfo(new GroupInfo(info.getGroupId(), info.getUserId(),
                                                info.getGroupName(), info.getCreatedAt(), info.getUpdatedAt()));
                                    }
                                }
                                dispatchGroupResult(type, res.getRet());
                            }
                        });
            }
        });
    }

    /**
     * Registers the device in the cloud, and on success stores it locally as a cloud device; the
     * response then carries the new local id in devId for subscribers to use.
     */
    public void addDevice(final Device device, final int isBind) {
        refreshTokenIfNeeded(new RefreshTokenListener() {
            @Override
            public void refreshTokenFinish(int errorCode) {
                if (errorCode != 0) {
                    CloudEvent event = new CloudEvent(CloudEvent.EVENT_ADD_DEVICE);
                    CloudResponseInfo info = new CloudResponseInfo();
                    info.setRet(errorCode);
                    event.responseInfo = info;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    return;
                }

                CloudResponseInfo info = new CloudResponseInfo();
                MsNdkCtrl.cloudAddDevice(userInfo.getSubHandle(), userInfo.getToken(), device, isBind, info, new ResponseListener() {
                    @Override
                    public void requestFinish(CloudResponseInfo info) {
                        if (info.getRet() == 0) {
                            List<Device> dataSources = DeviceMagDao.getDeviceList();

                            // Any local device with the same register code, cloud or not, is
                            // deleted first, so the cloud copy replaces it instead of sitting next
                            // to it.
                            for (int i = 0; i < dataSources.size(); ++i) {
                                Device item = dataSources.get(i);
                                if (device.getRegisterCode().equals(item.getRegisterCode())) {
                                    DeviceHelper.getInstance().deleteDevice(item);
                                    break;
                                }
                            }
                            String registerCode = device.getRegisterCode();
                            char ch = registerCode.charAt(0);
                            if (ch == 'C') {
                                device.setType(7);
                            } else {
                                device.setType(9);
                            }

                            if (registerCode.length() == 20) {
                                device.setAddr(registerCode.substring(5, 17).toUpperCase());
                                device.setMacAddr(device.getAddr());
                                device.setModel(registerCode.substring(1, 5));
                            }

                            device.setPort(0);
                            device.setVersion("");
                            device.setAlarmOn(false);
                            device.setPermission(63);
                            device.setUserName("admin");
                            // Timestamps come from the cloud reply, not from the caller's Device.
                            device.setCreatedAt(info.getCreatedAt());
                            device.setUpdatedAt(info.getUpdatedAt());

                            DeviceMagDao.addDevice(device);
                            UseDataHelper.getInstance().countDevices();
                            // getId is read after DeviceMagDao.addDevice, so it reflects the key
                            // of the stored row.
                            info.setDevId(device.getId().intValue());
                        }
                        CloudEvent event = new CloudEvent(CloudEvent.EVENT_ADD_DEVICE);
                        event.responseInfo = info;
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    }
                });
            }
        });
    }

    /**
     * Sends the edited device along with its old register code and change flag; on success the
     * caller's Device object is updated in place and saved, and the reply is posted either way.
     */
    public void updateDevice(final Device device, final String oldRegisterCode, final int isChangeCode) {
        refreshTokenIfNeeded(new RefreshTokenListener() {
            @Override
            public void refreshTokenFinish(int errorCode) {
                if (errorCode != 0) {
                    CloudEvent event = new CloudEvent(CloudEvent.EVENT_UPDATE_DEVICE);
                    CloudResponseInfo info = new CloudResponseInfo();
                    info.setRet(errorCode);
                    event.responseInfo = info;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    return;
                }

                CloudResponseInfo info = new CloudResponseInfo();
                MsNdkCtrl.cloudUpdateDevice(userInfo.getSubHandle(), userInfo.getToken(), device, oldRegisterCode, isChangeCode, info, new ResponseListener() {
                    @Override
                    public void requestFinish(CloudResponseInfo info) {
                        if (info.getRet() == 0) {
                            // Type, address and model are derived again from the possibly new
                            // code, using the same rules as addDevice.
                            String registerCode = device.getRegisterCode();
                            char ch = registerCode.charAt(0);

                            if (ch == 'C') {
                                device.setType(7);
                            } else {
                                device.setType(9);
                            }

                            if (registerCode.length() == 20) {
                                device.setAddr(registerCode.substring(5, 17).toUpperCase());
                                device.setMacAddr(device.getAddr());
                                device.setModel(registerCode.substring(1, 5));
                            }
                            device.setCreatedAt(info.getCreatedAt());
                            device.setUpdatedAt(info.getUpdatedAt());

                            // Port, permission, user name and the other fields are saved as the
                            // caller set them; only the derived fields and timestamps are
                            // overwritten.
                            DeviceMagDao.updateDevice(device);
                        }

                        CloudEvent event = new CloudEvent(CloudEvent.EVENT_UPDATE_DEVICE);
                        event.responseInfo = info;
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    }
                });
            }
        });
    }

    /**
     * On success the local row is rebuilt from the arguments plus the cloud's timestamps, so other
     * stored fields of that group are not merged.
     */
    public void updateGroup(final String groupId, final String userId, final String groupName) {
        refreshTokenIfNeeded(new RefreshTokenListener() {
            @Override
            public void refreshTokenFinish(int errorCode) {
                if (errorCode != 0) {
                    CloudEvent event = new CloudEvent(CloudEvent.EVENT_UPDATE_GROUP);
                    CloudResponseInfo info = new CloudResponseInfo();
                    info.setRet(errorCode);
                    event.responseInfo = info;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    return;
                }
                CloudResponseInfo info = new CloudResponseInfo();
                MsNdkCtrl.cloudUpdateGroup(userInfo.getSubHandle(), userInfo.getToken(), groupId, userId, groupName, info,
                        new ResponseListener() {
                            @Override
                            public void requestFinish(CloudResponseInfo res) {
                                if (res.getRet() == 0) {
                                    GroupInfoMagDao.updateGroupInfo(new GroupInfo(groupId, userId, groupName,
                                            res.getCreatedAt(), res.getUpdatedAt()));
                                }
                                CloudEvent event = new CloudEvent(CloudEvent.EVENT_UPDATE_GROUP);
                                event.responseInfo = res;
                                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                            }
                        });
            }
        });
    }

    /**
     * The stored group takes its id, user and name from the reply rather than from the arguments,
     * since the cloud assigns the id.
     */
    public void addGroup(final String userId, final String groupName) {
        refreshTokenIfNeeded(new RefreshTokenListener() {
            @Override
            public void refreshTokenFinish(int errorCode) {
                if (errorCode != 0) {
                    CloudEvent event = new CloudEvent(CloudEvent.EVENT_ADD_GROUP);
                    CloudResponseInfo info = new CloudResponseInfo();
                    info.setRet(errorCode);
                    event.responseInfo = info;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    return;
                }
                CloudResponseInfo info = new CloudResponseInfo();
                MsNdkCtrl.cloudAddGroup(userInfo.getSubHandle(), userInfo.getToken(), userId, groupName, info,
                        new ResponseListener() {
                            @Override
                            public void requestFinish(CloudResponseInfo res) {
                                if (res.getRet() == 0) {
                                    GroupInfoMagDao.addGroupInfo(new GroupInfo(res.getGroupId(), res.getUserId(),
                                            res.getGroupName(), res.getCreatedAt(), res.getUpdatedAt()));
                                }
                                CloudEvent event = new CloudEvent(CloudEvent.EVENT_ADD_GROUP);
                                event.responseInfo = res;
                                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                            }
                        });
            }
        });
    }

    /**
     * Asks the cloud to delete the given codes and, on success, deletes locally only the codes the
     * reply lists in getLastDataArr, so codes the cloud did not confirm stay on the device.
     */
    public void deleteDevices(final String[] registerCodes, final int type) {
        refreshTokenIfNeeded(new RefreshTokenListener() {
            @Override
            public void refreshTokenFinish(int errorCode) {
                if (errorCode != 0) {
                    CloudEvent event = new CloudEvent(CloudEvent.EVENT_DELETE_DEVICE);
                    CloudResponseInfo info = new CloudResponseInfo();
                    info.setActionType(type);
                    info.setRet(errorCode);
                    event.responseInfo = info;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    return;
                }
                CloudResponseInfo info = new CloudResponseInfo();
                // The caller's type is set on the request object before the call and on the
                // error-path object, so subscribers can tell which screen started the deletion.
                info.setActionType(type);
                MsNdkCtrl.cloudDeleteDevices(userInfo.getSubHandle(), userInfo.getToken(), registerCodes, info, new ResponseListener() {
                    @Override
                    public void requestFinish(CloudResponseInfo res) {
                        if (res.getRet() == 0) {
                            for (String item : res.getLastDataArr()) {
                                // Each confirmed code is looked up by register code and the result
                                // passed straight to deleteDevice, including when no local row
                                // matches.
                                Device device = DeviceMagDao.getDevice(item);
                                DeviceHelper.getInstance().deleteDevice(device);
                            }

                            UseDataHelper.getInstance().countDevices();
                        }

                        CloudEvent event = new CloudEvent(CloudEvent.EVENT_DELETE_DEVICE);
                        event.responseInfo = res;
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    }
                });
            }
        });
    }

    /**
     * On success, copies the cloud timestamps into the caller's ShareDeviceInfo and saves it; for
     * share type 1, the matching local device row is also rewritten from the share.
     */
    public void updateShareDevice(final ShareDeviceInfo info) {
        refreshTokenIfNeeded(new RefreshTokenListener() {
            @Override
            public void refreshTokenFinish(int errorCode) {
                if (errorCode != 0) {
                    CloudEvent event = new CloudEvent(CloudEvent.EVENT_UPDATE_SHARE_DEVICE);
                    CloudResponseInfo info = new CloudResponseInfo();
                    info.setRet(errorCode);
                    event.responseInfo = info;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    return;
                }
                CloudResponseInfo res = new CloudResponseInfo();
                MsNdkCtrl.cloudUpdateShareDevice(userInfo.getSubHandle(), userInfo.getToken(), info, res, new ResponseListener() {
                    @Override
                    public void requestFinish(CloudResponseInfo response) {
                        if (response.getRet() == 0) {
                            info.setCreatedAt(response.getCreatedAt());
                            info.setUpdatedAt(response.getUpdatedAt());
                            ShareDeviceInfoMagDao.updateShareDeviceInfo(info);

                            // Only share type 1 touches the device table; other types update the
                            // share record alone.
                            if (info.getShareType() == 1) {
                                Device device = DeviceMagDao.getDevice(info.getRegistCode());
                                if (device != null) {
                                    device.setDevName(info.getDeviceName());
                                    device.setUserName(info.getDeviceUserOps());
                                    device.setPassword(info.getSharePwd());
                                    device.setUserId(info.getTouserid());
                                    device.setGroupId(info.getSharedGroupId());
                                    device.setCreatedAt(info.getCreatedAt());
                                    device.setUpdatedAt(info.getUpdatedAt());
                                    String registerCode = info.getRegistCode();
                                    device.setRegisterCode(registerCode);
                                    char ch = registerCode.charAt(0);
                                    // As in syncShareDevices, a 'C' code gives type 8 and any
                                    // other code gives 10, and a 20-character code sets address,
                                    // MAC address and model.
                                    if (ch == 'C') {
                                        device.setType(8);
                                    } else {
                                        device.setType(10);
                                    }

                                    if (registerCode.length() == 20) {
                                        device.setAddr(registerCode.substring(5, 17).toUpperCase());
                                        device.setMacAddr(device.getAddr());
                                        device.setModel(registerCode.substring(1, 5));
                                    }

                                    DeviceMagDao.updateDevice(device);
                                }
                            }
                        }

                        CloudEvent event = new CloudEvent(CloudEvent.EVENT_UPDATE_SHARE_DEVICE);
                        event.responseInfo = response;
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    }
                });
            }
        });
    }

    /**
     * Deletes shares in the cloud, then removes locally each share the reply lists. Share type 1
     * entries are matched by register code and also lose their device row; other entries are
     * matched by code and recipient id.
     */
    public void deleteShareDevices(final String[] registerCodes, final String[] accounts,
                                   final int shareType, final int type) {
        refreshTokenIfNeeded(new RefreshTokenListener() {
            @Override
            public void refreshTokenFinish(int errorCode) {
                if (errorCode != 0) {
                    CloudEvent event = new CloudEvent(CloudEvent.EVENT_DELETE_SHARE_DEVICE);
                    CloudResponseInfo info = new CloudResponseInfo();
                    info.setActionType(type);
                    info.setRet(errorCode);
                    event.responseInfo = info;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    return;
                }
                CloudResponseInfo info = new CloudResponseInfo();
                info.setActionType(type);
                MsNdkCtrl.cloudDeleteShareDevices(userInfo.getSubHandle(), userInfo.getToken(), userInfo.getUsername(), registerCodes, accounts, shareType, info, new ResponseListener() {
                    @Override
                    public void requestFinish(CloudResponseInfo res) {
                        if (res.getRet() == 0) {
                            for (ShareDeviceInfo item : res.getShareDeleteArr()) {
                                ShareDeviceInfo shareDeviceInfo;
                                if (item.getShareType() == 1) {
                                    // For type 1 the share record is looked up by register code
                                    // alone, while the else branch also needs the recipient id,
                                    // since a device shared out can have several recipients.
                                    shareDeviceInfo = ShareDeviceInfoMagDao.getShareDeviceInfo(item.getRegistCode());
                                    Device device = DeviceMagDao.getDevice(item.getRegistCode());
                                    if (device != null) {
                                        DeviceHelper.getInstance().deleteDevice(device);
                                    }
                                } else {
                                    shareDeviceInfo = ShareDeviceInfoMagDao.getShareDeviceInfo(item.getRegistCode(), item.getTouserid());
                                }
                                // An entry with no matching local record is skipped, so cloud
                                // confirmations for shares the app never stored are harmless.
                                if (shareDeviceInfo != null) {
                                    ShareDeviceInfoMagDao.deleteShareDeviceInfo(shareDeviceInfo);
                                }
                            }

                            UseDataHelper.getInstance().countDevices();
                        }
                        CloudEvent event = new CloudEvent(CloudEvent.EVENT_DELETE_SHARE_DEVICE);
                        event.responseInfo = res;
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    }
                });
            }
        });
    }

    /**
     * Shares a device with the recipients encoded in the share's touser field, and posts the
     * cloud's reply; no local table is changed here.
     */
    public void shareDevice(final ShareDeviceInfo info) {
        refreshTokenIfNeeded(new RefreshTokenListener() {
            @Override
            public void refreshTokenFinish(int errorCode) {
                if (errorCode != 0) {
                    CloudEvent event = new CloudEvent(CloudEvent.EVENT_SHARE_DEVICE);
                    CloudResponseInfo info = new CloudResponseInfo();
                    info.setRet(errorCode);
                    event.responseInfo = info;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    return;
                }
                CloudResponseInfo res = new CloudResponseInfo();
                // touser is parsed with fastjson as a JSON object whose keys are names and whose
                // values are ids; for example {"a":"1","b":"2"} yields names [a, b] and ids [1,
                // 2].
                Map<?, ?> object = (Map<?, ?>) JSON.parse(info.getTouser());

                List<String> names = new ArrayList<>();
                List<String> ids = new ArrayList<>();
                Set<? extends Map.Entry<?, ?>> entrys = object.entrySet();
                // Names and ids are filled in the same loop, so position i in both arrays always
                // belongs to the same entry.
                for (Map.Entry<?, ?> item : entrys) {
                    names.add(item.getKey().toString());
                    ids.add(item.getValue().toString());
                }
                MsNdkCtrl.cloudShareDevice(userInfo.getSubHandle(), userInfo.getToken(), info, names.toArray(new String[names.size()]),
                        ids.toArray(new String[ids.size()]), res, new ResponseListener() {
                            @Override
                            public void requestFinish(CloudResponseInfo response) {
                                CloudEvent event = new CloudEvent(CloudEvent.EVENT_SHARE_DEVICE);
                                event.responseInfo = response;
                                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                            }
                        });
            }
        });
    }

    /**
     * Deletes each group in the cloud, moves the devices of each deleted group into "Default"
     * through editGroupDevices, and posts one EVENT_DELETE_GROUPS with ret 0 after every group has
     * finished.
     */
    public void deleteGroups(final List<GroupInfo> groupList) {
        refreshTokenIfNeeded(new RefreshTokenListener() {
            @Override
            public void refreshTokenFinish(int errorCode) {
                if (errorCode != 0) {
                    CloudEvent event = new CloudEvent(CloudEvent.EVENT_DELETE_GROUPS);
                    CloudResponseInfo info = new CloudResponseInfo();
                    info.setRet(errorCode);
                    event.responseInfo = info;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    return;
                }

                if (!syncingGroups) {
                    syncingGroups = true;
                } else {
                    // A second call while a deletion is running returns without posting any event.
                    return;
                }

                // One count per group; an empty list gives a latch of 0, so the waiting thread
                // goes on at once and ret 0 is posted with no requests sent.
                groupSyncLatch = new CountDownLatch(groupList.size());
                for (int i = 0; i < groupList.size(); i++) {
                    GroupInfo groupItem = groupList.get(i);
                    CloudResponseInfo info = new CloudResponseInfo();
                    // All delete requests are sent at once without waiting for each other, so the
                    // callbacks can arrive in any order.
                    MsNdkCtrl.cloudDeleteGroup(userInfo.getSubHandle(), userInfo.getToken(), groupItem.getUserId(),
                            groupItem.getGroupId(), info, new ResponseListener() {
                                @Override
                                public void requestFinish(CloudResponseInfo res) {
                                    if (res.getRet() == 0) {
                                        // move the devices of the deleted group back to the default group
                                        List<String> cloud_register = new ArrayList();
                                        List<String> share_register = new ArrayList();
                                        // Only the cloud device list is scanned;
                                        // isCloudCloudDevice splits the group's members into owned
                                        // codes and the rest, which editGroupDevices takes as two
                                        // arrays.
                                        List<Device> deviceList = DeviceMagDao.getCloudDevices();
                                        for (int index = 0; index < deviceList.size(); index++) {
                                            Device item = deviceList.get(index);
                                            if (item.getGroupId().equals(groupItem.getGroupId())) {
                                                if (DeviceMagDao.isCloudCloudDevice(item.getType())) {
                                                    cloud_register.add(item.getRegisterCode());
                                                } else {
                                                    share_register.add(item.getRegisterCode());
                                                }
                                            }
                                        }

                                        // Type 3 makes editGroupDevices count groupSyncLatch down
                                        // once its request ends, so a successfully deleted group
                                        // is counted only after its devices have been moved.
                                        editGroupDevices("Default", groupItem.getUserId(), cloud_register.toArray(new String[cloud_register.size()]),
                                                share_register.toArray(new String[share_register.size()]), 3);
                                    } else {
                                        // A failed deletion moves no devices, so it counts down
                                        // here to keep the total reaching zero.
                                        groupSyncLatch.countDown();
                                    }
                                }
                            });
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            groupSyncLatch.await();
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            Runnable myRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    syncingGroups = false;
                                    CloudEvent event = new CloudEvent(CloudEvent.EVENT_DELETE_GROUPS);
                                    CloudResponseInfo info = new CloudResponseInfo();
                                    // ret is 0 once every group has counted down; per-group
                                    // results show up only in the EVENT_EDIT_GROUP_DEVICES events
                                    // from groups whose deletion succeeded.
                                    info.setRet(0);
                                    event.responseInfo = info;
                                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                                }
                            };
                            mainHandler.post(myRunnable);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    // type 0 posts the result, type 1 reports to the sync-all latch
    private void dispatchGroupResult(int type, int errorCode) {
        // Types other than 0 and 1 do nothing, so such a sync neither posts an event nor touches
        // the latch.
        switch (type) {
            case 0: {
                CloudEvent event = new CloudEvent(CloudEvent.EVENT_GET_GROUPS);
                CloudResponseInfo info = new CloudResponseInfo();
                info.setRet(errorCode);
                info.setActionType(type);
                event.responseInfo = info;
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                break;
            }
            case 1: {
                // resultCode is written just before the count-down, so the waiting thread in
                // syncAll can read it once the latch reaches zero.
                resultCode = errorCode;
                deviceSyncLatch.countDown();
                break;
            }
        }
    }

    // type 0 posts the result, type 1 reports to the sync-all latch
    private void dispatchDeviceResult(int type, int errorCode) {
        // As with groups, only types 0 and 1 have an effect; type 0 posts EVENT_GET_DEVICES with
        // the action type set to 0.
        switch (type) {
            case 0: {
                CloudEvent event = new CloudEvent(CloudEvent.EVENT_GET_DEVICES);
                CloudResponseInfo info = new CloudResponseInfo();
                info.setRet(errorCode);
                info.setActionType(type);
                event.responseInfo = info;
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                break;
            }
            case 1: {
                resultCode = errorCode;
                deviceSyncLatch.countDown();
                break;
            }
        }
    }

    // types 0, 2 and 3 post the result, type 1 reports to the sync-all latch
    private void dispatchShareResult(int type, int errorCode) {
        // Type 2 is the value syncShareDevices gives to its own cleanup deletion; here types 0, 2
        // and 3 all post EVENT_GET_SHARE_DEVICES with the type carried in actionType.
        switch (type) {
            case 0:
            case 2:
            case 3: {
                CloudEvent event = new CloudEvent(CloudEvent.EVENT_GET_SHARE_DEVICES);
                CloudResponseInfo info = new CloudResponseInfo();
                info.setRet(errorCode);
                info.setActionType(type);
                event.responseInfo = info;
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                break;
            }
            case 1: {
                resultCode = errorCode;
                deviceSyncLatch.countDown();
                break;
            }
        }
    }

    /**
     * Assigns the given owned and shared register codes to a group, and posts the reply tagged
     * with the caller's type; type 3 marks a call made by deleteGroups and also counts
     * groupSyncLatch down.
     */
    public void editGroupDevices(final String groupId, final String userId,
                                 final String[] cloud_register, final String[] share_register, final int type) {
        refreshTokenIfNeeded(new RefreshTokenListener() {
            @Override
            public void refreshTokenFinish(int errorCode) {
                if (errorCode != 0) {
                    CloudEvent event = new CloudEvent(CloudEvent.EVENT_EDIT_GROUP_DEVICES);
                    CloudResponseInfo info = new CloudResponseInfo();
                    info.setActionType(type);
                    info.setRet(errorCode);
                    event.responseInfo = info;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    // The count-down also happens on token failure, otherwise the waiting thread
                    // of deleteGroups would never finish.
                    if (type == 3) {
                        groupSyncLatch.countDown();
                    }
                    return;
                }
                CloudResponseInfo info = new CloudResponseInfo();
                MsNdkCtrl.cloudEditGroupDevices(userInfo.getSubHandle(), userInfo.getToken(), userId, cloud_register,
                        share_register, groupId, info, new ResponseListener() {
                            @Override
                            public void requestFinish(CloudResponseInfo res) {
                                // The count-down happens before the event is posted and whatever
                                // ret is, because deleteGroups waits for every group to finish,
                                // not only for successes.
                                if (type == 3) {
                                    groupSyncLatch.countDown();
                                }
                                CloudEvent event = new CloudEvent(CloudEvent.EVENT_EDIT_GROUP_DEVICES);
                                // The action type is set on the reply object here, since the
                                // request object was not tagged before the call.
                                res.setActionType(type);
                                event.responseInfo = res;
                                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                            }
                        });
            }
        });
    }

    /**
     * Maps a cloud ret code to a toast built from string resources; -12, -13, -14 and -20 add the
     * reply's last message to the text, and codes with no entry show "Unknown error - " followed
     * by that message. Codes -10 and -11 clear local data and open a dialog that needs the given
     * context.
     */
    public void showErrorMessage(Context context, CloudResponseInfo info) {
        if (info.getRet() == -9) {
            ToastUtils.showToastById(R.string.invalid_username_or_password);
        } else if (info.getRet() == -3) {
            ToastUtils.showToastById(R.string.params_invalid);
        } else if (info.getRet() == -4) {
            ToastUtils.showToastById(R.string.username_already_exists);
        } else if (info.getRet() == -5) {
            ToastUtils.showToastById(R.string.email_already_exists);
        } else if (info.getRet() == -6) {
            ToastUtils.showToastById(R.string.system_busy);
        } else if (info.getRet() == -7) {
            ToastUtils.showToastById(R.string.verification_code_incorrect);
        } else if (info.getRet() == -8) {
            ToastUtils.showToastById(R.string.verification_code_expired);
        } else if (info.getRet() == -13) {
            // The text is built as prefix, server value, suffix, so getLastMessage is expected to
            // be the bare number or name that fits between the two resource strings.
            ToastUtils.showToast(DalverixApplication.getContext().getString(R.string.support_adding_up) + info.getLastMessage() + DalverixApplication.getContext().getString(R.string.space_groups));
        } else if (info.getRet() == -14) {
            ToastUtils.showToast(DalverixApplication.getContext().getString(R.string.device_has_been_registered_by_another_account) + info.getLastMessage());
        } else if (info.getRet() == -15) {
            ToastUtils.showToastById(R.string.device_already_exists_in_account_);
        } else if (info.getRet() == -16) {
            ToastUtils.showToastById(R.string.failed_to_bind_device_to_account);
        } else if (info.getRet() == -12) {
            ToastUtils.showToast(DalverixApplication.getContext().getString(R.string.maximum_sharing_number) + info.getLastMessage());
        } else if (info.getRet() == -17) {
            ToastUtils.showToastById(R.string.share_can_not_include_yourself);
        }else if (info.getRet() == -22) {
            ToastUtils.showToastById(R.string.failed_to_share_device_other_account_limit);
        }else if (info.getRet() == -23) {
            ToastUtils.showToastById(R.string.failed_to_share_device);
        }else if (info.getRet() == -24) {
            ToastUtils.showToastById(R.string.devices_can_not_operated_different_regions);
        }else if (info.getRet() == -18) {
            ToastUtils.showToastById(R.string.code_format_incorrect);
        } else if (info.getRet() == -19) {
            ToastUtils.showToastById(R.string.get_regions_failed);
        } else if (info.getRet() == -20) {
            ToastUtils.showToast(DalverixApplication.getContext().getString(R.string.account_support_adding_up_to) + info.getLastMessage() + DalverixApplication.getContext().getString(R.string.add_device_to_local_network));
        } else if (info.getRet() == -21) {
            ToastUtils.showToastById(R.string.device_does_not_exist);
        } else if (info.getRet() == -2) {
            // -2 is the code autoLogin puts on any failure, so that path always ends in this
            // toast.
            ToastUtils.showToastById(R.string.network_error);
        } else if (info.getRet() == -1) {
            ToastUtils.showToastById(R.string.unknown_error);
        } else if (info.getRet() == -11 || info.getRet() == -10) {
            // account changed or session expired: clear local data and go back to login
            clearLocalData();
            // Left empty only if neither branch matches, which cannot happen inside this -10/-11
            // branch.
            String content = "";
            if (info.getRet() == -11) {
                content = DalverixApplication.getContext().getString(R.string.account_infomation_has_changed);
            } else if (info.getRet() == -10) {
                content = DalverixApplication.getContext().getString(R.string.session_has_expired);
            }

            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context);
            dialogBuilder.title(R.string.warning);
            dialogBuilder.content(content);
            // The dialog cannot be dismissed with back or an outside tap, so the only way out is
            // the OK button and its navigation.
            dialogBuilder.cancelable(false);
            dialogBuilder.positiveText(R.string.ok);

            dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Both activities are started with CLEAR_TOP: LiveViewActivity clears the
                    // stack above it, then LoginActivity opens on top so the user can sign in
                    // again.
                    Intent intent = new Intent(context, LiveViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    Intent i = new Intent(context, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }
            });

            dialogBuilder.show();
        } else {
            ToastUtils.showToast("Unknown error - " + info.getLastMessage());
        }
    }

    /**
     * True only for a stored device of type 4 with OEM type 0 whose version string
     * MsNdkCtrl.isSupportCloud reports as 1; an unknown id gives false.
     */
    public boolean isDeviceCloudSupported(int id) {
        Device device = DeviceMagDao.getDevice(id);
        if (device != null) {
            if (device.getType() == 4 && device.getOemType() == 0) {
                if (MsNdkCtrl.isSupportCloud(device.getVersion()) == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called exactly once by refreshTokenIfNeeded; 0 means the token may be used, and any other
     * value is an error code that callers pass on in their events.
     */
    public interface RefreshTokenListener {
        void refreshTokenFinish(int errorCode);
    }

    /**
     * Filled in by the MsNdkCtrl cloud calls; callers read getRet, where 0 means success and
     * negative values are the codes that showErrorMessage maps.
     */
    public interface ResponseListener {
        void requestFinish(CloudResponseInfo info);
    }

    /**
     * Holds the single instance; the JVM initializes this class on the first getInstance call and
     * does so once, so no locking is needed there.
     */
    private static class ClassHolder {
        private static final CloudHelper instance = new CloudHelper();
    }
}
