/*
 * Stand-in for the app's backend, for tests and local runs (not part of the app). An HTTP server on
 * 127.0.0.1 (port 80 by default, base path "/", so the app's API base http://localhost/ reaches it)
 * that answers every ServerAdr path in the app's envelope {code, msg, status, token, body}. It keeps
 * an RSA key pair in its data dir, serves the public key and decrypts request bodies; State does
 * the work. Plain endpoints under /stub/ play the outside world (SMS inbox, back office).
 *
 * Tests: BackendServer.start(80) (in-process, fresh state). A person: java -cp <test-classes>:<fastjson.jar>
 * com.gartedor.stub.server.BackendServer [port] [dataDir] (state kept in dataDir/state.json).
 */
package com.gartedor.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.security.*;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

	interface Handler {
		Object run(State.Req r) throws Exception;
	}

	/** auth: 0 none, 1 a valid token is required (else status 900-903), 2 the token's customer if valid. */
	record Route(int auth, Handler h) {
	}

	private static BackendServer running;

	public final State state;
	public final int port;
	public final String publicKey;
	final File dir;
	final boolean persist;
	private final PrivateKey privateKey;
	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, Route> routes = new HashMap<>();

	/** Starts the stand-in in this JVM with fresh state, or returns the one already running. */
	public static synchronized BackendServer start(int port) {
		if (running == null) try {
			running = new BackendServer(port, defaultDir(), false);
		} catch (Exception e) {
			throw new IllegalStateException("stub server could not start on port " + port, e);
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		File dir = args.length > 1 ? new File(args[1]) : defaultDir();
		synchronized (BackendServer.class) {
			running = new BackendServer(port, dir, true);
		}
		System.out.println("stub server: http://localhost:" + port + "/  data dir " + dir.getAbsolutePath()
				+ "\n  test endpoints: /stub/lastCode?phone=  /stub/item?customer=&detailType=&status=  /stub/loan?customer=[&approve=0]"
				+ "  /stub/bill?id=&status=  /stub/taobao?u=[&captcha=0][&again=1]  /stub/expireToken?token=|customer=  /stub/reset  /stub/state");
	}

	static File defaultDir() {
		return new File(System.getProperty("stub.server.dir", System.getProperty("user.home") + "/.lc-stub-server"));
	}

	BackendServer(int port, File dir, boolean persist) throws Exception {
		this.port = port;
		this.dir = dir;
		this.persist = persist;
		dir.mkdirs();
		KeyPair keys = keys(new File(dir, "rsa-keypair.txt"));
		privateKey = keys.getPrivate();
		publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
		state = new State(seed(dir), persist ? new File(dir, "files") : Files.createTempDirectory("lc-stub-files").toFile());
		if (persist) state.load(new File(dir, "state.json"));
		routes();
		HttpServer h;
		try {
			h = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
		} catch (BindException e) { // one started by another class loader of this JVM (a second Robolectric sandbox)
			try (InputStream in = new URL("http://127.0.0.1:" + port + "/stub/stop?jvm=" + ProcessHandle.current().pid()).openStream()) {
				in.readAllBytes();
			} catch (IOException x) {
			}
			Thread.sleep(500);
			h = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
		}
		http = h;
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		synchronized (BackendServer.class) {
			if (running == this) running = null;
		}
		http.stop(0);
		pool.shutdown();
	}

	// --- keys, seed, decryption

	static KeyPair keys(File f) throws Exception {
		KeyFactory kf = KeyFactory.getInstance("RSA");
		Base64.Decoder d = Base64.getDecoder();
		if (f.exists()) {
			List<String> l = Files.readAllLines(f.toPath());
			return new KeyPair(kf.generatePublic(new X509EncodedKeySpec(d.decode(l.get(0)))), kf.generatePrivate(new PKCS8EncodedKeySpec(d.decode(l.get(1)))));
		}
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		KeyPair k = g.generateKeyPair();
		Base64.Encoder e = Base64.getEncoder();
		Files.write(f.toPath(), List.of(e.encodeToString(k.getPublic().getEncoded()), e.encodeToString(k.getPrivate().getEncoded())));
		return k;
	}

	static JSONObject seed(File dir) throws IOException {
		File f = new File(dir, "seed.json");
		InputStream in = f.exists() ? new FileInputStream(f) : BackendServer.class.getResourceAsStream("/seed.json");
		if (in == null && (f = new File("stubs/server/data/seed.json")).exists()) in = new FileInputStream(f);
		if (in == null) throw new FileNotFoundException("seed.json (data dir, classpath or stubs/server/data)");
		try (InputStream i = in) {
			return JSON.parseObject(new String(i.readAllBytes(), UTF_8));
		}
	}

	/** body: plain JSON, or Base64 (or hex) of RSA/ECB/PKCS1Padding blocks of keysize/8 bytes. */
	JSONObject decrypt(String body) {
		String t = body.trim().replaceAll("\\s", "");
		List<byte[]> tries = new ArrayList<>();
		try {
			if (t.startsWith("{")) return JSON.parseObject(t);
			tries.add(Base64.getDecoder().decode(t.replace('-', '+').replace('_', '/')));
		} catch (RuntimeException e) {
		}
		if (t.matches("([0-9a-fA-F]{2})+")) tries.add(HexFormat.of().parseHex(t));
		for (byte[] raw : tries) try {
			JSONObject o = JSON.parseObject(rsa(raw));
			if (o != null) return o;
		} catch (Exception e) {
		}
		throw new State.Fail(802, "请求解密失败", 0);
	}

	String rsa(byte[] raw) throws Exception {
		int k = ((RSAKey) privateKey).getModulus().bitLength() / 8;
		if (raw.length == 0 || raw.length % k != 0) throw new IllegalArgumentException("length");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < raw.length; i += k) {
			byte[] p;
			try {
				Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				c.init(Cipher.DECRYPT_MODE, privateKey);
				p = c.doFinal(raw, i, k);
			} catch (GeneralSecurityException e) { // a raw-RSA client (Android's "RSA" is NoPadding)
				Cipher c = Cipher.getInstance("RSA/ECB/NoPadding");
				c.init(Cipher.DECRYPT_MODE, privateKey);
				p = c.doFinal(raw, i, k);
				int z = 0;
				while (z < p.length && p[z] == 0) z++;
				p = Arrays.copyOfRange(p, z, p.length);
			}
			out.write(p);
		}
		return out.toString(UTF_8);
	}

	// --- dispatch table

	void r(String path, int auth, Handler h) { routes.put(path, new Route(auth, h)); }

	void routes() {
		State s = state;
		r("publicKeyController/getPublicKeyMethod", 0, q -> State.J("puKey", publicKey));
		r("customerController/checkBlackListMethod", 2, s::blackList);
		r("customerVerifyController/getVerifyCodeMethod", 0, s::regCode);
		r("customerController/checkRegisterVerifyMethod", 0, s::checkReg);
		r("customerController/registerMethod", 0, s::register);
		r("customerController/checkPasswordMethod", 1, s::checkPassword);
		r("customerVerifyController/getPhoneVerifyCodeMethod", 2, s::phoneCode);
		r("customerVerifyController/getModifyVerifyCodeMethod", 2, s::phoneCode);
		r("customerController/customerLoginMethod", 0, s::login);
		r("customerController/customerLoginOutMethod", 0, s::logout);
		r("customerController/getCustomerInfoMethod", 1, s::customerInfo);
		r("customerController/modifyPhoneMethod", 1, s::modifyPhone);
		r("customerController/modifyPasswordMethod", 1, s::modifyPassword);
		r("customerController/loginModifyPasswordByPhoneMethod", 0, s::resetPassword);
		r("customerController/modifyPasswordByPhoneMethod", 0, s::resetPassword);
		r("customerController/getSalesInfoMethod", 0, s::salesByNo);
		r("customerController/getSalesInfoByIDMethod", 2, s::salesCard);
		r("customerDetailsController/getProductMethod", 1, s::products);
		r("customerDetailsController/submitProductMethod", 1, s::chooseProduct);
		r("customerDetailsController/getDetailsStatusMethod", 1, s::detailsStatus);
		r("customerDetailsController/firstInDetailsMethod", 1, s::firstIn);
		r("customerDetailsController/getLendRequestMethod", 1, s::getLoan);
		r("customerDetailsController/submitLendRequestMethod", 1, s::submitLoan);
		r("customerDetailsController/getIdentityInfoMethod", 1, q -> s.getSection(q, "identity", 5));
		r("customerDetailsController/submitIdentityInfoMethod", 1, q -> s.putSection(q, "identity", 5));
		r("customerDetailsController/getOccupationInfoMethod", 1, q -> s.getSection(q, "occupation", 7));
		r("customerDetailsController/submitOccupationInfoMethod", 1, q -> s.putSection(q, "occupation", 7));
		r("customerDetailsController/getContactsMethod", 1, q -> s.getSection(q, "contacts", 8));
		r("customerDetailsController/submitContactsMethod", 1, q -> s.putSection(q, "contacts", 8));
		r("customerDetailsController/updateModelStatusMethod", 1, s::updateModelStatus);
		r("customerDetailsController/getPictureMethod", 1, s::pictures);
		r("customerDetailsController/submitPictureMethod", 1, s::picturePart);
		r("customerDetailsController/unionPictureMethod", 1, s::unionPicture);
		r("customerDetailsController/deletePictureMethod", 1, s::deletePictures);
		r("customerDetailsController/messageListMethod", 1, s::messageList);
		r("customerDetailsController/deleteMessageMethod", 1, s::deleteMessage);
		r("customerSuggestionController/addAppCustomerSuggestMethod", 1, s::suggest);
		r("customerSuggestionController/uploadSuggestFilesMethod", 1, s::suggestPart);
		r("customerSuggestionController/doUnionPictureMethod", 1, s::unionSuggestPicture);
		r("customerMessageController/messageCountMethod", 1, s::messageCount);
		r("customerMessageController/messageListMethod", 1, s::messageList);
		r("customerMessageController/messageDetailMethod", 1, s::messageDetail);
		r("appCustomerMyMessageController/getCustomerMyMessageMethod", 1, s::myMessage);
		r("appCustomerMyMessageController/submitHeadPortraitMethod", 1, s::iconPart);
		r("appCustomerMyMessageController/unionHeadPortraitMethod", 1, s::unionIcon);
		r("appCustomerMyMessageController/getSalesMyMessageMethod", 2, s::salesCard);
		r("appCustomerLendRepayRecordsController/getLendRepayRecordsMethod", 1, s::billList);
		r("appCustomerLendRepayRecordsController/getLendRepayRecordDetailMethod", 1, s::billDetail);
		r("appCustomerLendRepayRecordsController/applyDelayRepayMethod", 1, s::applyDelay);
		r("customerAccountController/getAccountInfoMethod", 1, s::accountInfo);
		r("taoBaoController/taobaoGetValiCodeMethod", 1, s::tbCaptcha);
		r("taoBaoController/taobaoLoginMethod", 1, s::tbLogin);
		r("taoBaoController/taobaoSendMsgMethod", 1, s::tbSend);
		r("taoBaoController/taobaoValiPhoneMethod", 1, s::tbVerify);
		r("systemRegionsDataController/getProvinceMethod", 0, q -> s.regions(q, 0));
		r("systemRegionsDataController/getCityMethod", 0, q -> s.regions(q, 1));
		r("systemRegionsDataController/getDistMethod", 0, q -> s.regions(q, 2));
		r("systemTimeController/getSystemTimeMethod", 0, q -> State.J("systemTime", State.now(), "time", State.now()));
		r("versionController/getVersionMethod", 0, q -> s.seed.getJSONObject("version"));
		for (String k : "submitMobileRecordsMethod submitMobileContactsMethod submitCustomerGpsMethod submitCustomerPushAliasMethod".split(" "))
			r("customerDataController/" + k, 2, q -> s.log(q, k));
		for (String k : "submitAntiFraudDataMethod submitShareDataMethod".split(" "))
			r("appCustomerAnalysisDataController/" + k, 2, q -> s.log(q, k));
	}

	// --- HTTP

	void handle(HttpExchange ex) throws IOException {
		try (ex) {
			URI u = ex.getRequestURI();
			String path = u.getPath().replaceFirst("^/+", "").replaceFirst("^lend-app-server/(customer/)?", "");
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host == null ? "localhost:" + port : host);
			Map<String, String> q = query(u.getRawQuery());
			byte[] in = ex.getRequestBody().readAllBytes();
			Route rt = routes.get(path);
			if (rt != null) {
				JSONObject env = reply(rt, in, base);
				if (persist) System.out.println("[stub server] " + path + " -> " + env.get("code") + " " + env.get("msg"));
				send(ex, 200, "application/json;charset=UTF-8", json(env));
			} else if (path.startsWith("stub/")) {
				stub(ex, path.substring(5), q);
			} else if (path.startsWith("files/") && !path.contains("..") && new File(state.files, path.substring(6)).isFile()) {
				send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(new File(state.files, path.substring(6)).toPath()));
			} else if (path.endsWith("commonSkipMethod")) {
				h5(ex, q, u.getRawQuery());
			} else if (path.startsWith("html/")) {
				page(ex, path.substring(path.lastIndexOf('/') + 1), "<p>本页由后台替身提供。</p>");
			} else {
				send(ex, 404, "application/json;charset=UTF-8", json(State.J("code", 404, "msg", "没有该接口: " + path, "status", 0, "token", "", "body", State.J())));
			}
			if (persist) synchronized (state) {
				state.save(new File(dir, "state.json"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	JSONObject reply(Route rt, byte[] in, String base) {
		State.Req r = new State.Req();
		r.base = base;
		JSONObject env = State.J("code", 1, "msg", "成功", "status", 0, "token", "", "body", State.J());
		try {
			JSONObject req = in.length == 0 ? null : JSON.parseObject(new String(in, UTF_8));
			if (req == null) req = new JSONObject();
			r.token = req.getString("token");
			JSONObject comm = req.getJSONObject("comm");
			r.pid = comm == null ? "" : comm.getString("pid");
			Object b = req.get("body");
			if (b instanceof JSONObject) r.b = (JSONObject) b;
			else if (b != null && !b.toString().isEmpty()) r.b = decrypt(b.toString());
			synchronized (state) {
				r.c = rt.auth() == 0 ? null : state.auth(r.token, rt.auth() == 1);
				Object out = rt.h().run(r);
				if (out != null) env.put("body", out);
				env.put("token", r.outToken);
				if (r.msg != null) env.put("msg", r.msg);
			}
		} catch (State.Fail f) {
			env.put("code", f.code);
			env.put("msg", f.getMessage());
			env.put("status", f.status);
		} catch (Exception e) {
			e.printStackTrace();
			env.put("code", 0);
			env.put("msg", "服务器错误: " + e);
		}
		return env;
	}

	/** The outside world: SMS inbox, back office, token expiry, reset. */
	void stub(HttpExchange ex, String what, Map<String, String> q) throws IOException {
		Object out;
		try {
			switch (what) {
				case "lastCode" -> out = state.lastCode(q.get("phone"));
				case "item" -> out = state.setItem(q.get("customer"), Long.parseLong(q.get("detailType")), Integer.parseInt(q.get("status")), q.get("msg"));
				case "loan" -> out = state.decide(q.get("customer"), !"0".equals(q.get("approve")),
						Double.parseDouble(q.getOrDefault("amount", "0")), Integer.parseInt(q.getOrDefault("period", "0")));
				case "bill" -> out = state.setBill(q.get("id"), q.get("status"), q.get("repaidType"), Integer.parseInt(q.getOrDefault("overdueDays", "0")));
				case "taobao" -> {
					state.tbAsks(q.get("u"), !"0".equals(q.get("captcha")), "1".equals(q.get("again")));
					out = "ok";
				}
				case "expireToken" -> out = state.expire(q.get("token"), q.get("customer"));
				case "reset" -> {
					state.reset();
					out = "ok";
				}
				case "state" -> out = state.db;
				case "captcha" -> {
					send(ex, 200, "image/png", captcha(state.lastCode("captcha:" + q.get("u"))));
					return;
				}
				case "stop" -> {
					if (!q.getOrDefault("jvm", "").equals("" + ProcessHandle.current().pid())) throw new IllegalArgumentException("another JVM's server");
					send(ex, 200, "text/plain", "stopping".getBytes(UTF_8));
					ex.close();
					new Thread(this::stop).start();
					return;
				}
				default -> out = null;
			}
		} catch (RuntimeException e) {
			send(ex, 400, "text/plain;charset=UTF-8", String.valueOf(e.getMessage()).getBytes(UTF_8));
			return;
		}
		if (out == null) send(ex, 404, "text/plain", "none".getBytes(UTF_8));
		else if (out instanceof String) send(ex, 200, "text/plain;charset=UTF-8", ((String) out).getBytes(UTF_8));
		else send(ex, 200, "application/json;charset=UTF-8", json(out));
	}

	/** H5 data-source authorisation (crawlerUrl login/wage_flow/common_flow/tel_auth): confirm, then close the WebView. */
	void h5(HttpExchange ex, Map<String, String> q, String raw) throws IOException {
		int type = switch (q.getOrDefault("crawlerUrl", "")) {
			case "login" -> 1;
			case "wage_flow" -> 2;
			case "common_flow" -> 20;
			case "tel_auth" -> 4;
			default -> 0;
		};
		JSONObject c = state.auth(q.get("token"), false);
		String close = "<a href=\"js-call://customer/closeWebView\">返回</a>";
		if (c == null || type == 0) page(ex, "请重新登录", close);
		else if (!q.containsKey("done")) page(ex, "数据授权", "<p>确认授权后，示例机构将读取您的数据。</p><a href=\"?" + raw + "&done=1\">确认授权</a> " + close);
		else {
			state.h5Done(c, type);
			page(ex, "授权成功", close + "<script>location.href='js-call://customer/closeWebView'</script>");
		}
	}

	void page(HttpExchange ex, String title, String html) throws IOException {
		send(ex, 200, "text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + html + "</body></html>").getBytes(UTF_8));
	}

	/** Serialised under the state lock: bodies may be live state objects. */
	byte[] json(Object o) {
		synchronized (state) {
			return JSON.toJSONString(o).getBytes(UTF_8);
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		ex.getResponseBody().write(data);
	}

	static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null) for (String p : raw.split("&")) {
			int i = p.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), UTF_8));
		}
		return m;
	}

	/** The picture code as a PNG, drawn with a 5x7 bitmap font (no fonts needed). */
	static byte[] captcha(String code) throws IOException {
		String font = "0E11131519110E040C040404040E0E11010204081F1F02040201110E02060A121F0202"
				+ "1F101E0101110E0608101E11110E1F0102040808080E11110E11110E0E11110F01020C";
		code = code == null ? "----" : code;
		int s = 5;
		BufferedImage img = new BufferedImage(code.length() * 7 * s + 2 * s, 11 * s, BufferedImage.TYPE_INT_RGB);
		Random rnd = new Random();
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, rnd.nextInt(12) == 0 ? 0x99AACC : 0xF0F4FA);
		for (int i = 0; i < code.length(); i++) {
			int d = code.charAt(i) - '0';
			for (int row = 0; d >= 0 && d <= 9 && row < 7; row++) {
				int bits = Integer.parseInt(font.substring(d * 14 + row * 2, d * 14 + row * 2 + 2), 16);
				for (int col = 0; col < 5; col++)
					if ((bits >> (4 - col) & 1) == 1)
						for (int k = 0; k < s * s; k++) img.setRGB(s + (i * 7 + col) * s + k % s, 2 * s + row * s + k / s, 0x1A3A8A);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
