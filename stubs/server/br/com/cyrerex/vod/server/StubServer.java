/*
 * Stand-in for the VOD app's backend (everything APICyrerex talks to): the "chimera" GraphQL API at
 * POST /graphql, the Livestream-style event/video info endpoints, push tokens, products, the billing
 * subscription check, OAuth token, sign-up and password reset, and the media hosts (any *.mp4 path,
 * e.g. the Kaltura playManifest download URL, and *.m3u8 playlists). Schema: schema.graphqls; data:
 * data.json (both in this package on the class path). State (progress, push tokens, new accounts,
 * reset requests) lives in memory only.
 */
package br.com.cyrerex.vod.server;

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
import graphql.ExecutionInput;
import graphql.GraphQL;
import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's HTTP calls from one fixed data set read at construction, keeping every change
 * in this process's memory, so a restart brings back the data exactly as loaded. The constructor
 * parses data.json, turning relative "$D"/"$N" date strings into ISO times from the current clock;
 * link then swaps slug references for the referenced objects and adds computed fields, and the
 * GraphQL fetchers read that linked tree. start must run before getUrl or any media URL is built,
 * since those URLs embed the bound port. handle routes each request by method and path, and any
 * RuntimeException becomes a 400 bad_request.
 */
public class StubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final Pattern REL_DATE = Pattern.compile("\\$([DN])((?:[+-]\\d+[dhms])*)");
    private static final Pattern REL_TERM = Pattern.compile("([+-]\\d+)([dhms])");
    private static final Pattern LIVESTREAM = Pattern.compile("livestream\\.com/accounts/([^/]+)/events/([^/?#]+)(?:/videos/([^/?#]+))?");
    private static final Pattern EVENT_PATH = Pattern.compile("/accounts/([^/]+)/events/([^/]+)(?:/videos/([^/]+))?/?");
    private static final Pattern SUBSCRIPTION_PATH = Pattern.compile("/users/([^/]+)/subscriptions/?");
    private static final long TOKEN_LIFETIME_MS = 30L * 24 * 3600 * 1000;

    private final Map<String, Object> root;
    private final List<Map<String, Object>> users;
    private final Map<String, Map<String, Object>> lessonsById = new LinkedHashMap<>(), videosById = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> lessonProgress = new ConcurrentHashMap<>(), videoProgress = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> pushTokens = new CopyOnWriteArrayList<>(), createdAccounts = new CopyOnWriteArrayList<>();
    private final List<String> passwordResetRequests = new CopyOnWriteArrayList<>();
    private final GraphQL graphQL;
    private HttpServer http;
    private ExecutorService executor;

    /** Loads schema.graphqls and data.json from the class path; relative dates are resolved against now. */
    @SuppressWarnings("unchecked")
    public StubServer() {
        Instant now = Instant.now();
        root = (Map<String, Object>) toJava(new JsonParser().parse(new InputStreamReader(resource("data.json"), StandardCharsets.UTF_8)), now);
        users = new CopyOnWriteArrayList<>(list(root.get("users")));
        link();
        graphQL = GraphQL.newGraphQL(new SchemaGenerator().makeExecutableSchema(
                new SchemaParser().parse(new InputStreamReader(resource("schema.graphqls"), StandardCharsets.UTF_8)), wiring())).build();
    }

    // ---------------------------------------------------------------- data loading

    private static InputStream resource(String name) {
        return Objects.requireNonNull(StubServer.class.getResourceAsStream(name), name + " not on the class path");
    }

    /** JSON tree to LinkedHashMap/ArrayList/String/Boolean/Long/Double, resolving "$D..."/"$N..." dates against now (if not null). */
    private static Object toJava(JsonElement e, Instant now) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            e.getAsJsonArray().forEach(x -> l.add(toJava(x, now)));
            return l;
        }
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            e.getAsJsonObject().entrySet().forEach(x -> m.put(x.getKey(), toJava(x.getValue(), now)));
            return m;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return p.getAsString().matches("-?\\d+") ? (Object) p.getAsLong() : (Object) p.getAsDouble();
        Matcher m = REL_DATE.matcher(p.getAsString());
        if (now == null || !m.matches()) return p.getAsString();
        Instant t = m.group(1).equals("D") ? now.truncatedTo(ChronoUnit.DAYS) : now.truncatedTo(ChronoUnit.MINUTES);
        for (Matcher term = REL_TERM.matcher(m.group(2)); term.find(); ) {
            long n = Long.parseLong(term.group(1));
            t = t.plus(n, term.group(2).equals("d") ? ChronoUnit.DAYS : term.group(2).equals("h") ? ChronoUnit.HOURS
                    : term.group(2).equals("m") ? ChronoUnit.MINUTES : ChronoUnit.SECONDS);
        }
        return ISO.format(t);
    }

    /** Replaces slug references by the objects, adds computed fields (counts, week plannings' live lessons and boosts). */
    private void link() {
        Map<String, Map<String, Object>> styles = index(root.get("disciplineStyles"), "slug");
        for (Map<String, Object> course : list(root.get("courses"))) {
            List<Map<String, Object>> disciplines = new ArrayList<>();
            for (Map<String, Object> d : list(course.get("disciplines"))) {
                Map<String, Object> merged = new LinkedHashMap<>(styles.getOrDefault((String) d.get("slug"), Collections.emptyMap()));
                merged.putAll(d);
                disciplines.add(merged);
            }
            course.put("disciplines", disciplines);
            Map<String, Map<String, Object>> discBySlug = index(disciplines, "slug"), lessonBySlug = index(course.get("lessons"), "urlTitle");
            for (Map<String, Object> l : list(course.get("lessons"))) {
                l.put("disciplines", refs(l.get("disciplines"), discBySlug));
                l.putIfAbsent("videos", new ArrayList<>());
                l.putIfAbsent("contentCounts", map("videos", list(l.get("videos")).size(), "texts", 0, "quizzes", 0));
                lessonsById.put((String) l.get("_id"), l);
                for (Map<String, Object> v : list(l.get("videos"))) videosById.put((String) v.get("_id"), v);
            }
            for (Map<String, Object> d : disciplines)
                for (Map<String, Object> s : list(d.get("subjects")))
                    for (Map<String, Object> t : list(s.get("topics"))) {
                        t.put("lessons", refs(t.get("lessons"), lessonBySlug));
                        t.put("lessonsCount", list(t.get("lessons")).size());
                    }
            List<Object> boostLessons = new ArrayList<>();
            for (Map<String, Object> b : list(course.get("boosts"))) {
                b.put("liveLessons", refs(b.get("liveLessons"), lessonBySlug));
                boostLessons.addAll(list(b.get("liveLessons")));
            }
            for (Map<String, Object> w : list(course.get("weekPlannings"))) {
                w.put("modules", refs(w.get("modules"), lessonBySlug));
                List<Map<String, Object>> live = new ArrayList<>();
                for (Map<String, Object> l : list(course.get("lessons")))
                    if (inWeek(l, w) && !boostLessons.contains(l)) live.add(l);
                w.put("liveLessons", live);
                List<Map<String, Object>> weekBoosts = new ArrayList<>();
                for (Map<String, Object> b : list(course.get("boosts"))) {
                    List<Map<String, Object>> bl = new ArrayList<>();
                    for (Map<String, Object> l : list(b.get("liveLessons"))) if (inWeek(l, w)) bl.add(l);
                    if (!bl.isEmpty()) {
                        Map<String, Object> copy = new LinkedHashMap<>(b);
                        copy.put("liveLessons", bl);
                        weekBoosts.add(copy);
                    }
                }
                w.put("boosts", weekBoosts);
            }
        }
    }

    private static boolean inWeek(Map<String, Object> lesson, Map<String, Object> week) {
        Instant t = instant(lesson.get("transmissionDate"));
        return t != null && !t.isBefore(instant(week.get("startDate"))) && !t.isAfter(instant(week.get("endDate")));
    }

    // ---------------------------------------------------------------- GraphQL

    private RuntimeWiring wiring() {
        return RuntimeWiring.newRuntimeWiring()
                .type("Query", t -> t.dataFetcher("chimera", e -> root))
                .type("Mutation", t -> t.dataFetcher("chimera", e -> root))
                .type("Chimera", t -> t.dataFetcher("course", bySlug("courses", "slug")).dataFetcher("me", StubServer::caller))
                .type("Course", t -> t
                        .dataFetcher("authorized", e -> Boolean.TRUE.equals(src(e).get("authorized"))
                                && caller(e) != null && isSubscriber(caller(e)))
                        .dataFetcher("lesson", bySlug("lessons", "urlTitle"))
                        .dataFetcher("boost", bySlug("boosts", "slug"))
                        .dataFetcher("discipline", bySlug("disciplines", "slug"))
                        .dataFetcher("currentWeekPlanning", e -> currentWeek(src(e)))
                        .dataFetcher("weekPlanning", e -> e.getArgument("serial") == null ? currentWeek(src(e))
                                : find(src(e).get("weekPlannings"), "serial", e.getArgument("serial")))
                        .dataFetcher("weekPlannings", e -> sorted(list(src(e).get("weekPlannings")), e.getArgument("sort")))
                        .dataFetcher("aggregatedSearchedLessons", e -> search(src(e), e.getArgument("query"))))
                .type("Discipline", t -> t.dataFetcher("subject", bySlug("subjects", "slug")))
                .type("Subject", t -> t.dataFetcher("topic", bySlug("topics", "slug")))
                .type("Boost", t -> t.dataFetcher("lesson", bySlug("liveLessons", "urlTitle")))
                .type("Lesson", t -> t.dataFetcher("progress", e -> progress(lessonProgress, e)))
                .type("Video", t -> t.dataFetcher("progress", e -> progress(videoProgress, e)))
                .type("Me", t -> t.dataFetcher("isSubscriber", e -> isSubscriber(src(e))))
                .type("ChimeraMutation", t -> t
                        .dataFetcher("upsertLessonProgress", this::upsertLessonProgress)
                        .dataFetcher("upsertUserContentProgress", this::upsertVideoProgress))
                .build();
    }

    private static DataFetcher<Object> bySlug(String listField, String keyField) {
        return e -> find(src(e).get(listField), keyField, e.getArgument("slug"));
    }

    private static Map<String, Object> caller(DataFetchingEnvironment e) {
        return e.getGraphQlContext().get("user");
    }

    private static Map<String, Object> currentWeek(Map<String, Object> course) {
        Instant now = Instant.now();
        Map<String, Object> started = null;
        for (Map<String, Object> w : list(course.get("weekPlannings")))
            if (!instant(w.get("startDate")).isAfter(now)) {
                if (!instant(w.get("endDate")).isBefore(now)) return w;
                if (started == null || instant(w.get("startDate")).isAfter(instant(started.get("startDate")))) started = w;
            }
        return started != null ? started : list(course.get("weekPlannings")).stream().findFirst().orElse(null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<Map<String, Object>> sorted(List<Map<String, Object>> l, String field) {
        if (field == null) return l;
        List<Map<String, Object>> copy = new ArrayList<>(l);
        copy.sort((a, b) -> a.get(field) == null ? (b.get(field) == null ? 0 : 1) : b.get(field) == null ? -1
                : ((Comparable) a.get(field)).compareTo(b.get(field)));
        return copy;
    }

    /** Lessons whose name or description holds every word of the query (ignoring case and accents), grouped by discipline. */
    private static List<Map<String, Object>> search(Map<String, Object> course, String query) {
        List<Map<String, Object>> results = new ArrayList<>();
        String[] words = normalize(query).trim().split("\\s+");
        if (words[0].isEmpty()) return results;
        for (Map<String, Object> d : list(course.get("disciplines"))) {
            List<Map<String, Object>> hits = new ArrayList<>();
            for (Map<String, Object> l : list(course.get("lessons"))) {
                String text = normalize(l.get("name")) + " " + normalize(l.get("description"));
                List<Map<String, Object>> ds = list(l.get("disciplines"));
                boolean all = !ds.isEmpty() && ds.get(0) == d;
                for (String w : words) all &= text.contains(w);
                if (all) hits.add(l);
            }
            if (!hits.isEmpty()) results.add(map("count", hits.size(), "discipline", d, "lessons", hits));
        }
        return results;
    }

    private static String normalize(Object s) {
        return s == null ? "" : Normalizer.normalize(s.toString(), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** Progress of the lesson/video in the source for progress(userId:); a null userId means the caller. */
    private static Object progress(Map<String, Map<String, Object>> store, DataFetchingEnvironment e) {
        Object userId = e.getArgument("userId");
        if (userId == null && caller(e) != null) userId = caller(e).get("id");
        return userId == null ? null : store.get(userId + "|" + src(e).get("_id"));
    }

    private static boolean isSubscriber(Map<String, Object> user) {
        for (Map<String, Object> c : list(user.get("allContracts"))) {
            Instant exp = instant(c.get("expirationDate"));
            if (exp != null && exp.isAfter(Instant.now())) return true;
        }
        return false;
    }

    private Map<String, Object> upsertLessonProgress(DataFetchingEnvironment e) {
        String userId = requireCaller(e), lessonId = e.getArgument("lessonId");
        if (!lessonsById.containsKey(lessonId)) throw new IllegalArgumentException("unknown lesson " + lessonId);
        Map<String, Object> old = lessonProgress.getOrDefault(userId + "|" + lessonId, Collections.emptyMap());
        Object lastVideo = e.getArgument("lastWatchedVideoId"), watched = e.getArgument("watchedVideos");
        Map<String, Object> p = map("_id", "lp-" + userId + "-" + lessonId, "parentLessonId", lessonId, "userId", userId,
                "watchedVideos", watched != null ? watched : old.get("watchedVideos"),
                "lastWatchedVideoId", lastVideo != null && !"null".equals(lastVideo) ? lastVideo : old.get("lastWatchedVideoId"));
        lessonProgress.put(userId + "|" + lessonId, p);
        return p;
    }

    private Map<String, Object> upsertVideoProgress(DataFetchingEnvironment e) {
        String userId = requireCaller(e), videoId = e.getArgument("contentId");
        if (!videosById.containsKey(videoId)) throw new IllegalArgumentException("unknown content " + videoId);
        Map<String, Object> old = videoProgress.getOrDefault(userId + "|" + videoId, Collections.emptyMap());
        Integer percentage = e.getArgument("progressPercentage") != null ? e.getArgument("progressPercentage") : (Integer) old.getOrDefault("progressPercentage", 0);
        Double progress = e.getArgument("progress") != null ? e.getArgument("progress") : (Double) old.getOrDefault("progress", 0.0);
        Map<String, Object> p = map("_id", "vp-" + userId + "-" + videoId, "parentContentId", videoId, "userId", userId,
                "isWatched", percentage >= 90 || Boolean.TRUE.equals(old.get("isWatched")), "progress", progress,
                "progressPercentage", percentage, "viewDate", ISO.format(Instant.now()));
        videoProgress.put(userId + "|" + videoId, p);
        return p;
    }

    private static String requireCaller(DataFetchingEnvironment e) {
        if (caller(e) == null) throw new IllegalStateException("not authenticated");
        return String.valueOf(caller(e).get("id"));
    }

    // ---------------------------------------------------------------- HTTP

    /** Serves on 127.0.0.1:port (0 = any free port). */
    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    /** e.g. "http://127.0.0.1:PORT/" */
    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String method = x.getRequestMethod(), path = x.getRequestURI().getPath();
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean get = method.equals("GET") || method.equals("HEAD"), post = method.equals("POST");
            Matcher m;
            if (get && path.endsWith(".mp4")) media(x, path);
            else if (get && path.endsWith(".m3u8")) send(x, 200, "application/vnd.apple.mpegurl", playlist(path));
            else if (post && path.equals("/graphql")) graphql(x, body);
            else if (get && (m = EVENT_PATH.matcher(path)).matches()) liveStreamInfo(x, m.group(1), m.group(2), m.group(3));
            else if (post && path.equals("/push/token")) {
                // The body is only appended to pushTokens for getPushTokens to read; no
                // notification is ever delivered to the device, unlike a real push registration.
                pushTokens.add(json(body));
                send(x, 200, null);
            } else if (get && path.startsWith("/products/")) send(x, 200, root.get("products"));
            else if (post && SUBSCRIPTION_PATH.matcher(path).matches()) send(x, 402, map("error", "payment_required"));
            else if (post && path.equals("/oauth/token")) oauthToken(x, form(body));
            else if (post && path.equals("/users")) createAccount(x, json(body));
            else if (post && path.equals("/users/password")) passwordReset(x, json(body));
            else send(x, 404, map("error", "not_found"));
        } catch (RuntimeException bad) {
            send(x, 400, map("error", "bad_request", "message", String.valueOf(bad.getMessage())));
        } finally {
            x.close();
        }
    }

    private void graphql(HttpExchange x, String body) throws IOException {
        Map<String, Object> request = json(body);
        String token = x.getRequestHeaders().getFirst("Authorization");
        if (token != null && token.startsWith("Bearer ")) token = token.substring(7);
        Map<String, Object> user = find(users, "accessToken", token == null || token.isEmpty() ? null : token);
        ExecutionInput.Builder input = ExecutionInput.newExecutionInput().query(String.valueOf(request.get("query")));
        if (request.get("variables") instanceof Map) input.variables(map(request.get("variables")));
        if (request.get("operationName") != null) input.operationName((String) request.get("operationName"));
        if (user != null) input.graphQLContext(Collections.singletonMap("user", user));
        Map<String, Object> result = graphQL.execute(input.build()).toSpecification();
        send(x, result.containsKey("data") ? 200 : 400, result);
    }

    /** GET accounts/{a}/events/{e}[/videos/{v}], built from the live lessons whose streamingUrl names that event. */
    private void liveStreamInfo(HttpExchange x, String account, String event, String video) throws IOException {
        List<String> recordings = new ArrayList<>();
        Instant end = null;
        for (Map<String, Object> l : lessonsById.values()) {
            Matcher m = LIVESTREAM.matcher(String.valueOf(l.get("streamingUrl")));
            if (!m.find() || !m.group(1).equals(account) || !m.group(2).equals(event)) continue;
            if (m.group(3) != null && !recordings.contains(m.group(3))) recordings.add(m.group(3));
            Instant e = instant(l.get("transmissionEndDate"));
            if (end == null || (e != null && e.isAfter(end))) end = e;
        }
        if (end == null && recordings.isEmpty()) send(x, 404, map("error", "not_found"));
        else if (video != null) send(x, recordings.contains(video) ? 200 : 404,
                recordings.contains(video) ? mediaUrls(account, event, video) : map("error", "not_found"));
        else {
            boolean ended = end != null && end.isBefore(Instant.now());
            List<Map<String, Object>> feed = new ArrayList<>();
            for (String v : recordings) feed.add(map("data", mediaUrls(account, event, v)));
            if (!ended && feed.isEmpty()) feed.add(map("data", mediaUrls(account, event, "live")));
            send(x, 200, map("stream_info", ended ? null : map("secure_m3u8_url", mediaBase(account, event) + "live.m3u8"),
                    "feed", map("data", feed)));
        }
    }

    private String mediaBase(String account, String event) {
        return getUrl() + "media/" + account + "/" + event + "/";
    }

    private Map<String, Object> mediaUrls(String account, String event, String video) {
        String base = mediaBase(account, event) + video;
        return map("secure_progressive_url", base + ".mp4", "secure_progressive_url_hd", base + "_hd.mp4", "secure_m3u8_url", base + ".m3u8");
    }

    private static String playlist(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".m3u8", ".mp4");
        return "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\n" + name + "\n"
                + (name.startsWith("live") ? "" : "#EXT-X-ENDLIST\n");
    }

    /** A few KB derived from the Kaltura entry id (or the path), with HEAD and Range support. */
    private static void media(HttpExchange x, String path) throws IOException {
        Matcher entry = Pattern.compile("/entryId/([^/]+)/").matcher(path);
        String key = entry.find() ? entry.group(1) : path;
        // The payload is not a video: it is pseudo-random bytes seeded by the key's hash, so the
        // same entry id or path always gives the same bytes, with a length from 4096 to 8191 (4096
        // plus floorMod of the hash by 4096), behind a short fixed header, unlike a real media
        // host, which serves playable footage.
        byte[] data = new byte[4096 + Math.floorMod(key.hashCode(), 4096)];
        new Random(key.hashCode()).nextBytes(data);
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2'};
        System.arraycopy(ftyp, 0, data, 0, ftyp.length);
        int from = 0, to = data.length - 1, status = 200;
        String range = x.getRequestHeaders().getFirst("Range");
        Matcher r = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        if (r != null && r.matches() && !(r.group(1).isEmpty() && r.group(2).isEmpty())) {
            if (r.group(1).isEmpty()) from = Math.max(0, data.length - Integer.parseInt(r.group(2)));
            else {
                from = Integer.parseInt(r.group(1));
                if (!r.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(r.group(2)));
            }
            if (from >= data.length || from > to) {
                x.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                x.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        x.getResponseHeaders().set("Content-Type", "video/mp4");
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        int length = to - from + 1;
        if (x.getRequestMethod().equals("HEAD")) {
            x.getResponseHeaders().set("Content-Length", String.valueOf(length));
            x.sendResponseHeaders(status, -1);
        } else {
            x.sendResponseHeaders(status, length);
            x.getResponseBody().write(data, from, length);
        }
    }

    private void oauthToken(HttpExchange x, Map<String, String> form) throws IOException {
        if (!"password".equals(form.get("grant_type"))) {
            send(x, 400, map("error", "unsupported_grant_type"));
            return;
        }
        Map<String, Object> user = findUserByEmail(form.get("username"));
        if (user == null || !Objects.equals(user.get("password"), form.get("password"))) {
            send(x, 401, map("error", "invalid_grant"));
            return;
        }
        // The access token returned is the one stored on the user, the same on every login, and
        // accessTokenExpiresIn is an absolute time in epoch milliseconds, 30 days after the
        // request.
        send(x, 200, map("id", user.get("id"), "name", user.get("name"), "accessToken", user.get("accessToken"),
                "accessTokenExpiresIn", System.currentTimeMillis() + TOKEN_LIFETIME_MS));
    }

    private void createAccount(HttpExchange x, Map<String, Object> body) throws IOException {
        String email = (String) body.get("email");
        if (email == null || email.trim().isEmpty() || body.get("password") == null) {
            send(x, 400, map("error", "email_and_password_required"));
            return;
        }
        Map<String, Object> created;
        synchronized (users) {
            if (findUserByEmail(email) != null) {
                send(x, 409, map("error", "email_taken"));
                return;
            }
            long id = 1;
            for (Map<String, Object> u : users) id = Math.max(id, ((Number) u.get("id")).longValue() + 1);
            created = map("id", id, "name", body.get("name"), "email", email.trim(), "password", body.get("password"),
                    "accessToken", "tok-" + UUID.randomUUID(), "picture", body.get("picture"), "profile", body.get("profile"),
                    "allContracts", new ArrayList<>());
            users.add(created);
            createdAccounts.add(created);
        }
        send(x, 200, map("id", created.get("id"), "name", created.get("name"), "email", created.get("email"),
                "picture", created.get("picture"), "accessToken", created.get("accessToken"),
                "accessTokenExpiresIn", System.currentTimeMillis() + TOKEN_LIFETIME_MS, "profile", created.get("profile")));
    }

    private void passwordReset(HttpExchange x, Map<String, Object> body) throws IOException {
        Map<String, Object> user = findUserByEmail((String) body.get("email"));
        // A known e-mail is only appended to passwordResetRequests; no message is sent and the
        // stored password stays unchanged, unlike a real reset service.
        if (user != null) passwordResetRequests.add((String) user.get("email"));
        send(x, user != null ? 200 : 404, user != null ? null : map("error", "unknown_email"));
    }

    private Map<String, Object> findUserByEmail(String email) {
        for (Map<String, Object> u : users)
            if (email != null && email.trim().equalsIgnoreCase((String) u.get("email"))) return u;
        return null;
    }

    private static void send(HttpExchange x, int status, Object body) throws IOException {
        send(x, status, "application/json; charset=utf-8", body == null ? null : GSON.toJson(toJson(body)));
    }

    /** Java to a Gson tree by hand: Gson 2.3's reflection cannot handle JDK-internal collections on Java 17. */
    private static JsonElement toJson(Object o) {
        if (o == null) return JsonNull.INSTANCE;
        if (o instanceof Map) {
            JsonObject j = new JsonObject();
            ((Map<?, ?>) o).forEach((k, v) -> j.add(String.valueOf(k), toJson(v)));
            return j;
        }
        if (o instanceof Iterable) {
            JsonArray j = new JsonArray();
            ((Iterable<?>) o).forEach(v -> j.add(toJson(v)));
            return j;
        }
        if (o instanceof Number) return new JsonPrimitive((Number) o);
        if (o instanceof Boolean) return new JsonPrimitive((Boolean) o);
        return new JsonPrimitive(String.valueOf(o));
    }

    private static void send(HttpExchange x, int status, String type, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (body != null) x.getResponseHeaders().set("Content-Type", type);
        if (x.getRequestMethod().equals("HEAD")) {
            x.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            x.sendResponseHeaders(status, -1);
        } else {
            x.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            x.getResponseBody().write(bytes);
        }
    }

    private static Map<String, Object> json(String body) {
        Object o = body.trim().isEmpty() ? null : toJava(new JsonParser().parse(body), null);
        if (!(o instanceof Map)) throw new IllegalArgumentException("a JSON object body is required");
        return map(o);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> f = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) f.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    // ---------------------------------------------------------------- small helpers

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) {
        return o == null ? Collections.emptyList() : (List<Map<String, Object>>) o;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    private static Map<String, Object> src(DataFetchingEnvironment e) {
        return e.getSource();
    }

    private static Map<String, Object> find(Object list, String key, Object value) {
        if (value == null) return null;
        for (Map<String, Object> m : list(list)) if (value.toString().equals(String.valueOf(m.get(key)))) return m;
        return null;
    }

    private static Map<String, Map<String, Object>> index(Object list, String key) {
        Map<String, Map<String, Object>> idx = new LinkedHashMap<>();
        for (Map<String, Object> m : list(list)) idx.put(String.valueOf(m.get(key)), m);
        return idx;
    }

    private static List<Map<String, Object>> refs(Object names, Map<String, Map<String, Object>> index) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object n : names == null ? Collections.emptyList() : (List<?>) names) {
            Map<String, Object> m = index.get(String.valueOf(n));
            if (m == null) throw new IllegalStateException("data.json: unknown reference " + n);
            out.add(m);
        }
        return out;
    }

    private static Instant instant(Object iso) {
        return iso == null ? null : Instant.parse(iso.toString());
    }

    // ---------------------------------------------------------------- what tests may inspect

    /** Bodies received at POST push/token, in order ({oldToken, operatingSystem, tokenDevice, userId}). */
    public List<Map<String, Object>> getPushTokens() {
        return new ArrayList<>(pushTokens);
    }

    /** Stored lesson progress records ({_id, parentLessonId, userId, watchedVideos, lastWatchedVideoId}). */
    public List<Map<String, Object>> getLessonProgress() {
        return new ArrayList<>(lessonProgress.values());
    }

    /** Stored video progress records ({_id, parentContentId, userId, isWatched, progress, progressPercentage, viewDate}). */
    public List<Map<String, Object>> getVideoProgress() {
        return new ArrayList<>(videoProgress.values());
    }

    /** Accounts created through POST users (including their password and token). */
    public List<Map<String, Object>> getCreatedAccounts() {
        return new ArrayList<>(createdAccounts);
    }

    /** E-mails for which POST users/password was accepted, in order. */
    public List<String> getPasswordResetRequests() {
        return new ArrayList<>(passwordResetRequests);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getUrl());
    }
}
