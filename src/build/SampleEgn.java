/*
 * Sample data generator: writes the app's twelve dictionary engine files (.egn) with a few words
 * each, in the plainest form the engine reads, in place of the real dictionaries, sample.mp3,
 * a short MP3 tone (see mp3), and the sample voice files (see voice). Run it as
 *
 *     java src/build/SampleEgn.java <outdir>
 *
 * Every file is one container as util/appfile/reader/Reader reads it (all words little-endian):
 *   0x06  checksum; 0x20  offset of the UI head (512 bytes; its word at 0x164 is the offset of the
 *   UI list: chunk, version, count, then the absolute offset of each UI item); 0x34  offset of
 *   the data table: one 8-byte entry (offset from the table, size) per data sub-file.
 * UI items (EngTranslator, structs/Cnf*; unused fields are -1): 0 CnfDictionary (initial window
 * present; its one child, the desk, is the window that cross search by language finds), 1 CnfWindow
 * (the desk: style 0, three data items, searched in English; it has a 16-byte CnfRect after the
 * CnfBase head; children 5 and 7), 2 CnfInputWindowDataX9 (its list is item 5),
 * 3 CnfRichWindowDataX9, 4 CnfEngineFile naming the data sub-files below, 5 CnfLister (target 6),
 * 6 CnfWindow style 7 (the explanation), 7 CnfStatusBar with the buttons 8, 11 and 14 (CnfPushButton,
 * put in the menu, captioned from CAPTIONS), 9 CnfWindow style 9 (copyright) and 12 style 5 (cloud),
 * each with a command (CnfCommandStr 10, 13: "copy html=8"), 15 CnfWindow style 13 (menu list) with
 * 16 CnfMenuList.
 * Data sub-files (EngineModel; an index starts with a 20-byte IdxHead: head size, type, count,
 * tune, version):
 *   0 keywords: the search keys, sorted, as records (see stubs/native/DataDecoder.c: UTF-16LE
 *     text, each record ended by CR)       1 key -> list index: IdxHead, 3-byte entries
 *   2 list words, records                  3 list -> content index: IdxHead, 6-byte entries
 *     (4 bytes content, 2 bytes segment)
 *   4 content segments, records (HTML)     5 content -> first segment: IdxHead, count + 1
 *     3-byte entries                       6 content -> list: IdxHead, 4-byte entries
 *   7 CSS, UTF-16LE text                 8 copyright, UTF-8 HTML
 *   9 menu tree (see menuTree)            10 menu links (see menuTree)
 *  11 strings (see strings)
 *
 * It also writes the four big-index files that ApplicationHelper.openDrEyeIndexFile opens and
 * util/BigIndexFile searches (english.dat, japan.dat, japanDelDJ.dat, korean.dat), for the words
 * of the dictionaries above. All words are little-endian:
 *   0   "BIDX", then version 1 (the reader skips these 8 bytes)
 *   8   section count k; then at 12 + 8*i section i's absolute start and end offsets
 * A section is: record count n, n + 1 offsets from the section start (record r spans offsets r
 * to r + 1; the last one is the section's end), then the n records, sorted by key (String
 * order). A record is UTF-16LE text "key@@@entry": key is the search key (as FilterForInputStr
 * makes it; the sample words are lower case), entry is one or more "|"-joined references of one
 * character, the dictionary's tag (its position in the index's list, which
 * ApplicationHelper.convertEgnName maps to the engine), then the word's list index in that .egn.
 * For example "apple@@@00|20" is list word 0 of ecdict.egn and of eedict.egn.
 * Sections (BigIndexFile fills its JiaMing, ChHanzi and JaHanzi lists from sections 0, 1, 2+):
 *   english.dat  0 English keys (ecdict, eedict, naer_ec)   1 Chinese keys (cedict, naer_ce)
 *   japan.dat    0 kana keys (jcdict, foreign, DJDict)  1 Chinese keys (cjdict)  2 kanji (HZDetail)
 *   japanDelDJ.dat  as japan.dat without DJDict
 *   korean.dat   0 Korean keys (BestaKC)   1 Chinese keys (BestaCK)
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SampleEgn {
	static final int DICTIONARY = 0x88888888, WINDOW = 0x80000001, INPUT_DATA = 0x84000002,
			VIEW_DATA = 0x84000003, ENGINE_FILE = 0x84000004, LISTER = 0x81000002,
			STATUS_BAR = 0x81000003, PUSH_BUTTON = 0x82000001, COMMAND = 0x8200000B,
			STYLE_LINE_EDITOR = -2097147903, STYLE_EXPLANATION = -2097147901, STYLE_COPYRIGHT = -2097147900,
			STYLE_CLOUD = -2097147895, STYLE_MENU_LIST = -2097147892, MENU_LIST = 0x8200000D,
			STYLE_BUTTON_TO_MENU = -2097143806, LANG_ENGLISH = 0x1000;
	static final String CSS = "<STYLE type=\"text/css\">BODY{font-size:18px} B{color:#1a4d8f} .pos{color:#808080}</STYLE>";
	static final String COPYRIGHT = "<HTML><BODY><P>Sample dictionary, made by src/build/SampleEgn.java.</P></BODY></HTML>";

	/** The string sub-file: the captions of the menu buttons. */
	static final String[] CAPTIONS = {"Contents", "Copyright", "Cloud"};

	/** One entry: search key, list word, and the explanation's segments (HTML without CR). */
	record Entry(String key, String word, String... segments) {
	}

	/** English words carry the voice link of the explanation's speaker button (voi:fileidx:///ENK:word). */
	static Entry e(String word, String pos, String meaning) {
		String voice = word.matches("[a-z]+") ? "<a href=\"voi:fileidx:///ENK:" + word + "\"><img src=\"file:///android_asset/speaker.png\"/></a>" : "";
		return new Entry(word.toLowerCase(), word, "<B>" + word + "</B>" + voice,
				"<SPAN class=\"pos\">" + pos + "</SPAN> " + meaning);
	}

	static final Object[][] FILES = {
		{"ecdict.egn", new Entry[] {e("apple", "n.", "蘋果"), e("book", "n.", "書；書本"),
				e("cat", "n.", "貓"), e("dictionary", "n.", "字典；辭典"), e("hello", "int.", "你好；喂")}},
		{"cedict.egn", new Entry[] {e("書", "n.", "book"), e("字典", "n.", "dictionary"),
				e("蘋果", "n.", "apple"), e("貓", "n.", "cat")}},
		{"eedict.egn", new Entry[] {e("apple", "n.", "the round fruit of a tree of the rose family"),
				e("book", "n.", "a written work printed on pages bound together"),
				e("cat", "n.", "a small domesticated carnivorous mammal"),
				e("dictionary", "n.", "a <a href=\"searchapp:book\">book</a> that lists the words of a language with their meanings"),
				e("hello", "int.", "used as a greeting")}},
		{"naer_ec.egn", new Entry[] {e("algorithm", "n.", "演算法"), e("data", "n.", "資料；數據"),
				e("network", "n.", "網路")}},
		{"naer_ce.egn", new Entry[] {e("演算法", "n.", "algorithm"), e("網路", "n.", "network"),
				e("資料", "n.", "data")}},
		{"jcdict.egn", new Entry[] {e("ねこ", "名", "貓"), e("ほん", "名", "書"), e("りんご", "名", "蘋果")}},
		{"cjdict.egn", new Entry[] {e("書", "名", "本（ほん）"), e("蘋果", "名", "りんご"), e("貓", "名", "猫（ねこ）")}},
		{"foreign.egn", new Entry[] {e("カメラ", "名", "相機（camera）"), e("コーヒー", "名", "咖啡（coffee）")}},
		{"HZDetail.egn", new Entry[] {e("猫", "漢字", "ビョウ；ねこ"), e("本", "漢字", "ホン；もと")}},
		{"DJDict.egn", new Entry[] {e("ありがとう", "感", "謝謝"), e("こんにちは", "感", "你好")}},
		{"BestaKC.egn", new Entry[] {e("고양이", "명", "貓"), e("사과", "명", "蘋果"), e("책", "명", "書")}},
		{"BestaCK.egn", new Entry[] {e("書", "명", "책"), e("蘋果", "명", "사과"), e("貓", "명", "고양이")}},
	};

	/** Big-index files: name, the dictionaries in tag order, and each one's section. */
	static final Object[][] INDEXES = {
		{"english.dat", new String[] {"ecdict.egn", "cedict.egn", "eedict.egn", "naer_ec.egn", "naer_ce.egn"},
				new int[] {0, 1, 0, 0, 1}},
		{"japan.dat", new String[] {"jcdict.egn", "cjdict.egn", "foreign.egn", "HZDetail.egn", "DJDict.egn"},
				new int[] {0, 1, 0, 2, 0}},
		{"japanDelDJ.dat", new String[] {"jcdict.egn", "cjdict.egn", "foreign.egn", "HZDetail.egn"},
				new int[] {0, 1, 0, 2}},
		{"korean.dat", new String[] {"BestaKC.egn", "BestaCK.egn"}, new int[] {0, 1}},
	};

	/**
	 * A short MP3 (MPEG-1 Layer III, 64 kbps, 44.1 kHz, mono) of the given number of frames,
	 * 1152 samples each: every granule holds one spectral line coded in the count1 region
	 * (Huffman table B), so it decodes to a quiet low tone.
	 */
	static byte[] mp3(int frames) {
		int size = 144 * 64000 / 44100;
		byte[] out = new byte[frames * size];
		for (int f = 0; f < frames; f++) {
			int p = f * size;
			out[p] = (byte) 0xFF;
			out[p + 1] = (byte) 0xFB; // MPEG-1, Layer III, no CRC
			out[p + 2] = 0x50; // 64 kbps, 44100 Hz, no padding
			out[p + 3] = (byte) 0xC0; // mono
			long[] bits = {0, 0};
			int[] n = {0};
			java.util.function.BiConsumer<Integer, Integer> put = (v, w) -> {
				for (int i = w - 1; i >= 0; i--, n[0]++)
					if (((v >> i) & 1) != 0)
						out[p + 4 + n[0] / 8] |= (byte) (0x80 >> (n[0] % 8));
			};
			put.accept(0, 9); // main_data_begin
			put.accept(0, 5 + 4); // private bits, scfsi
			for (int gr = 0; gr < 2; gr++) {
				put.accept(5, 12); // part2_3_length: one quadruple and its sign bit
				put.accept(0, 9); // big_values
				put.accept(200, 8); // global_gain
				put.accept(0, 4 + 1 + 15 + 4 + 3 + 1 + 1); // scalefac_compress ... scalefac_scale
				put.accept(1, 1); // count1table_select: table B
			}
			put.accept(0b0111, 4); // granule 0: quadruple (1,0,0,0) in table B
			put.accept(0, 1); // its sign: +
			put.accept(0b0111, 4); // granule 1
			put.accept(0, 1);
		}
		return out;
	}

	public static void main(String[] args) throws IOException {
		File dir = new File(args.length > 0 ? args[0] : ".");
		dir.mkdirs();
		for (Object[] f : FILES) {
			Entry[] entries = ((Entry[]) f[1]).clone();
			Arrays.sort(entries, (a, b) -> a.key().compareTo(b.key()));
			try (FileOutputStream out = new FileOutputStream(new File(dir, (String) f[0]))) {
				out.write(egn(Arrays.asList(entries)));
			}
			System.out.println("wrote " + new File(dir, (String) f[0]));
		}
		for (Object[] index : INDEXES) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, (String) index[0]))) {
				out.write(bigIndex((String[]) index[1], (int[]) index[2]));
			}
			System.out.println("wrote " + new File(dir, (String) index[0]));
		}
		try (FileOutputStream out = new FileOutputStream(new File(dir, "sample.mp3"))) {
			out.write(mp3(20));
		}
		System.out.println("wrote " + new File(dir, "sample.mp3"));
		voice(dir);
	}

	/** Recorded voice of a few words: word id, MP3 frames. The ids are the words' list indexes. */
	static final Object[][] EN_VOICE = {{"apple", 0, 6}, {"book", 1, 8}, {"cat", 2, 10}, {"dictionary", 3, 12}};
	static final Object[][] KO_VOICE = {{"고양이", 0, 7}, {"사과", 1, 9}, {"책", 2, 5}};

	/**
	 * The voice files, written under dir:
	 *   com.dravoro.data.voice/  the engine's English word voice (media/audio/realvoice/RealVoice,
	 *     under <volume>/besta/data/): vox.idx, voxaddr.dat, voice000.dat (MP3), keyidx.dat and
	 *     keyword.dat (the text index SearchMethod reads)
	 *   truevoice/Korean/        the Korean true-voice pack, read by the app's ui/RealVoice from
	 *     dreye/dekv/Korean/: vox.idx, voxaddr.dat, voice000.dat (MP3) and tv_config.xml
	 *   truevoice/English/       the English true-voice pack that com.dreyeengine.getvoice.DreyeWaveUtils
	 *     reads: voice000.dat (WAV clips) and tv_config.xml, with voice.idx and voice.lst, which
	 *     the app keeps in dreye/dekv/pre/
	 * vox.idx: count, then one entry a word sorted by id (bit 28 set: MP3); voxaddr.dat: 0, words
	 * per data file, then (offset, length) a word. tv_config.xml lists the pack's files with their
	 * size and MD5, in the XStream form the download reads.
	 */
	static void voice(File dir) throws IOException {
		File en = new File(dir, "com.dravoro.data.voice"), ko = new File(dir, "truevoice/Korean"),
				tv = new File(dir, "truevoice/English");
		vox(en, EN_VOICE);
		ByteBuffer keyIdx = le(ByteBuffer.allocate(4 + EN_VOICE.length * 12)).putInt(EN_VOICE.length);
		ByteArrayOutputStream keywords = new ByteArrayOutputStream();
		for (Object[] w : EN_VOICE) {
			byte[] text = ((String) w[0]).getBytes(StandardCharsets.UTF_8);
			keyIdx.putInt(keywords.size()).putInt(text.length).putInt((Integer) w[1]);
			keywords.writeBytes(text);
		}
		write(new File(en, "keyidx.dat"), keyIdx.array());
		write(new File(en, "keyword.dat"), keywords.toByteArray());
		vox(ko, KO_VOICE);
		config(ko, "vox.idx", "voxaddr.dat", "voice000.dat");

		ByteArrayOutputStream pack = new ByteArrayOutputStream();
		ByteBuffer idx = le(ByteBuffer.allocate(EN_VOICE.length * 12));
		StringBuilder lst = new StringBuilder();
		for (Object[] w : EN_VOICE) {
			byte[] wav = wav(440 + 110 * (Integer) w[1], 800 * (Integer) w[2]);
			idx.putInt(0).putInt(pack.size()).putInt(wav.length);
			pack.writeBytes(wav);
			lst.append(w[0]).append('\n');
		}
		write(new File(tv, "voice000.dat"), pack.toByteArray());
		write(new File(tv, "voice.idx"), idx.array());
		write(new File(tv, "voice.lst"), lst.toString().getBytes(StandardCharsets.UTF_8));
		config(tv, "voice000.dat");
	}

	/** vox.idx, voxaddr.dat and voice000.dat for words {text, id, MP3 frames}, ids ascending. */
	static void vox(File dir, Object[][] words) throws IOException {
		ByteBuffer idx = le(ByteBuffer.allocate(4 + words.length * 4)).putInt(words.length);
		ByteBuffer addr = le(ByteBuffer.allocate(8 + words.length * 8)).putInt(0).putInt(1000);
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (Object[] w : words) {
			byte[] mp3 = mp3((Integer) w[2]);
			idx.putInt(0x10000000 | (Integer) w[1]);
			addr.putInt(data.size()).putInt(mp3.length);
			data.writeBytes(mp3);
		}
		write(new File(dir, "vox.idx"), idx.array());
		write(new File(dir, "voxaddr.dat"), addr.array());
		write(new File(dir, "voice000.dat"), data.toByteArray());
	}

	/** A WAV file (8 kHz, 16-bit mono) of a sine tone of the given frequency and sample count. */
	static byte[] wav(int hz, int samples) {
		ByteBuffer b = le(ByteBuffer.allocate(44 + samples * 2));
		b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
				.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
				.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
		for (int i = 0; i < samples; i++)
			b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / 8000)));
		return b.array();
	}

	/** tv_config.xml naming the files of the pack in dir with their size and MD5. */
	static void config(File dir, String... names) throws IOException {
		StringBuilder xml = new StringBuilder("<doc>\n  <files>\n");
		for (String name : names) {
			byte[] data = java.nio.file.Files.readAllBytes(new File(dir, name).toPath());
			StringBuilder md5 = new StringBuilder();
			try {
				for (byte x : MessageDigest.getInstance("MD5").digest(data))
					md5.append(String.format("%02x", x));
			} catch (java.security.NoSuchAlgorithmException e) {
				throw new IOException(e);
			}
			xml.append("    <file>\n      <name>").append(name).append("</name>\n      <size>").append(data.length)
					.append("</size>\n      <check>").append(md5).append("</check>\n    </file>\n");
		}
		xml.append("  </files>\n  <locations/>\n</doc>\n");
		write(new File(dir, "tv_config.xml"), xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	static void write(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		System.out.println("wrote " + file);
	}

	/** The whole .egn file for entries sorted by key; key, list and content n are entry n. */
	static byte[] egn(List<Entry> entries) {
		int n = entries.size();
		List<String> keys = new ArrayList<>(), words = new ArrayList<>(), segments = new ArrayList<>();
		ByteBuffer keyIdx = index(n, 3), lstIdx = index(n, 6), cntIdx = index(n + 1, 3), cnt2lst = index(n, 4);
		for (int i = 0; i < n; i++) {
			Entry entry = entries.get(i);
			keys.add(entry.key());
			words.add(entry.word());
			put(keyIdx, i, 3);
			put(lstIdx, i, 4);
			put(lstIdx, 0, 2);
			put(cntIdx, segments.size(), 3);
			put(cnt2lst, i, 4);
			segments.addAll(Arrays.asList(entry.segments()));
		}
		put(cntIdx, segments.size(), 3);
		cntIdx.putInt(8, n);
		byte[][] subFiles = {records(keys), keyIdx.array(), records(words), lstIdx.array(), records(segments),
				cntIdx.array(), cnt2lst.array(), CSS.getBytes(StandardCharsets.UTF_16LE),
				COPYRIGHT.getBytes(StandardCharsets.UTF_8), menuTree("Nouns", "Greetings"), menuLinks(0, n - 1),
				strings(CAPTIONS)};

		byte[][] items = {dictionary(), window(), inputData(), viewData(), engineFile(), lister(),
				window(STYLE_EXPLANATION, 3, 4), statusBar(8, 11, 14), button(9, 1), commandWindow(STYLE_COPYRIGHT, 10),
				command("copy html=8", 9), button(12, 2), commandWindow(STYLE_CLOUD, 13), command("copy html=8", 12),
				button(15, 0), menuListWindow(16), menuList()};
		int uiHead = 0x100, uiList = uiHead + 512, pos = uiList + 12 + items.length * 4;
		ByteBuffer file = le(ByteBuffer.allocate(1 << 16));
		file.putInt(6, 0x53414D50);
		file.putInt(0x20, uiHead);
		file.putInt(uiHead + 0x164, uiList);
		file.putInt(uiList, 0).putInt(uiList + 4, 1).putInt(uiList + 8, items.length);
		for (int i = 0; i < items.length; i++) {
			file.putInt(uiList + 12 + i * 4, pos);
			file.put(pos, items[i]);
			pos += items[i].length;
		}
		int table = pos, data = table + subFiles.length * 8;
		file.putInt(0x34, table);
		for (int i = 0; i < subFiles.length; i++) {
			file.putInt(table + i * 8, data - table).putInt(table + i * 8 + 4, subFiles[i].length);
			file.put(data, subFiles[i]);
			data += subFiles[i].length;
		}
		return Arrays.copyOf(file.array(), data);
	}

	/** The sorted entries of one dictionary of FILES, in list order. */
	static Entry[] sorted(String name) {
		for (Object[] f : FILES) {
			if (f[0].equals(name)) {
				Entry[] entries = ((Entry[]) f[1]).clone();
				Arrays.sort(entries, (a, b) -> a.key().compareTo(b.key()));
				return entries;
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** A whole big-index file; the references of one key in one section share a record. */
	static byte[] bigIndex(String[] dicts, int[] sectionOf) {
		int count = Arrays.stream(sectionOf).max().getAsInt() + 1;
		List<Map<String, String>> sections = new ArrayList<>();
		for (int s = 0; s < count; s++)
			sections.add(new TreeMap<>());
		for (int tag = 0; tag < dicts.length; tag++) {
			Entry[] entries = sorted(dicts[tag]);
			for (int i = 0; i < entries.length; i++)
				sections.get(sectionOf[tag]).merge(entries[i].key(), tag + "" + i, (a, b) -> a + "|" + b);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteBuffer head = le(ByteBuffer.allocate(12 + 8 * count));
		head.put("BIDX".getBytes(StandardCharsets.US_ASCII)).putInt(1).putInt(count);
		int start = head.capacity();
		List<byte[]> bodies = new ArrayList<>();
		for (Map<String, String> section : sections) {
			List<byte[]> records = new ArrayList<>();
			section.forEach((key, refs) -> records.add((key + "@@@" + refs).getBytes(StandardCharsets.UTF_16LE)));
			ByteBuffer table = le(ByteBuffer.allocate(4 + 4 * (records.size() + 1)));
			table.putInt(records.size());
			int offset = table.capacity();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			body.writeBytes(new byte[table.capacity()]);
			for (byte[] r : records) {
				table.putInt(offset);
				body.writeBytes(r);
				offset += r.length;
			}
			table.putInt(offset);
			byte[] b = body.toByteArray();
			System.arraycopy(table.array(), 0, b, 0, table.capacity());
			head.putInt(start).putInt(start + b.length);
			start += b.length;
			bodies.add(b);
		}
		out.writeBytes(head.array());
		bodies.forEach(out::writeBytes);
		return out.toByteArray();
	}

	static ByteBuffer le(ByteBuffer b) {
		return b.order(ByteOrder.LITTLE_ENDIAN);
	}

	/** An index sub-file: the 20-byte IdxHead, then count entries of width bytes. */
	static ByteBuffer index(int count, int width) {
		ByteBuffer b = le(ByteBuffer.allocate(20 + count * width));
		b.putInt(20).putInt(0).putInt(count).putInt(0).putInt(0);
		return b;
	}

	/** Appends the low width bytes of value, little-endian. */
	static void put(ByteBuffer b, int value, int width) {
		for (int i = 0; i < width; i++)
			b.put((byte) (value >> (8 * i)));
	}

	/** Records in the DataDecoder stand-in's format: UTF-16LE, each ended by CR. */
	static byte[] records(List<String> texts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String t : texts)
			out.writeBytes((t + "\r").getBytes(StandardCharsets.UTF_16LE));
		return out.toByteArray();
	}

	/** A UI item of the size newTacheEx reads for its type, -1 filled, with the CnfBase head. */
	static ByteBuffer item(int size, int control, int style, int parent) {
		byte[] b = new byte[size];
		Arrays.fill(b, (byte) -1);
		return le(ByteBuffer.wrap(b)).putInt(0, size).putInt(4, control).putInt(8, style).putInt(12, parent);
	}

	static byte[] dictionary() {
		ByteBuffer b = item(3160, DICTIONARY, 0, -1);
		b.putInt(20, 11); // dwLangEnglish: the string sub-file
		b.putInt(40, 1); // dwHasInitWindow: the desk is UI item 1
		b.putInt(44, LANG_ENGLISH); // dwSearchLanguage
		b.putInt(196, 0); // data: no items
		b.putInt(216, 1).putInt(220, 1); // sub: the desk
		return b.array();
	}

	static byte[] window() {
		ByteBuffer b = le(ByteBuffer.wrap(window(STYLE_LINE_EDITOR, 2, 3, 4)));
		b.putInt(212, 1).putInt(216, LANG_ENGLISH); // IfSearch, SearchLanguageIdx
		b.putInt(240, 2).putInt(244, 5).putInt(248, 7); // sub: the lister and the status bar
		return b.array();
	}

	/** The copyright (style 9) or cloud (style 5) window: its command names the text sub-file it shows. */
	static byte[] commandWindow(int style, int command) {
		ByteBuffer b = le(ByteBuffer.wrap(window(style)));
		b.putInt(240, 1).putInt(244, command);
		return b.array();
	}

	/** The menu list window (style 13) over the data items, with its CnfMenuList child. */
	static byte[] menuListWindow(int menuList) {
		ByteBuffer b = le(ByteBuffer.wrap(window(STYLE_MENU_LIST, 3, 4)));
		b.putInt(240, 1).putInt(244, menuList);
		return b.array();
	}

	/** CnfMenuList: the menu tree is data sub-file 9, its links 10; an item opens window 6. */
	static byte[] menuList() {
		ByteBuffer b = item(52, MENU_LIST, 0, 15);
		for (int i = 16; i < 32; i += 4)
			b.putInt(i, 0); // CnfRect
		b.putInt(32, 0).putInt(36, 10).putInt(40, 9).putInt(44, 0).putInt(48, 6); // attr, link, list, title, target
		return b.array();
	}

	/**
	 * The menu tree sub-file (EngineModel.initRootNode, makeOneNode): a UTF-16 byte-order mark and
	 * the root node's offset; a node is an 18-byte head (size, id, no, degree, view flag, title,
	 * list) and (size - 18) / 4 offsets: its degree children, then the texts of their items
	 * (UTF-16LE after one leading character, NUL-ended). A leaf's one offset is its link text,
	 * empty here (EngineModel.getItemLinkId). The root's view flag is set and its list is offset 4
	 * of the menu links sub-file (menuLinks), which gives each item its entry. Padded, as nodes
	 * and texts are read in fixed blocks of up to 3000 bytes.
	 */
	static byte[] menuTree(String... items) {
		int n = items.length, root = 6, leaves = root + 18 + 8 * n, texts = leaves + 22 * n;
		ByteBuffer b = le(ByteBuffer.allocate(texts + 64 * n + 4096));
		b.putShort(0, (short) 0xFEFF).putInt(2, root);
		b.putShort(root, (short) (18 + 8 * n)).putShort(root + 6, (short) n).putShort(root + 8, (short) 1).putInt(root + 14, 4);
		for (int i = 0; i < n; i++) {
			int leaf = leaves + 22 * i, text = texts + 64 * i;
			b.putInt(root + 18 + 4 * i, leaf).putInt(root + 18 + 4 * (n + i), text);
			b.putShort(leaf, (short) 22).putShort(leaf + 2, (short) (i + 1)).putShort(leaf + 4, (short) i)
					.putInt(leaf + 18, texts + 64 * n);
			b.put(text, ("\u0001" + items[i] + "\0").getBytes(StandardCharsets.UTF_16LE));
		}
		return b.array();
	}

	/** The menu links sub-file: at offset 4 (the root's list) a count, then each item's entry number. */
	static byte[] menuLinks(int... entries) {
		ByteBuffer b = le(ByteBuffer.allocate(8 + 4 * entries.length)).putInt(0).putInt(entries.length);
		for (int entry : entries)
			b.putInt(entry);
		return b.array();
	}

	/**
	 * The string sub-file (EngineModel.getEngAppString): a 0 (read as the offset of string -1, the
	 * title of a window without one, so that it is empty), the offset of each string in the
	 * sub-file, then the strings, UTF-16LE and NUL-ended.
	 */
	static byte[] strings(String... texts) {
		ByteBuffer table = le(ByteBuffer.allocate(4 + 4 * texts.length)).putInt(0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String t : texts) {
			table.putInt(table.capacity() + out.size());
			out.writeBytes((t + "\0").getBytes(StandardCharsets.UTF_16LE));
		}
		byte[] body = out.toByteArray();
		return le(ByteBuffer.allocate(table.capacity() + body.length)).put(table.array()).put(body).array();
	}

	/** A status bar (CnfStatusBar) holding push buttons. */
	static byte[] statusBar(int... buttons) {
		ByteBuffer b = item(100, STATUS_BAR, 0, 1);
		for (int i = 16; i < 32; i += 4)
			b.putInt(i, 0); // CnfRect
		b.putInt(32, buttons.length); // sub
		for (int i = 0; i < buttons.length; i++)
			b.putInt(36 + i * 4, buttons[i]);
		return b.array();
	}

	/** A push button (CnfPushButton) that the window puts in its menu, opening the target window. */
	static byte[] button(int target, int caption) {
		ByteBuffer b = item(596, PUSH_BUTTON, STYLE_BUTTON_TO_MENU, 7);
		for (int i = 16; i < 596; i += 4)
			b.putInt(i, 0); // CnfRect, button type ... relation, empty command string
		b.putInt(56, caption).putInt(72, target); // dwTextID: a string of CAPTIONS, dwTargetCtrlID
		return b.array();
	}

	/** A command (CnfCommandStr): 256 UTF-16LE characters after the CnfBase head. */
	static byte[] command(String text, int parent) {
		ByteBuffer b = item(528, COMMAND, 0, parent);
		for (int i = 16; i < 528; i += 4)
			b.putInt(i, 0);
		b.put(16, text.getBytes(StandardCharsets.UTF_16LE));
		return b.array();
	}

	/** A window (CnfWindow) of the given style over the given data items, with no children. */
	static byte[] window(int style, int... data) {
		ByteBuffer b = item(440, WINDOW, style, 0);
		for (int i = 16; i < 32; i += 4)
			b.putInt(i, 0); // CnfRect
		for (int i = 84; i < 220; i += 4)
			b.putInt(i, 0); // history and save file names empty, IfSearch, SearchLanguageIdx
		b.putInt(220, data.length);
		for (int i = 0; i < data.length; i++)
			b.putInt(224 + i * 4, data[i]);
		b.putInt(240, 0); // sub: no children
		for (int i = 308; i < 440; i += 4)
			b.putInt(i, 0); // reserved, fontassign
		return b.array();
	}

	/** The word list of the line editor (CnfLister): picking a word opens the explanation, item 6. */
	static byte[] lister() {
		ByteBuffer b = item(92, LISTER, 0, 1);
		for (int i = 16; i < 32; i += 4)
			b.putInt(i, 0); // CnfRect
		b.putInt(56, 6); // dwTargetCtrlID
		return b.array();
	}

	static byte[] inputData() {
		ByteBuffer b = item(84, INPUT_DATA, 0, 1);
		for (int i = 16; i < 84; i += 4)
			b.putInt(i, 0);
		b.putInt(24, LANG_ENGLISH).putInt(68, LANG_ENGLISH).putInt(72, 5); // IME and list language, the lister
		return b.array();
	}

	static byte[] viewData() {
		ByteBuffer b = item(124, VIEW_DATA, 0, 1);
		for (int i = 16; i < 44; i += 4)
			b.putInt(i, 0); // attr, six fonts
		b.putInt(56, LANG_ENGLISH).putInt(64, 0).putInt(72, 0).putInt(76, 0).putInt(120, 0);
		return b.array();
	}

	static byte[] engineFile() {
		ByteBuffer b = item(88, ENGINE_FILE, 0, 1);
		b.putInt(16, 2); // list words
		b.putInt(20, 0); // keywords
		b.putInt(24, 4); // content segments
		b.putInt(28, 1); // key -> list
		b.putInt(32, 3); // list -> content
		b.putInt(36, 6); // content -> list
		b.putInt(52, 5); // content -> segments
		b.putInt(56, 7); // CSS
		return b.array();
	}
}
