// Stand-in for the network speech server that app/kokorotts/KokoroTTS posts to
// (https://tts.example/synthesize), which cannot be had. A JDK HttpServer on 127.0.0.1 and a free
// port reads KokoroTTS's JSON request {"text", "lang" (en, jp, zh), "speed" ("0.9": a factor of the
// normal rate), "voice" (af001, am001, jm001, jf001, zf001: f female, m male)} and speaks the text
// with Debian's espeak-ng (package espeak-ng) in that language, rate and voice gender. The answer is
// the audio as a WAV file (audio/wav, 16-bit PCM), which KokoroTTS's ExoPlayer plays from memory; an
// empty text or a failed synthesis answers 500 with the reason as text.
// start() sets the system property kokorotts.url to this server.
package voicestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class TtsStandIn {
	private final HttpServer server;
	/** The last request's JSON text, for the caller to see what was asked. */
	public volatile String lastRequest;

	private TtsStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/synthesize", this::synthesize);
		server.start();
	}

	/** Starts a server on a free port and points kokorotts.url at it. */
	public static TtsStandIn start() throws IOException {
		TtsStandIn tts = new TtsStandIn();
		System.setProperty("kokorotts.url", tts.url());
		return tts;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/synthesize";
	}

	public void stop() {
		server.stop(0);
	}

	private void synthesize(HttpExchange ex) throws IOException {
		try (InputStream in = ex.getRequestBody()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			lastRequest = body;
			JSONObject req = new JSONObject(body);
			String text = req.optString("text", "");
			if (!"POST".equals(ex.getRequestMethod()) || text.isEmpty()) {
				answer(ex, 500, "text/plain", "no text".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String lang = req.optString("lang", "en");
			String voice = req.optString("voice", "af001");
			double speed = Double.parseDouble(req.optString("speed", "1.0"));
			String language = "jp".equals(lang) ? "ja" : "zh".equals(lang) ? "cmn" : "en-us";
			String gender = voice.length() > 1 && voice.charAt(1) == 'm' ? "+m3" : "+f3";
			List<String> cmd = new ArrayList<>(List.of("espeak-ng", "-v", language + gender,
					"-s", String.valueOf((int) Math.round(175 * speed)), "--stdout", text));
			Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			ByteArrayOutputStream wav = new ByteArrayOutputStream();
			p.getInputStream().transferTo(wav);
			if (p.waitFor() != 0 || wav.size() <= 44) {
				answer(ex, 500, "text/plain", ("espeak-ng failed for " + language).getBytes(StandardCharsets.UTF_8));
				return;
			}
			answer(ex, 200, "audio/wav", wav.toByteArray());
		} catch (Exception e) {
			answer(ex, 500, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void answer(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
