// Local stand-in for the app's servers, for the tests (started in-process) and the README start
// command (main, beside the app). One JDK HttpServer on 127.0.0.1 serves the dictionary service
// (/dictionary/...), autocomplete (/autocomplete/...), the game service (/mw/...), the user service
// (/drupal/...), contact mail (/settings/SendEmail/), sound files, the custom ad pages and plain
// pages, answering from stubs/server/data/server-data.json and the state it keeps.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";

    private final HttpServer server;
    private final ExecutorService pool;
    private final ServerData data;
    private final Translator translator;
    private final Object lock = new Object();
    private final UserStore store = new UserStore();
    private final List<Map<String, String>> mails = new ArrayList<>();
    private final List<Map<String, String>> newsletter = new ArrayList<>();
    private final List<Map<String, String>> payments = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private LocalDate today;
    private int tokenCount;

    private LocalServer(int port, Path dataFile) throws IOException {
        data = ServerData.load(dataFile);
        translator = new Translator(data);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with the data file of the project. */
    public static LocalServer start(int port) {
        return start(port, findDataFile());
    }

    public static LocalServer start(int port, Path dataFile) {
        try {
            return new LocalServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    /** http://127.0.0.1:port, the base of every URL the server hands out. */
    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Starts on port a[0] (default 18080), optional data file a[1], and blocks until killed. */
    public static void main(String[] a) throws Exception {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 18080;
        LocalServer s = a.length > 1 ? start(port, Paths.get(a[1])) : start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Local server listening on " + s.baseUrl());
        new CountDownLatch(1).await();
    }

    static Path findDataFile() {
        String prop = System.getProperty("stubserver.data");
        if (prop != null) return Paths.get(prop);
        Path rel = Paths.get("stubs", "server", "data", "server-data.json");
        List<Path> starts = new ArrayList<>();
        starts.add(Paths.get("").toAbsolutePath());
        try {
            starts.add(Paths.get(LocalServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (URISyntaxException | SecurityException | NullPointerException ignored) {
            // only the working directory is searched
        }
        for (Path start : starts)
            for (Path d = start; d != null; d = d.getParent())
                if (Files.isRegularFile(d.resolve(rel))) return d.resolve(rel);
        throw new IllegalStateException("stubs/server/data/server-data.json not found; set -Dstubserver.data");
    }

    // ---------------------------------------------------------------- state for tests

    private <T> T locked(java.util.function.Supplier<T> f) {
        synchronized (lock) { return f.get(); }
    }

    /** Contact mails and password-reset mails: kind, from, to, subject, body, ip. */
    public List<Map<String, String>> sentMails() { return locked(() -> copy(mails)); }

    /** Newsletter sign-ups: email, groupId, name. */
    public List<Map<String, String>> newsletterSignups() { return locked(() -> copy(newsletter)); }

    /** Payment confirmations: paymentId, userName, price, wordCount. */
    public List<Map<String, String>> payments() { return locked(() -> copy(payments)); }

    /** Registered users: uid, name, mail, password, facebookId, realName, wordLimit. */
    public List<Map<String, String>> users() {
        return locked(() -> store.users.stream().map(UserStore.User::describe).toList());
    }

    /** Registers a user directly, as POST /drupal/user would. */
    public void addUser(String name, String mail, String password) {
        locked(() -> {
            if (store.taken(name, mail)) throw new IllegalArgumentException("taken: " + name);
            return store.create(name, mail, password, null, null, wordLimitDefault());
        });
    }

    /** Adds words to a user's private list ("user", "lookups", "problem"), as saving them from the app would. */
    public void addToPrivateList(String login, String type, Integer... ids) {
        locked(() -> {
            UserStore.User u = store.byLogin(login);
            if (u == null || !data.privateKinds.containsKey(type)) throw new IllegalArgumentException(login + "/" + type);
            for (Integer id : ids) UserStore.add(u, type, id, data.titleOf(id), cap(u, type), !type.equals("user"));
            return null;
        });
    }

    /** Ids in a user's private list ("user", "lookups", "problem"), in stored order; login = name or mail. */
    public List<Integer> privateList(String login, String type) {
        return locked(() -> store.byLogin(login) == null ? List.of() : List.copyOf(store.byLogin(login).list(type)));
    }

    /** Size limit of a user's "user" list (-1 for an unknown user). */
    public int wordLimit(String login) {
        return locked(() -> store.byLogin(login) == null ? -1 : store.byLogin(login).wordLimit);
    }

    /** Quick-quiz high scores by list id. */
    public Map<Integer, Integer> quickQuizScores(String login) {
        return locked(() -> store.byLogin(login) == null ? Map.of() : Map.copyOf(store.byLogin(login).quickQuiz));
    }

    public Set<Integer> correctAnswers(String login, int listId) { return answers(login, listId, true); }

    public Set<Integer> wrongAnswers(String login, int listId) { return answers(login, listId, false); }

    private Set<Integer> answers(String login, int listId, boolean correct) {
        return locked(() -> {
            UserStore.User u = store.byLogin(login);
            UserStore.Result r = u == null ? null : u.results.get(listId);
            return r == null ? Set.of() : Set.copyOf(correct ? r.correct : r.wrong);
        });
    }

    /** Every request so far as "METHOD /path?query". */
    public List<String> requests() { return locked(() -> List.copyOf(requests)); }

    /** Fixes the date the word of the day follows (null = the system date). */
    public void setToday(LocalDate day) { locked(() -> today = day); }

    /** The GetAppSettings answer: one ServerSettingsDataModel entry (API -10) pointing at this server. */
    public String appSettingsJson() { return GSON.toJson(appSettings()); }

    /** Resource-string values the app must hold for the translation answer's keys (name -> value). */
    public static Map<String, String> resourceStrings() { return Collections.unmodifiableMap(Translator.RESOURCE_VALUES); }

    private static List<Map<String, String>> copy(List<Map<String, String>> l) {
        return l.stream().map(m -> Collections.unmodifiableMap(new LinkedHashMap<>(m))).toList();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static final class Req {
        String method, rawPath, body;
        List<String> seg = new ArrayList<>();
        Map<String, String> query = new LinkedHashMap<>();
        Headers headers;

        String seg(int i) { return i < seg.size() ? seg.get(i) : null; }

        String header(String name) { return headers.getFirst(name) == null ? null : headers.getFirst(name).trim(); }
    }

    private record Resp(int status, String type, byte[] body) {}

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req r = read(ex);
            synchronized (lock) {
                requests.add(r.method + " " + ex.getRequestURI().getRawPath()
                        + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));
                resp = route(r);
            }
        } catch (NumberFormatException | IllegalStateException | UnsupportedOperationException | ClassCastException e) {
            resp = text(400, "Bad request: " + e);
        } catch (RuntimeException e) {
            resp = text(500, "Server error: " + e);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", resp.type());
            ex.sendResponseHeaders(resp.status(), resp.body().length == 0 ? -1 : resp.body().length);
            if (resp.body().length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(resp.body()); }
        } finally {
            ex.close();
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.headers = ex.getRequestHeaders();
        r.rawPath = ex.getRequestURI().getRawPath();
        for (String s : r.rawPath.split("/")) if (!s.isEmpty()) r.seg.add(decode(s.replace("+", "%2B")));
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) r.query.putAll(form(q));
        r.body = text(ex.getRequestBody().readAllBytes());
        return r;
    }

    /** UTF-8 when the bytes are valid UTF-8, else ISO-8859-1 (the app's StringEntity default). */
    private static String text(byte[] b) {
        try {
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(b)).toString();
        } catch (CharacterCodingException e) {
            return new String(b, StandardCharsets.ISO_8859_1);
        }
    }

    private static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            m.put(decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1)));
        }
        return m;
    }

    /** The request body as a JSON object, or null. */
    private static JsonObject body(Req r) {
        JsonElement e = parse(r.body);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static JsonElement parse(String body) {
        try {
            JsonElement e = new JsonParser().parse(body);
            return e.isJsonNull() ? null : e;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Resp json(int status, JsonElement e) { return new Resp(status, JSON, GSON.toJson(e).getBytes(StandardCharsets.UTF_8)); }

    private static Resp text(int status, String s) { return new Resp(status, TEXT, s.getBytes(StandardCharsets.UTF_8)); }

    private static Resp page(int status, String title, String bodyHtml) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body style=\""
                + "font-family:sans-serif;margin:12px\"><h1>" + esc(title) + "</h1>" + bodyHtml + "</body></html>";
        return new Resp(status, HTML, html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    private static Resp notFound(Req r) { return text(404, "Not found: " + r.rawPath); }

    private static Resp badRequest(String why) { return text(400, why); }

    private static Resp forbidden() { return text(403, "Access denied"); }

    private static boolean is(Req r, String... methods) { return Arrays.asList(methods).contains(r.method); }

    private static Resp wrongMethod(Req r) { return text(405, "Method " + r.method + " not allowed on " + r.rawPath); }

    private Resp route(Req r) {
        return switch (r.seg.isEmpty() ? "" : r.seg(0)) {
            case "dictionary" -> dictionary(r);
            case "autocomplete" -> autocomplete(r);
            case "mw" -> game(r);
            case "drupal" -> drupal(r);
            case "settings" -> "SendEmail".equals(r.seg(1)) && r.seg.size() == 2 ? sendEmail(r) : notFound(r);
            case "sound" -> sound(r);
            case "ads" -> ad(r);
            case "wiki" -> wiki(r);
            case "pages" -> page(r);
            default -> notFound(r);
        };
    }

    // ---------------------------------------------------------------- dictionary service

    /** The date of the "date" query parameter, else the fixed or system date. */
    private LocalDate day(Req r) {
        try {
            return LocalDate.parse(r.query.get("date"));
        } catch (RuntimeException e) {
            return today != null ? today : LocalDate.now();
        }
    }

    private int wordLimitDefault() { return data.settings.get("Config_favorite_words_limit").getAsInt(); }

    private boolean validMail(String mail) {
        return mail != null && mail.matches(data.settings.get("Config_Users_REGEX_EMAIL_VALIDATION").getAsString());
    }

    private JsonArray appSettings() {
        JsonObject o = ServerData.obj("API", -10);
        for (Map.Entry<String, JsonElement> e : data.settings.entrySet()) o.add(e.getKey(), e.getValue());
        o.addProperty("Config_Drupal_Service_Base_URL", baseUrl() + "/drupal");
        o.addProperty("Config_MW_Game_Service_Base_URL", baseUrl() + "/mw");
        o.addProperty("Config_Ads_BottomBanner_CustomSDK_URL", baseUrl() + "/ads/banner.html");
        o.addProperty("Config_Ads_Interstital_CustomSDK_URL", baseUrl() + "/ads/interstitial.html");
        return ServerData.arr(o);
    }

    private Resp dictionary(Req r) {
        String op = r.seg(1);
        if (op == null || r.seg.size() > 2) return notFound(r);
        switch (op) {
            case "GetAppSettings":
                return is(r, "GET") ? json(200, appSettings()) : wrongMethod(r);
            case "GetWordOfTheDay":
                return is(r, "GET") ? wordOfTheDay(day(r)) : wrongMethod(r);
            case "GetTranslation": {
                if (!is(r, "POST", "GET")) return wrongMethod(r);
                JsonElement b = parse(r.body);
                String q, remove = null;
                if (b != null && b.isJsonObject() && b.getAsJsonObject().has("Query")) {
                    q = b.getAsJsonObject().get("Query").getAsString();
                    if (b.getAsJsonObject().has("RemoveResult")) remove = b.getAsJsonObject().get("RemoveResult").getAsString();
                } else {
                    Map<String, String> f = r.body.isEmpty() ? r.query : form(r.body);
                    q = f.get(Translator.FORM_PARAM);
                }
                if (q == null || q.trim().isEmpty()) return badRequest("No query");
                return json(200, translator.translate(q, remove, baseUrl(), day(r)));
            }
            case "NewsletterRegistration": {
                if (!is(r, "POST")) return wrongMethod(r);
                JsonObject b = body(r);
                if (b == null) return badRequest("Expected a JSON object");
                String mail = str(b, "Email"), group = str(b, "GroupID");
                if (!validMail(mail)) return badRequest("EMAIL_NOT_VALID");
                for (Map<String, String> m : newsletter)
                    if (m.get("email").equalsIgnoreCase(mail) && m.get("groupId").equals(group))
                        return json(200, status("AlreadyRegistered"));
                newsletter.add(map("email", mail, "groupId", group, "name", str(b, "Name")));
                return json(200, status("Registered"));
            }
            default:
                return notFound(r);
        }
    }

    private static JsonObject status(String s) { return ServerData.obj("Status", s); }

    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    /** Carries both the NewTermOfTheDayModel and the (Hebrew) TermOfTheDayModel fields. */
    private Resp wordOfTheDay(LocalDate d) {
        ServerData.Wotd t = data.wotdOf(d);
        ServerData.Word w = data.words.get(t.word);
        String sentence = w.ex.isEmpty() ? w.en : Translator.tags(w.ex.get(0)).replaceAll("<[^>]+>", "");
        return json(200, ServerData.obj("ID", w.id, "WORD", w.en, "IMAGE_URL", "", "MW_DATE", d.toString(), "POS", w.pos,
                "Melingo_Date", d.toString(), "TOOLTIP", t.tooltip, "Date", d.toString(), "ColoredTerm", w.en,
                "TermToSearch", w.en, "SentenceToShow", sentence));
    }

    private Resp autocomplete(Req r) {
        if (!is(r, "GET")) return wrongMethod(r);
        String term = String.join("/", r.seg.subList(1, r.seg.size()));
        String q = ServerData.norm(term);
        JsonArray en = new JsonArray(), es = new JsonArray();
        if (!q.isEmpty()) {
            for (String f : new TreeSet<>(data.englishForms()))
                if (ServerData.norm(f).startsWith(q) && en.size() < 10) en.add(f);
            for (String f : new TreeSet<>(data.spanishForms()))
                if (ServerData.norm(f).startsWith(q) && es.size() < 10) es.add(f);
        }
        return json(200, ServerData.obj("Results", en, "Status", en.size() > 0 ? "Success" : "NoResults",
                "ResultsL2", es, "StatusL2", es.size() > 0 ? "Success" : "NoResults"));
    }

    // ---------------------------------------------------------------- game service (/mw)

    /** The caller: by the FACEBOOK-ID header when present, else by the Basic authorization header. */
    private UserStore.User user(Req r) {
        String fb = r.header("FACEBOOK-ID");
        return fb != null && !fb.isEmpty() ? store.byFacebookId(fb) : store.byBasic(r.header("Authorization"));
    }

    private static int intOf(JsonElement e) {
        return e.getAsJsonPrimitive().isNumber() ? e.getAsInt() : Integer.parseInt(e.getAsString().trim());
    }

    /** The numbers of a JSON array (other elements skipped). */
    private static List<Integer> ids(JsonElement e) {
        List<Integer> out = new ArrayList<>();
        if (e != null && e.isJsonArray())
            for (JsonElement i : e.getAsJsonArray()) if (i.isJsonPrimitive() && number(i.getAsString()) != null) out.add(number(i.getAsString()));
        return out;
    }

    /** The member of a JSON object, or the element itself when it is not an object. */
    private static JsonElement member(JsonElement b, String key) {
        return b != null && b.isJsonObject() ? b.getAsJsonObject().get(key) : b;
    }

    /** Reads [{ID, Correct}] into the two sets. */
    private static void itemResults(JsonElement arr, Set<Integer> correct, Set<Integer> wrong) {
        if (arr == null || !arr.isJsonArray()) return;
        for (JsonElement e : arr.getAsJsonArray()) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("ID")) continue;
            JsonObject o = e.getAsJsonObject();
            boolean ok = o.has("Correct") && o.get("Correct").getAsBoolean();
            (ok ? correct : wrong).add(intOf(o.get("ID")));
        }
    }

    /** Quiz order: wrong answers first, then unseen items, then those already answered right. */
    private static List<Integer> quizOrder(List<Integer> items, Set<Integer> correct, Set<Integer> wrong) {
        List<Integer> out = new ArrayList<>();
        for (Integer i : items) if (wrong.contains(i) && !correct.contains(i)) out.add(i);
        for (Integer i : items) if (!wrong.contains(i) && !correct.contains(i)) out.add(i);
        for (Integer i : items) if (correct.contains(i)) out.add(i);
        return out;
    }

    private Resp game(Req r) {
        String op = r.seg(1);
        if (op == null) return notFound(r);
        JsonElement b = parse(r.body);
        switch (op) {
            case "GetLearnPrivate": {
                if (!is(r, "POST")) return wrongMethod(r);
                List<Integer> ids = ids(member(b, "ListMelingIds"));
                return json(200, data.mwItems(ids, ids, baseUrl()));
            }
            case "GetQuizPrivate": {
                if (!is(r, "POST")) return wrongMethod(r);
                if (b == null || !b.isJsonObject()) return badRequest("Expected a JSON object");
                List<Integer> ids = ids(b.getAsJsonObject().get("ListMelingoIDs"));
                Set<Integer> correct = new TreeSet<>(), wrong = new TreeSet<>();
                itemResults(b.getAsJsonObject().get("ListItemResult"), correct, wrong);
                return json(200, data.mwItems(quizOrder(ids, correct, wrong), ids, baseUrl()));
            }
            case "GetQuizAnonymous": {
                if (!is(r, "POST")) return wrongMethod(r);
                List<Integer> ids = ids(b);
                return json(200, data.mwItems(ids, ids, baseUrl()));
            }
            case "FetchAndSaveQQResult":
            case "UploadFullQuizResult":
            case "FetchAndUploadQuizResult":
                return sync(r, op, b);
            case "PaymentConfrim": {
                if (!is(r, "POST")) return wrongMethod(r);
                if (b == null || !b.isJsonObject() || str(b.getAsJsonObject(), "paymentId").isEmpty())
                    return badRequest("paymentId missing");
                JsonObject o = b.getAsJsonObject();
                for (Map<String, String> p : payments)
                    if (p.get("paymentId").equals(str(o, "paymentId"))) return json(200, status("AlreadyRecorded"));
                payments.add(map("paymentId", str(o, "paymentId"), "userName", str(o, "userName"), "price", str(o, "price"),
                        "wordCount", str(o, "wordCount")));
                return json(200, status("Recorded"));
            }
            default:
                return notFound(r);
        }
    }

    /** Values of a JSON map keyed by list id, or the elements of an array. */
    private static List<JsonObject> entries(JsonElement b) {
        List<JsonObject> out = new ArrayList<>();
        if (b == null) return out;
        Iterable<JsonElement> it = b.isJsonArray() ? b.getAsJsonArray()
                : b.isJsonObject() ? new ArrayList<>(b.getAsJsonObject().entrySet().stream().map(e -> {
                    JsonElement v = e.getValue().deepCopy();
                    if (v.isJsonObject() && !v.getAsJsonObject().has("ListID")) v.getAsJsonObject().addProperty("ListID", e.getKey());
                    return v;
                }).toList()) : List.of();
        for (JsonElement e : it) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    private Resp sync(Req r, String op, JsonElement b) {
        if (!is(r, "POST")) return wrongMethod(r);
        UserStore.User u = user(r);
        if (u == null) return forbidden();
        if (!r.body.trim().isEmpty() && b == null) return badRequest("Bad JSON");
        long now = System.currentTimeMillis();
        if (op.equals("FetchAndSaveQQResult")) {
            for (JsonObject o : entries(b))
                if (o.has("ListID") && o.has("Score")) UserStore.score(u, intOf(o.get("ListID")), intOf(o.get("Score")));
            return json(200, UserStore.scores(u));
        }
        for (JsonObject o : entries(b)) {
            int listId = intOf(o.get("ListID"));
            if (op.equals("UploadFullQuizResult")) {
                Set<Integer> correct = new LinkedHashSet<>(), wrong = new LinkedHashSet<>();
                if (o.has("dcItemsResult") && o.get("dcItemsResult").isJsonObject()) {
                    JsonArray vals = new JsonArray();
                    for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("dcItemsResult").entrySet()) vals.add(e.getValue());
                    itemResults(vals, correct, wrong);
                }
                itemResults(o.get("lstItemsResult"), correct, wrong);
                for (Integer i : wrong) UserStore.record(u, listId, i, false, now);
                for (Integer i : correct) UserStore.record(u, listId, i, true, now);
            } else {
                for (Integer i : ids(o.get("WrongAnswers"))) UserStore.record(u, listId, i, false, now);
                for (Integer i : ids(o.get("CorrectAnswers"))) UserStore.record(u, listId, i, true, now);
            }
        }
        return json(200, UserStore.listUpdates(u));
    }

    // ---------------------------------------------------------------- user service (/drupal)

    private Resp drupal(Req r) {
        List<String> s = new ArrayList<>(r.seg.subList(1, r.seg.size()));
        if (s.isEmpty()) return notFound(r);
        if (s.get(0).equals("user")) {
            if (s.size() == 1) return is(r, "POST") ? register(r) : wrongMethod(r);
            if (s.size() == 2 && s.get(1).equals("password-reset")) return is(r, "POST") ? passwordReset(r) : wrongMethod(r);
            if (s.size() == 2 && s.get(1).equals("password-change")) return is(r, "POST") ? passwordChange(r) : wrongMethod(r);
            return notFound(r);
        }
        if (!s.get(0).equals("restws") || s.size() < 2) return notFound(r);
        String op = s.get(1);
        List<String> args = s.subList(2, s.size());
        if (op.equals("session") && args.equals(List.of("token"))) {
            if (!is(r, "GET")) return wrongMethod(r);
            UserStore.User u = store.byBasic(r.header("Authorization"));
            if (u == null) return forbidden();
            return text(200, UUID.nameUUIDFromBytes((u.uid + ":" + u.pass + ":" + (++tokenCount)).getBytes(StandardCharsets.UTF_8)).toString());
        }
        if (op.equals("facebooklogin") && args.isEmpty()) return is(r, "GET") ? facebookLogin(r) : wrongMethod(r);
        UserStore.User u = user(r);
        if (u == null) return forbidden();
        // a Hebrew build appends "/1" to the list calls
        List<String> a = new ArrayList<>(args);
        switch (op) {
            case "getlist":
                return args.equals(List.of("all", "private")) && is(r, "GET") ? privateLists(u) : notFound(r);
            case "wordlist-new":
                return args.size() == 1 && is(r, "GET", "POST") ? listIds(r, u, args.get(0)) : notFound(r);
            case "save-to-list": {
                if (!is(r, "PUT", "POST")) return wrongMethod(r);
                int t = typeIndex(a);
                if (t < 2) return notFound(r);
                String type = a.get(t);
                Integer id = number(a.get(t - 1));
                if (id == null) return badRequest("Bad id");
                int[] res = UserStore.add(u, type, id, String.join("/", a.subList(0, t - 1)), cap(u, type), !type.equals("user"));
                return json(200, personalList(u, type, res[0] == 1, res[1]));
            }
            case "remove-from-list": {
                if (!is(r, "PUT", "POST", "DELETE")) return wrongMethod(r);
                if (a.size() > 2 && a.get(a.size() - 1).equals("1")) a.remove(a.size() - 1);
                Integer id = a.size() == 2 ? number(a.get(0)) : null;
                if (id == null || !data.privateKinds.containsKey(a.get(1))) return notFound(r);
                int pre = u.list(a.get(1)).size();
                boolean removed = UserStore.remove(u, a.get(1), id);
                return json(200, personalList(u, a.get(1), removed, pre));
            }
            case "save-multiple-to-list":
            case "remove-multiple-from-list":
            case "transaction-multiple-to-list":
                return multiple(r, u, op, a);
            case "add-multiple-ids-to-private": {
                if (!is(r, "POST")) return wrongMethod(r);
                String type = a.isEmpty() ? null : privateType(a.get(0));
                if (type == null) return notFound(r);
                List<Integer> ids = ids(body(r) == null ? null : body(r).get("ids"));
                List<Integer> added = new ArrayList<>();
                int pre = u.list(type).size();
                for (Integer id : ids)
                    if (data.isKnownItem(id) && UserStore.add(u, type, id, data.titleOf(id), cap(u, type), !type.equals("user"))[0] == 1)
                        added.add(id);
                return json(200, personalList(u, type, added.size() == ids.size(), pre));
            }
            case "setlistSize": {
                if (!is(r, "POST")) return wrongMethod(r);
                if (!(a.equals(List.of("user")) || a.equals(List.of("user", "1")))) return notFound(r);
                Integer n = body(r) == null || !body(r).has("ListSize") ? null : number(body(r).get("ListSize").getAsString());
                if (n == null || n <= 0) return badRequest("ListSize must be a positive number");
                u.wordLimit += n;
                return json(200, ServerData.obj("ListSize", u.wordLimit));
            }
            default:
                return notFound(r);
        }
    }

    private static Integer number(String s) {
        return s != null && s.trim().matches("-?\\d{1,9}") ? Integer.valueOf(s.trim()) : null;
    }

    /** Index of the list-type segment of .../{title}/{id}/{type}/1[/1]. */
    private int typeIndex(List<String> a) {
        for (int i = a.size() - 1; i >= 0; i--) if (data.privateKinds.containsKey(a.get(i))) return i;
        return -1;
    }

    private String privateType(String idOrType) {
        if (data.privateKinds.containsKey(idOrType)) return idOrType;
        Integer n = number(idOrType);
        for (ServerData.PrivateKind k : data.privateKinds.values()) if (n != null && k.id == n) return k.type;
        return null;
    }

    private int cap(UserStore.User u, String type) { return type.equals("user") ? u.wordLimit : data.privateKinds.get(type).limit; }

    /** The app's PersonalListModel. */
    private JsonObject personalList(UserStore.User u, String type, boolean success, int preSaveSize) {
        return ServerData.obj("Ids", u.list(type), "ListLimit", cap(u, type), "success", success, "PreSaveSize", preSaveSize);
    }

    private Resp privateLists(UserStore.User u) {
        JsonArray out = new JsonArray();
        for (ServerData.PrivateKind k : data.privateKinds.values()) {
            List<Integer> ids = u.list(k.type);
            UserStore.Result res = u.results.get(k.id);
            int correct = 0;
            if (res != null) for (Integer i : ids) if (res.correct.contains(i)) correct++;
            out.add(ServerData.obj("id", String.valueOf(k.id), "type", k.type, "name", k.name, "nameEn", k.nameEn,
                    "description", k.description, "category_order", "0", "category_name", k.description, "icon", "",
                    "size", ids.size(), "max_length", cap(u, k.type), "TotalCorrectAnswer", correct, "isLocked", false,
                    "instructions", "", "MainWords", data.mainWords(ids), "isTeaser", false));
        }
        return json(200, out);
    }

    /** {"list":[[{"melingo_id":..},...]]} for a private list (id or type). */
    private Resp listIds(Req r, UserStore.User u, String listId) {
        String type = privateType(listId);
        if (type == null) return notFound(r);
        List<Integer> ids = u.list(type);
        int numericId = data.privateKinds.get(type).id;
        if (is(r, "POST") && body(r) != null) {
            Set<Integer> correct = new TreeSet<>(), wrong = new TreeSet<>();
            itemResults(body(r).get("correctItems"), correct, wrong);
            long now = System.currentTimeMillis();
            for (Integer i : correct) UserStore.record(u, numericId, i, true, now);
        }
        JsonArray inner = new JsonArray();
        for (Integer id : ids) {
            String title = u.titles.getOrDefault(id, data.titleOf(id));
            inner.add(ServerData.obj("melingo_id", id, "title", title == null ? "" : title));
        }
        return json(200, ServerData.obj("list", ServerData.arr(inner)));
    }

    private Resp multiple(Req r, UserStore.User u, String op, List<String> a) {
        if (!is(r, "POST")) return wrongMethod(r);
        if (a.size() == 2 && a.get(1).equals("1")) a = a.subList(0, 1);
        if (a.size() != 1 || !data.privateKinds.containsKey(a.get(0))) return notFound(r);
        String type = a.get(0);
        if (op.equals("transaction-multiple-to-list") != type.equals("problem")) return notFound(r);
        JsonObject b = body(r);
        if (b == null || !b.has("entries")) return badRequest("Expected {\"entries\":[...]}");
        int pre = u.list(type).size();
        boolean ok = true;
        for (JsonElement e : b.getAsJsonArray("entries")) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            Integer id = o.has("ID") ? number(o.get("ID").getAsString()) : null;
            if (id == null) continue;
            String title = o.has("title") ? o.get("title").getAsString() : data.titleOf(id);
            boolean add = op.equals("save-multiple-to-list")
                    || (op.equals("transaction-multiple-to-list") && o.has("correct") && !o.get("correct").getAsString().equalsIgnoreCase("true"));
            if (add) ok &= UserStore.add(u, type, id, title, cap(u, type), !type.equals("user"))[0] == 1;
            else UserStore.remove(u, type, id);
        }
        return json(200, personalList(u, type, ok, pre));
    }

    private Resp register(Req r) {
        JsonObject b = body(r);
        if (b == null) return badRequest("Expected a JSON object");
        String name = str(b, "name").trim(), mail = str(b, "mail").trim();
        String pass = str(b, "pass");
        if (name.isEmpty() || pass.isEmpty()) return text(406, "Name and password are required");
        if (!validMail(mail)) return text(406, "The e-mail address " + mail + " is not valid");
        if (store.taken(name, mail)) return text(500, "The name " + name + " or the e-mail " + mail + " is already taken");
        UserStore.User u = store.create(name, mail, pass, null, null, wordLimitDefault());
        return json(201, ServerData.obj("uid", String.valueOf(u.uid), "uri", baseUrl() + "/drupal/user/" + u.uid));
    }

    private Resp facebookLogin(Req r) {
        String id = r.header("FACEBOOK-ID"), mail = r.header("FACEBOOK-EMAIL");
        String name = r.header("FACEBOOK-USERNAME"), real = r.header("FACEBOOK-REALNAME");
        if (id == null || id.isEmpty()) return forbidden();
        UserStore.User u = store.byFacebookId(id);
        if (u != null) {
            if (real != null && !real.isEmpty()) u.realName = real;
            return text(200, "Existing");
        }
        u = mail == null || mail.isEmpty() ? null : store.byLogin(mail);
        if (u == null) {
            String n = name != null && !name.isEmpty() ? name : mail != null && !mail.isEmpty() ? mail : "facebook-" + id;
            if (store.taken(n, null)) n = n + "-" + id;
            u = store.create(n, mail == null ? "" : mail, null, id, real, wordLimitDefault());
        }
        u.fbId = id;
        u.realName = real;
        return text(200, "New");
    }

    private Resp passwordReset(Req r) {
        String mail = body(r) == null ? "" : str(body(r), "Email").trim();
        if (!validMail(mail)) return text(200, "EMAIL_NOT_VALID");
        UserStore.User u = null;
        for (UserStore.User x : store.users) if (mail.equalsIgnoreCase(x.mail)) u = x;
        if (u == null) return text(200, "EMAIL_NOT_FOUND");
        if (u.pass == null) return text(200, "FACEBOOK_USER");
        String fresh = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        u.pass = fresh;
        mail("password-reset", data.supportMail, u.mail, "Your new password",
                "Hello " + u.name + ",<br/>your new password is " + fresh, "");
        return text(200, "SUCCESS");
    }

    private Resp passwordChange(Req r) {
        UserStore.User u = user(r);
        if (u == null) return forbidden();
        JsonObject b = body(r);
        if (b == null) return badRequest("Expected a JSON object");
        if (u.pass == null) return text(200, "facebook_user");
        if (!u.pass.equals(str(b, "password_current"))) return text(200, "old_password_not_correct");
        String fresh = str(b, "password_new");
        if (fresh.length() < 6) return text(200, "password_not_valid");
        u.pass = fresh;
        return text(200, "success");
    }

    // ---------------------------------------------------------------- mail, sound, pages

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private void mail(String kind, String from, String to, String subject, String body, String ip) {
        mails.add(map("kind", kind, "from", from, "to", to, "subject", subject, "body", body, "ip", ip));
    }

    private Resp sendEmail(Req r) {
        if (!is(r, "POST")) return wrongMethod(r);
        JsonObject o = body(r);
        if (o == null) return badRequest("Expected a JSON object");
        if (str(o, "Body").trim().isEmpty() && str(o, "header").trim().isEmpty()) return badRequest("Empty mail");
        String to = str(o, "MailTo").isEmpty() ? data.supportMail : str(o, "MailTo");
        mail("contact", str(o, "MailFrom"), to, str(o, "header"), str(o, "Body"), str(o, "IP"));
        return json(200, ServerData.obj("Status", "Sent", "MailId", mails.size()));
    }

    /** A silent 8 kHz 8-bit mono WAV, longer for longer words. */
    private Resp sound(Req r) {
        if (!is(r, "GET")) return wrongMethod(r);
        if (r.seg.size() != 2) return notFound(r);
        String word = r.seg(1).replaceAll("\\.(mp3|wav)$", "");
        if (!data.hasSound(word)) return notFound(r);
        int samples = 8 * Math.min(1000, 150 + 60 * word.length());
        ByteBuffer buf = ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        buf.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        buf.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        buf.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) buf.put((byte) 128);
        return new Resp(200, "audio/wav", buf.array());
    }

    private Resp ad(Req r) {
        if (r.seg.size() != 2 || !r.seg(1).endsWith(".html")) return notFound(r);
        boolean banner = r.seg(1).startsWith("banner");
        String html = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"></head>"
                + "<body style=\"margin:0\"><div style=\"box-sizing:border-box;width:100%;height:"
                + (banner ? "50px" : "100vh") + ";border:1px solid #888;background:#e8e8e8;display:flex;"
                + "align-items:center;justify-content:center;font:bold 18px sans-serif;color:#444\">Ad</div></body></html>";
        return new Resp(200, HTML, html.getBytes(StandardCharsets.UTF_8));
    }

    private Resp wiki(Req r) {
        if (r.seg.size() < 3) return notFound(r);
        String lang = r.seg(1), term = String.join("/", r.seg.subList(2, r.seg.size()));
        StringBuilder sb = new StringBuilder();
        if (lang.equals("en")) {
            for (ServerData.Word w : data.findEnglish(term))
                sb.append("<p><b>").append(esc(w.en)).append("</b> (").append(esc(w.pos)).append("): ")
                  .append(esc(String.join(", ", w.es))).append("</p>").append(w.wiki == null ? "" : "<p>" + w.wiki + "</p>");
        } else if (lang.equals("es")) {
            for (Map.Entry<String, List<ServerData.Word>> e : data.findSpanish(term).entrySet())
                for (ServerData.Word w : e.getValue())
                    sb.append("<p><b>").append(esc(e.getKey())).append("</b>: ").append(esc(w.en)).append("</p>");
        }
        return sb.length() == 0 ? page(404, term, "<p>No article for this term.</p>") : page(200, term, sb.toString());
    }

    private Resp page(Req r) {
        if (r.seg.size() != 2) return notFound(r);
        ServerData.Page p = data.pages.get(r.seg(1).replaceAll("\\.html?$", ""));
        return p == null ? page(404, "Page not found", "<p>" + esc(r.rawPath) + "</p>") : page(200, p.title, "<p>" + esc(p.body) + "</p>");
    }
}
