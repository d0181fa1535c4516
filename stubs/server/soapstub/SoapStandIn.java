// Stand-in for the dictionary's SOAP service (namespace urn:DRWS_MOBILE_NEW, the URL in
// soap/SoapContext), which cannot be had. A JDK HttpServer on 127.0.0.1 and a free port reads the
// SOAP 1.1 rpc/encoded requests that the ksoap2 stand-in writes (stubs/java/org/ksoap2, format at the
// top of SoapSerializationEnvelope) and answers each method the app calls from its data file
// (soap-data.xml next to this file: news, daily sentences, hot words, users with passwords and their
// saved notes) and an in-memory store of sessions, notes and searched words.
//
// Every reply is <Envelope><Body><ns1:METHODResponse><return> with <status> first (1 ok, 0 refused,
// -1 no such session: the app logs in again and retries) and, for lists, <item> elements whose
// children come in the order the app's parsers read them by position. There is no whitespace
// between elements, because the parsers count child nodes.
//
// Methods (the wrapper element inside the method carries the parameters):
//   news_list            start, num                  -> items title, time, author, content, link, pic
//   every_word_7         date, limit                 -> items date, sentence, source, translation,
//                                                       word, image (sentences on or before date)
//   get_search_maxword   sid, dicts (dictword_list items: dict), count
//                                                    -> items word, dict, count (most searched first)
//   verify_mobileuser    username, password, p_code, code -> sid (status -2 unknown user or wrong
//                                                       password, -7 account not activated)
//   device_login         user_name, password, ...    -> sid, as verify_mobileuser
//   get_note             sid, time, page             -> page 0, items word, dict, langfr, langto,
//                                                       catalog, client_time (the user's notes)
//   get_note_new         sid, time, page, flag       -> time, page 0, items as get_note: notes
//                                                       deleted (flag 1) or saved (flag 0) after
//                                                       "time", the store's change number
//   put_note_new         sid, arr_notes (get_wordnew items: word, dict, langfr, langto, catalog,
//                        client_time, flag)          -> count (notes saved)
//   del_note_new         sid, arr_notes (del_word items: word, dict, ...) -> count (notes deleted)
//   put_search_just      sid, words (words12 items: word, dict, langfr, count, time) -> count
//   get_search_latestword sid, dicts (dictnewwords_list items: dict), count
//                                                    -> items word, dict, time (newest first)
// GET /img/NAME answers the picture NAME from the img folder next to this file (sentence and news
// pictures), GET /news/LINK the page of the news whose link is LINK (the app adds &font_size=N).
// Another method is a SOAP Fault.
package soapstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapStandIn {
	public static final String PATH = "/ews/API/nusoap/intf_x_mobile.php";
	/** The folder of this file, relative to the project (the working directory of tests and runs). */
	public static final File HOME = new File("stubs/server/soapstub");

	private static SoapStandIn running;

	private final File home;
	private final List<Map<String, String>> news = new ArrayList<>(), sentences = new ArrayList<>(),
			hotWords = new ArrayList<>();
	private final Map<String, Map<String, String>> users = new HashMap<>();
	private final Map<String, String> sessions = new HashMap<>();
	/** Per user: note key (word, dict) -> note fields, with "seq" (change number) and "deleted". */
	private final Map<String, Map<String, Map<String, String>>> notes = new HashMap<>();
	/** Per user: searched words, oldest first. */
	private final Map<String, List<Map<String, String>>> searches = new HashMap<>();
	private int changes = 0;
	private int port = 0;
	private HttpServer server;

	public SoapStandIn(File home) throws Exception {
		this.home = home;
		Element root = parse(Files.readAllBytes(new File(home, "soap-data.xml").toPath())).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Map<String, String> a = new LinkedHashMap<>();
			for (int i = 0; i < n.getAttributes().getLength(); i++) {
				a.put(n.getAttributes().item(i).getNodeName(), n.getAttributes().item(i).getNodeValue());
			}
			switch (n.getNodeName()) {
				case "news": news.add(a); break;
				case "sentence": sentences.add(a); break;
				case "hotword": hotWords.add(a); break;
				case "user": users.put(a.get("name"), a); break;
				case "note": a.put("seq", String.valueOf(++changes)); a.put("deleted", "false");
					notesOf(a.get("user")).put(a.get("word") + "\n" + a.get("dict"), a); break;
				default: throw new IllegalArgumentException("unknown entry " + n.getNodeName());
			}
		}
	}

	/**
	 * The stand-in of this process, started on first use from HOME's data. It listens on the port of
	 * the system property dreye.soap.url when that names 127.0.0.1 (the build sets it for the tests),
	 * else on a free port that the property then names. The app's SoapContext reads the property
	 * once, when it is loaded, so it must be set before.
	 */
	public static synchronized SoapStandIn start() throws Exception {
		if (running == null) {
			running = new SoapStandIn(HOME);
			String url = System.getProperty("dreye.soap.url", "");
			if (url.startsWith("http://127.0.0.1:")) {
				running.port = new java.net.URL(url).getPort();
			}
		}
		running.listen();
		System.setProperty("dreye.soap.url", running.url());
		return running;
	}

	public String url() {
		return "http://127.0.0.1:" + port + PATH;
	}

	/** Starts answering, on the port used before if there was one (a restart after stop). */
	public synchronized void listen() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, this::soap);
		server.createContext("/img/", this::image);
		server.createContext("/news/", this::article);
		server.start();
		port = server.getAddress().getPort();
	}

	/** Stops answering (a server that is down); listen() starts it again on the same port. */
	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The notes that user has saved and not deleted, as "word/dict" strings, for checks. */
	public synchronized List<String> savedNotes(String user) {
		List<String> result = new ArrayList<>();
		for (Map<String, String> n : notesOf(user).values()) {
			if (!Boolean.parseBoolean(n.get("deleted"))) {
				result.add(n.get("word") + "/" + n.get("dict"));
			}
		}
		return result;
	}

	private Map<String, Map<String, String>> notesOf(String user) {
		return notes.computeIfAbsent(user, u -> new LinkedHashMap<>());
	}

	private void image(HttpExchange ex) throws IOException {
		String name = new File(ex.getRequestURI().getPath()).getName();
		File f = new File(new File(home, "img"), name);
		if (!f.isFile()) {
			send(ex, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
	}

	/** A news article's page: its title and content. */
	private void article(HttpExchange ex) throws IOException {
		// the app appends "&font_size=N" to the link
		String name = new File(ex.getRequestURI().getPath()).getName().split("&")[0];
		for (Map<String, String> n : news) {
			if (n.get("link").equals(name)) {
				send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + esc(n.get("title")) + "</h1><p>"
						+ esc(n.get("content")) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		send(ex, 404, "text/plain", "no such article".getBytes(StandardCharsets.UTF_8));
	}

	private void soap(HttpExchange ex) throws IOException {
		String method = "?";
		try {
			Element call = firstElement(firstElement(parse(ex.getRequestBody().readAllBytes()).getDocumentElement(), "Body"), null);
			method = call.getLocalName();
			Element req = firstElement(call, null);
			Map<String, Object> p = req == null ? new HashMap<>() : params(req);
			StringBuilder out = new StringBuilder();
			synchronized (this) {
				answer(method, p, out);
			}
			send(ex, 200, "text/xml; charset=utf-8", envelope("<ns1:" + method + "Response><return>" + out
					+ "</return></ns1:" + method + "Response>").getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(ex, 500, "text/xml; charset=utf-8", envelope("<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>"
					+ esc(method + ": " + e) + "</faultstring></SOAP-ENV:Fault>").getBytes(StandardCharsets.UTF_8));
		}
	}

	private void answer(String method, Map<String, Object> p, StringBuilder out) throws ParseException {
		String user = sessions.get(str(p, "sid"));
		switch (method) {
			case "news_list": {
				List<Map<String, String>> list = new ArrayList<>(news);
				list.sort(Comparator.comparing((Map<String, String> m) -> m.get("date")).reversed());
				int start = Integer.parseInt(str(p, "start")), num = Integer.parseInt(str(p, "num"));
				status(out, "1");
				out.append("<list>");
				for (Map<String, String> n : list.subList(Math.min(start, list.size()), Math.min(start + num, list.size()))) {
					item(out, "title", n.get("title"), "time", n.get("date"), "author", n.get("author"),
							"content", n.get("content"), "link", "http://127.0.0.1:" + port + "/news/" + n.get("link"),
							"pic", image(n.get("pic")));
				}
				out.append("</list>");
				return;
			}
			case "every_word_7": {
				String date = str(p, "date");
				List<Map<String, String>> list = new ArrayList<>();
				for (Map<String, String> s : sentences) {
					if (s.get("date").compareTo(date) <= 0) {
						list.add(s);
					}
				}
				list.sort(Comparator.comparing((Map<String, String> m) -> m.get("date")).reversed());
				status(out, "1");
				out.append("<list>");
				for (Map<String, String> s : list.subList(0, Math.min(Integer.parseInt(str(p, "limit")), list.size()))) {
					item(out, "date", s.get("date"), "sentence", s.get("sentence"), "source", s.get("source"),
							"translation", s.get("translation"), "word", s.get("word"),
							"image", image(s.get("image")));
				}
				out.append("</list>");
				return;
			}
			case "get_search_maxword": {
				List<String> dicts = dicts(p);
				List<Map<String, String>> list = new ArrayList<>();
				for (Map<String, String> h : hotWords) {
					if (dicts.contains(h.get("dict"))) {
						list.add(h);
					}
				}
				list.sort(Comparator.comparing((Map<String, String> m) -> Integer.parseInt(m.get("count"))).reversed());
				status(out, "1");
				out.append("<list>");
				for (Map<String, String> h : list.subList(0, Math.min(Integer.parseInt(str(p, "count")), list.size()))) {
					item(out, "word", h.get("word"), "dict", h.get("dict"), "count", h.get("count"));
				}
				out.append("</list>");
				return;
			}
			case "verify_mobileuser":
			case "device_login": {
				String name = str(p, method.equals("device_login") ? "user_name" : "username");
				Map<String, String> u = users.get(name);
				if (u == null || !u.get("password").equals(str(p, "password"))) {
					// not 0: SOAPTask drops a reply of status 0 before the login screen reads it
					status(out, "-2");
				} else if (!"true".equals(u.get("active"))) {
					status(out, "-7");
				} else {
					String sid = UUID.randomUUID().toString().replace("-", "");
					sessions.put(sid, name);
					status(out, "1");
					out.append("<sid>").append(sid).append("</sid>");
				}
				return;
			}
			default:
				if (!java.util.Arrays.asList("get_note", "get_note_new", "put_note_new", "del_note_new",
						"put_search_just", "get_search_latestword").contains(method)) {
					throw new IllegalArgumentException("no such method");
				}
				break;
		}
		if (user == null) {
			status(out, "-1");
			return;
		}
		switch (method) {
			case "get_note":
			case "get_note_new": {
				boolean changed = method.equals("get_note_new");
				int since = changed ? Integer.parseInt("".equals(str(p, "time")) ? "0" : str(p, "time")) : 0;
				boolean deleted = changed && "1".equals(str(p, "flag"));
				status(out, "1");
				if (changed) {
					out.append("<time>").append(changes).append("</time>");
				}
				out.append("<page>0</page><list>");
				for (Map<String, String> n : notesOf(user).values()) {
					if (Boolean.parseBoolean(n.get("deleted")) == deleted && Integer.parseInt(n.get("seq")) > since) {
						item(out, "word", n.get("word"), "dict", n.get("dict"), "langfr", n.get("langfr"),
								"langto", n.get("langto"), "catalog", n.get("catalog"), "client_time", n.get("client_time"));
					}
				}
				out.append("</list>");
				return;
			}
			case "put_note_new":
			case "del_note_new": {
				boolean delete = method.equals("del_note_new");
				int count = 0;
				for (Map<String, String> w : items(p, "arr_notes")) {
					String key = w.get("word") + "\n" + w.get("dict");
					Map<String, String> n = notesOf(user).get(key);
					if (delete && n == null) {
						continue;
					}
					if (n == null || !delete) {
						n = new LinkedHashMap<>(w);
						n.put("user", user);
						notesOf(user).put(key, n);
					}
					n.put("deleted", String.valueOf(delete));
					n.put("seq", String.valueOf(++changes));
					count++;
				}
				status(out, "1");
				out.append("<count>").append(count).append("</count>");
				return;
			}
			case "put_search_just": {
				List<Map<String, String>> list = searches.computeIfAbsent(user, u -> new ArrayList<>());
				for (Map<String, String> w : items(p, "words")) {
					Map<String, String> s = new LinkedHashMap<>(w);
					// The app sends each UTF-8 byte of the word as one character, and "yy-MM-dd" dates.
					s.put("word", new String(w.get("word").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
					s.put("time", new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yy-MM-dd").parse(w.get("time"))));
					list.add(s);
				}
				status(out, "1");
				out.append("<count>").append(items(p, "words").size()).append("</count>");
				return;
			}
			case "get_search_latestword": {
				List<String> dicts = dicts(p);
				List<Map<String, String>> list = new ArrayList<>(searches.getOrDefault(user, new ArrayList<>()));
				java.util.Collections.reverse(list);
				status(out, "1");
				out.append("<list>");
				int count = 0;
				for (Map<String, String> s : list) {
					if (dicts.contains(s.get("dict")) && count++ < Integer.parseInt(str(p, "count"))) {
						item(out, "word", s.get("word"), "dict", s.get("dict"), "time", s.get("time"));
					}
				}
				out.append("</list>");
				return;
			}
			default:
				break;
		}
	}

	/** The address of a picture of the img folder, as this server answers it. */
	private String image(String name) {
		return name == null || name.isEmpty() ? null : "http://127.0.0.1:" + port + "/img/" + name;
	}

	private static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	/** The first child element (of that local name, when given). */
	private static Element firstElement(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	/** A request's parameters: text, or for an array a list of its items' fields. */
	private static Map<String, Object> params(Element req) {
		Map<String, Object> p = new HashMap<>();
		for (Node n = req.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			if (firstElement((Element) n, "item") != null || ((Element) n).getAttributeNS(
					"http://www.w3.org/2001/XMLSchema-instance", "type").equals("SOAP-ENC:Array")) {
				List<Map<String, String>> items = new ArrayList<>();
				for (Node i = n.getFirstChild(); i != null; i = i.getNextSibling()) {
					if (i instanceof Element) {
						Map<String, String> fields = new LinkedHashMap<>();
						for (Node c = i.getFirstChild(); c != null; c = c.getNextSibling()) {
							if (c instanceof Element) {
								fields.put(c.getLocalName(), c.getTextContent());
							}
						}
						items.add(fields);
					}
				}
				p.put(n.getLocalName(), items);
			} else {
				p.put(n.getLocalName(), n.getTextContent());
			}
		}
		return p;
	}

	private static String str(Map<String, Object> p, String name) {
		Object v = p.get(name);
		return v instanceof String ? (String) v : null;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> items(Map<String, Object> p, String name) {
		Object v = p.get(name);
		return v instanceof List ? (List<Map<String, String>>) v : new ArrayList<>();
	}

	private static List<String> dicts(Map<String, Object> p) {
		List<String> dicts = new ArrayList<>();
		for (Map<String, String> d : items(p, "dicts")) {
			dicts.add(d.get("dict"));
		}
		return dicts;
	}

	private static void status(StringBuilder out, String status) {
		out.append("<status>").append(status).append("</status>");
	}

	/** One <item> of name/value pairs; a null value is an empty element. */
	private static void item(StringBuilder out, String... fields) {
		out.append("<item>");
		for (int i = 0; i < fields.length; i += 2) {
			out.append('<').append(fields[i]).append('>').append(fields[i + 1] == null ? "" : esc(fields[i + 1]))
					.append("</").append(fields[i]).append('>');
		}
		out.append("</item>");
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:ns1=\"urn:DRWS_MOBILE_NEW\"><SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
