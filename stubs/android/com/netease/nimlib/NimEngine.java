// Stand-in for NetEase IM SDK: the IM cloud and this device's message store, in memory. It serves
// every service NIMClient.getService hands out and calls observers on the main looper. What the
// server would deliver from other users comes in through receive(), revoke() and kickOut(); the
// users (name, avatar, gender, extension) are the ones the app's backend registers through putUser().
package com.netease.nimlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class NimEngine implements MsgService, MsgServiceObserve, FriendService, AuthService,
        AuthServiceObserver, UserService {

    private static NimEngine engine = new NimEngine();

    public static NimEngine get() {
        return engine;
    }

    /** A new process: nothing stored, nobody logged in, no observers (NimUIKit.init calls it); the server's users stay. */
    public static void reset() {
        engine = new NimEngine();
    }

    private String account;
    private long lastTime;
    private MsgAttachmentParser parser;
    private final Map<String, List<Msg>> sessions = new LinkedHashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();
    private final Set<String> blacklist = new HashSet<>();
    private static final Map<String, User> users = Collections.synchronizedMap(new HashMap<String, User>());
    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();
    private final List<Observer<IMMessage>> statusObservers = new ArrayList<>();
    private final List<Observer<IMMessage>> revokeObservers = new ArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new ArrayList<>();
    private final List<Observer<StatusCode>> onlineObservers = new ArrayList<>();

    // ---------------------------------------------------------------- what the server delivers

    /**
     * A message another user sends to the logged-in account (a P2P session with {@code from}), as
     * the server delivers it. type is text, tip or custom; a custom message's attach JSON goes
     * through the registered parser. remoteExtension may be null. Returns the stored message, or
     * null when {@code from} is on the blacklist (the server refuses it).
     */
    public IMMessage receive(String from, MsgTypeEnum type, String content, String attach, Map<String, Object> remoteExtension) {
        if (blacklist.contains(from)) {
            return null;
        }
        Msg m = new Msg(from, SessionTypeEnum.P2P, type, content, attach == null || parser == null ? null : parser.parse(attach), 0);
        m.from = from;
        m.direct = MsgDirectionEnum.In;
        m.status = MsgStatusEnum.success;
        m.remoteExtension = remoteExtension;
        store(m);
        String key = key(m.sessionId, m.sessionType);
        unread.put(key, unreadOf(key) + 1);
        post(receiveObservers, Collections.<IMMessage>singletonList(m.copy()));
        recentChanged();
        return m.copy();
    }

    /** The sender revokes the message with this uuid. */
    public void revoke(String uuid) {
        Msg m = find(uuid);
        if (m != null) {
            sessions.get(key(m.sessionId, m.sessionType)).remove(m);
            post(revokeObservers, m.copy());
            recentChanged();
        }
    }

    /** The account logs in on another device: this one is logged out. */
    public void kickOut() {
        if (account != null) {
            account = null;
            post(onlineObservers, StatusCode.KICKOUT);
        }
    }

    /** The profile the server keeps for an account (name, avatar URL, gender, extension such as "uid"). */
    public void putUser(String account, String name, String avatar, GenderEnum gender, Map<String, Object> extension) {
        users.put(account, new User(account, name, avatar, gender, extension));
    }

    // ---------------------------------------------------------------- AuthService

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        // Any non-empty account and token are accepted here, with no server check, and only
        // LOGINED is reported; the SDK verifies the token with the server and passes through
        // connecting and logging-in states first.
        boolean ok = !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken());
        if (ok) {
            account = info.getAccount();
            post(onlineObservers, StatusCode.LOGINED);
        }
        return new Call<>(ok ? ResponseCode.RES_SUCCESS : ResponseCode.RES_ELOGIN, info);
    }

    @Override
    public void logout() {
        account = null;
        post(onlineObservers, StatusCode.UNLOGIN);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observe(onlineObservers, observer, register);
    }

    // ---------------------------------------------------------------- FriendService, UserService

    @Override
    public boolean isInBlackList(String account) {
        return blacklist.contains(account);
    }

    @Override
    public void addToBlackList(String account) {
        // Takes effect at once and only in memory; the SDK sends the change to the server and
        // answers through a future.
        blacklist.add(account);
    }

    @Override
    public void removeFromBlackList(String account) {
        blacklist.remove(account);
    }

    @Override
    public NimUserInfo getUserInfo(String account) {
        // Every user registered through putUser is known at once here; the SDK answers this call
        // only from its local cache and can give null until the profile has been fetched.
        return users.get(account);
    }

    // ---------------------------------------------------------------- MsgService

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    @Override
    public void sendMessage(IMMessage message, boolean resend) {
        Msg m = (Msg) message;
        m.from = account == null ? "" : account;
        m.direct = MsgDirectionEnum.Out;
        // Success or failure is decided at once, with no sending state in between, and resend is
        // ignored; the SDK reports the server's answer later.
        m.status = account == null ? MsgStatusEnum.fail : MsgStatusEnum.success;
        Msg stored = m.copy();
        if (m.attachment != null && parser != null) {
            // stored as JSON and read back, as the other side reads it
            stored.attachment = parser.parse(m.attachment.toJson(false));
        }
        store(stored);
        m.time = stored.time;
        post(statusObservers, stored.copy());
        recentChanged();
    }

    @Override
    public void saveMessageToLocal(IMMessage message, boolean notify) {
        Msg m = ((Msg) message).copy();
        m.status = MsgStatusEnum.success;
        store(m);
        if (notify) {
            post(receiveObservers, Collections.<IMMessage>singletonList(m.copy()));
        }
        recentChanged();
    }

    @Override
    public void revokeMessage(IMMessage message) {
        revoke(message.getUuid());
    }

    @Override
    public void updateIMMessage(IMMessage message) {
        Msg m = find(message.getUuid());
        if (m != null) {
            m.localExtension = copyOf(message.getLocalExtension());
        }
    }

    @Override
    public void downloadAttachment(IMMessage message) {
        final Msg m = find(message.getUuid());
        if (m == null || !(m.attachment instanceof FileAttachment)) {
            return;
        }
        final FileAttachment a = (FileAttachment) m.attachment;
        m.attachStatus = AttachStatusEnum.transferring;
        post(statusObservers, m.copy());
        new Thread(() -> {
            // The file goes to the JVM temp directory under a name made from the uuid; the SDK
            // keeps downloaded attachments in its own storage folder.
            File file = new File(System.getProperty("java.io.tmpdir"), "nim-" + m.uuid);
            try (InputStream in = new URL(a.getUrl()).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (IOException | RuntimeException e) {
                file = null;
            }
            final String path = file == null ? null : file.getPath();
            new Handler(Looper.getMainLooper()).post(() -> {
                a.setPath(path);
                m.attachStatus = path == null ? AttachStatusEnum.fail : AttachStatusEnum.transferred;
                notifyAll(statusObservers, m.copy());
            });
        }).start();
    }

    @Override
    public int getTotalUnreadCount() {
        int total = 0;
        for (int n : unread.values()) {
            total += n;
        }
        return total;
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        if (unread.remove(key(account, sessionType)) != null) {
            recentChanged();
        }
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> found = new ArrayList<>();
        for (String uuid : uuids) {
            Msg m = find(uuid);
            if (m != null) {
                found.add(m.copy());
            }
        }
        return found;
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        long time = anchor.getTime() == 0 ? Long.MAX_VALUE : anchor.getTime();
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        List<IMMessage> found = new ArrayList<>();
        List<Msg> session = sessions.get(key(anchor.getSessionId(), anchor.getSessionType()));
        if (session != null) {
            for (Msg m : session) {
                if (old ? m.time < time : m.time > time) {
                    found.add(m.copy());
                }
            }
        }
        if (found.size() > limit) {
            found = new ArrayList<>(old ? found.subList(found.size() - limit, found.size()) : found.subList(0, limit));
        }
        if (!asc) {
            Collections.reverse(found);
        }
        return new Call<>(ResponseCode.RES_SUCCESS, found);
    }

    @Override
    public List<RecentContact> queryRecentContactsBlock() {
        List<RecentContact> recents = new ArrayList<>();
        for (Map.Entry<String, List<Msg>> e : sessions.entrySet()) {
            if (!e.getValue().isEmpty()) {
                recents.add(new Recent(e.getValue().get(e.getValue().size() - 1), unreadOf(e.getKey())));
            }
        }
        Collections.sort(recents, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return recents;
    }

    // ---------------------------------------------------------------- MsgServiceObserve

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(receiveObservers, observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    @Override
    public void observeRevokeMessage(Observer<IMMessage> observer, boolean register) {
        observe(revokeObservers, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe(recentObservers, observer, register);
    }

    // ---------------------------------------------------------------- inside

    private static String key(String sessionId, SessionTypeEnum type) {
        return type + "/" + sessionId;
    }

    private int unreadOf(String key) {
        Integer n = unread.get(key);
        return n == null ? 0 : n;
    }

    private void store(Msg m) {
        // Times here are local and strictly rising: two stores in the same millisecond t get t and
        // t + 1. The SDK takes a sent or received message's time from the server.
        m.time = lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        String key = key(m.sessionId, m.sessionType);
        if (!sessions.containsKey(key)) {
            sessions.put(key, new ArrayList<Msg>());
        }
        sessions.get(key).add(m);
    }

    private Msg find(String uuid) {
        for (List<Msg> session : sessions.values()) {
            for (Msg m : session) {
                if (m.uuid.equals(uuid)) {
                    return m;
                }
            }
        }
        return null;
    }

    private void recentChanged() {
        post(recentObservers, queryRecentContactsBlock());
    }

    private static <T> void observe(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (register && !list.contains(observer)) {
            list.add(observer);
        } else if (!register) {
            list.remove(observer);
        }
    }

    private static <T> void post(final List<Observer<T>> list, final T event) {
        new Handler(Looper.getMainLooper()).post(() -> notifyAll(list, event));
    }

    private static <T> void notifyAll(List<Observer<T>> list, T event) {
        for (Observer<T> o : new ArrayList<>(list)) {
            o.onEvent(event);
        }
    }

    private static Map<String, Object> copyOf(Map<String, Object> map) {
        return map == null ? null : new HashMap<>(map);
    }

    /** A message; the store keeps its own copy, queries and events hand out copies. */
    public static class Msg implements IMMessage {
        final String uuid;
        final String sessionId;
        final SessionTypeEnum sessionType;
        final MsgTypeEnum type;
        String from;
        MsgDirectionEnum direct = MsgDirectionEnum.Out;
        MsgStatusEnum status = MsgStatusEnum.sending;
        AttachStatusEnum attachStatus = AttachStatusEnum.def;
        String content;
        MsgAttachment attachment;
        long time;
        Map<String, Object> localExtension;
        Map<String, Object> remoteExtension;

        public Msg(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type, String content, MsgAttachment attachment, long time) {
            this(UUID.randomUUID().toString(), sessionId, sessionType, type);
            this.from = engine.account == null ? "" : engine.account;
            this.content = content;
            this.attachment = attachment;
            this.time = time;
        }

        private Msg(String uuid, String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type) {
            this.uuid = uuid;
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.type = type;
        }

        Msg copy() {
            Msg c = new Msg(uuid, sessionId, sessionType, type);
            c.from = from;
            c.direct = direct;
            c.status = status;
            c.attachStatus = attachStatus;
            c.content = content;
            c.attachment = attachment;
            c.time = time;
            c.localExtension = copyOf(localExtension);
            c.remoteExtension = copyOf(remoteExtension);
            return c;
        }

        @Override public String getUuid() { return uuid; }
        @Override public String getSessionId() { return sessionId; }
        @Override public SessionTypeEnum getSessionType() { return sessionType; }
        @Override public String getFromAccount() { return from; }
        @Override public MsgTypeEnum getMsgType() { return type; }
        @Override public MsgDirectionEnum getDirect() { return direct; }
        @Override public MsgStatusEnum getStatus() { return status; }
        @Override public AttachStatusEnum getAttachStatus() { return attachStatus; }
        @Override public String getContent() { return content; }
        @Override public void setContent(String content) { this.content = content; }
        @Override public MsgAttachment getAttachment() { return attachment; }
        @Override public long getTime() { return time; }
        @Override public Map<String, Object> getLocalExtension() { return localExtension; }
        @Override public void setLocalExtension(Map<String, Object> ext) { localExtension = ext; }
        @Override public Map<String, Object> getRemoteExtension() { return remoteExtension; }

        @Override
        public String toString() {
            return type + " " + direct + " " + sessionId + " " + (content != null ? content : attachment != null ? attachment.toJson(false) : "");
        }
    }

    private static class Recent implements RecentContact {
        private final Msg last;
        private final int unread;

        Recent(Msg last, int unread) {
            this.last = last.copy();
            this.unread = unread;
        }

        @Override public String getContactId() { return last.sessionId; }
        @Override public SessionTypeEnum getSessionType() { return last.sessionType; }
        @Override public String getFromAccount() { return last.from; }
        @Override public String getRecentMessageId() { return last.uuid; }
        @Override public MsgTypeEnum getMsgType() { return last.type; }
        @Override public String getContent() { return last.content; }
        @Override public MsgAttachment getAttachment() { return last.attachment; }
        @Override public int getUnreadCount() { return unread; }
        @Override public long getTime() { return last.time; }
    }

    private static class User implements NimUserInfo {
        private final String account;
        private final String name;
        private final String avatar;
        private final GenderEnum gender;
        private final Map<String, Object> extension;

        User(String account, String name, String avatar, GenderEnum gender, Map<String, Object> extension) {
            this.account = account;
            this.name = name;
            this.avatar = avatar;
            this.gender = gender;
            this.extension = extension;
        }

        @Override public String getAccount() { return account; }
        @Override public String getName() { return name; }
        @Override public String getAvatar() { return avatar; }
        @Override public GenderEnum getGenderEnum() { return gender; }
        @Override public Map<String, Object> getExtensionMap() { return extension; }
    }

    /** An answer already known, handed to the callback on the main looper. */
    private static class Call<T> implements AbortableFuture<T> {
        private final int code;
        private final T result;
        private boolean aborted;

        Call(int code, T result) {
            this.code = code;
            this.result = result;
        }

        @Override
        public void setCallback(final RequestCallback<T> callback) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (aborted || callback == null) {
                    return;
                }
                if (code == ResponseCode.RES_SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            });
        }

        @Override
        public void abort() {
            aborted = true;
        }
    }
}
