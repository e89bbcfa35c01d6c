// Stand-in for the app's backend web service (the /api, /help and /SelfIns server at HttpUrl.URL): accounts, versions and downloads, health data, histories, week report, care group, articles, tips, feedback and web pages, kept in memory.
package com.evmero.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Start: {@code java -cp <test class path> com.evmero.stub.server.StubServer <port> [<folder>] [<user>:<password> ...]}
 * on 127.0.0.1; the app then runs with {@code -Dpulsewave.server=<printed base URL>}. Tests use
 * {@link #shared()} before the app's HttpUrl is first read.
 * <p>
 * The folder holds {@code <Type>.json} per version type of GetVersionForV2 (e.g. android-ne.json,
 * new-hex-ch.json, new-ui-en.json); a "file" key names a file of the folder, which is served at
 * /download/&lt;file&gt; and fills url, md5 and size. {@code articles/*.html} become health articles.
 * <p>
 * Accounts, as RegisterActivity and ForgetPwdActivity use them:
 * POST /api/send/sendmailcodeforv2 {Email} issues a 6-digit code and prints it (204);
 * POST /api/users/registerforv2 {Email, Password, Code}: 204, 400 bad e-mail or code, 406 taken;
 * POST /api/users/findpasswordforv2 {Email, Code, NewPassword}: 204, 400 bad code, 403 no such user.
 * Paths and parameter names match without regard to case.
 */
public class StubServer {

	public static final String PROPERTY = "pulsewave.server";

	private static StubServer sShared;

	private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom mRandom = new SecureRandom();
	private final File mFolder;
	private final int mPort;
	private HttpServer mHttp;

	private final Map<String, User> mUsers = new LinkedHashMap<>(); // by login name
	private final Map<String, User> mTokens = new LinkedHashMap<>();
	private final Map<String, String> mMailCodes = new LinkedHashMap<>();
	private final List<CareRequest> mRequests = new ArrayList<>();
	private final Map<String, Relation> mRelations = new LinkedHashMap<>(); // viewerId>beUserId
	private final Map<String, JsonObject> mRoles = new LinkedHashMap<>(); // granterId>granteeId
	private final List<JsonObject> mArticles = new ArrayList<>();
	private final Map<Integer, String> mArticlePages = new LinkedHashMap<>();
	private final Map<String, List<JsonElement>> mReceived = new LinkedHashMap<>();
	private int mNextUserId = 10001;

	static class User {
		String id, name, password;
		JsonObject profile = new JsonObject();
		byte[] avatar;
		int avatarVersion;
		final TreeMap<String, JsonObject> days = new TreeMap<>(); // by yyyy-MM-dd
	}

	static class CareRequest {
		User from, to;
		String msg;
		int state;
		LocalDateTime created = LocalDateTime.now();
	}

	static class Relation {
		User viewer, be;
		String mark;
		LocalDateTime created = LocalDateTime.now();
	}

	/** A reply with a status other than the handler's normal one. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code) {
			super(null, null, false, false);
			this.code = code;
		}
	}

	static class Req {
		String method, path, rawPath;
		final Map<String, List<String>> params = new LinkedHashMap<>(); // lower-case names
		JsonElement json;
		String auth;
		User user;

		String p(String name) {
			List<String> v = params.get(name.toLowerCase(Locale.ROOT));
			if (v == null && json != null && json.isJsonObject()) {
				JsonElement e = field(json.getAsJsonObject(), name);
				return e == null || e.isJsonNull() ? null : e.getAsString();
			}
			return v == null || v.isEmpty() ? null : v.get(0);
		}

		List<String> all(String name) {
			List<String> v = params.get(name.toLowerCase(Locale.ROOT));
			return v == null ? new ArrayList<>() : v;
		}
	}

	static class Res {
		int code = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
	}

	public StubServer(int port, File folder) {
		mPort = port;
		mFolder = folder;
	}

	/**
	 * One server per test class loader, on the port of a loopback address already in the system
	 * property, else on a free port; the property then names it.
	 */
	public static synchronized StubServer shared() {
		if (sShared == null) {
			String url = System.getProperty(PROPERTY, "");
			int port = url.matches("http://127\\.0\\.0\\.1:\\d+") ? Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)) : 0;
			try {
				try {
					sShared = new StubServer(port, null).start();
				} catch (BindException e) {
					sShared = new StubServer(0, null).start();
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty(PROPERTY, sShared.baseUrl());
		}
		return sShared;
	}

	public StubServer start() throws IOException {
		mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), mPort), 0);
		mHttp.createContext("/", this::exchange);
		mHttp.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "StubServer");
			t.setDaemon(true);
			return t;
		}));
		loadArticles();
		mHttp.start();
		return this;
	}

	public void stop() {
		mHttp.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + mHttp.getAddress().getPort();
	}

	// ---------- for tests and the start command ----------

	/** Adds an account (login name lower-cased) and returns its UserId. */
	public synchronized String addUser(String name, String password) {
		User u = new User();
		u.id = String.valueOf(mNextUserId++);
		u.name = name.trim().toLowerCase(Locale.ROOT);
		u.password = password;
		for (String k : new String[] { "Sex", "BirthDate", "Stature", "Weight", "Icon", "Nickname", "UUID", "ProductID",
				"DevType", "DeVersion", "DevName", "TargetStep", "TargetCal", "TargetDis", "TargetUpdateDate" }) {
			u.profile.addProperty(k, "");
		}
		u.profile.addProperty("UserId", u.id);
		u.profile.addProperty("Mobile", u.name.contains("@") ? "" : u.name);
		u.profile.addProperty("Email", u.name.contains("@") ? u.name : "");
		u.profile.addProperty("HXUserName", "hx" + u.id);
		u.profile.addProperty("HXUserPassword", token().substring(0, 12));
		mUsers.put(u.name, u);
		return u.id;
	}

	/** Issues a token for the user as login does and returns the Authorization value the app sends. */
	public synchronized String authorization(String name) {
		String token = token();
		mTokens.put(token, mUsers.get(name.toLowerCase(Locale.ROOT)));
		return "token " + Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8));
	}

	/** The stored profile / day record of a user (null if none). */
	public synchronized JsonObject profile(String name) {
		User u = mUsers.get(name.toLowerCase(Locale.ROOT));
		return u == null ? null : u.profile.deepCopy();
	}

	public synchronized JsonObject day(String name, String date) {
		User u = mUsers.get(name.toLowerCase(Locale.ROOT));
		return u == null || !u.days.containsKey(date) ? null : u.days.get(date).deepCopy();
	}

	/** What the store-only endpoints received, by kind: heart, blood, night, charge, reset, error, advice. */
	public synchronized List<JsonElement> received(String kind) {
		return new ArrayList<>(mReceived.getOrDefault(kind, new ArrayList<>()));
	}

	public synchronized int addArticle(String titleCh, String titleEn, String briefCh, String briefEn, String html) {
		int id = mArticles.size() + 1;
		String url = baseUrl() + "/article/" + id;
		mArticles.add(obj("INFORID", id, "TITLE_CH", titleCh, "TITLE_EN", titleEn, "BRIEFLY_CH", briefCh, "BRIEFLY_EN",
				briefEn, "URL_CH", url, "URL_EN", url, "CREATEDATETIME", iso(LocalDateTime.now()),
				"CREATEMAN", "stub", "ICON", ""));
		mArticlePages.put(id, html);
		return id;
	}

	public static void main(String[] args) throws IOException {
		StubServer s = new StubServer(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : null).start();
		for (int i = 2; i < args.length; i++) {
			s.addUser(args[i].substring(0, args[i].indexOf(':')), args[i].substring(args[i].indexOf(':') + 1));
		}
		System.out.println("StubServer: " + s.baseUrl() + "  (run the app with -D" + PROPERTY + "=" + s.baseUrl() + ")");
	}

	// ---------- exchange ----------

	private void exchange(HttpExchange ex) throws IOException {
		Res res;
		try {
			Req req = read(ex);
			synchronized (this) {
				res = route(req);
			}
		} catch (Fail f) {
			res = new Res();
			res.code = f.code;
		} catch (RuntimeException e) {
			e.printStackTrace();
			res = new Res();
			res.code = 400;
		}
		if (res.body != null) {
			ex.getResponseHeaders().set("Content-Type", res.type);
		}
		ex.sendResponseHeaders(res.code, res.body == null || res.code == 204 ? -1 : res.body.length);
		if (res.body != null && res.code != 204) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(res.body);
			}
		}
		ex.close();
	}

	private Req read(HttpExchange ex) throws IOException {
		Req req = new Req();
		req.method = ex.getRequestMethod();
		req.rawPath = ex.getRequestURI().getRawPath();
		req.path = req.rawPath.toLowerCase(Locale.ROOT);
		form(req, ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (type.contains("json") || text.startsWith("{") || text.startsWith("[")) {
			req.json = text.isEmpty() ? null : JsonParser.parseString(text);
		} else {
			form(req, text);
		}
		req.auth = ex.getRequestHeaders().getFirst("Authorization");
		return req;
	}

	private static void form(Req req, String raw) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			req.params.computeIfAbsent(k.toLowerCase(Locale.ROOT), x -> new ArrayList<>()).add(v);
		}
	}

	/** The user of the request's "token <Base64(token)>" header, else 401. */
	private User auth(Req req) {
		if (req.auth != null && req.auth.regionMatches(true, 0, "token ", 0, 6)) {
			try {
				String token = new String(Base64.getMimeDecoder().decode(req.auth.substring(6).trim()),
						StandardCharsets.UTF_8).trim();
				User u = mTokens.get(token);
				if (u != null) {
					return req.user = u;
				}
			} catch (IllegalArgumentException e) {
				// not Base64: unknown token
			}
		}
		throw new Fail(401);
	}

	private Res route(Req req) throws IOException {
		String p = req.path;
		if (p.startsWith("/download/")) {
			return download(req.rawPath.substring("/download/".length()));
		}
		if (p.startsWith("/avatar/")) {
			return avatar(p);
		}
		if (p.startsWith("/article/")) {
			return html(mArticlePages.get(Integer.valueOf(p.substring("/article/".length()))));
		}
		if (p.startsWith("/selfins/")) {
			return selfCheck(p.substring("/selfins/".length()), req.p("id"), req.all("type"));
		}
		switch (p) {
		// accounts
		case "/api/users/checkusernameforv2":
			return text(String.valueOf(mUsers.containsKey(lower(req.p("username")))));
		case "/api/users/verifyforv2":
			return login(req);
		case "/api/send/sendmailcodeforv2":
			return mailCode(req);
		case "/api/users/registerforv2":
			return register(req);
		case "/api/users/findpasswordforv2":
			return findPassword(req);
		case "/api/users/profile1forv2":
			return json(auth(req).profile);
		case "/api/users/updateforv2":
			return update(auth(req), req);
		case "/api/users/changepasswordforv2":
			return changePassword(auth(req), req);
		// versions
		case "/api/version/getversionforv2":
			return version(req.p("type"));
		// health data
		case "/api/healths/addhealthforv2":
			return addDay(auth(req), req.json.getAsJsonObject());
		case "/api/healths/getusernewdataforv2":
			return dataVersions(auth(req), req.p("days"));
		case "/api/healths/gethealtdataforv2":
			return dayData(auth(req), req.p("date"));
		case "/api/healths/addmanualheartforv2":
			return store("heart", auth(req), req);
		case "/api/healths/addmanualbloodforv2":
			return store("blood", auth(req), req);
		case "/api/system/addorigdatanightinfor":
			return store("night", auth(req), req);
		case "/api/system/addchargeinfor":
			return store("charge", auth(req), req);
		case "/api/system/addrestinfor":
			return store("reset", auth(req), req);
		case "/api/send/senddataerrortoserverforv2":
			return store("error", auth(req), req);
		// histories, targets, week report
		case "/api/healths/getusersportforv2":
		case "/api/healths/getusersleepforv2":
		case "/api/healths/getuserhrateforv2":
		case "/api/healths/getuserbloodforv2":
			return history(auth(req), req, p.substring("/api/healths/getuser".length(), p.length() - "forv2".length()));
		case "/api/users/targetcaldataforv2":
			return targetCal(auth(req));
		case "/api/healths/getweekreport":
			return weekReport(auth(req), req);
		// care group
		case "/api/careabout/mycareaboutforv2":
			return myCare(auth(req));
		case "/api/careabout/myrequestforv2":
			return myRequests(auth(req), req.p("days"));
		case "/api/careabout/addrequestforv2":
			return addRequest(auth(req), req);
		case "/api/careabout/dealrequestforv2":
			return dealRequest(auth(req), req);
		case "/api/careabout/finduserbynameforv2":
			return findUser(auth(req), req.p("username"));
		case "/api/careabout/findaddresslistforv2":
			return findAddresses(auth(req), req.all("phone"));
		case "/api/careabout/getitobeuserroleforv2":
			return role(auth(req), req.p("myUserId"), req.p("friendUserId"));
		case "/api/careabout/updatebeuserroleforv2":
			return updateRole(auth(req), req);
		case "/api/careabout/updatebeusermarkforv2":
			return updateMark(auth(req), req.p("beUserId"), req.p("beUserMark"));
		case "/api/careabout/delcareaboutforv2":
			return delCare(auth(req), req.p("UserId"), req.p("BeUserId"));
		case "/api/healths/getcarehealthdataforv2":
			return careDay(auth(req), req.p("userid"), req.p("pagename"));
		case "/api/careabout/getnoupdatedataforv2":
			return notUpdated(auth(req), req.p("day"));
		// articles, tips, feedback
		case "/api/system/getmynewinforlistforv2":
			return articles(auth(req), req.p("maxDownloadInforId"));
		case "/api/system/getmynewinfornumforv2":
			auth(req);
			return text(String.valueOf(mArticles.size()));
		case "/api/system/gethealthtiplistforv2":
			return json(arr(obj("Type", "kcal", "Param1", "115", "Value_ch", "相当于NNN碗米饭的热量", "Value_en",
					"That is the energy of NNN bowls of rice"),
					obj("Type", "step", "Param1", "0.4", "Value_ch", "相当于绕操场跑了NNN圈", "Value_en",
							"That is NNN laps of a running track"),
					obj("Type", "distance", "Param1", "42.195", "Value_ch", "相当于跑了NNN个马拉松", "Value_en",
							"That is NNN marathons")));
		case "/api/system/getquestioncategoryforv2":
			return json(arr(obj("QuestionType", "手表问题", "QuestionType_en", "Watch"),
					obj("QuestionType", "软件问题", "QuestionType_en", "App"),
					obj("QuestionType", "数据问题", "QuestionType_en", "Data"),
					obj("QuestionType", "其他", "QuestionType_en", "Other")));
		case "/api/advice/addadviceforv2":
			return store("advice", auth(req), req);
		// web pages
		case "/help/helpforv2":
			return help(req.p("helptype"), req.p("sercherstring"));
		case "/help/userguideforv2":
			return guide(req.all("type"));
		default:
			throw new Fail(404);
		}
	}

	// ---------- accounts ----------

	private Res login(Req req) {
		User u = mUsers.get(lower(req.p("username")));
		if (u == null || !u.password.equals(req.p("password"))) {
			throw new Fail(401);
		}
		String token = token();
		mTokens.put(token, u);
		return json(obj("AccessToken", token, "UserId", u.id, "ExpiresIn", "2592000"));
	}

	private Res mailCode(Req req) {
		String email = lower(req.p("Email"));
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new Fail(400);
		}
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mMailCodes.put(email, code);
		System.out.println("StubServer: e-mail code for " + email + ": " + code);
		return status(204);
	}

	private void checkCode(String email, String code) {
		if (code == null || !code.trim().equals(mMailCodes.get(email))) {
			throw new Fail(400);
		}
		mMailCodes.remove(email);
	}

	private Res register(Req req) {
		String email = lower(req.p("Email"));
		String password = req.p("Password");
		if (password == null || password.isEmpty()) {
			throw new Fail(400);
		}
		if (mUsers.containsKey(email)) {
			throw new Fail(406);
		}
		checkCode(email, req.p("Code"));
		addUser(email, password);
		return status(204);
	}

	private Res findPassword(Req req) {
		String email = lower(req.p("Email"));
		String password = req.p("NewPassword");
		User u = mUsers.get(email);
		if (u == null) {
			throw new Fail(403);
		}
		if (password == null || password.isEmpty()) {
			throw new Fail(400);
		}
		checkCode(email, req.p("Code"));
		u.password = password;
		return status(204);
	}

	private static final String[] PROFILE_KEYS = { "Sex", "BirthDate", "Stature", "Weight", "Nickname", "Email", "UUID",
			"ProductID", "TargetStep", "TargetCal", "TargetDis", "Icon" };

	private Res update(User u, Req req) {
		for (String key : PROFILE_KEYS) {
			String v = req.p(key);
			if (v == null) {
				continue;
			}
			if (key.equals("Icon")) {
				u.avatar = Base64.getMimeDecoder().decode(v.replaceAll("\\s", ""));
				v = baseUrl() + "/avatar/" + u.id + "-" + (++u.avatarVersion) + ".png";
			} else if (key.equals("BirthDate")) {
				v = isoDate(v);
			} else if (key.startsWith("Target")) {
				u.profile.addProperty("TargetUpdateDate", iso(LocalDateTime.now()));
			}
			u.profile.addProperty(key, v);
		}
		return status(204);
	}

	/** "1990-1-5" and the like become "1990-01-05T00:00:00"; other text is kept. */
	private static String isoDate(String v) {
		String[] d = v.trim().split("\\D+");
		try {
			return iso(LocalDate.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2])).atStartOfDay());
		} catch (RuntimeException e) {
			return v;
		}
	}

	private Res changePassword(User u, Req req) {
		String current = req.p("CurrentPassword");
		String next = req.p("NewPassword");
		if (!u.password.equals(current) || next == null || next.isEmpty()) {
			throw new Fail(400);
		}
		u.password = next;
		return status(204);
	}

	private Res avatar(String path) {
		String id = path.substring("/avatar/".length(), path.indexOf('-') < 0 ? path.length() : path.indexOf('-'));
		for (User u : mUsers.values()) {
			if (u.id.equals(id) && u.avatar != null) {
				Res r = new Res();
				r.body = u.avatar;
				r.type = "image/png";
				return r;
			}
		}
		throw new Fail(404);
	}

	// ---------- versions and downloads ----------

	private Res version(String type) throws IOException {
		File f = mFolder == null || type == null ? null : file(type + ".json");
		if (f == null) {
			return json(new JsonObject());
		}
		JsonObject v = JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject();
		JsonElement name = v.remove("file");
		File bin = name == null ? null : file(name.getAsString());
		if (bin != null) {
			byte[] bytes = Files.readAllBytes(bin.toPath());
			v.addProperty("url", baseUrl() + "/download/" + bin.getName());
			v.addProperty("md5", md5(bytes));
			v.addProperty("size", String.valueOf(bytes.length));
		}
		return json(v);
	}

	private Res download(String name) throws IOException {
		String exact = URLDecoder.decode(name, StandardCharsets.UTF_8);
		File f = mFolder == null ? null : file(exact);
		if (f == null || !f.getName().equals(exact)) { // a download's name matches in case too
			throw new Fail(404);
		}
		Res r = new Res();
		r.body = Files.readAllBytes(f.toPath());
		r.type = "application/octet-stream";
		return r;
	}

	/** A file of the folder, by name without regard to case. */
	private File file(String name) {
		File[] files = mFolder.listFiles();
		for (File f : files == null ? new File[0] : files) {
			if (f.isFile() && f.getName().equalsIgnoreCase(name)) {
				return f;
			}
		}
		return null;
	}

	private static String md5(byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------- health data ----------

	/** Replaces the day's record, keeping earlier OrigDataTwos ahead of the new ones. */
	private Res addDay(User u, JsonObject day) {
		String date = str(day, "Date");
		if (date.length() < 10) {
			throw new Fail(400);
		}
		date = date.substring(0, 10);
		JsonObject old = u.days.get(date);
		if (old != null && field(old, "OrigDataTwos") != null && field(day, "OrigDataTwos") != null) {
			JsonArray orig = field(old, "OrigDataTwos").getAsJsonArray().deepCopy();
			orig.addAll(field(day, "OrigDataTwos").getAsJsonArray());
			day.add("OrigDataTwos", orig);
		}
		u.days.put(date, day);
		return status(204);
	}

	private Res dataVersions(User u, String days) {
		LocalDate from = LocalDate.now().minusDays(days == null ? 30 : Integer.parseInt(days.trim()));
		JsonArray a = new JsonArray();
		for (Map.Entry<String, JsonObject> e : u.days.entrySet()) {
			if (!LocalDate.parse(e.getKey()).isBefore(from)) {
				a.add(obj("Date", e.getKey(), "DataVersion", str(e.getValue(), "DataVersion")));
			}
		}
		return json(a);
	}

	/** The stored day with the blood keys cased as the download bean reads them; "null" when none. */
	private Res dayData(User u, String date) {
		JsonObject day = date == null || date.length() < 10 ? null : u.days.get(date.substring(0, 10));
		if (day == null) {
			return text("null");
		}
		day = day.deepCopy();
		day.remove("OrigDataTwos");
		JsonElement bloods = field(day, "Bloods");
		if (bloods != null && bloods.isJsonArray()) {
			JsonArray cased = new JsonArray();
			for (JsonElement b : bloods.getAsJsonArray()) {
				JsonObject c = new JsonObject();
				for (Map.Entry<String, JsonElement> e : b.getAsJsonObject().entrySet()) {
					c.add(Character.toUpperCase(e.getKey().charAt(0)) + e.getKey().substring(1), e.getValue());
				}
				cased.add(c);
			}
			day.add("Bloods", cased);
		}
		return json(day);
	}

	private Res store(String kind, User u, Req req) {
		JsonObject o = new JsonObject();
		o.addProperty("UserId", u.id);
		if (req.json != null) {
			o.add("Body", req.json);
		}
		for (Map.Entry<String, List<String>> e : req.params.entrySet()) {
			o.addProperty(e.getKey(), String.join(",", e.getValue()));
		}
		mReceived.computeIfAbsent(kind, k -> new ArrayList<>()).add(o);
		return status(204);
	}

	// ---------- figures of one uploaded day ----------

	private static double steps(JsonObject day) {
		return num(day == null ? null : field(day, "Sport"), "Step");
	}

	private static double cal(JsonObject day) {
		return num(day == null ? null : field(day, "Sport"), "Cal");
	}

	private static double dis(JsonObject day) {
		return num(day == null ? null : field(day, "Sport"), "Dis");
	}

	/** Average of the values under key in the day's list (values <= 0 left out); 0 when none. */
	private static double avg(JsonObject day, String list, String key) {
		double sum = 0;
		int n = 0;
		for (JsonObject o : items(day, list)) {
			double v = num(o, key);
			if (v > 0) {
				sum += v;
				n++;
			}
		}
		return n == 0 ? 0 : sum / n;
	}

	private static double sum(JsonObject day, String list, String key) {
		double sum = 0;
		for (JsonObject o : items(day, list)) {
			sum += num(o, key);
		}
		return sum;
	}

	private static List<JsonObject> items(JsonObject day, String list) {
		List<JsonObject> items = new ArrayList<>();
		JsonElement a = day == null ? null : field(day, list);
		if (a != null && a.isJsonArray()) {
			for (JsonElement e : a.getAsJsonArray()) {
				items.add(e.getAsJsonObject());
			}
		}
		return items;
	}

	private static double score(JsonObject day) {
		return num(day == null ? null : field(day, "BasicData"), "DayHealthScore");
	}

	// ---------- histories ----------

	/** Week: 7 days, month: 30 days, oldest first; year: 12 months, newest first (day averages). */
	private Res history(User me, Req req, String kind) {
		User u = req.p("username") == null ? me : viewable(me, byName(req.p("username")));
		String type = lower(req.p("type"));
		int page = req.p("pagename") == null ? 0 : Integer.parseInt(req.p("pagename").trim());
		LocalDate today = LocalDate.now();
		JsonArray a = new JsonArray();
		if (type.equals("year")) {
			LocalDate month = today.withDayOfMonth(1).minusMonths(12L * page);
			for (int i = 0; i < 12; i++, month = month.minusMonths(1)) {
				List<JsonObject> days = new ArrayList<>(u.days.subMap(month.toString(), true,
						month.plusMonths(1).toString(), false).values());
				a.add(historyItem(kind, days, month.toString().substring(0, 7),
						month.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH)));
			}
		} else {
			int n = type.equals("month") ? 30 : 7;
			LocalDate last = today.minusDays((long) n * page);
			for (LocalDate d = last.minusDays(n - 1); !d.isAfter(last); d = d.plusDays(1)) {
				JsonObject day = u.days.get(d.toString());
				a.add(historyItem(kind, day == null ? new ArrayList<>() : List.of(day), d.toString(),
						d.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH)));
			}
		}
		return json(a);
	}

	/** One history entry: the average over the given days that hold such data. */
	private static JsonObject historyItem(String kind, List<JsonObject> days, String date, String dayName) {
		double[] v = new double[3];
		int n = 0;
		for (JsonObject day : days) {
			double[] d;
			switch (kind) {
			case "sport":
				d = new double[] { steps(day), cal(day), dis(day) };
				break;
			case "sleep":
				d = new double[] { sum(day, "Sleeps", "Deep"), sum(day, "Sleeps", "Light"), 0 };
				break;
			case "hrate":
				d = new double[] { avg(day, "FiveHearts", "HeartValue"), 0, 0 };
				break;
			default:
				d = new double[] { avg(day, "Bloods", "systolic"), avg(day, "Bloods", "diastolic"), 0 };
			}
			if (d[0] + d[1] > 0) {
				n++;
				for (int i = 0; i < 3; i++) {
					v[i] += d[i];
				}
			}
		}
		for (int i = 0; i < 3 && n > 0; i++) {
			v[i] /= n;
		}
		switch (kind) {
		case "sport":
			return obj("DayName", dayName, "Step", round(v[0]), "Cal", round(v[1]), "Dis", dec(v[2]), "Date", date);
		case "sleep":
			return obj("DayName", dayName, "DaySleep", dec(v[0] + v[1]), "Deep", dec(v[0]), "Light", dec(v[1]), "Date",
					date);
		case "hrate":
			return obj("DayName", dayName, "DayHeart", round(v[0]), "Date", date);
		default:
			return obj("DayName", dayName, "Systolic", round(v[0]), "Diastolic", round(v[1]), "Vein", "0", "Date",
					date);
		}
	}

	/** The last 7 days, oldest first: OutCal from the uploads; food intake has no source, so InCal is 0. */
	private Res targetCal(User u) {
		JsonArray a = new JsonArray();
		for (LocalDate d = LocalDate.now().minusDays(6); !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
			a.add(obj("DayName", d.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH), "OutCal",
					round(cal(u.days.get(d.toString()))), "InCal", "0", "Date", d.toString()));
		}
		return json(a);
	}

	// ---------- week report ----------

	/**
	 * Last week's (Sunday to Saturday, in the caller's UTC offset TimeA) report, daynum 1 = Sunday as the client labels
	 * it; resultnote "" when it has no data.
	 */
	private Res weekReport(User u, Req req) {
		boolean zh = lower(req.p("Languge")).startsWith("zh");
		int offset = req.p("TimeA") == null ? 0 : (int) Double.parseDouble(req.p("TimeA").trim());
		LocalDate sunday = LocalDate.now(ZoneOffset.ofHours(offset)).with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY))
				.minusWeeks(1);
		List<JsonObject> week = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			week.add(u.days.get(sunday.plusDays(i).toString()));
		}
		if (week.stream().allMatch(d -> d == null)) {
			return json(obj("resultnote", ""));
		}
		WeekFields weeks = WeekFields.SUNDAY_START;
		JsonObject r = obj("resultnote", "8", "year", String.valueOf(sunday.get(weeks.weekBasedYear())), "weekforyear",
				String.valueOf(sunday.get(weeks.weekOfWeekBasedYear())), "startandenddate",
				sunday + "~" + sunday.plusDays(6), "username", u.name);
		double scores = 0, sleepHours = 0;
		int scored = 0, slept = 0;
		List<Integer> down = new ArrayList<>(), up = new ArrayList<>();
		JsonArray everyDay = new JsonArray();
		for (int i = 0; i < 7; i++) {
			JsonObject day = week.get(i);
			if (score(day) > 0) {
				scores += score(day);
				scored++;
			}
			double sleep = sum(day, "Sleeps", "Deep") + sum(day, "Sleeps", "Light");
			if (sleep > 0) {
				sleepHours += sleep;
				slept++;
			}
			for (JsonObject s : items(day, "Sleeps")) {
				int m = minutes(str(s, "SleepTime"));
				if (m >= 0) {
					down.add(m < 12 * 60 ? m + 24 * 60 : m); // after midnight counts as later
				}
				m = minutes(str(s, "WakeTime"));
				if (m >= 0) {
					up.add(m);
				}
			}
			double heart = avg(day, "FiveHearts", "HeartValue");
			double sleepHeart = avg(day, "Sleeps", "HeartBasic");
			double high = avg(day, "Bloods", "systolic");
			everyDay.add(obj("daynum", i + 1, "totalsteps", (int) steps(day), "averageheart", (int) Math.round(heart),
					"averagesleepheart", (int) Math.round(sleepHeart), "heartreally", heart > 0 ? 1 : 0, "totalsleeptime",
					Double.valueOf(dec(sleep)), "totaldeepsleeptime", Double.valueOf(dec(sum(day, "Sleeps", "Deep"))),
					"averagehighblood", (int) Math.round(high), "averagelowblood",
					(int) Math.round(avg(day, "Bloods", "diastolic")), "bloodreally", high > 0 ? 1 : 0,
					"sleepheartreally", sleepHeart > 0 ? 1 : 0));
		}
		int score = scored == 0 ? 0 : (int) Math.round(scores / scored);
		r.addProperty("healthyscore", String.valueOf(score));
		String[] states = zh ? new String[] { "优秀", "良好", "一般", "较差" } : new String[] { "excellent", "good", "fair", "poor" };
		r.addProperty("healthystate", states[score >= 85 ? 0 : score >= 70 ? 1 : score >= 60 ? 2 : 3]);
		r.addProperty("weekearliestsleeptime", clock(down.stream().min(Integer::compare).orElse(-1)));
		r.addProperty("weeklastersleeptime", clock(down.stream().max(Integer::compare).orElse(-1)));
		r.addProperty("weekearliestwaketime", clock(up.stream().min(Integer::compare).orElse(-1)));
		r.addProperty("weeklasterwaketime", clock(up.stream().max(Integer::compare).orElse(-1)));
		long steps = weekSteps(u, sunday);
		r.addProperty("weektotalsteps", String.valueOf(steps));
		r.addProperty("weektotalcals", round(week.stream().mapToDouble(StubServer::cal).sum()));
		r.addProperty("lastweektotalsteps", String.valueOf(weekSteps(u, sunday.minusWeeks(1))));
		double target = num(u.profile, "TargetStep");
		String tip = steps < target * 7 ? (zh ? "本周平均每天步数低于目标，多走动一些。" : "Your daily steps were below your target; walk a little more.")
				: (zh ? "本周运动达标，继续保持。" : "You reached your step target this week; keep it up.");
		if (slept > 0 && sleepHours / slept < 7) {
			tip += zh ? "平均睡眠不足7小时，注意早睡。" : " You slept under 7 hours a night on average; go to bed earlier.";
		}
		r.addProperty("tip", tip);
		// ranking by this week's steps among the user and the people in the user's care circle
		List<User> circle = new ArrayList<>(List.of(u));
		for (Relation rel : mRelations.values()) {
			User other = rel.viewer == u ? rel.be : rel.be == u ? rel.viewer : null;
			if (other != null && !circle.contains(other)) {
				circle.add(other);
			}
		}
		circle.sort(Comparator.comparingLong((User c) -> weekSteps(c, sunday)).reversed());
		for (int i = 0; i < 4 && i < circle.size(); i++) {
			User c = circle.get(i);
			r.addProperty("top" + (i + 1) + "step", String.valueOf(weekSteps(c, sunday)));
			r.addProperty("top" + (i + 1) + "name", displayName(c));
			r.addProperty("top" + (i + 1) + "userid", c.id);
			r.addProperty("top" + (i + 1) + "icon", str(c.profile, "Icon"));
		}
		r.addProperty("mepm", String.valueOf(circle.indexOf(u) + 1));
		r.addProperty("mename", displayName(u));
		r.addProperty("meuserid", u.id);
		r.addProperty("meicon", str(u.profile, "Icon"));
		r.add("weekeverydaystate", everyDay);
		return json(r);
	}

	private static long weekSteps(User u, LocalDate sunday) {
		long steps = 0;
		for (int i = 0; i < 7; i++) {
			steps += (long) steps(u.days.get(sunday.plusDays(i).toString()));
		}
		return steps;
	}

	/** Minutes of the day of "yyyy-MM-dd HH:mm" or "HH:mm"; -1 if none. */
	private static int minutes(String t) {
		int i = t.lastIndexOf(':');
		if (i < 2) {
			return -1;
		}
		return Integer.parseInt(t.substring(i - 2, i).trim()) * 60 + Integer.parseInt(t.substring(i + 1, i + 3));
	}

	private static String clock(int m) {
		return m < 0 ? "--" : String.format("%02d:%02d", m / 60 % 24, m % 60);
	}

	// ---------- care group ----------

	private Res myCare(User me) {
		JsonArray a = new JsonArray();
		for (Relation r : mRelations.values()) {
			if (r.viewer == me) {
				JsonObject profile = r.be.profile.deepCopy();
				profile.addProperty("IsMyFrind", "Y");
				if (str(profile, "Icon").isEmpty()) {
					profile.remove("Icon");
				}
				a.add(obj("UserProfile", profile, "BeUserName", r.be.name, "BeUserId", r.be.id, "BeUserMark", mark(r),
						"CreatedDate", iso(r.created)));
			}
		}
		return json(a);
	}

	private Res myRequests(User me, String days) {
		LocalDateTime from = LocalDateTime.now().minusDays(days == null ? 2 : Integer.parseInt(days.trim()));
		JsonArray a = new JsonArray();
		for (CareRequest q : mRequests) {
			if (q.to == me && !q.created.isBefore(from)) {
				a.add(obj("UserId", q.from.id, "UserName", q.from.name, "BeUserId", q.to.id, "State",
						String.valueOf(q.state), "Msg", q.msg, "CreatedDate", iso(q.created), "UserIcon",
						str(q.from.profile, "Icon")));
			}
		}
		return json(a);
	}

	private Res addRequest(User me, Req req) {
		User to = byId(req.p("BeUserId"));
		if (to == null || to == me) {
			throw new Fail(400);
		}
		for (CareRequest q : mRequests) {
			if (q.from == me && q.to == to && q.state == 0) {
				throw new Fail(406);
			}
		}
		CareRequest q = new CareRequest();
		q.from = me;
		q.to = to;
		q.msg = req.p("Msg") == null ? "" : req.p("Msg");
		mRequests.add(q);
		return status(204);
	}

	/** The target (myUserId, the caller) accepts: the requester (friendUserId) may then see the target's sport data. */
	private Res dealRequest(User me, Req req) {
		User from = byId(req.p("friendUserId"));
		if (!me.id.equals(req.p("myUserId")) || from == null) {
			throw new Fail(400);
		}
		boolean found = false;
		for (CareRequest q : mRequests) {
			if (q.from == from && q.to == me && q.state == 0) {
				q.state = "1".equals(req.p("dealType")) ? 1 : 2;
				found = true;
			}
		}
		if (!found) {
			throw new Fail(400);
		}
		if ("1".equals(req.p("dealType"))) {
			Relation r = new Relation();
			r.viewer = from;
			r.be = me;
			mRelations.putIfAbsent(from.id + ">" + me.id, r);
			mRoles.putIfAbsent(me.id + ">" + from.id, roleRow(me, from, "Y", "N", "N", "N"));
		}
		return status(204);
	}

	private Res findUser(User me, String name) {
		User u = byName(name);
		if (u == null) {
			throw new Fail(403);
		}
		return json(card(me, u));
	}

	private Res findAddresses(User me, List<String> values) {
		JsonArray a = new JsonArray();
		for (User u : mUsers.values()) {
			if (u == me) {
				continue;
			}
			for (String v : values) {
				String s = lower(v);
				if (!s.isEmpty() && (s.equals(u.name) || s.equals(lower(str(u.profile, "Mobile")))
						|| s.equals(lower(str(u.profile, "Email"))))) {
					a.add(card(me, u));
					break;
				}
			}
		}
		return json(a);
	}

	private JsonObject card(User me, User u) {
		return obj("Mobile", str(u.profile, "Mobile"), "Nickname", str(u.profile, "Nickname"), "IsMyFrind",
				mRelations.containsKey(me.id + ">" + u.id) ? "Y" : "N", "Icon", str(u.profile, "Icon"), "Email",
				str(u.profile, "Email"), "UserId", u.id);
	}

	/** What granter (myUserId) lets grantee (friendUserId) see, with the grantee's remark for the granter. */
	private Res role(User me, String granterId, String granteeId) {
		User granter = byId(granterId), grantee = byId(granteeId);
		if (granter == null || grantee == null) {
			throw new Fail(400);
		}
		JsonObject row = mRoles.get(granter.id + ">" + grantee.id);
		row = row == null ? roleRow(granter, grantee, "N", "N", "N", "N") : row.deepCopy();
		Relation r = mRelations.get(grantee.id + ">" + granter.id);
		row.addProperty("BeUserMark", r == null ? displayName(granter) : mark(r));
		return json(row);
	}

	private static JsonObject roleRow(User granter, User grantee, String sport, String heart, String blood, String sleep) {
		return obj("UserId", granter.id, "BeUserId", grantee.id, "SportRole", sport, "HeartRole", heart, "BloodRole",
				blood, "SleepRole", sleep);
	}

	private Res updateRole(User me, Req req) {
		User grantee = byId(req.p("BeUserId"));
		if (!me.id.equals(req.p("UserId")) || grantee == null) {
			throw new Fail(400);
		}
		mRoles.put(me.id + ">" + grantee.id, roleRow(me, grantee, yn(req.p("SportRole")), yn(req.p("HeartRole")),
				yn(req.p("BloodRole")), yn(req.p("SleepRole"))));
		return status(204);
	}

	private Res updateMark(User me, String beUserId, String mark) {
		Relation r = mRelations.get(me.id + ">" + beUserId);
		if (r == null) {
			throw new Fail(400);
		}
		r.mark = mark;
		return status(204);
	}

	/** Ends the caller's care for the other of the two ids (either orientation is accepted). */
	private Res delCare(User me, String a, String b) {
		String other = me.id.equals(a) ? b : a;
		Relation r = mRelations.remove(me.id + ">" + other);
		if (r == null) {
			r = mRelations.remove(other + ">" + me.id);
		}
		if (r == null) {
			throw new Fail(400);
		}
		mRoles.remove(r.be.id + ">" + r.viewer.id);
		return status(204);
	}

	/** The cared person's uploaded day number pagename, newest first; no Date when out of range. */
	private Res careDay(User me, String userId, String pagename) {
		User u = viewable(me, byId(userId));
		List<String> dates = new ArrayList<>(u.days.descendingKeySet());
		int page = pagename == null ? 0 : Integer.parseInt(pagename.trim());
		JsonObject r = obj("UserId", u.id, "DataNumCount", String.valueOf(dates.size()));
		if (page >= 0 && page < dates.size()) {
			JsonObject day = u.days.get(dates.get(page));
			r = obj("UserId", u.id, "Step", round(steps(day)), "TargetStep", String.valueOf((int) num(u.profile, "TargetStep")),
					"Cal", round(cal(day)), "DayHeart", round(avg(day, "FiveHearts", "HeartValue")), "Dis", dec(dis(day)),
					"Systolic", round(avg(day, "Bloods", "systolic")), "Diastolic", round(avg(day, "Bloods", "diastolic")),
					"Sleep", dec(sum(day, "Sleeps", "Deep") + sum(day, "Sleeps", "Light")), "Date",
					dates.get(page) + "T00:00:00", "DataNumCount", String.valueOf(dates.size()), "DayHealthScore",
					round(score(day)));
		}
		return json(r);
	}

	private Res notUpdated(User me, String day) {
		String since = LocalDate.now().minusDays(day == null ? 3 : Integer.parseInt(day.trim())).toString();
		JsonArray a = new JsonArray();
		for (Relation r : mRelations.values()) {
			if (r.viewer == me && (r.be.days.isEmpty() || r.be.days.lastKey().compareTo(since) < 0)) {
				a.add(obj("BeUserId", r.be.id, "BeUserMark", mark(r)));
			}
		}
		return json(a);
	}

	private User viewable(User me, User u) {
		if (u == null) {
			throw new Fail(403);
		}
		if (u != me && !mRelations.containsKey(me.id + ">" + u.id)) {
			throw new Fail(403);
		}
		return u;
	}

	private String mark(Relation r) {
		return r.mark == null || r.mark.isEmpty() ? displayName(r.be) : r.mark;
	}

	// ---------- articles ----------

	private Res articles(User me, String maxId) {
		int max = maxId == null || maxId.trim().isEmpty() ? 0 : Integer.parseInt(maxId.trim());
		JsonArray a = new JsonArray();
		for (JsonObject o : mArticles) {
			if (o.get("INFORID").getAsInt() > max) {
				a.add(o);
			}
		}
		return json(a);
	}

	/** articles/*.html of the folder: title from <title>, brief from the first <p>. */
	private void loadArticles() throws IOException {
		File[] files = mFolder == null ? null : new File(mFolder, "articles").listFiles();
		if (files == null) {
			return;
		}
		java.util.Arrays.sort(files);
		for (File f : files) {
			if (f.getName().toLowerCase(Locale.ROOT).endsWith(".html")) {
				String html = Files.readString(f.toPath());
				String title = between(html, "<title>", "</title>"), brief = between(html, "<p>", "</p>");
				addArticle(title, title, brief, brief, html);
			}
		}
	}

	private static String between(String s, String a, String b) {
		int i = s.toLowerCase(Locale.ROOT).indexOf(a), j = i < 0 ? -1 : s.toLowerCase(Locale.ROOT).indexOf(b, i);
		return j < 0 ? "" : s.substring(i + a.length(), j).replaceAll("<[^>]*>", "").trim();
	}

	// ---------- web pages ----------

	private static final String[][] HELP = {
			{ "如何绑定手表？", "在“我的手表”中搜索并连接手表，登录后绑定到账号。",
					"How do I bind the watch?", "Open My watch, scan and connect, then bind it to your account." },
			{ "数据如何同步？", "连接手表后自动读取数据，并上传到服务器。",
					"How is data synced?", "Once connected, the app reads the watch and uploads the data." },
			{ "如何测量血压？", "在血压页面点击开始，保持静坐直到测量结束。",
					"How do I measure blood pressure?", "On the blood pressure page tap start and sit still until it ends." },
			{ "如何关心家人？", "在关爱中按用户名或通讯录添加，对方同意后即可查看其数据。",
					"How do I care for family?", "In Care, add by user name or contacts; once accepted you see their data." } };

	private Res help(String helpType, String search) {
		boolean zh = !"neen".equals(lower(helpType));
		String q = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
		StringBuilder sb = new StringBuilder("<h2>").append(zh ? "帮助" : "Help").append("</h2>");
		int shown = 0;
		for (String[] h : HELP) {
			String title = h[zh ? 0 : 2], answer = h[zh ? 1 : 3];
			if (q.isEmpty() || (title + answer).toLowerCase(Locale.ROOT).contains(q)) {
				sb.append("<h3>").append(title).append("</h3><p>").append(answer).append("</p>");
				shown++;
			}
		}
		if (shown == 0) {
			sb.append("<p>").append(zh ? "没有找到：" : "Nothing found for: ").append(escape(search)).append("</p>");
		}
		return html(sb.toString());
	}

	private Res guide(List<String> types) {
		boolean zh = types.contains("nech") || types.contains("ch");
		String[] steps = zh ? new String[] { "给手表充电并开机。", "打开蓝牙，在应用中注册并登录。", "在“我的手表”中连接并绑定手表。", "佩戴手表，数据会自动同步。" }
				: new String[] { "Charge the watch and switch it on.", "Turn on Bluetooth, register and log in.",
						"Connect and bind the watch in My watch.", "Wear the watch; data syncs by itself." };
		StringBuilder sb = new StringBuilder("<h2>").append(zh ? "快速入门" : "Quick start").append("</h2><ol>");
		for (String s : steps) {
			sb.append("<li>").append(s).append("</li>");
		}
		return html(sb.append("</ol>").toString());
	}

	private static final Map<String, String[]> SELF_CHECKS = new LinkedHashMap<>();
	static {
		SELF_CHECKS.put("ganhuowang", new String[] { "肝火旺自测", "Liver fire check", "口干口苦|Dry or bitter mouth",
				"容易发怒|Easily angered", "眼睛干涩|Dry eyes", "失眠多梦|Poor sleep, many dreams" });
		SELF_CHECKS.put("cold", new String[] { "感冒自测", "Cold check", "鼻塞流涕|Blocked or runny nose", "咽喉疼痛|Sore throat",
				"发热|Fever", "全身乏力|Tired all over" });
		SELF_CHECKS.put("chronicpha", new String[] { "慢性咽炎自测", "Chronic pharyngitis check", "咽部异物感|Lump in the throat",
				"晨起干咳|Dry cough in the morning", "声音嘶哑|Hoarse voice" });
		SELF_CHECKS.put("heart", new String[] { "心脏健康自测", "Heart check", "活动后胸闷|Chest tightness after effort",
				"心慌心悸|Palpitations", "夜间憋醒|Waking up short of breath", "下肢水肿|Swollen legs" });
		SELF_CHECKS.put("kidney", new String[] { "肾脏健康自测", "Kidney check", "夜尿增多|Getting up to urinate at night",
				"腰酸乏力|Aching back, tiredness", "眼睑浮肿|Puffy eyelids" });
		SELF_CHECKS.put("subhealth", new String[] { "亚健康自测", "Sub-health check", "经常疲劳|Often tired",
				"注意力不集中|Poor concentration", "睡眠质量差|Poor sleep", "食欲不振|Poor appetite" });
		SELF_CHECKS.put("akeyselfins", new String[] { "一键自测", "One-tap check", "最近一周睡眠不足|Short of sleep this week",
				"最近一周很少运动|Little exercise this week", "经常感到压力|Often stressed", "饮食不规律|Irregular meals" });
	}

	/** A yes/no questionnaire; the result is counted in the page and shown with alert(). */
	private Res selfCheck(String name, String account, List<String> types) {
		String[] q = SELF_CHECKS.get(name);
		if (q == null) {
			throw new Fail(404);
		}
		boolean zh = !types.contains("en");
		StringBuilder sb = new StringBuilder("<h2>").append(q[zh ? 0 : 1]).append("</h2><p>").append(escape(account))
				.append("</p><form>");
		for (int i = 2; i < q.length; i++) {
			sb.append("<p><label><input type='checkbox' name='q'> ").append(q[i].split("\\|")[zh ? 0 : 1]).append("</label></p>");
		}
		int half = (q.length - 2 + 1) / 2;
		sb.append("<button type='button' onclick=\"var n=document.querySelectorAll('input:checked').length;alert(n==0?'")
				.append(zh ? "状况良好" : "You look fine").append("':n<").append(half).append("?'")
				.append(zh ? "请注意休息" : "Take some rest").append("':'").append(zh ? "建议就医检查" : "Please see a doctor")
				.append("');\">").append(zh ? "提交" : "Submit").append("</button></form>");
		return html(sb.toString());
	}

	// ---------- helpers ----------

	private User byName(String name) {
		String n = lower(name);
		for (User u : mUsers.values()) {
			if (u.name.equals(n) || n.equals(lower(str(u.profile, "Mobile"))) || n.equals(lower(str(u.profile, "Email")))) {
				return u;
			}
		}
		return null;
	}

	private User byId(String id) {
		for (User u : mUsers.values()) {
			if (u.id.equals(id == null ? null : id.trim())) {
				return u;
			}
		}
		return null;
	}

	private static String displayName(User u) {
		String nick = str(u.profile, "Nickname");
		return nick.isEmpty() ? u.name : nick;
	}

	private String token() {
		byte[] b = new byte[16];
		mRandom.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	/** A member of o by name without regard to case. */
	static JsonElement field(JsonObject o, String name) {
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (e.getKey().equalsIgnoreCase(name)) {
				return e.getValue();
			}
		}
		return null;
	}

	private static String str(JsonObject o, String name) {
		JsonElement e = o == null ? null : field(o, name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static double num(JsonElement o, String name) {
		if (o == null || !o.isJsonObject()) {
			return 0;
		}
		JsonElement e = field(o.getAsJsonObject(), name);
		if (e == null || !e.isJsonPrimitive()) {
			return 0;
		}
		try {
			return e.getAsJsonPrimitive().isBoolean() ? 0 : Double.parseDouble(e.getAsString().trim());
		} catch (NumberFormatException x) {
			return 0;
		}
	}

	private static String round(double v) {
		return String.valueOf(Math.round(v));
	}

	private static String dec(double v) {
		return String.valueOf(Math.round(v * 100) / 100.0);
	}

	private static String yn(String v) {
		return "Y".equalsIgnoreCase(v == null ? "" : v.trim()) ? "Y" : "N";
	}

	private static String lower(String s) {
		return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
	}

	private static String iso(LocalDateTime t) {
		return t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
					: v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
		}
		return o;
	}

	private static JsonArray arr(JsonElement... items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a;
	}

	private Res json(JsonElement e) {
		Res r = new Res();
		r.body = mGson.toJson(e).getBytes(StandardCharsets.UTF_8);
		return r;
	}

	private static Res text(String s) {
		Res r = new Res();
		r.body = s.getBytes(StandardCharsets.UTF_8);
		r.type = "text/plain; charset=utf-8";
		return r;
	}

	private static Res html(String body) {
		if (body == null) {
			throw new Fail(404);
		}
		Res r = text(body.startsWith("<!") || body.startsWith("<html") ? body
				: "<!DOCTYPE html><html><head><meta charset='utf-8'></head><body>" + body + "</body></html>");
		r.type = "text/html; charset=utf-8";
		return r;
	}

	private static Res status(int code) {
		Res r = new Res();
		r.code = code;
		return r;
	}
}
