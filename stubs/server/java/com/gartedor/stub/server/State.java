/*
 * Stand-in for the app's backend, for tests and local runs (not part of the app): the whole server
 * state (customers, verification codes, tokens, loan requests and item statuses, pictures,
 * feedback, messages, bills, Taobao authorisation) and what each endpoint does with it.
 * BackendServer maps the request paths onto these methods.
 */
package com.gartedor.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;

public class State {

	/** A refused request: answered with this code, msg and status. */
	public static class Fail extends RuntimeException {
		final int code, status;
		public Fail(int code, String msg, int status) {
			super(msg);
			this.code = code;
			this.status = status;
		}
	}

	/** One request: its decrypted body, the token's customer, and what goes back besides the body. */
	public static class Req {
		public JSONObject b = new JSONObject();
		public JSONObject c;
		public String token = "", pid = "", base = "http://localhost";
		String outToken = "", msg;
	}

	static final long TOKEN_TTL = 7L * 24 * 3600 * 1000, CODE_TTL = 10 * 60 * 1000;

	public final JSONObject seed;
	public JSONObject db;
	final File files;
	final Map<String, TreeMap<Integer, byte[]>> parts = new HashMap<>();
	final Random rnd = new Random();

	State(JSONObject seed, File files) {
		this.seed = seed;
		this.files = files;
		reset();
	}

	/** Forgets every customer, code, token, picture, message and bill (seed data stays). */
	public synchronized void reset() {
		db = new JSONObject();
		for (String k : "customers tokens codes verified pics suggests msgs bills taobao logs".split(" "))
			db.put(k, new JSONObject());
		db.put("seq", 1000);
		parts.clear();
		if (files.exists()) try (var w = Files.walk(files.toPath())) {
			w.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	void load(File f) throws IOException { if (f.exists()) db = JSON.parseObject(Files.readString(f.toPath())); }

	void save(File f) throws IOException { Files.writeString(f.toPath(), db.toJSONString()); }

	// --- helpers

	static JSONObject J(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** The first non-empty value among the alias keys, or "". */
	static String s(JSONObject b, String... keys) {
		for (String k : keys) {
			String v = b.getString(k);
			if (v != null && !v.isEmpty()) return v.trim();
		}
		return "";
	}

	static long n(JSONObject b, long def, String... keys) {
		try {
			String v = s(b, keys);
			return v.isEmpty() ? def : new BigDecimal(v).longValue();
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static long now() { return System.currentTimeMillis(); }

	static double round(double d) { return Math.round(d * 100) / 100.0; }

	static String money(double d) {
		return BigDecimal.valueOf(d).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	static String day(Calendar c) { return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()); }

	static String hash(String p) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(("lc-stub:" + p).getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static Fail fail(String msg) { return new Fail(0, msg, 0); }

	JSONObject m(String k) { return db.getJSONObject(k); }

	long next() {
		long n = db.getLongValue("seq") + 1;
		db.put("seq", n);
		return n;
	}

	static long id(JSONObject c) { return c.getLongValue("customerId"); }

	List<JSONObject> all(String table, JSONObject c) {
		List<JSONObject> l = new ArrayList<>();
		for (Object o : m(table).values())
			if (c == null || ((JSONObject) o).getLongValue("cid") == id(c)) l.add((JSONObject) o);
		return l;
	}

	JSONObject byMobile(String mobile) {
		for (Object o : m("customers").values())
			if (mobile.equals(((JSONObject) o).getString("mobile"))) return (JSONObject) o;
		return null;
	}

	/** A customer by id or mobile. */
	public synchronized JSONObject customer(String who) {
		JSONObject c = who == null ? null : m("customers").getJSONObject(who);
		if (c == null && who != null) c = byMobile(who);
		if (c == null) throw fail("没有该客户: " + who);
		return c;
	}

	JSONObject seedBy(String list, String key, String v) {
		for (Object o : seed.getJSONArray(list))
			if (v.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
		return null;
	}

	String url(Req r, String rel) { return rel == null || rel.isEmpty() ? "" : r.base + "/" + rel; }

	String write(String rel, byte[] data) {
		try {
			Path p = files.toPath().resolve(rel.substring("files/".length()));
			Files.createDirectories(p.getParent());
			Files.write(p, data);
			return rel;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static String ext(String name) {
		int i = name.lastIndexOf('.');
		String e = i < 0 ? "" : name.substring(i).toLowerCase();
		return e.matches("\\.[a-z0-9]{1,5}") ? e : ".jpg";
	}

	void part(String key, long no, String b64) {
		if (b64 == null) throw fail("没有文件内容");
		parts.computeIfAbsent(key, k -> new TreeMap<>()).put((int) no, Base64.getMimeDecoder().decode(b64));
	}

	/** Parts 0..count-1 (count ≤ 0: all parts received) joined in order. */
	byte[] join(String key, long count) {
		TreeMap<Integer, byte[]> p = parts.remove(key);
		int k = p == null ? 0 : (int) (count > 0 ? count : p.size());
		if (k == 0) throw fail("图片合并失败");
		var out = new java.io.ByteArrayOutputStream();
		for (int i = 0; i < k; i++) {
			if (!p.containsKey(i)) throw fail("图片合并失败，缺少第" + (i + 1) + "块");
			out.writeBytes(p.get(i));
		}
		return out.toByteArray();
	}

	// --- tokens and codes

	String issue(JSONObject c) {
		for (Object o : m("tokens").values()) {
			JSONObject t = (JSONObject) o;
			if (t.getLongValue("cid") == id(c) && t.getIntValue("st") == 0) t.put("st", 902);
		}
		String tk = UUID.randomUUID().toString().replace("-", "");
		m("tokens").put(tk, J("cid", id(c), "t", now(), "st", 0));
		return tk;
	}

	/** The token's customer; a missing, expired or replaced token fails with status 901/900/902 when must. */
	public synchronized JSONObject auth(String tk, boolean must) {
		JSONObject t = tk == null || tk.isEmpty() ? null : m("tokens").getJSONObject(tk);
		int st = t == null ? 901 : t.getIntValue("st") != 0 ? t.getIntValue("st") : now() - t.getLongValue("t") > TOKEN_TTL ? 900 : 0;
		if (st == 0) return m("customers").getJSONObject(t.getString("cid"));
		if (must) throw new Fail(0, st == 902 ? "账号在其他设备上已登录" : st == 900 ? "登录已过期，请重新登录" : "请重新登录", st);
		return null;
	}

	/** Marks a token, or every live token of a customer, expired (status 900); returns how many. */
	public synchronized int expire(String token, String who) {
		long cid = who == null ? -1 : id(customer(who));
		int k = 0;
		for (Map.Entry<String, Object> e : m("tokens").entrySet()) {
			JSONObject t = (JSONObject) e.getValue();
			if (e.getKey().equals(token) || t.getLongValue("cid") == cid && t.getIntValue("st") == 0) {
				t.put("st", 900);
				k++;
			}
		}
		return k;
	}

	void sendCode(String phone) {
		if (!phone.matches("1\\d{10}")) throw fail("手机号格式不正确");
		JSONObject old = m("codes").getJSONObject(phone);
		if (old != null && now() - old.getLongValue("t") < 60000) throw fail("验证码发送过于频繁，请稍后再试");
		String code = String.format("%06d", rnd.nextInt(1000000));
		m("codes").put(phone, J("code", code, "t", now()));
		System.out.println("[stub server] 短信验证码 " + phone + ": " + code);
	}

	void checkCode(String key, String code) {
		JSONObject o = m("codes").getJSONObject(key);
		if (o == null || now() - o.getLongValue("t") > CODE_TTL) throw fail("验证码已失效，请重新获取");
		if (!o.getString("code").equalsIgnoreCase(code)) throw fail("验证码错误");
	}

	/** The last code sent to a phone ("captcha:&lt;taobao user&gt;" for the Taobao picture code), or null. */
	public synchronized String lastCode(String phone) {
		JSONObject o = phone == null ? null : m("codes").getJSONObject(phone);
		return o == null ? null : o.getString("code");
	}

	static void password(String p) { if (p.length() < 6 || p.length() > 18) throw fail("密码长度为6-18位"); }

	// --- account

	Object regCode(Req r) {
		String p = s(r.b, "mobile", "phone");
		if (byMobile(p) != null) throw fail("该手机号已注册");
		sendCode(p);
		return null;
	}

	Object checkReg(Req r) {
		String p = s(r.b, "mobile", "phone");
		if (byMobile(p) != null) throw fail("该手机号已注册");
		checkCode(p, s(r.b, "verifyCode", "code", "smsCode"));
		password(s(r.b, "password"));
		m("codes").remove(p);
		m("verified").put(p, now());
		return null;
	}

	static final String[] PROFILE = "gender occupationNature accumulationFund salaryGetForm marriage isExistChildren childrenNumber isProvideHouseProperty education".split(" ");
	static final String[] USER = "customerId customerName mobile idNo gender education occupationNature marriage isExistChildren childrenNumber isProvideHouseProperty salaryGetForm accumulationFund appLendRequestId productName".split(" ");

	Object register(Req r) {
		JSONObject b = r.b;
		String p = s(b, "mobile", "phone"), pw = s(b, "password");
		Long v = m("verified").getLong(p);
		if (v == null || now() - v > 30 * 60000) throw fail("请先完成手机号验证");
		if (byMobile(p) != null) throw fail("该手机号已注册");
		password(pw);
		if (s(b, "customerName").isEmpty() || s(b, "idNo").isEmpty()) throw fail("请填写姓名和身份证号");
		JSONObject sales = seedBy("sales", "salesId", s(b, "salesId"));
		if (sales == null) throw fail("客户经理不存在");
		long id = next();
		JSONObject c = J("customerId", id, "mobile", p, "pwd", hash(pw), "customerName", s(b, "customerName"),
				"idNo", s(b, "idNo").toUpperCase(), "salesId", sales.getLongValue("salesId"), "appLendRequestId", -1L,
				"productName", 0, "state", 0, "auditState", 0, "icon", "", "changes", seed.getIntValue("productChanges"),
				"items", new JSONObject(), "firstIn", new JSONObject());
		for (String k : PROFILE) c.put(k, n(b, 0, k));
		m("customers").put("" + id, c);
		m("verified").remove(p);
		r.outToken = issue(c);
		msg(c, "欢迎注册！您的客户经理是" + sales.getString("salesName") + "，电话" + sales.getString("salesMobile"), -1, 0);
		return J("uid", id, "customerId", id);
	}

	Object login(Req r) {
		JSONObject c = byMobile(s(r.b, "mobile", "loginName", "phone", "userName"));
		if (c == null || !c.getString("pwd").equals(hash(s(r.b, "password", "pwd")))) throw fail("用户名或密码错误");
		r.outToken = issue(c);
		JSONObject o = J();
		for (String k : "customerId customerName idNo mobile appLendRequestId productName state auditState".split(" ")) o.put(k, c.get(k));
		o.put("items", items(c));
		return o;
	}

	Object logout(Req r) {
		m("tokens").remove(r.token);
		return null;
	}

	Object customerInfo(Req r) {
		JSONObject u = J(), sl = seedBy("sales", "salesId", r.c.getString("salesId"));
		for (String k : USER) u.put(k, r.c.get(k));
		JSONObject o = new JSONObject(new LinkedHashMap<>(u));
		o.put("customerInfo", u);
		o.put("sales", J("salesId", sl.get("salesId"), "salesName", sl.get("salesName"), "salesMobile", sl.get("salesMobile")));
		return o;
	}

	Object checkPassword(Req r) {
		if (!r.c.getString("pwd").equals(hash(s(r.b, "password", "pwd")))) throw fail("密码错误");
		return null;
	}

	Object modifyPassword(Req r) {
		if (!r.c.getString("pwd").equals(hash(s(r.b, "oldPassword", "oldPwd", "password")))) throw fail("原密码错误");
		String pw = s(r.b, "newPassword", "newPwd");
		password(pw);
		r.c.put("pwd", hash(pw));
		return null;
	}

	/** Change-phone code to a new number (logged in) or forgotten-password code to a registered one (own, if logged in). */
	Object phoneCode(Req r) {
		String p = s(r.b, "mobile", "phone", "newMobile");
		JSONObject owner = byMobile(p);
		if (r.c != null && owner != null && owner != r.c) throw fail("该手机号已被使用");
		if (r.c == null && owner == null) throw fail("该手机号未注册");
		sendCode(p);
		return null;
	}

	Object modifyPhone(Req r) {
		String p = s(r.b, "mobile", "phone", "newMobile");
		if (byMobile(p) != null) throw fail("该手机号已被使用");
		checkCode(p, s(r.b, "verifyCode", "code", "smsCode"));
		m("codes").remove(p);
		r.c.put("mobile", p);
		return null;
	}

	Object resetPassword(Req r) {
		String p = s(r.b, "mobile", "phone");
		JSONObject c = byMobile(p);
		if (c == null) throw fail("该手机号未注册");
		checkCode(p, s(r.b, "verifyCode", "code", "smsCode"));
		String pw = s(r.b, "password", "newPassword");
		password(pw);
		m("codes").remove(p);
		c.put("pwd", hash(pw));
		return null;
	}

	Object blackList(Req r) {
		String id = s(r.b, "idNo"), p = s(r.b, "mobile");
		if (r.c != null && id.isEmpty()) id = r.c.getString("idNo");
		JSONArray bl = seed.getJSONArray("blacklist");
		return J("isBlack", bl.contains(id) || bl.contains(p) ? 1 : 0);
	}

	Object salesByNo(Req r) {
		JSONObject m = seedBy("sales", "salesNo", s(r.b, "salesNo", "jobNo", "salesId"));
		if (m == null || !m.getBooleanValue("isEnabled")) throw fail("获取客户经理资料失败");
		return J("salesNo", m.get("salesNo"), "salesId", m.get("salesId"), "salesName", m.get("salesName"), "salesMobile", m.get("salesMobile"),
				"SalesMobile", m.get("salesMobile"), "shopName", m.get("shopName"), "positionType", m.get("positionType"));
	}

	Object salesCard(Req r) {
		String id = s(r.b, "salesId");
		if (id.isEmpty() && r.c != null) id = r.c.getString("salesId");
		JSONObject m = seedBy("sales", "salesId", id);
		if (m == null) throw fail("获取客户经理资料失败");
		JSONArray l = new JSONArray();
		for (Object o : m.getJSONArray("lables")) l.add(J("lableName", o));
		JSONObject o = new JSONObject(new LinkedHashMap<>(m));
		o.put("lables", l);
		o.put("iconPath", url(r, m.getString("iconPath")));
		return o;
	}

	Object myMessage(Req r) {
		return J("iconPath", url(r, r.c.getString("icon")), "customerName", r.c.get("customerName"), "mobile", r.c.get("mobile"));
	}

	// --- loan request and items

	int status(JSONObject c, long type) {
		Integer s = c.getJSONObject("items").getInteger("" + type);
		return s == null ? 1 : s;
	}

	void set(JSONObject c, long type, int st) { c.getJSONObject("items").put("" + type, st); }

	/** The material items this customer's profile asks for, in display order, with their statuses. */
	JSONArray items(JSONObject c) {
		JSONArray a = new JSONArray();
		for (Object o : seed.getJSONArray("items")) {
			JSONObject it = (JSONObject) o, cond = it.getJSONObject("if");
			if (cond != null && !cond.entrySet().stream().allMatch(e -> String.valueOf(e.getValue()).equals(c.getString(e.getKey()))))
				continue;
			a.add(J("detailType", it.get("detailType"), "detailTypeName", it.get("detailTypeName"),
					"detailStatus", status(c, it.getLongValue("detailType")), "isRequired", it.get("isRequired")));
		}
		return a;
	}

	JSONObject collection(JSONObject c) {
		return J("appLendRequestId", c.get("appLendRequestId"), "state", c.get("state"), "auditState", c.get("auditState"), "items", items(c));
	}

	/** State 2 (product chosen) becomes 3 (under review) once every required item is submitted. */
	void advance(JSONObject c) {
		if (c.getIntValue("state") != 2) return;
		for (Object o : items(c)) {
			JSONObject it = (JSONObject) o;
			int st = it.getIntValue("detailStatus");
			if (it.getIntValue("isRequired") == 1 && (st == 1 || st == 4 || st == 9)) return;
		}
		c.put("state", 3);
		c.put("auditState", 1);
		msg(c, "您的借款申请资料已全部提交，正在审核中", -1, 0);
	}

	void needLoan(JSONObject c, boolean editable) {
		if (c.getLongValue("appLendRequestId") <= 0) throw fail("请先填写借款需求");
		if (editable && c.getIntValue("state") >= 3) throw fail("借款申请审核中，不能修改");
	}

	Object detailsStatus(Req r) { return collection(r.c); }

	Object firstIn(Req r) {
		r.c.getJSONObject("firstIn").putIfAbsent(s(r.b, "detailType"), now());
		return null;
	}

	Object getLoan(Req r) { return r.c.getJSONObject("loan"); }

	Object submitLoan(Req r) {
		JSONObject c = r.c;
		if (c.getIntValue("state") >= 3) throw fail("借款申请审核中，不能修改");
		if (r.b.getDoubleValue("loanAmount") < 1000) throw fail("期望金额至少等于1000元");
		if (!List.of(12L, 18L, 24L, 36L, 48L).contains(n(r.b, 0, "loanPeriod"))) throw fail("借款期限只能是12、18、24、36或48期");
		if (c.getLongValue("appLendRequestId") <= 0) {
			c.put("appLendRequestId", next());
			c.put("state", 1);
		}
		JSONObject l = new JSONObject(new LinkedHashMap<>(r.b));
		l.put("appLendRequestId", c.get("appLendRequestId"));
		l.put("detailStatus", 1);
		c.put("loan", l);
		set(c, 6, 2);
		advance(c);
		r.msg = "借款需求提交成功";
		return J("appLendRequestId", c.get("appLendRequestId"));
	}

	Object products(Req r) {
		JSONObject cur = seedBy("products", "productName", r.c.getString("productName"));
		return J("count", r.c.get("changes"), "totalCount", seed.get("productChanges"),
				"productNameDisplay", cur == null ? "" : cur.get("productNameDisplay"), "items", seed.getJSONArray("products"));
	}

	Object chooseProduct(Req r) {
		JSONObject c = r.c;
		needLoan(c, true);
		String p = s(r.b, "productName", "productId");
		if (seedBy("products", "productName", p) == null) throw fail("产品不存在");
		if (c.getIntValue("productName") > 0 && !p.equals(c.getString("productName"))) {
			if (c.getIntValue("changes") <= 0) throw fail("很抱歉，您的更换机会已用完，不能再更换产品");
			c.put("changes", c.getIntValue("changes") - 1);
		}
		c.put("productName", Integer.parseInt(p));
		if (c.getIntValue("state") < 2) c.put("state", 2);
		advance(c);
		return collection(c);
	}

	/**
	 * Identity (5), occupation (7) or contacts (8): the stored copy with the item's status. Before
	 * a submission, identity answers its defaults and contacts the form's empty slots (two family,
	 * one work, one other), so the app submits under the request id answered here.
	 */
	Object getSection(Req r, String key, int type) {
		JSONObject c = r.c, o = c.getJSONObject(key);
		if (o == null && type == 7) return null;
		o = o != null ? new JSONObject(new LinkedHashMap<>(o))
				: type == 5 ? J("productType", c.get("occupationNature"), "isProvideWageCard", c.getIntValue("salaryGetForm") == 1 ? 1 : 2)
				: J("linealItems", List.of(J(), J()), "workItems", List.of(J()), "otherItems", List.of(J()));
		o.put("appLendRequestId", c.get("appLendRequestId"));
		o.put("detailStatus", status(c, type));
		return o;
	}

	Object putSection(Req r, String key, int type) {
		if (r.b.getLongValue("appLendRequestId") != r.c.getLongValue("appLendRequestId")) throw fail("借款申请不存在");
		r.c.put(key, r.b);
		set(r.c, type, 2);
		advance(r.c);
		return null;
	}

	// --- pictures

	Object picturePart(Req r) {
		JSONObject b = r.b;
		long type = n(b, 0, "annexType", "detailType");
		if (b.get("fileStream") == null && n(b, 1, "uploadType") == 2) { // offline submission
			set(r.c, type, 8);
			advance(r.c);
			return null;
		}
		part("pic/" + id(r.c) + "/" + type + "/" + s(b, "fileName"), n(b, 0, "fileId"), b.getString("fileStream"));
		return null;
	}

	Object unionPicture(Req r) {
		long type = n(r.b, 0, "annexType", "detailType"), pid = next();
		String name = s(r.b, "fileName");
		byte[] data = join("pic/" + id(r.c) + "/" + type + "/" + name, n(r.b, 0, "fileCount"));
		String rel = write("files/pic/" + id(r.c) + "/" + pid + ext(name), data);
		m("pics").put("" + pid, J("id", pid, "cid", id(r.c), "type", type, "path", rel, "t", now()));
		return J("id", pid, "pictureId", pid);
	}

	Object pictures(Req r) {
		long type = n(r.b, 0, "detailType", "annexType");
		JSONArray a = new JSONArray();
		for (JSONObject p : all("pics", r.c))
			if (p.getLongValue("type") == type)
				a.add(J("id", p.get("id"), "Id", p.get("id"), "filePath", "/" + p.getString("path"), "iconPath", "/" + p.getString("path")));
		return J("detailStatus", status(r.c, type), "items", a);
	}

	Object deletePictures(Req r) {
		for (String id : s(r.b, "ids", "pictureIds", "id").split(",")) {
			JSONObject p = m("pics").getJSONObject(id.trim());
			if (p == null || p.getLongValue("cid") != id(r.c)) continue;
			m("pics").remove(id.trim());
			new File(files, p.getString("path").substring("files/".length())).delete();
		}
		return null;
	}

	Object updateModelStatus(Req r) {
		long type = n(r.b, 0, "detailType", "annexType");
		if (type >= 9 && type <= 19 && all("pics", r.c).stream().noneMatch(p -> p.getLongValue("type") == type))
			throw fail("请先上传照片");
		set(r.c, type, 2);
		advance(r.c);
		return null;
	}

	Object iconPart(Req r) {
		part("icon/" + id(r.c) + "/" + s(r.b, "fileName"), n(r.b, 0, "fileNo"), r.b.getString("fileStream"));
		return null;
	}

	Object unionIcon(Req r) {
		String name = s(r.b, "fileName"), old = r.c.getString("icon");
		byte[] data = join("icon/" + id(r.c) + "/" + name, 0);
		if (!old.isEmpty()) new File(files, old.substring("files/".length())).delete();
		r.c.put("icon", write("files/icon/" + id(r.c) + "_" + next() + ext(name), data));
		return J("iconPath", url(r, r.c.getString("icon")));
	}

	// --- feedback

	Object suggest(Req r) {
		String text = s(r.b, "content", "suggestion", "suggest", "text");
		if (text.isEmpty()) throw fail("请填写意见内容");
		long id = next();
		m("suggests").put("" + id, J("suggestId", id, "cid", id(r.c), "content", text, "t", now(), "pictures", new JSONArray()));
		return J("suggestId", id);
	}

	JSONObject suggestion(Req r) {
		JSONObject o = m("suggests").getJSONObject(s(r.b, "bussinessTableId", "suggestId"));
		if (o == null || o.getLongValue("cid") != id(r.c)) throw fail("意见反馈不存在");
		return o;
	}

	Object suggestPart(Req r) {
		part("fb/" + suggestion(r).get("suggestId") + "/" + s(r.b, "fileName"), n(r.b, 0, "fileNo"), r.b.getString("fileStream"));
		return null;
	}

	Object unionSuggestPicture(Req r) {
		JSONObject o = suggestion(r);
		String name = s(r.b, "fileName");
		byte[] data = join("fb/" + o.get("suggestId") + "/" + name, 0);
		long pid = next();
		o.getJSONArray("pictures").add(write("files/feedback/" + o.get("suggestId") + "/" + pid + ext(name), data));
		return J("pictureId", pid);
	}

	// --- messages

	void msg(JSONObject c, String text, long type, int st) {
		long mid = next();
		m("msgs").put("" + mid, J("mid", mid, "cid", id(c), "context", text, "createTime", now(), "isRead", 2, "detailType", type, "detailStatus", st));
	}

	List<JSONObject> msgs(JSONObject c) {
		List<JSONObject> l = all("msgs", c);
		l.sort((a, b) -> Long.compare(b.getLongValue("mid"), a.getLongValue("mid")));
		return l;
	}

	Object messageList(Req r) {
		long last = n(r.b, 0, "lastPosition", "lastMid", "mid");
		long size = n(r.b, 10, "pageSize", "listLength", "size");
		List<JSONObject> l = msgs(r.c);
		JSONArray a = new JSONArray();
		for (JSONObject m : l)
			if ((last <= 0 || m.getLongValue("mid") < last) && a.size() < size)
				a.add(J("mid", m.get("mid"), "context", m.get("context"), "createTime", m.get("createTime"), "isRead", m.get("isRead")));
		return J("total", l.size(), "items", a);
	}

	Object messageDetail(Req r) {
		JSONObject m = m("msgs").getJSONObject(s(r.b, "mid", "id"));
		if (m == null || m.getLongValue("cid") != id(r.c)) throw fail("消息不存在");
		m.put("isRead", 1);
		JSONObject sl = seedBy("sales", "salesId", r.c.getString("salesId")), o = new JSONObject(new LinkedHashMap<>(m));
		o.remove("cid");
		o.put("salesName", sl.get("salesName"));
		o.put("salesPhone", sl.get("salesMobile"));
		return o;
	}

	Object messageCount(Req r) { return J("total", msgs(r.c).stream().filter(m -> m.getIntValue("isRead") != 1).count()); }

	Object deleteMessage(Req r) {
		JSONObject m = m("msgs").getJSONObject(s(r.b, "mid", "id"));
		if (m != null && m.getLongValue("cid") == id(r.c)) m("msgs").remove(m.getString("mid"));
		return null;
	}

	// --- bills

	List<JSONObject> bills(JSONObject c) {
		List<JSONObject> l = all("bills", c);
		l.sort(Comparator.comparingInt(b -> b.getIntValue("phase")));
		return l;
	}

	JSONObject bill(Req r) {
		JSONObject b = m("bills").getJSONObject(s(r.b, "lendRepayRecordId", "id"));
		if (b == null || b.getLongValue("cid") != id(r.c)) throw fail("账单不存在");
		return b;
	}

	int maxDelays(JSONObject c) { return Math.max(1, c.getJSONObject("approval").getIntValue("approvalLoanPeriod") * 4 / 12); }

	Object billList(Req r) {
		List<JSONObject> l = bills(r.c);
		JSONObject a = r.c.getJSONObject("approval");
		boolean over = !l.isEmpty() && l.stream().allMatch(b -> "REPAID".equals(b.getString("status")));
		String isOver = !over ? "UNREPAID" : l.stream().anyMatch(b -> "IN_REPAY".equals(b.getString("repaidType"))) ? "BEFORE_REPAID"
				: l.stream().anyMatch(b -> "OVER_DUE_REPAY".equals(b.getString("repaidType"))) ? "OVER_DUE_REPAID" : "REPAID";
		double left = 0;
		JSONArray items = new JSONArray();
		for (JSONObject b : l) {
			if (!"REPAID".equals(b.getString("status"))) left += b.getDoubleValue("principal");
			items.add(J("dueDate", b.get("dueDate"), "phase", b.get("phase"), "amount", b.get("amount"), "status", b.get("status"),
					"lendRepayRecordId", b.get("lendRepayRecordId"), "isRepayOver", isOver, "isDelay", b.get("isDelay")));
		}
		return J("actualLoanAmount", a == null ? "" : a.get("approvalAmount"), "period", a == null ? 0 : a.get("approvalLoanPeriod"),
				"shouldPrincipal", round(left), "items", items);
	}

	Object billDetail(Req r) {
		JSONObject b = bill(r), a = r.c.getJSONObject("approval");
		int days = b.getIntValue("overdueDays");
		double m = b.getDoubleValue("amount"), fee = round(m * 0.001 * days), penalty = days > 2 ? round(m * 0.05) : 0;
		boolean canDelay = "UNREPAID".equals(b.getString("status")) && a.getIntValue("delays") < maxDelays(r.c);
		return J("monthRepay", m, "dueDate", b.get("dueDate"), "refundPeriods", a.getString("approvalLoanPeriod"), "status", b.get("status"),
				"overdueDays", days, "shouldOverdueFee", fee, "shouldPenaltyFee", penalty, "repaidTime", b.get("repaidTime"),
				"earlyRepayAmount", b.get("principal"), "amount", round(m + fee + penalty), "isApplyDelay", canDelay ? 1 : 0,
				"repaidType", b.get("repaidType"), "lendRepayRecordId", b.get("lendRepayRecordId"), "delayTimes", a.get("delays"),
				"delayDay", seed.get("delayDay"));
	}

	Object applyDelay(Req r) throws Exception {
		JSONObject b = bill(r), a = r.c.getJSONObject("approval");
		if (!"UNREPAID".equals(b.getString("status")) || a.getIntValue("delays") >= maxDelays(r.c)) throw fail("该期账单不满足延期还款条件");
		Calendar cal = Calendar.getInstance();
		cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(b.getString("dueDate")));
		cal.add(Calendar.DAY_OF_MONTH, seed.getIntValue("delayDay"));
		b.put("dueDate", day(cal));
		a.put("delays", a.getIntValue("delays") + 1);
		msg(r.c, "您第" + b.get("phase") + "期的延期还款申请已通过，新的还款日为" + b.get("dueDate"), -1, 0);
		return null;
	}

	Object accountInfo(Req r) {
		JSONObject a = r.c.getJSONObject("approval");
		return a == null ? J("approvalAmount", 0, "approvalLoanPeriod", 0, "approvalMonthlyRepay", 0) : a;
	}

	// --- Taobao (its own picture code and SMS code)

	JSONObject taobao(Req r) {
		String u = s(r.b, "userName", "name");
		JSONObject t = m("taobao").getJSONObject(u);
		if (t == null || t.getLongValue("cid") != id(r.c)) m("taobao").put(u, t = J("cid", id(r.c), "userName", u));
		return t;
	}

	String captcha(Req r, String user) {
		m("codes").put("captcha:" + user, J("code", String.format("%04d", rnd.nextInt(10000)), "t", now()));
		return r.base + "/stub/captcha?u=" + java.net.URLEncoder.encode(user, StandardCharsets.UTF_8) + "&t=" + now();
	}

	/** Taobao's own choice for a user (the outside world): a picture code before the login, and one more after a good login. */
	public synchronized void tbAsks(String user, boolean captcha, boolean again) {
		m("taobao").put("asks:" + user, J("captcha", captcha, "again", again));
	}

	boolean asks(String user, String what) {
		JSONObject a = m("taobao").getJSONObject("asks:" + user);
		return a == null ? "captcha".equals(what) : a.getBooleanValue(what);
	}

	Object tbCaptcha(Req r) {
		String u = s(r.b, "userName", "name");
		JSONObject o = u.isEmpty() ? J("errorCode", "20001", "url", "") : J("errorCode", "00000", "url", asks(u, "captcha") ? captcha(r, u) : "");
		o.put("taobao", new JSONObject(new LinkedHashMap<>(o)));
		return o;
	}

	Object tbLogin(Req r) {
		String u = s(r.b, "userName", "name"), pw = s(r.b, "password", "pwd");
		if (u.isEmpty()) return J("errorCode", "20001", "message", "用户名为空");
		if (asks(u, "captcha") || m("codes").containsKey("captcha:" + u)) try {
			checkCode("captcha:" + u, s(r.b, "code", "captcha"));
		} catch (Fail f) {
			return J("errorCode", "10004", "url", captcha(r, u), "message", "请输入正确的图片验证码");
		}
		m("codes").remove("captcha:" + u);
		if (pw.isEmpty()) return J("errorCode", "10005", "url", captcha(r, u), "message", "用户名或者密码错误");
		if (asks(u, "again")) {
			m("taobao").getJSONObject("asks:" + u).put("again", false);
			return J("errorCode", "00000", "phone", "", "url", captcha(r, u), "message", "");
		}
		JSONObject t = taobao(r);
		t.put("pwd", hash(pw));
		t.put("phone", r.c.get("mobile"));
		return J("errorCode", "00000", "phone", t.get("phone"), "url", "", "message", "");
	}

	Object tbSend(Req r) {
		JSONObject t = taobao(r);
		if (t.getString("phone") == null) return J("errorCode", "10001", "success", 0, "msg", "");
		try {
			sendCode(t.getString("phone"));
		} catch (Fail f) {
			return J("errorCode", "10012", "success", 0, "msg", ""); // the app words errors by errorCode
		}
		return J("errorCode", "00000", "success", 1, "msg", "");
	}

	Object tbVerify(Req r) {
		JSONObject t = taobao(r);
		if (t.getString("phone") == null) return J("errorCode", "10001", "success", 0, "msg", "");
		try {
			checkCode(t.getString("phone"), s(r.b, "code", "smsCode", "verifyCode"));
		} catch (Fail f) {
			return J("errorCode", "10007", "success", 0, "msg", "");
		}
		m("codes").remove(t.getString("phone"));
		t.put("authorised", now());
		set(r.c, 3, 2);
		advance(r.c);
		return J("errorCode", "00000", "success", 1, "msg", "淘宝授权成功");
	}

	// --- data the app reports, regions, H5 authorisations

	Object log(Req r, String kind) {
		JSONArray a = (JSONArray) m("logs").computeIfAbsent(kind, k -> new JSONArray());
		JSONObject e = new JSONObject(new LinkedHashMap<>(r.b));
		e.put("cid", r.c == null ? null : id(r.c));
		e.put("pid", r.pid);
		e.put("t", now());
		a.add(e);
		if (a.size() > 200) a.remove(0);
		return null;
	}

	Object regions(Req r, int level) {
		JSONArray l = seed.getJSONArray("regions");
		if (level > 0) {
			String code = level == 1 ? s(r.b, "provinceCode", "parentCode", "code", "id") : s(r.b, "cityCode", "parentCode", "code", "id");
			l = find(l, code);
		}
		JSONArray a = new JSONArray();
		if (l != null) for (Object o : l) a.add(J("code", ((JSONObject) o).get("code"), "name", ((JSONObject) o).get("name")));
		return J("items", a);
	}

	static JSONArray find(JSONArray l, String code) {
		if (l != null) for (Object o : l) {
			JSONObject n = (JSONObject) o;
			JSONArray f = code.equals(n.getString("code")) ? n.getJSONArray("children") : find(n.getJSONArray("children"), code);
			if (f != null) return f;
		}
		return null;
	}

	/** An H5 authorisation (credit report 1, wage flow 2, common flow 20, operator 4) was completed. */
	public synchronized void h5Done(JSONObject c, int type) {
		set(c, type, 2);
		advance(c);
	}

	// --- back office (the /stub/ endpoints)

	/** Sets an item's status and tells the customer (3 审批通过, 4 质检未通过, 9 获取失败). */
	public synchronized JSONObject setItem(String who, long type, int st, String text) {
		JSONObject c = customer(who), it = seedBy("items", "detailType", "" + type);
		set(c, type, st);
		if (text == null || text.isEmpty())
			text = "您的" + (it == null ? "资料" : it.getString("detailTypeName"))
					+ (st == 3 ? "审批通过" : st == 4 ? "质检未通过，请重新提交" : st == 9 ? "获取失败，请重新授权" : "状态已更新");
		msg(c, text, type, st);
		if ((st == 4 || st == 9) && c.getIntValue("state") == 3) {
			c.put("state", 2);
			c.put("auditState", 0);
		}
		advance(c);
		return collection(c);
	}

	/** Decides the loan: approved (state 3 with auditState 2, repayment schedule) or rejected (auditState 3). */
	public synchronized JSONObject decide(String who, boolean ok, double amount, int period) {
		JSONObject c = customer(who), l = c.getJSONObject("loan");
		if (l == null) throw fail("该客户没有借款申请");
		c.put("state", 3);
		c.put("auditState", ok ? 2 : 3);
		if (!ok) {
			msg(c, "很抱歉，您的借款申请未通过审核", -1, 0);
			return collection(c);
		}
		amount = amount > 0 ? amount : l.getDoubleValue("loanAmount");
		period = period > 0 ? period : l.getIntValue("loanPeriod");
		JSONObject p = seedBy("products", "productName", c.getString("productName"));
		double rate = p == null ? 0.01 : Double.parseDouble(p.getString("rate").replaceAll("[^0-9.]", "")) / 100;
		double monthly = round(amount / period + amount * rate);
		for (JSONObject b : all("bills", c)) m("bills").remove(b.getString("lendRepayRecordId"));
		Calendar cal = Calendar.getInstance();
		for (int i = 1; i <= period; i++) {
			cal.add(Calendar.MONTH, 1);
			long id = next();
			m("bills").put("" + id, J("lendRepayRecordId", id, "cid", id(c), "phase", i, "amount", monthly, "principal", round(amount / period),
					"dueDate", day(cal), "status", "UNREPAID", "repaidType", "", "repaidTime", "", "overdueDays", 0, "isDelay", 0));
		}
		c.put("approval", J("approvalAmount", amount, "approvalLoanPeriod", period, "approvalMonthlyRepay", monthly, "delays", 0));
		msg(c, "恭喜，您的借款申请已审批通过：借款" + money(amount) + "元，分" + period + "期，每期还款" + money(monthly) + "元", -1, 0);
		JSONObject o = collection(c);
		o.putAll(c.getJSONObject("approval"));
		return o;
	}

	/** A repayment happened (REPAID, repaidType COMMON_REPAY/IN_REPAY/OVER_DUE_REPAY) or an installment is OVER_DUE. */
	public synchronized JSONObject setBill(String id, String st, String type, int days) {
		JSONObject b = m("bills").getJSONObject(id);
		if (b == null || !List.of("REPAID", "OVER_DUE", "UNREPAID").contains(st)) throw fail("没有该账单或状态不对");
		b.put("status", st);
		if (st.equals("REPAID")) {
			b.put("repaidType", type == null ? "COMMON_REPAY" : type);
			b.put("repaidTime", day(Calendar.getInstance()));
		} else if (st.equals("OVER_DUE")) {
			b.put("overdueDays", days > 0 ? days : 3);
			b.put("isDelay", 1);
		}
		return b;
	}
}
