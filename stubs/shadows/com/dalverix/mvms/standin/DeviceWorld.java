// Stands in for the devices that the native MsNdk library talks to: the NVRs and IP cameras named
// in the class-path resource /standin-devices.json, kept in memory with their connections,
// channels, stream settings, PTZ state, alarm outputs, recordings and alarm history.
package com.dalverix.mvms.standin;

import android.opengl.GLSurfaceView;

import com.dalverix.mvms.local.bean.VideoStreamParam;
import com.dalverix.mvms.local.table.Device;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

/**
 * The stand-in device world. Devices are matched by the address, port, user and password of the
 * app's Device record, or by their MAC for P2P and cloud records; each connected record gets a
 * session under its device id.
 */
final class DeviceWorld {

    /** Connect results: unknown address, known address with another port, wrong user or password. */
    static final int ERR_UNKNOWN_ADDRESS = -1;
    static final int ERR_NO_ANSWER = -2;
    static final int ERR_WRONG_PASSWORD = -1203;

    /** One recording: start and end in milliseconds and its record type bit (1 general, 2 event). */
    static final class Recording {
        final long start;
        final long end;
        final int type;

        Recording(long start, long end, int type) {
            this.start = start;
            this.end = end;
            this.type = type;
        }
    }

    /** One alarm of the history: channel index, type text, time in seconds, whether it has a picture. */
    static final class Alarm {
        final int channel;
        final String type;
        final long time;
        final boolean snapshot;

        Alarm(int channel, String type, long time, boolean snapshot) {
            this.channel = channel;
            this.type = type;
            this.time = time;
            this.snapshot = snapshot;
        }
    }

    static final class Channel {
        int id;
        String name;
        String model;
        boolean ptz;
        boolean fisheye;
        boolean audio;
        boolean speaker;
        boolean subStream;
        int presetVersion;
        int fisheyeCorrect;
        int fisheyeDisplay;
        int fisheyeMount;
        final List<Recording> recordings = new ArrayList<>();
    }

    static final class Output {
        String name;
        int type;
        int channel;
    }

    static final class Dev {
        String name;
        boolean nvr;
        String address;
        int port;
        String mac;
        /** The device's cloud register code: kind letter, model number, MAC and a suffix. */
        String registerCode;
        String model;
        String version;
        boolean talk;
        boolean msfs;
        boolean splitPlay;
        boolean transcoding;
        final Map<String, String[]> users = new HashMap<>();
        final List<Channel> channels = new ArrayList<>();
        final List<Output> outputs = new ArrayList<>();
        final List<Alarm> alarms = new ArrayList<>();
        /** What the app changed on the device: push switch, outputs, encoder settings, PTZ. */
        final Set<String> pushTokens = new HashSet<>();
        int[] outputState;
        final Map<Integer, VideoStreamParam> streamParams = new HashMap<>();
        final Map<Integer, Set<Integer>> presets = new HashMap<>();
        final Set<Integer> cruising = new HashSet<>();
        final Map<Integer, Integer> moving = new HashMap<>();

        /** An NVR channel by id; an IPC has one channel, whatever id the app uses for it. */
        Channel channel(int chanId) {
            if (!nvr) {
                return channels.isEmpty() ? null : channels.get(0);
            }
            for (Channel channel : channels) {
                if (channel.id == chanId) {
                    return channel;
                }
            }
            return null;
        }
    }

    /** A connected Device record of the app. */
    static final class Session {
        final Dev dev;
        final int permission;

        Session(Dev dev, int permission) {
            this.dev = dev;
            this.permission = permission;
        }
    }

    /** Playback position of one stream: position in seconds at wall time, speed level, paused. */
    static final class Playback {
        long position;
        long since;
        int speedLevel;
        boolean paused;

        long now() {
            if (paused) {
                return position;
            }
            double factor = Math.pow(2, speedLevel);
            return position + (long) ((System.currentTimeMillis() - since) / 1000 * factor);
        }

        void moveTo(long seconds) {
            position = seconds;
            since = System.currentTimeMillis();
        }
    }

    private static List<Dev> devices;
    static final Map<Integer, Session> sessions = new HashMap<>();
    static final Map<String, GLSurfaceView> views = new HashMap<>();
    static final Set<String> liveStreams = new HashSet<>();
    static final Map<String, Long> recordStarts = new HashMap<>();
    static final Map<String, float[]> viewCorners = new HashMap<>();
    static final Map<String, Playback> playbacks = new HashMap<>();
    static String storageDir;
    static int livePerformance;

    private DeviceWorld() {
    }

    /** Forgets every connection and stream; the devices are read again on next use. */
    static synchronized void reset() {
        devices = null;
        sessions.clear();
        views.clear();
        liveStreams.clear();
        recordStarts.clear();
        viewCorners.clear();
        playbacks.clear();
        storageDir = null;
    }

    static synchronized List<Dev> devices() {
        if (devices == null) {
            devices = load();
        }
        return devices;
    }

    /** The connected session of a device id, or null. */
    static synchronized Session session(int devId) {
        return sessions.get(devId);
    }

    /**
     * Connects the app's record: 0 and a session on success, else one of the ERR_ codes. Cloud
     * records (types 7 to 10) carry the device's MAC as address and are let in by the account,
     * without user and password.
     */
    static synchronized int connect(int devId, Device record) {
        boolean wantNvr = record.getType() == 3 || record.getType() == 4 || record.getType() == 6
                || record.getType() == 9 || record.getType() == 10;
        boolean cloud = record.getType() >= 7 && record.getType() <= 10;
        String addr = record.getAddr() == null ? "" : record.getAddr().trim();
        boolean addressKnown = false;
        for (Dev dev : devices()) {
            boolean byMac = addr.replace(":", "").equalsIgnoreCase(dev.mac);
            boolean byHost = sameHost(addr, dev.address);
            if ((!byMac && !byHost) || dev.nvr != wantNvr) {
                continue;
            }
            addressKnown = true;
            if (!byMac && record.getPort() != dev.port) {
                continue;
            }
            int permission;
            if (cloud) {
                permission = record.getPermission();
            } else {
                String[] user = dev.users.get(record.getUserName());
                if (user == null || !user[0].equals(record.getPassword())) {
                    return ERR_WRONG_PASSWORD;
                }
                permission = Integer.parseInt(user[1]);
            }
            sessions.put(devId, new Session(dev, permission));
            return 0;
        }
        return addressKnown ? ERR_NO_ANSWER : ERR_UNKNOWN_ADDRESS;
    }

    private static boolean sameHost(String a, String b) {
        if (a.equalsIgnoreCase(b)) {
            return true;
        }
        return isLoopback(a) && isLoopback(b);
    }

    private static boolean isLoopback(String host) {
        return "localhost".equalsIgnoreCase(host) || host.startsWith("127.");
    }

    /** Milliseconds of local midnight, dayOffset days from today. */
    static long midnight(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return calendar.getTimeInMillis();
    }

    /** The channel's recordings that overlap [fromMs, toMs] with a type in mask, cut to that span and to now. */
    static List<Recording> recordings(Channel channel, long fromMs, long toMs, int mask) {
        List<Recording> found = new ArrayList<>();
        long end = Math.min(toMs, System.currentTimeMillis());
        for (Recording recording : channel.recordings) {
            if ((recording.type & mask) == 0) {
                continue;
            }
            long start = Math.max(recording.start, fromMs);
            long stop = Math.min(recording.end, end);
            if (start < stop) {
                found.add(new Recording(start, stop, recording.type));
            }
        }
        return found;
    }

    private static List<Dev> load() {
        List<Dev> list = new ArrayList<>();
        try (InputStream in = DeviceWorld.class.getResourceAsStream("/standin-devices.json")) {
            JSONArray array = new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next())
                    .getJSONArray("devices");
            long nowSec = System.currentTimeMillis() / 1000;
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Dev dev = new Dev();
                dev.name = o.getString("name");
                dev.nvr = "nvr".equals(o.getString("kind"));
                dev.address = o.getString("address");
                dev.port = o.getInt("port");
                dev.mac = o.getString("mac");
                dev.registerCode = o.getString("registerCode");
                dev.model = o.getString("model");
                dev.version = o.getString("version");
                dev.talk = o.optBoolean("talk");
                dev.msfs = o.optBoolean("msfs");
                dev.splitPlay = o.optBoolean("splitPlay");
                dev.transcoding = o.optBoolean("transcoding");
                JSONArray users = o.getJSONArray("users");
                for (int u = 0; u < users.length(); u++) {
                    JSONObject user = users.getJSONObject(u);
                    dev.users.put(user.getString("name"), new String[]{user.getString("password"),
                            String.valueOf(user.getInt("permission"))});
                }
                JSONArray channels = o.getJSONArray("channels");
                for (int c = 0; c < channels.length(); c++) {
                    dev.channels.add(channel(c, channels.getJSONObject(c)));
                }
                JSONArray outputs = o.optJSONArray("outputs");
                for (int k = 0; outputs != null && k < outputs.length(); k++) {
                    Output output = new Output();
                    output.name = outputs.getJSONObject(k).getString("name");
                    output.type = outputs.getJSONObject(k).getInt("type");
                    output.channel = outputs.getJSONObject(k).optInt("channel", -1);
                    dev.outputs.add(output);
                }
                dev.outputState = new int[dev.outputs.size()];
                JSONArray alarms = o.optJSONArray("alarms");
                for (int k = 0; alarms != null && k < alarms.length(); k++) {
                    JSONObject a = alarms.getJSONObject(k);
                    dev.alarms.add(new Alarm(a.getInt("channel"), a.getString("type"),
                            nowSec - a.getLong("secondsAgo"), a.optBoolean("snapshot")));
                }
                list.add(dev);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /standin-devices.json", e);
        }
        return list;
    }

    private static Channel channel(int id, JSONObject o) throws Exception {
        Channel channel = new Channel();
        channel.id = id;
        channel.name = o.getString("name");
        channel.model = o.getString("model");
        channel.ptz = o.optBoolean("ptz");
        channel.fisheye = o.optBoolean("fisheye");
        channel.audio = o.optBoolean("audio");
        channel.speaker = o.optBoolean("speaker");
        channel.subStream = o.optBoolean("subStream", true);
        channel.presetVersion = o.optInt("presetVersion");
        channel.fisheyeMount = o.optInt("fisheyeMount");
        channel.fisheyeCorrect = o.optInt("fisheyeCorrect");
        channel.fisheyeDisplay = o.optInt("fisheyeDisplay", channel.fisheye ? 1 : 0);
        JSONArray recordings = o.getJSONArray("recordings");
        for (int r = 0; r < recordings.length(); r++) {
            JSONObject rec = recordings.getJSONObject(r);
            long day = midnight(rec.getInt("day"));
            channel.recordings.add(new Recording(day + clock(rec.getString("from")),
                    day + clock(rec.getString("to")), rec.getInt("type")));
        }
        return channel;
    }

    /** "HH:mm" as milliseconds after midnight. */
    private static long clock(String text) {
        String[] parts = text.split(":");
        return (Integer.parseInt(parts[0]) * 60L + Integer.parseInt(parts[1])) * 60_000L;
    }
}
