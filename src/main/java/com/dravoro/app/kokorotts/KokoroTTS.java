/*
 * Turns text into speech by posting it as JSON to a synthesis endpoint with OkHttp and playing the
 * returned audio bytes from memory with ExoPlayer. The three play overloads fill in a default
 * speed and voice and collapse the variant language codes before the synchronized core sends the
 * request. Each request gets an id from a shared counter, and every async step (retry, error
 * toast, playback, end of playback) first checks it against activeRequestId, so only the latest
 * request can sound. The static currentCall and exoPlayer hold the one in-flight call and the one
 * player, and stopInternal tears both down. init must run before any play call.
 */
package com.dravoro.app.kokorotts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.ByteArrayDataSource;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class KokoroTTS {

    // =========================================================
    //  回调接口
    // =========================================================
    public interface PlayCompleteListener {}

    // =========================================================
    //  常量：语言（所有变体语言转换成 base lang）
    // =========================================================
    public static final String LANG_EN = "en";
    /**
     * Variant codes pick their own default voice, but play sends the base code (en or jp) to the
     * server.
     */
    public static final String LANG_EN01 = "en01";
    public static final String LANG_JP = "jp";
    public static final String LANG_JP01 = "jp01";
    public static final String LANG_ZH = "zh";

    // =========================================================
    //   默认声音
    // =========================================================
    private static final String DEFAULT_VOICE_EN = "af001"; // 美音
    private static final String DEFAULT_VOICE_EN01 = "am001"; // 美音
    private static final String DEFAULT_VOICE_JP = "jm001"; // 日音
    private static final String DEFAULT_VOICE_JP01 = "jf001"; // 日音
    private static final String DEFAULT_VOICE_ZH = "zf001"; // 中音

    // =========================================================
    // 声音数值
    // =========================================================
    public static final int SPEED_EN_SLOWER = 60;
    /**
     * Speeds are percentages: convertSpeed divides by 100, so 60 is sent as "0.6" and 100 as
     * "1.0".
     */
    public static final int SPEED_EN_SLOW = 70;
    public static final int SPEED_EN_NORMAL = 80;
    public static final int SPEED_EN_FAST = 90;
    public static final int SPEED_EN_FASTER = 100;
    public static final int SPEED_EN_DEFAULT = SPEED_EN_FAST;

    public static final int SPEED_JP_SLOWER = 60;
    public static final int SPEED_JP_SLOW = 70;
    public static final int SPEED_JP_NORMAL = 80;
    public static final int SPEED_JP_FAST = 90;
    public static final int SPEED_JP_FASTER = 100;
    public static final int SPEED_JP_DEFAULT = SPEED_JP_FASTER;

    public static final int SPEED_ZH_SLOWER = 60;
    public static final int SPEED_ZH_NORMAL = 80;
    public static final int SPEED_ZH_FASTER = 100;
    public static final int SPEED_ZH_DEFAULT = SPEED_ZH_FASTER;

    // ===== Network config =====
    private static final String TTS_URL = "https://tts.example/synthesize";

    /**
     * Counts retries after the first try, so one play makes at most three requests.
     */
    private static final int MAX_RETRY = 2; // 失败重试 2 次

    /**
     * The timeouts apply per attempt. A request that keeps timing out can take about 3 × 15 s + 2
     * × 0.3 s = 45.6 s before the failure toast.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .callTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * Holds at most one player. A new one is built for each playback, and it is null whenever
     * nothing is playing.
     */
    private static ExoPlayer exoPlayer;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by init. The core play overload throws while it is null.
     */
    private static Context appContext;

    /**
     * Holds only the newest call, and each retry replaces it, so stopInternal cancels whichever
     * attempt is in flight.
     */
    private static Call currentCall;

    // 请求版本号 / token：用于“只播最后一次”，旧请求不会覆盖新请求播放
    private static final AtomicInteger requestIdGen = new AtomicInteger(0);
    /**
     * Holds -1 when nothing should play. Any callback whose id differs from this value gives up
     * without playing or warning.
     */
    private static int activeRequestId = -1;

    private static PlayCompleteListener onPlayCompleteListener;

    // =========================================================
    //  播放结束回调
    // =========================================================
    public static void setOnPlayCompleteListener(PlayCompleteListener listener) {
        // Does nothing; the listener is not stored.
    }

    // ===== util =====
    private static int getDefaultSpeed(String lang) {
        // Only the base codes are matched. For example, "jp01" falls through and gets the English
        // default, 90.
        if (LANG_EN.equals(lang)) return SPEED_EN_DEFAULT;
        if (LANG_JP.equals(lang)) return SPEED_JP_DEFAULT;
        if (LANG_ZH.equals(lang)) return SPEED_ZH_DEFAULT;
        return SPEED_EN_DEFAULT;
    }

    private static String convertSpeed(int androidSpeed) {
        // Example: 90 becomes 0.9 and is sent as "0.9". A value of 200 is clamped to 1.5, and 5 is
        // clamped to 0.1.
        float s = androidSpeed / 100f; // 100 -> 1.0, 60 -> 0.6
        s = Math.max(0.1f, Math.min(s, 1.5f));
        return String.format(Locale.US, "%.1f", s); // 输出 0.6 / 1.0 ...
    }

    private static String getDefaultVoice(String lang) {
        if (LANG_EN.equals(lang)) return DEFAULT_VOICE_EN;
        if (LANG_EN01.equals(lang)) return DEFAULT_VOICE_EN01;
        if (LANG_JP.equals(lang)) return DEFAULT_VOICE_JP;
        if (LANG_JP01.equals(lang)) return DEFAULT_VOICE_JP01;
        if (LANG_ZH.equals(lang)) return DEFAULT_VOICE_ZH;
        return DEFAULT_VOICE_EN;
    }

    /**
     * Keeps the application context rather than the given one, so the static field does not hold a
     * shorter-lived context.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    // =========================================================
    //  播放字符串（前面下载,后面播放)
    // =========================================================
    public static void play(final String text, String lang) {
        play(text, lang, getDefaultSpeed(lang));
    }

    public static void play(String text, String lang, int speed) {
        String voice = getDefaultVoice(lang);
        // The voice was resolved from the variant code before this line, so "jp01" still gets
        // voice "jf001" while "jp" is sent as the language.
        if (LANG_EN01.equals(lang)) lang = LANG_EN;
        if (LANG_JP01.equals(lang)) lang = LANG_JP;
        play(text, lang, speed, voice);
    }

    // =========================================================
    //  播放字符串（带 speed 和speaker）
    // =========================================================
    public static synchronized void play(String text, String lang, int androidSpeed, String speaker) {
        // Fails fast, because the player and toasts need a context.
        if (appContext == null) {
            throw new IllegalStateException("KokoroTTS not initialized. Call KokoroTTS.init(context) first.");
        }

        // 打断上一轮：无论上一轮在下载还是播放，直接停掉
        stopInternal();

        // 新请求：生成一个 requestId，只晚播新的
        final int requestId = requestIdGen.incrementAndGet();
        // Once the new id is stored, callbacks from any earlier request no longer match and are
        // dropped.
        activeRequestId = requestId;

        // Building the JSON can throw. In that case the exception is only printed, no request is
        // sent, and the old playback has already been stopped.
        try {
            JSONObject metadata = new JSONObject();
            metadata.put("text", text);
            metadata.put("lang", lang);//en, jp, zh
            metadata.put("speed", convertSpeed(androidSpeed));
            metadata.put("voice", speaker);
            RequestBody body = RequestBody.create(
                    metadata.toString(),
                    MediaType.parse("application/json")
            );
            // The system property "kokorotts.url", when set, overrides the built-in endpoint.
            Request request = new Request.Builder()
                    .url(System.getProperty("kokorotts.url", TTS_URL))
                    .post(body)
                    .build();
            enqueueRequest(request, requestId, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // =========================================================
    //  停止所有播放（请求队列）
    // =========================================================
    public static synchronized void stop() {
        // Clearing the id first makes every pending retry, response or end-of-playback callback
        // see a mismatch and do nothing.
        activeRequestId = -1;
        stopInternal();
    }

    private static void stopInternal() {
        // 1) 取消飞行中的网络请求
        if (currentCall != null) {
            // Cancelling makes OkHttp report a failure on that call, which the id check in
            // onFailure then ignores.
            currentCall.cancel();
            currentCall = null;
        }
        // 2) 停掉正在播放的音频
        if (exoPlayer != null) {
            try {
                // Release frees the decoder and player resources. Errors are swallowed so that the
                // field below is always cleared.
                exoPlayer.stop();
                exoPlayer.release();
            } catch (Exception ignored) {
            }
            exoPlayer = null;
        }
    }

    // =========================================================
    //  入队：支持失败重试 + requestId 校验
    // =========================================================
    private static void enqueueRequest(final Request request, final int requestId, final int attempt) {
        // 已经被新请求顶替，直接不发（避免无意义网络）
        if (requestId != activeRequestId) return;
        (currentCall = client.newCall(request)).enqueue(new Callback() {
            // With MAX_RETRY 2, attempt 0 fails and retries as 1, then 1 retries as 2, and at 2
            // the check 2 < 2 fails, so the toast is shown.
            @Override
            public void onFailure(Call call, final IOException e) {
                // 旧请求：忽略
                if (requestId != activeRequestId) return;
                // 失败重试：小延迟再试（300ms）
                if (attempt < MAX_RETRY) {
                    // The retry waits 300 ms on the main thread. The id is checked again because
                    // stop or a new play may run during the wait.
                    mainHandler.postDelayed(() -> {
                        // 延迟期间可能被打断
                        if (requestId != activeRequestId) return;
                        enqueueRequest(request, requestId, attempt + 1);
                    }, 300);
                    return;
                }
                // 最终失败：提示
                if (appContext != null) {
                    // Toasts must be shown on the main thread, while OkHttp callbacks run on its
                    // own threads. A null exception message is shown as the fixed timeout text.
                    mainHandler.post(() -> {
                        String msg = e.getMessage();
                        Toast.makeText(appContext, "語音合成失敗：" + (msg == null ? "網絡超時" : msg), Toast.LENGTH_SHORT).show();
                    });
                }
            }

            // Each path closes the response, whether it is dropped, treated as an error or read.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 旧请求：直接关掉 response，不播放
                if (requestId != activeRequestId) {
                    response.close();
                    return;
                }
                // HTTP 非 2xx：尝试读错误信息并提示
                if (!response.isSuccessful()) {
                    // The error body is read best-effort. If it is missing or empty, the status is
                    // shown instead, for example "HTTP 503".
                    String err = null;
                    try {
                        if (response.body() != null) err = response.body().string();
                    } catch (Exception ignored) {
                    } finally {
                        response.close();
                    }
                    final String errMsg = (err == null || err.isEmpty()) ? ("HTTP " + response.code()) : err;
                    if (appContext != null) {
                        mainHandler.post(() -> {
                            if (requestId == activeRequestId) {
                                Toast.makeText(appContext, "語音合成失敗：" + errMsg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    return;
                }
                // The whole body is read into memory on the OkHttp thread before close, so the
                // player never touches the network stream.
                byte[] audioData;
                try {
                    audioData = response.body().bytes();
                } finally {
                    response.close();
                }
                // Playback is handed to the main thread, and the id is checked there again because
                // it may have changed while the bytes were read.
                mainHandler.post(() -> {
                    if (requestId != activeRequestId) return;
                    playAudioFromMemory(audioData, requestId);
                });
            }
        });
    }

    // =========================================================
    //   音频播放 (ExoPlayer)
    // =========================================================
    private static void playAudioFromMemory(byte[] audioData, final int requestId) {
        // Releases any earlier player before building the new one, so two clips never overlap.
        stopInternal();
        // The player is built on the main thread, and all later calls to it come through
        // mainHandler or the listener below.
        exoPlayer = new ExoPlayer.Builder(appContext).build();
        ByteArrayDataSource dataSource = new ByteArrayDataSource(audioData);
        // The factory always returns the same in-memory source, so the URI below is never fetched
        // and only labels the item.
        DataSource.Factory factory = () -> dataSource;
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(factory)
                .createMediaSource(MediaItem.fromUri("memory://kokoro_tts.mp3"));
        exoPlayer.setMediaSource(mediaSource);
        exoPlayer.prepare();
        exoPlayer.play();
        // Adding the listener after play() still catches the end, because ExoPlayer reports state
        // changes later on this same looper.
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // On normal completion the player is released only if this request is still
                // active, so a newer playback is never torn down.
                if (state == Player.STATE_ENDED) {
                    // 播放结束：只关闭自己这次
                    if (requestId == activeRequestId) {
                        stopInternal();
                    }
                }
            }
        });
    }
}
