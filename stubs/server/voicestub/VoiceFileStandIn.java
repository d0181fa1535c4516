// Stand-in for the true-voice download servers (files.example, voice.files.example and
// downloads.example under /pub/mobile/TrueVoice/ and /pub/mobile/KoreanVoice/), which cannot be
// had. A JDK HttpServer on 127.0.0.1 and a free port serves the files of a folder: GET /PATH answers
// the file ROOT/PATH (404 when there is none), and a "Range: bytes=N-" request (any case, as the
// download sends "Bytes=N-") answers 206 with the file from byte N and a Content-Range header.
// The folder is the one the sample-data code writes as truevoice/ (src/build/SampleEgn.java):
// English/ (tv_config.xml, voice000.dat, voice.idx, voice.lst) and Korean/ (tv_config.xml, vox.idx,
// voxaddr.dat, voice000.dat).
// start(root) sets truevoice.config.eng/kor, truevoice.files.eng/kor and truevoice.idx to it.
package voicestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class VoiceFileStandIn {
	private final HttpServer server;
	private final File root;
	/** Each request as "PATH RANGE" (RANGE "-" when none), for the caller to see what was asked. */
	public final List<String> requests = new CopyOnWriteArrayList<>();

	private static final String[] SETTINGS = {"truevoice.config.eng", "truevoice.config.kor",
			"truevoice.files.eng", "truevoice.files.kor", "truevoice.idx"};

	private VoiceFileStandIn(File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	/** Serves root on a free port and points the true-voice settings at it. */
	public static VoiceFileStandIn start(File root) throws IOException {
		VoiceFileStandIn s = new VoiceFileStandIn(root);
		String base = s.url();
		String[] values = {"English/tv_config.xml", "Korean/tv_config.xml", "English/", "Korean/", "English/"};
		for (int i = 0; i < SETTINGS.length; i++) {
			System.setProperty(SETTINGS[i], base + values[i]);
		}
		return s;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String range = ex.getRequestHeaders().getFirst("Range");
		requests.add(path + " " + (range == null ? "-" : range));
		File file = new File(root, path);
		if (path.contains("..") || !file.isFile()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		int from = 0;
		if (range != null && range.toLowerCase(Locale.ROOT).startsWith("bytes=") && range.endsWith("-")) {
			from = Integer.parseInt(range.substring(6, range.length() - 1).trim());
		}
		if (from > data.length) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			ex.sendResponseHeaders(416, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		if (range != null) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
		}
		ex.sendResponseHeaders(range != null ? 206 : 200, data.length - from == 0 ? -1 : data.length - from);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data, from, data.length - from);
		}
	}
}
