// Stands in for the account cloud that the native MsNdk library (libMsNdk) reached over HTTP:
// accounts, verification codes, sessions, cloud devices, shares and groups, kept in memory.
package com.dalverix.mvms.standin;

import android.text.TextUtils;
import android.util.Base64;

import com.dalverix.mvms.local.table.CloudResponseInfo;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.GroupInfo;
import com.dalverix.mvms.local.table.ShareDeviceInfo;
import com.dalverix.mvms.utils.CloudHelper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The account cloud behind every cloud* native of MsNdkCtrl. Each answer is computed from the
 * request, written into the CloudResponseInfo by field as the native code did, and handed to the
 * listener on the calling thread. Codes are "mailed" by keeping them for {@link #lastCode(String)}.
 */
public final class CloudStandIn {

    /** Regional server the login reply points the client to; nothing is contacted. */
    private static final String URL = "http://localhost/cloud";
    private static final String DEFAULT_GROUP = "Default";
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    private static final long TOKEN_LIFETIME_S = 60 * 60;
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final List<Account> accounts = new ArrayList<>();
    /** Sign-ups waiting for their code, by the request id the sign-up screen made. */
    private static final Map<String, Account> pending = new HashMap<>();
    /** Codes by purpose and subject, e.g. "forgot|alice". */
    private static final Map<String, Code> codes = new HashMap<>();
    private static final Map<String, String> mailbox = new HashMap<>();
    private static final List<Session> sessions = new ArrayList<>();
    private static final Set<Integer> handles = new HashSet<>();
    /** Cloud devices; userId holds the owner's user name. */
    private static final List<Device> devices = new ArrayList<>();
    /** Shares; owner and touserid hold user names. */
    private static final List<ShareDeviceInfo> shares = new ArrayList<>();
    private static final List<GroupInfo> groups = new ArrayList<>();
    private static int seq;

    private CloudStandIn() {
    }

    /**
     * The last verification code mailed to this address, or null. For tests; the app never reads
     * it.
     */
    public static synchronized String lastCode(String email) {
        return mailbox.get(email.toLowerCase(Locale.US));
    }

    /**
     * Forgets every account, code, session, device, share and group. For tests.
     */
    public static synchronized void reset() {
        accounts.clear();
        pending.clear();
        codes.clear();
        mailbox.clear();
        sessions.clear();
        handles.clear();
        devices.clear();
        shares.clear();
        groups.clear();
    }

    /* ---------------- account, no session ---------------- */

    /**
     * First sign-up step, as SignUpActivity calls it: keeps the account under the request id and
     * mails a code.
     */
    public static synchronized void cloudRegister(String requestId, String username, String email, String password,
                                                  CloudResponseInfo info, CloudHelper.ResponseListener listener) {
        int ret = 0;
        if (TextUtils.isEmpty(requestId) || TextUtils.isEmpty(username) || TextUtils.isEmpty(email)
                || TextUtils.isEmpty(password)) {
            ret = -3;
        } else if (find(username) != null) {
            ret = -4;
        } else if (find(email) != null) {
            ret = -5;
        } else {
            pending.put(requestId, new Account(username, email, password));
            send("register|" + requestId, email);
        }
        answer(info, ret, listener);
    }

    /**
     * Mails a fresh code for a pending sign-up.
     */
    public static synchronized void cloudGetRegisterCode(String requestId, CloudResponseInfo info,
                                                         CloudHelper.ResponseListener listener) {
        Account a = pending.get(requestId);
        if (a != null) {
            send("register|" + requestId, a.email);
        }
        answer(info, a == null ? -3 : 0, listener);
    }

    /**
     * Last sign-up step: a right code turns the pending sign-up into an account.
     */
    public static synchronized void cloudConfirmRegisterCode(String requestId, String username, String code,
                                                             CloudResponseInfo info, CloudHelper.ResponseListener listener) {
        Account a = pending.get(requestId);
        int ret = a == null || !a.username.equals(username) ? -3 : verify("register|" + requestId, code);
        if (ret == 0) {
            if (find(a.username) != null) {
                ret = -4;
            } else if (find(a.email) != null) {
                ret = -5;
            } else {
                pending.remove(requestId);
                accounts.add(a);
            }
        }
        answer(info, ret, listener);
    }

    /**
     * Logs in by user name, nickname or email and opens a session.
     */
    public static synchronized void cloudLogin(String account, String password, CloudResponseInfo info,
                                               CloudHelper.ResponseListener listener) {
        Account a = find(account);
        if (a == null || !a.password.equals(password)) {
            answer(info, -9, listener);
            return;
        }
        Session s = new Session(a);
        sessions.add(s);
        fill(info, "centerHandle", openHandle(), "subHandle", openHandle(), "username", a.username,
                "nickname", a.nickname, "email", a.email, "password", a.password, "token", s.token,
                "refreshToken", s.refresh, "region", "local", "url", URL, "host", "localhost");
        answer(info, 0, listener);
    }

    /**
     * Reopens the connections to the stored server; the stored token then identifies the account.
     */
    public static synchronized void cloudAutoLogin(String url, CloudResponseInfo info,
                                                   CloudHelper.ResponseListener listener) {
        boolean known = URL.equals(url);
        if (known) {
            fill(info, "centerHandle", openHandle(), "subHandle", openHandle());
        }
        answer(info, known ? 0 : -2, listener);
    }

    /**
     * Gives a new access token for a refresh token of a live session.
     */
    public static synchronized void cloudRefreshToken(int handle, String refreshToken, CloudResponseInfo info,
                                                      CloudHelper.ResponseListener listener) {
        Session s = null;
        for (Session item : sessions) {
            if (item.refresh.equals(refreshToken)) {
                s = item;
            }
        }
        int ret = !handles.contains(handle) ? -2 : s == null ? -10 : changed(s) ? -11 : 0;
        if (ret == 0) {
            s.renew();
            fill(info, "token", s.token);
        }
        answer(info, ret, listener);
    }

    /**
     * Answers whether an account has this name or email: lastDataArr holds its user name, or is
     * empty.
     */
    public static synchronized void cloudGetUser(String name, CloudResponseInfo info,
                                                 CloudHelper.ResponseListener listener) {
        Account a = find(name);
        ArrayList<String> found = new ArrayList<>();
        if (a != null) {
            found.add(a.username);
        }
        fill(info, "lastDataArr", found);
        answer(info, 0, listener);
    }

    public static synchronized void cloudGetForgotCode(String email, CloudResponseInfo info,
                                                       CloudHelper.ResponseListener listener) {
        Account a = find(email);
        if (a != null) {
            send("forgot|" + a.username, a.email);
        }
        answer(info, a == null ? -9 : 0, listener);
    }

    /**
     * Sets a new password with the code mailed by cloudGetForgotCode; open sessions then see the
     * account as changed.
     */
    public static synchronized void cloudForgotChangePassword(String email, String code, String newPassword,
                                                              CloudResponseInfo info, CloudHelper.ResponseListener listener) {
        Account a = find(email);
        int ret = a == null ? -9 : TextUtils.isEmpty(newPassword) ? -3 : verify("forgot|" + a.username, code);
        if (ret == 0) {
            a.password = newPassword;
            a.version++;
        }
        answer(info, ret, listener);
    }

    /* ---------------- account, with session ---------------- */

    /**
     * Looks up a ";"-separated list of names or emails: lastMessage is a JSON object of the found
     * ones (name to user id), lastDataArr the names not found.
     */
    public static synchronized void cloudGetUsers(int handle, String token, String query, CloudResponseInfo info,
                                                  CloudHelper.ResponseListener listener) {
        int ret = auth(handle, token);
        if (ret == 0) {
            Map<String, String> found = new LinkedHashMap<>();
            ArrayList<String> missing = new ArrayList<>();
            for (String name : query.split(";")) {
                name = name.trim();
                Account a = find(name);
                if (a != null) {
                    found.put(name, a.username);
                } else if (!name.isEmpty()) {
                    missing.add(name);
                }
            }
            fill(info, "lastDataArr", missing, "lastMessage", new JSONObject(found).toString());
        }
        answer(info, ret, listener);
    }

    /**
     * Mails a code to the account's own address (before an email change or a cancellation).
     */
    public static synchronized void cloudGetUserCode(int handle, String token, CloudResponseInfo info,
                                                     CloudHelper.ResponseListener listener) {
        int ret = auth(handle, token);
        if (ret == 0) {
            Account me = session(token).account;
            send("user|" + me.username, me.email);
        }
        answer(info, ret, listener);
    }

    public static synchronized void cloudConfirmUserCode(int handle, String token, String code,
                                                         CloudResponseInfo info, CloudHelper.ResponseListener listener) {
        int ret = auth(handle, token);
        if (ret == 0) {
            ret = verify("user|" + session(token).account.username, code);
            session(token).confirmed = ret == 0;
        }
        answer(info, ret, listener);
    }

    /**
     * Deletes the account with its devices, shares and groups; needs a confirmed user code.
     */
    public static synchronized void cloudCancellation(int handle, String token, String account, String url,
                                                      CloudResponseInfo info, CloudHelper.ResponseListener listener) {
        int ret = auth(handle, token);
        if (ret == 0 && !session(token).confirmed) {
            ret = -7;
        } else if (ret == 0) {
            Account gone = session(token).account;
            String me = gone.username;
            accounts.remove(gone);
            for (Device d : new ArrayList<>(devices)) {
                if (d.getUserId().equals(me)) {
                    dropDevice(d);
                }
            }
            shares.removeIf(s -> s.getTouserid().equals(me));
            groups.removeIf(g -> g.getUserId().equals(me));
            sessions.removeIf(s -> s.account == gone);
        }
        answer(info, ret, listener);
    }

    public static synchronized void cloudChangeNickname(int handle, String token, String nickname,
                                                        CloudResponseInfo info, CloudHelper.ResponseListener listener) {
        int ret = auth(handle, token);
        if (ret == 0) {
            Account me = session(token).account;
            Account other = find(nickname);
            if (TextUtils.isEmpty(nickname)) {
                ret = -3;
            } else if (other != null && other != me) {
                ret = -4;
            } else {
                me.nickname = nickname;
                me.version++;
            }
        }
        answer(info, ret, listener);
    }

    public static synchronized void cloudChangePassword(int handle, String token, String oldPassword, String newPassword,
                                                        CloudResponseInfo info, CloudHelper.ResponseListener listener) {
        int ret = auth(handle, token);
        if (ret == 0) {
            Account me = session(token).account;
            if (TextUtils.isEmpty(newPassword)) {
                ret = -3;
            } else if (!me.password.equals(oldPassword)) {
                ret = -9;
            } else {
                me.password = newPassword;
                me.version++;
            }
        }
        answer(info, ret, listener);
    }

    /**
     * Mails a code to the new address; the code to the old address must have been confirmed.
     */
    public static synchronized void cloudChangeEmailCode(int handle, String token, String newEmail,
                                                         CloudResponseInfo info, CloudHelper.ResponseListener listener) {
        int ret = auth(handle, token);
        if (ret == 0) {
            ret = !session(token).confirmed ? -7 : TextUtils.isEmpty(newEmail) ? -3 : find(newEmail) != null ? -5 : 0;
        }
        if (ret == 0) {
            send("email|" + session(token).account.username, newEmail);
        }
        answer(info, ret, listener);
    }

    public static synchronized void cloudChangeEmailConfirm(int handle, String token, String newEmail, String code,
                                                            CloudResponseInfo info, CloudHelper.ResponseListener listener) {
        int ret = auth(handle, token);
        if (ret == 0) {
            Account me = session(token).account;
            Code sent = codes.get("email|" + me.username);
            ret = sent != null && !sent.email.equalsIgnoreCase(newEmail) ? -7 : verify("email|" + me.username, code);
            if (ret == 0 && find(newEmail) != null) {
                ret = -5;
            } else if (ret == 0) {
                me.email = newEmail;
                me.version++;
            }
        }
        answer(info, ret, listener);
    }

    public static synchronized void cloudLogout(int handle, String token, String username, CloudResponseInfo info,
                                                CloudHelper.ResponseListener listener) {
        int ret = auth(handle, token);
        if (ret == 0) {
            sessions.remove(session(token));
        }
        answer(info, ret, listener);
    }

    /* ---------------- devices ---------------- */

    /**
     * devicesArr: the account's own cloud devices.
     */
    public static synchronized void cloudGetDevices(int handle, String token, String username, CloudResponseInfo info,
                                                    CloudHelper.ResponseListener listener) {
        int ret = auth(handle, token);
        if (ret == 0) {
            ArrayList<Device> list = new ArrayList<>();
            for (Device d : devices) {
                if (d.getUserId().equals(session(token).account.username)) {
                    list.add(copy(d));
                }
            }
            fill(info, "devicesArr", list);
        }
        answer(info, ret, listener);
    }

    /**
     * Binds a device, known by its 20-character register code, to the account; its user list is
     * that of the stand-in device whose MAC the code holds. The bind flag changes nothing here.
     */
    public static synchronized void cloudAddDevice(int handle, String token, Device device, int isBind,
                                                   CloudResponseInfo info, CloudHelper.ResponseListener listener) {
        int ret = auth(handle, token);
        if (ret == 0) {
            String me = session(token).account.username;
            ret = claim(device.getRegisterCode(), me, info);
            if (ret == 0) {
                String now = Instant.now().toString();
                Device d = new Device(device.getDevName(), device.getRegisterCode(), device.getPassword(),
                        TextUtils.isEmpty(device.getGroupId()) ? DEFAULT_GROUP : device.getGroupId(), me,
                        deviceUsers(device.getRegisterCode()), device.getStatus(), now, now);
                devices.add(d);
                fill(info, "createdAt", now, "updatedAt", now);
            }
        }
        answer(info, ret, listener);
    }

    /**
     * Updates one of the account's devices, found by its old register code when isChangeCode is
     * set; its shares follow a new code.
     */
    public static synchronized void cloudUpdateDevice(int handle, String token, Device device, String oldRegisterCode,
                                                      int isChangeCode, CloudResponseInfo info,
                                                      CloudHelper.ResponseListener listener) {
        int ret = auth(handle, token);
        if (ret == 0) {
            String me = session(token).account.username;
            String code = device.getRegisterCode();
            Device d = ownDevice(me, isChangeCode != 0 ? oldRegisterCode : code);
            ret = d == null ? -21 : d.getRegisterCode().equals(code) ? 0 : claim(code, me, info);
            if (ret == 0) {
                for (ShareDeviceInfo s : shares) {
                    if (s.getRegistCode().equals(d.getRegisterCode())) {
                        s.setRegistCode(code);
                    }
                }
                d.setRegisterCode(code);
                d.setDevName(device.getDevName());
                d.setPassword(device.getPassword());
                d.setUserList(device.getUserList());
                if (!TextUtils.isEmpty(device.getGroupId())) {
                    d.setGroupId(device.getGroupId());
                }
                d.setUpdatedAt(Instant.now().toString());
                fill(info, "createdAt", d.getCreatedAt(), "updatedAt", d.getUpdatedAt());
            }
        }
        answer(info, ret, listener);
    }

    /**
     * Removes the account's devices with these codes and their shares; lastDataArr lists the codes
     * removed.
     */
    public static synchronized void cloudDeleteDevices(int handle, String token, String[] registerCodes,
                                                       CloudResponseInfo info, CloudHelper.ResponseListener listener) {
        int ret = auth(handle, token);
        if (ret == 0) {
            ArrayList<String> deleted = new ArrayList<>();
            for (String code : registerCodes) {
                Device d = ownDevice(session(token).account.username, code);
                if (d != null) {
                    dropDevice(d);
                    deleted.add(code);
                }
            }
            fill(info, "lastDataArr", deleted);
        }
        answer(info, ret, listener);
    }

    /* ---------------- groups ---------------- */

    public static synchronized void cloudGetGroups(int handle, String token, String username, CloudResponseInfo info,
                                                   CloudHelper.ResponseListener listener) {
        int ret = auth(handle, token);
        if (ret == 0) {
            ArrayList<GroupInfo> list = new ArrayList<>();
            for (GroupInfo g : groups) {
                if (g.getUserId().equals(session(token).account.username)) {
                    list.add(new GroupInfo(g.getGroupId(), g.getUserId(), g.getGroupName(), g.getCreatedAt(),
                            g.getUpdatedAt()));
                }
            }
            fill(info, "groupsArr", list);
        }
        answer(info, ret, listener);
    }

    public static synchronized void cloudAddGroup(int handle, String token, String userId, String groupName,
                                                  CloudResponseInfo info, CloudHelper.ResponseListener listener) {
        int ret = auth(handle, token);
        if (ret == 0 && TextUtils.isEmpty(groupName)) {
            ret = -3;
        } else if (ret == 0) {
            String now = Instant.now().toString();
            GroupInfo g = new GroupInfo(String.valueOf(++seq), session(token).account.username, groupName, now, now);
            groups.add(g);
            info.setGroupId(g.getGroupId());
            info.setUserId(g.getUserId());
            info.setGroupName(groupName);
            fill(info, "createdAt", now, "updatedAt", now);
        }
        answer(info, ret, listener);
    }

    public static synchronized void cloudUpdateGroup(int handle, String token, String groupId, String userId,
                                                     String groupName, CloudResponseInfo info,
                                                     CloudHelper.ResponseListener listener) {
        int ret = auth(handle, token);
        GroupInfo g = ret == 0 ? group(session(token).account.username, groupId) : null;
        if (ret == 0 && (g == null || TextUtils.isEmpty(groupName))) {
            ret = -3;
        } else if (ret == 0) {
            g.setGroupName(groupName);
            g.setUpdatedAt(Instant.now().toString());
            fill(info, "createdAt", g.getCreatedAt(), "updatedAt", g.getUpdatedAt());
        }
        answer(info, ret, listener);
    }

    public static synchronized void cloudDeleteGroup(int handle, String token, String userId, String groupId,
                                                     CloudResponseInfo info, CloudHelper.ResponseListener listener) {
        int ret = auth(handle, token);
        GroupInfo g = ret == 0 ? group(session(token).account.username, groupId) : null;
        if (ret == 0 && !groups.remove(g)) {
            ret = -3;
        }
        answer(info, ret, listener);
    }

    /**
     * Puts own devices and devices shared to the account into a group (or back into "Default").
     */
    public static synchronized void cloudEditGroupDevices(int handle, String token, String userId, String[] ownCodes,
                                                          String[] sharedCodes, String groupId, CloudResponseInfo info,
                                                          CloudHelper.ResponseListener listener) {
        int ret = auth(handle, token);
        String me = ret == 0 ? session(token).account.username : null;
        if (ret == 0 && !DEFAULT_GROUP.equals(groupId) && group(me, groupId) == null) {
            ret = -3;
        } else if (ret == 0) {
            for (String code : ownCodes) {
                Device d = ownDevice(me, code);
                if (d != null) {
                    d.setGroupId(groupId);
                }
            }
            for (String code : sharedCodes) {
                for (ShareDeviceInfo s : shares) {
                    if (s.getRegistCode().equals(code) && s.getTouserid().equals(me)) {
                        s.setSharedGroupId(groupId);
                    }
                }
            }
            info.setUserId(me);
            info.setGroupId(groupId);
        }
        answer(info, ret, listener);
    }

    /* ---------------- shares ---------------- */

    /**
     * sharetomeArr (share type 1) and sharebymeArr (share type 2) of the account.
     */
    public static synchronized void cloudGetShareDevices(int handle, String token, String username,
                                                         CloudResponseInfo info, CloudHelper.ResponseListener listener) {
        int ret = auth(handle, token);
        if (ret == 0) {
            String me = session(token).account.username;
            ArrayList<ShareDeviceInfo> toMe = new ArrayList<>();
            ArrayList<ShareDeviceInfo> byMe = new ArrayList<>();
            for (ShareDeviceInfo s : shares) {
                if (s.getTouserid().equals(me)) {
                    toMe.add(copy(s, 1));
                }
                if (s.getOwner().equals(me)) {
                    byMe.add(copy(s, 2));
                }
            }
            fill(info, "sharetomeArr", toMe, "sharebymeArr", byMe);
        }
        answer(info, ret, listener);
    }

    /**
     * Shares an own device to the users named (names[i] has user id ids[i]) with the permission,
     * password and expiry of shareInfo; lastDataArr lists the names it was shared to.
     */
    public static synchronized void cloudShareDevice(int handle, String token, ShareDeviceInfo shareInfo, String[] names,
                                                     String[] ids, CloudResponseInfo info,
                                                     CloudHelper.ResponseListener listener) {
        int ret = auth(handle, token);
        Account me = ret == 0 ? session(token).account : null;
        Device d = ret == 0 ? ownDevice(me.username, shareInfo.getRegistCode()) : null;
        if (ret == 0 && d == null) {
            ret = -21;
        } else if (ret == 0 && Arrays.asList(ids).contains(me.username)) {
            ret = -17;
        } else if (ret == 0) {
            ArrayList<String> done = new ArrayList<>();
            String now = Instant.now().toString();
            for (int i = 0; i < ids.length; i++) {
                if (byName(ids[i]) != null) {
                    shares.remove(share(d.getRegisterCode(), ids[i]));
                    shares.add(new ShareDeviceInfo(shareInfo.getExpires(), d.getRegisterCode(), d.getDevName(),
                            d.getDevName(), shareInfo.getDeviceUserOps(), shareInfo.getSharePwd(), d.getGroupId(),
                            shareInfo.getSharedGroupId(), me.username, me.nickname, ids[i], names[i], now, now, 0));
                    done.add(names[i]);
                }
            }
            fill(info, "lastDataArr", done);
        }
        answer(info, ret, listener);
    }

    /**
     * The owner may change expiry, permission and password; the receiver the name and group it
     * keeps the device under.
     */
    public static synchronized void cloudUpdateShareDevice(int handle, String token, ShareDeviceInfo shareInfo,
                                                           CloudResponseInfo info, CloudHelper.ResponseListener listener) {
        int ret = auth(handle, token);
        String me = ret == 0 ? session(token).account.username : null;
        ShareDeviceInfo s = ret == 0 ? share(shareInfo.getRegistCode(), shareInfo.getTouserid()) : null;
        if (ret == 0 && (s == null || !me.equals(s.getOwner()) && !me.equals(s.getTouserid()))) {
            ret = -21;
        } else if (ret == 0) {
            if (me.equals(s.getOwner())) {
                s.setExpires(shareInfo.getExpires());
                s.setDeviceUserOps(shareInfo.getDeviceUserOps());
                s.setSharePwd(shareInfo.getSharePwd());
            } else {
                s.setDeviceName(shareInfo.getDeviceName());
                s.setSharedGroupId(shareInfo.getSharedGroupId());
            }
            s.setUpdatedAt(Instant.now().toString());
            fill(info, "createdAt", s.getCreatedAt(), "updatedAt", s.getUpdatedAt());
        }
        answer(info, ret, listener);
    }

    /**
     * Ends shares given as code and receiver id: type 0 those shared to the account, type 1 those
     * it shared. shareDeleteArr lists them with share type 1 or 2.
     */
    public static synchronized void cloudDeleteShareDevices(int handle, String token, String username,
                                                            String[] registerCodes, String[] userIds, int type,
                                                            CloudResponseInfo info, CloudHelper.ResponseListener listener) {
        int ret = auth(handle, token);
        if (ret == 0) {
            String me = session(token).account.username;
            ArrayList<ShareDeviceInfo> deleted = new ArrayList<>();
            for (int i = 0; i < registerCodes.length && i < userIds.length; i++) {
                ShareDeviceInfo s = share(registerCodes[i], userIds[i]);
                if (s != null && me.equals(type == 0 ? s.getTouserid() : s.getOwner())) {
                    shares.remove(s);
                    deleted.add(new ShareDeviceInfo(registerCodes[i], userIds[i], type == 0 ? 1 : 2));
                }
            }
            fill(info, "shareDeleteArr", deleted);
        }
        answer(info, ret, listener);
    }

    /* ---------------- helpers ---------------- */

    private static void answer(CloudResponseInfo info, int ret, CloudHelper.ResponseListener listener) {
        info.setRet(ret);
        listener.requestFinish(info);
    }

    /**
     * Writes name/value pairs into the reply's fields, as the native code did through JNI (most
     * have no setter).
     */
    private static void fill(CloudResponseInfo info, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            RouterStandIn.set(info, (String) pairs[i], pairs[i + 1]);
        }
    }

    private static int openHandle() {
        handles.add(++seq);
        return seq;
    }

    /**
     * 0 for a live session on an open connection; -2 unknown connection, -10 unknown or expired
     * token, -11 account changed or gone since the login.
     */
    private static int auth(int handle, String token) {
        Session s = session(token);
        if (!handles.contains(handle)) {
            return -2;
        }
        return s == null || s.exp <= System.currentTimeMillis() / 1000 ? -10 : changed(s) ? -11 : 0;
    }

    private static boolean changed(Session s) {
        return !accounts.contains(s.account) || s.version != s.account.version;
    }

    private static Session session(String token) {
        for (Session s : sessions) {
            if (s.token.equals(token)) {
                return s;
            }
        }
        return null;
    }

    /**
     * The account whose user name, nickname or email is this name (case ignored).
     */
    private static Account find(String name) {
        for (Account a : accounts) {
            if (a.username.equalsIgnoreCase(name) || a.nickname.equalsIgnoreCase(name) || a.email.equalsIgnoreCase(name)) {
                return a;
            }
        }
        return null;
    }

    private static Account byName(String username) {
        for (Account a : accounts) {
            if (a.username.equals(username)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Mails a fresh random 6-digit code for this purpose and subject.
     */
    private static void send(String key, String email) {
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        codes.put(key, new Code(code, email));
        mailbox.put(email.toLowerCase(Locale.US), code);
    }

    /**
     * 0 and the code is used up; -18 not six digits, -7 wrong or none sent, -8 expired.
     */
    private static int verify(String key, String code) {
        Code sent = codes.get(key);
        if (code == null || !code.matches("\\d{6}")) {
            return -18;
        } else if (sent == null || !sent.code.equals(code)) {
            return -7;
        } else if (System.currentTimeMillis() - sent.time > CODE_LIFETIME_MS) {
            return -8;
        }
        codes.remove(key);
        return 0;
    }

    /**
     * 0 when the register code is well formed and bound to no account; -18 malformed, -15 already
     * this account's, -14 another account's (its name in lastMessage).
     */
    private static int claim(String code, String me, CloudResponseInfo info) {
        if (code == null || !code.matches("[A-Za-z0-9]{20}")) {
            return -18;
        }
        for (Device d : devices) {
            if (d.getRegisterCode().equals(code)) {
                fill(info, "lastMessage", d.getUserId());
                return d.getUserId().equals(me) ? -15 : -14;
            }
        }
        return 0;
    }

    /**
     * The ";"-separated user names of the stand-in device whose MAC is characters 5 to 16 of the
     * register code, or "" for none.
     */
    private static String deviceUsers(String code) {
        for (DeviceWorld.Dev dev : DeviceWorld.devices()) {
            if (code.substring(5, 17).equalsIgnoreCase(dev.mac)) {
                return String.join(";", new TreeSet<>(dev.users.keySet()));
            }
        }
        return "";
    }

    private static Device ownDevice(String owner, String code) {
        for (Device d : devices) {
            if (d.getUserId().equals(owner) && d.getRegisterCode().equals(code)) {
                return d;
            }
        }
        return null;
    }

    private static void dropDevice(Device d) {
        devices.removeIf(x -> x == d);
        shares.removeIf(s -> s.getRegistCode().equals(d.getRegisterCode()));
    }

    private static GroupInfo group(String owner, String groupId) {
        for (GroupInfo g : groups) {
            if (g.getUserId().equals(owner) && g.getGroupId().equals(groupId)) {
                return g;
            }
        }
        return null;
    }

    private static ShareDeviceInfo share(String code, String toUser) {
        for (ShareDeviceInfo s : shares) {
            if (s.getRegistCode().equals(code) && s.getTouserid().equals(toUser)) {
                return s;
            }
        }
        return null;
    }

    private static Device copy(Device d) {
        return new Device(d.getDevName(), d.getRegisterCode(), d.getPassword(), d.getGroupId(), d.getUserId(),
                d.getUserList(), d.getStatus(), d.getCreatedAt(), d.getUpdatedAt());
    }

    private static ShareDeviceInfo copy(ShareDeviceInfo s, int shareType) {
        return new ShareDeviceInfo(s.getExpires(), s.getRegistCode(), s.getDeviceName(), s.getOwnerDeviceName(),
                s.getDeviceUserOps(), s.getSharePwd(), s.getGroupId(), s.getSharedGroupId(), s.getOwner(),
                s.getShareFrom(), s.getTouserid(), s.getTouser(), s.getCreatedAt(), s.getUpdatedAt(), shareType);
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    /** One account; version counts the changes that end its sessions. */
    private static final class Account {
        final String username;
        String email;
        String password;
        String nickname;
        int version;

        Account(String username, String email, String password) {
            this.username = username;
            this.email = email;
            this.password = password;
            this.nickname = username;
        }
    }

    /** A mailed code. */
    private static final class Code {
        final String code;
        final String email;
        final long time = System.currentTimeMillis();

        Code(String code, String email) {
            this.code = code;
            this.email = email;
        }
    }

    /**
     * A login: an unsigned JWT access token whose payload carries sub and exp (the app reads exp;
     * the cloud knows its tokens by their text), and a refresh token.
     */
    private static final class Session {
        final Account account;
        final int version;
        final String refresh;
        String token;
        long exp;
        /** Set when the code mailed to the account's address was confirmed in this session. */
        boolean confirmed;

        Session(Account account) {
            this.account = account;
            this.version = account.version;
            byte[] bytes = new byte[24];
            RANDOM.nextBytes(bytes);
            this.refresh = Base64.encodeToString(bytes, FLAGS);
            renew();
        }

        void renew() {
            long now = System.currentTimeMillis() / 1000;
            exp = now + TOKEN_LIFETIME_S;
            token = encode("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + encode("{\"sub\":"
                    + JSONObject.quote(account.username) + ",\"iat\":" + now + ",\"exp\":" + exp + ",\"jti\":" + (++seq) + "}") + ".";
        }
    }
}
