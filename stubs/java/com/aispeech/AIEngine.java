/*
 * Stands in for the speech scoring SDK's AIEngine (com.aispeech), a library no registry serves.
 * A small stand-in written for this project from its callers. The real engine scores speech in
 * a cloud service; this one calls no network and needs and checks no key. It scores each word of
 * the reference text from the loudness of the audio fed while it was due: the fed chunks are
 * split into as many equal consecutive segments as there are words, and a word scores
 * min(100, round(100 * level / 3000)), where level is the mean absolute amplitude of the 16-bit
 * samples in its segment. Silence scores 0, speech or a tone at a mean amplitude of 3000 or more
 * scores 100.
 */
package com.aispeech;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AIEngine {

    public static final int AIENGINE_OPT_GET_VERSION = 1;
    public static final int AIENGINE_OPT_GET_MODULES = 2;
    public static final int AIENGINE_MESSAGE_TYPE_JSON = 1;

    /** Mean absolute amplitude at which a word scores 100. */
    private static final double FULL_SCALE_LEVEL = 3000;

    private static final String VERSION = "local loudness scorer 1.0";
    private static final String MODULES = "en.sent.score";

    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final AtomicLong nextRequest = new AtomicLong(1);
    private static final Map<Long, Session> sessions = new ConcurrentHashMap<Long, Session>();

    public interface aiengine_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    /** One engine: the request running on it and the loudness of each chunk fed since its start. */
    private static class Session {
        String[] words;
        byte[] id;
        aiengine_callback callback;
        final List<long[]> chunks = new ArrayList<long[]>(); // {sum of |sample|, number of samples}
    }

    /** Writes an id of this device and app, stable across runs, followed by zero bytes. */
    public static int aiengine_get_device_id(byte[] buf, Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = UUID.nameUUIDFromBytes(utf8(context.getPackageName() + "/" + androidId))
                .toString().replace("-", "");
        return write(utf8(id), buf, buf.length);
    }

    /** Writes the version or the modules text into buf; 0 on success, -1 for another opt. */
    public static int aiengine_opt(long engine, int opt, byte[] buf, int size) {
        if (opt == AIENGINE_OPT_GET_VERSION) {
            write(utf8(VERSION), buf, size);
        } else if (opt == AIENGINE_OPT_GET_MODULES) {
            write(utf8(MODULES), buf, size);
        } else {
            return -1;
        }
        return 0;
    }

    /** A new engine's handle, never 0. The cfg (keys, provision, server) is not needed here. */
    public static long aiengine_new(String cfg, Context context) {
        long handle = nextHandle.getAndIncrement();
        sessions.put(handle, new Session());
        return handle;
    }

    /**
     * Starts a request scoring cfg's request.refText; writes the request id into id. Returns 0,
     * or -1 for an unknown engine or a cfg that is not JSON.
     */
    public static int aiengine_start(long engine, String cfg, byte[] id, aiengine_callback callback) {
        Session session = sessions.get(engine);
        if (session == null) {
            return -1;
        }
        String refText;
        try {
            JSONObject request = new JSONObject(cfg).optJSONObject("request");
            refText = request == null ? "" : request.optString("refText", "");
        } catch (JSONException e) {
            return -1;
        }
        synchronized (session) {
            String trimmed = refText.trim();
            session.words = trimmed.length() == 0 ? new String[] {refText} : trimmed.split("\\s+");
            session.id = id;
            session.callback = callback;
            session.chunks.clear();
            if (id != null) {
                write(utf8(engine + "-" + nextRequest.getAndIncrement()), id, id.length);
            }
        }
        return 0;
    }

    /** Takes size bytes of 16-bit little-endian mono PCM; keeps only their loudness. */
    public static int aiengine_feed(long engine, byte[] data, int size) {
        Session session = sessions.get(engine);
        if (session == null) {
            return -1;
        }
        long sum = 0;
        int samples = size / 2;
        for (int i = 0; i < samples; i++) {
            short sample = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
            sum += Math.abs(sample);
        }
        synchronized (session) {
            if (session.words == null) {
                return -1;
            }
            session.chunks.add(new long[] {sum, samples});
        }
        return 0;
    }

    /**
     * Ends the request and calls its callback once, on this thread, with the JSON result
     * {"result":{"details":[{"char":word,"score":n},...]}}. Does nothing for an unknown engine
     * or when no request runs.
     */
    public static int aiengine_stop(long engine) {
        Session session = sessions.get(engine);
        if (session == null) {
            return -1;
        }
        byte[] id;
        aiengine_callback callback;
        byte[] result;
        synchronized (session) {
            if (session.words == null) {
                return -1;
            }
            result = score(session.words, session.chunks);
            id = session.id;
            callback = session.callback;
            session.words = null;
            session.id = null;
            session.callback = null;
            session.chunks.clear();
        }
        if (callback != null) {
            callback.run(id, AIENGINE_MESSAGE_TYPE_JSON, result, result.length);
        }
        return 0;
    }

    public static int aiengine_delete(long engine) {
        return sessions.remove(engine) == null ? -1 : 0;
    }

    private static byte[] score(String[] words, List<long[]> chunks) {
        try {
            JSONArray details = new JSONArray();
            for (int w = 0; w < words.length; w++) {
                long sum = 0;
                long samples = 0;
                int end = (w + 1) * chunks.size() / words.length;
                for (int c = w * chunks.size() / words.length; c < end; c++) {
                    sum += chunks.get(c)[0];
                    samples += chunks.get(c)[1];
                }
                double level = samples == 0 ? 0 : (double) sum / samples;
                JSONObject detail = new JSONObject();
                detail.put("char", words[w]);
                detail.put("score", Math.min(100, Math.round(100 * level / FULL_SCALE_LEVEL)));
                details.put(detail);
            }
            JSONObject result = new JSONObject();
            result.put("details", details);
            return utf8(new JSONObject().put("result", result).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies text into buf, at most size bytes and leaving room for a zero end, zeroing the rest. */
    private static int write(byte[] text, byte[] buf, int size) {
        int limit = Math.min(size, buf.length);
        int n = Math.max(0, Math.min(text.length, limit - 1));
        System.arraycopy(text, 0, buf, 0, n);
        Arrays.fill(buf, n, limit, (byte) 0);
        return n;
    }

    private static byte[] utf8(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
