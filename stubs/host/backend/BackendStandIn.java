// Stand-in, for tests and for the app's start under Robolectric, for the app's PHP backend at
// https://backend.example/Elevators/ and for Google Places autocomplete at maps.googleapis.com.
// Payments: a billing stand-in that answers unpaid unless a test set the provider paid (setPaid).
// Every answer is computed from backend/data.json and from what the app sent and this server recorded.
package backend;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.*;
import javax.net.ssl.*;
import org.json.*;

public final class BackendStandIn {
    private static final String BASE = "https://backend.example/Elevators/";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] ROW_KEYS = {"business_name", "flat_no", "locality", "city", "state", "pincode",
            "image", "contact_no", "service_des", "working_days", "working_days2", "latitude", "longitude"};
    private static final String[] EDITABLE = {"service_des", "working_days", "working_days2", "flat_no", "locality",
            "city", "state", "landmark", "pincode"};

    private static final AtomicInteger requests = new AtomicInteger();
    private static HttpsServer server;

    // Everything below is data.json plus what the server recorded; reset() brings it back to data.json.
    private static JSONObject data;
    private static final Map<String, JSONObject> providers = new LinkedHashMap<>();
    private static final Map<String, JSONObject> users = new HashMap<>(); // app users by mobile
    private static final List<Contact> contacts = new ArrayList<>();
    private static final List<Plan> plans = new ArrayList<>();
    private static final Map<String, byte[]> uploads = new HashMap<>(); // "uploads/<file>" -> bytes
    private static final Set<String> paid = new HashSet<>();
    private static int userSeq, refSeq, uploadSeq;

    private record Contact(String pid, String uid, String name, String mobile, LocalDateTime date, String address) {}

    /** kind: "list", "package" (pkgId "1" gold, "2" silver), "banner" or "welcome"; ref: welcome ads only. */
    private static final class Plan {
        String pid, kind, pkgId, name, price, ref, validity, image = "";
        LocalDateTime from, to;
        boolean active() { return to.isAfter(LocalDateTime.now()); }
    }

    private record Reply(int code, String type, byte[] body) {
        static Reply json(JSONObject o) {
            return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private record Params(Map<String, String> text, Map<String, byte[]> files) {
        String get(String key) { return text.getOrDefault(key, "").trim(); }
    }

    private BackendStandIn() {}

    public static synchronized void start() {
        if (server != null) return;
        try {
            if (data == null) reset();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("test.server.keystore"))) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.setExecutor(Executors.newFixedThreadPool(4, BackendStandIn::daemon));
            s.createContext("/", BackendStandIn::handle);
            Thread starter = daemon(s::start); // the dispatcher thread inherits the daemon flag of its starter
            starter.start();
            starter.join();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    /** Server threads never keep the JVM alive. */
    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    }

    public static synchronized void reset() {
        providers.clear();
        try (InputStream in = BackendStandIn.class.getClassLoader().getResourceAsStream("backend/data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONArray list = data.getJSONArray("providers");
            for (int i = 0; i < list.length(); i++) {
                providers.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend/data.json not readable", e);
        }
        users.clear(); contacts.clear(); plans.clear(); uploads.clear(); paid.clear();
        userSeq = refSeq = uploadSeq = 0;
    }

    public static synchronized void setPaid(String providerId) {
        paid.add(providerId);
    }

    public static int requestCount() {
        return requests.get();
    }

    // ---------------------------------------------------------------- dispatch

    private static void handle(HttpExchange ex) {
        try (ex) {
            Reply r;
            try {
                Params p = params(ex);
                String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
                String path = ex.getRequestURI().getPath();
                synchronized (BackendStandIn.class) {
                    r = host.startsWith("maps.googleapis.com") ? autocomplete(path, p) : backend(path, p);
                }
            } catch (Exception e) {
                r = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            if (r == null) r = new Reply(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", r.type());
            ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
            ex.getResponseBody().write(r.body());
        } catch (Exception ignored) {
            // the client went away; nothing to answer
        } finally {
            requests.incrementAndGet();
        }
    }

    private static Reply autocomplete(String path, Params p) throws JSONException {
        // Only the path is checked here; the key and all other query parameters are ignored, while
        // Google Places autocomplete answers REQUEST_DENIED without a valid key and also filters
        // by parameters such as location, radius, types or components.
        if (!path.equals("/maps/api/place/autocomplete/json")) return null;
        String input = p.get("input").toLowerCase(Locale.ROOT);
        JSONArray predictions = new JSONArray();
        JSONArray localities = data.getJSONArray("localities");
        // An empty or missing input gives ZERO_RESULTS here, while Google answers INVALID_REQUEST
        // when the input parameter is missing.
        for (int i = 0; i < localities.length() && !input.isEmpty(); i++) {
            String d = localities.getJSONObject(i).getString("description");
            // Each prediction carries only a description, matched by a case-insensitive substring
            // test against the data file, unlike Google's predictions, which also carry place_id,
            // terms, matched_substrings and structured_formatting.
            if (d.toLowerCase(Locale.ROOT).contains(input)) predictions.put(new JSONObject().put("description", d));
        }
        return Reply.json(new JSONObject().put("status", predictions.length() > 0 ? "OK" : "ZERO_RESULTS")
                .put("predictions", predictions));
    }

    private static Reply backend(String path, Params p) throws JSONException {
        if (!path.startsWith("/Elevators/")) return null;
        String file = path.substring("/Elevators/".length());
        if (file.startsWith("uploads/")) {
            byte[] bytes = uploads.get(file);
            return bytes == null ? null : new Reply(200, "image/jpeg", bytes);
        }
        JSONObject out = switch (file) {
            case "app_logins.php" -> appLogins(p);
            case "welcome_adds_list.php" -> welcomeAddsList();
            case "Get_Details.php" -> getDetails(p);
            case "Details_View.php" -> detailsView(p);
            case "contactInsert.php" -> contactInsert(p);
            case "Gold_adds_list.php" -> packageAdds("1", "No gold ads");
            case "Silver_adds_list.php" -> packageAdds("2", "No silver ads");
            case "login.php" -> login(p);
            case "Update_user.php" -> updateUser(p);
            case "getConCount.php" -> conCount(p);
            case "getContact.php" -> getContact(p);
            case "GetSubscriptionList.php" -> subscriptions(p);
            case "Get_list.php" -> new JSONObject().put("list", data.getJSONArray("list"));
            case "Get_packages.php" -> getPackages();
            case "Get_Listing_banner.php" -> new JSONObject().put("listing_banner", array(data.get("listing_banner")));
            case "Get_Welcome_add.php" -> getWelcomeAdd();
            case "userpackage.php" -> userPackage(p);
            case "payment_for_goldpack.php" -> payPackage(p, "1");
            case "payment_for_silverpack.php" -> payPackage(p, "2");
            case "Payment_for_BetweenAds.php" -> pay(p, "banner", data.getJSONObject("listing_banner"), null);
            case "payment_for_welcomeads.php" -> payWelcome(p);
            case "BannerDetails.php" -> bannerDetails(p);
            default -> null;
        };
        return out == null ? null : Reply.json(out);
    }

    // ---------------------------------------------------------------- endpoints

    private static JSONObject appLogins(Params p) throws JSONException {
        String name = p.get("name"), mobile = p.get("mobile");
        if (name.isEmpty() || mobile.isEmpty()) return error("Name and mobile number required");
        JSONObject user = users.get(mobile);
        if (user == null) users.put(mobile, user = new JSONObject().put("id", "U" + ++userSeq));
        user.put("name", name).put("mobile", mobile).put("check", p.get("check"));
        return ok("Welcome " + name).put("id", user.getString("id"));
    }

    private static JSONObject welcomeAddsList() throws JSONException {
        JSONArray ads = new JSONArray();
        for (Plan pl : active("welcome", null, null)) {
            if (pl.image.isEmpty()) continue;
            ads.put(new JSONObject().put("userid", pl.pid)
                    .put("business_name", providers.get(pl.pid).getString("business_name")).put("price", pl.price)
                    .put("type", "welcome").put("url", BASE + pl.image).put("pay_datetime", DATE.format(pl.from))
                    .put("expire_datetime", DATE.format(pl.to)).put("validity", pl.validity));
        }
        if (ads.length() == 0) return error("No welcome ads");
        return status(ok(), "Reopen_date_time", welcomeReopen()).put("adds_list", ads);
    }

    private static JSONObject getDetails(Params p) throws JSONException {
        double lat = number(p.get("latitude")), lon = number(p.get("longitude"));
        double radius = p.get("more").equals("true") ? 100 : 10;
        Map<JSONObject, Double> distances = new HashMap<>();
        for (JSONObject pr : providers.values()) {
            distances.put(pr, haversine(lat, lon, pr.getDouble("latitude"), pr.getDouble("longitude")));
        }
        List<JSONObject> sorted = new ArrayList<>(providers.values());
        sorted.sort(Comparator.comparing(distances::get));
        JSONArray near = new JSONArray(), wide = new JSONArray();
        for (JSONObject pr : sorted) {
            double d = distances.get(pr);
            if (!(d <= 100)) continue;
            String id = pr.getString("id");
            JSONObject row = new JSONObject().put("id", id)
                    .put("status", active("banner", null, id).isEmpty() ? "list" : "add");
            wide.put(row(pr, row).put("distance", String.format(Locale.US, "%.1f", d)));
            if (d <= radius) near.put(row);
        }
        if (near.length() > 0) return ok().put("Details", near);
        return error("No service providers found near " + p.get("locality")).put("Details", wide);
    }

    private static JSONObject detailsView(Params p) throws JSONException {
        JSONObject pr = providers.get(p.get("id"));
        if (pr == null) return error("Service provider not found");
        JSONObject out = ok();
        for (String k : new String[] {"business_name", "city", "locality", "flat_no", "pincode", "state", "landmark",
                "service_des", "working_days", "working_days2", "contact_no", "image"}) {
            out.put(k, pr.optString(k));
        }
        return out;
    }

    private static JSONObject contactInsert(Params p) throws JSONException {
        JSONObject pr = providers.get(p.get("id"));
        if (pr == null) return error("Service provider not found");
        String name = p.get("name"), mobile = p.get("mobile");
        if (name.isEmpty() || mobile.isEmpty()) return error("Name and mobile number required");
        String uid = users.containsKey(mobile) ? users.get(mobile).getString("id") : mobile;
        contacts.add(0, new Contact(pr.getString("id"), uid, name, mobile, LocalDateTime.now(), p.get("address")));
        return ok("Your details are sent to " + pr.getString("business_name"));
    }

    private static JSONObject packageAdds(String pkgId, String none) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject pr : providers.values()) {
            String id = pr.getString("id");
            if (!active("package", pkgId, id).isEmpty()) rows.put(row(pr, new JSONObject().put("id", id)));
        }
        return rows.length() == 0 ? error(none) : ok().put("Details", rows);
    }

    private static JSONObject login(Params p) throws JSONException {
        for (JSONObject pr : providers.values()) {
            String mobile = pr.getString("contact_no");
            if (mobile.equals(p.get("mobile")) && pr.getString("password").equals(p.get("password"))) {
                return ok("Login successful").put("id", pr.getString("id"))
                        .put("business_name", pr.getString("business_name")).put("contact_no", mobile);
            }
        }
        return error("Invalid mobile number or password");
    }

    private static JSONObject updateUser(Params p) throws JSONException {
        JSONObject pr = providers.get(p.get("id"));
        if (pr == null) return error("Service provider not found");
        for (String k : EDITABLE) {
            if (p.text().containsKey(k)) pr.put(k, p.get(k));
        }
        String image = store(pr.getString("id"), p.files().get("image"));
        if (image != null) pr.put("image", image);
        return ok("Profile updated");
    }

    private static JSONObject conCount(Params p) throws JSONException {
        Map<String, JSONObject> byUid = new LinkedHashMap<>(); // contacts are newest first
        for (Contact c : contacts) {
            if (!c.pid().equals(p.get("id"))) continue;
            JSONObject g = byUid.get(c.uid());
            if (g == null) byUid.put(c.uid(), g = new JSONObject().put("name", c.name()).put("uid", c.uid())
                    .put("curdate", DATE.format(c.date())).put("mobile", c.mobile()).put("count", "0"));
            g.put("count", String.valueOf(Integer.parseInt(g.getString("count")) + 1));
        }
        if (byUid.isEmpty()) return error("No one has contacted you yet");
        return ok().put("info", new JSONArray(byUid.values()));
    }

    private static JSONObject getContact(Params p) throws JSONException {
        JSONArray info = new JSONArray();
        for (Contact c : contacts) {
            if (c.pid().equals(p.get("id")) && c.uid().equals(p.get("uid"))) {
                info.put(new JSONObject().put("name", c.name()).put("uid", c.uid()).put("mobile", c.mobile())
                        .put("curdate", DATE.format(c.date())));
            }
        }
        return info.length() == 0 ? error("No contacts found") : ok().put("info", info);
    }

    private static JSONObject subscriptions(Params p) throws JSONException {
        JSONArray subs = new JSONArray();
        for (Plan pl : plans) {
            if (!pl.pid.equals(p.get("id"))) continue;
            subs.put(new JSONObject().put("name", pl.kind.equals("welcome") ? "WelcomeAd" : pl.name)
                    .put("price", pl.price).put("subscribed_date", DATE.format(pl.from))
                    .put("expiry", DATE.format(pl.to)).put("url", pl.image.isEmpty() ? "" : BASE + pl.image));
        }
        return subs.length() == 0 ? error("You have no active subscriptions") : ok().put("subscriptions", subs);
    }

    private static JSONObject getPackages() throws JSONException {
        JSONArray out = new JSONArray(), packages = data.getJSONArray("packages");
        for (int i = 0; i < packages.length(); i++) {
            JSONObject pkg = new JSONObject(packages.getJSONObject(i).toString());
            out.put(status(pkg, "ReopenDate", packageReopen(pkg)));
        }
        return ok().put("packages", out);
    }

    private static JSONObject getWelcomeAdd() throws JSONException {
        JSONArray welcome = array(data.opt("welcomeads"));
        if (welcome.length() == 0) return new JSONObject().put("error", "true").put("welcomeads", "No welcome ad plans");
        return status(ok(), "ReopenDate", welcomeReopen()).put("welcomeads", welcome);
    }

    private static JSONObject userPackage(Params p) throws JSONException {
        JSONObject plan = find(data.getJSONArray("list"), "price", p.get("price"));
        if (plan == null) return error("Plan not found");
        if (!plan.getString("price").equals("Free")) return pay(p, "list", plan, null);
        if (!providers.containsKey(p.get("id"))) return error("Service provider not found");
        record(p.get("id"), "list", plan, p);
        return ok("Free plan activated");
    }

    private static JSONObject payPackage(Params p, String pkgId) throws JSONException {
        JSONObject pkg = find(data.getJSONArray("packages"), "id", pkgId);
        return pkg == null ? error("Plan not found") : pay(p, "package", pkg, packageReopen(pkg));
    }

    private static JSONObject payWelcome(Params p) throws JSONException {
        JSONObject plan = array(data.opt("welcomeads")).optJSONObject(0);
        if (plan == null) return error("No welcome ad plans");
        JSONObject out = pay(p, "welcome", plan, welcomeReopen());
        return out.getString("error").equals("false") ? out.put("id", plans.get(plans.size() - 1).ref) : out;
    }

    private static JSONObject bannerDetails(Params p) throws JSONException {
        Plan ad = plans.stream().filter(pl -> pl.kind.equals("welcome") && pl.pid.equals(p.get("id"))
                && pl.ref.equals(p.get("reference_id"))).findFirst().orElse(null);
        if (ad == null) return error("Welcome ad not found");
        String image = store(ad.pid, p.files().get("image"));
        if (image == null) return error("Image required");
        ad.image = image;
        return ok("Welcome ad submitted");
    }

    // ---------------------------------------------------------------- billing and plans

    /** The billing stand-in: closed slots (closedUntil != null) or an unpaid provider record nothing. */
    private static JSONObject pay(Params p, String kind, JSONObject plan, LocalDateTime closedUntil)
            throws JSONException {
        String id = p.get("id");
        if (!providers.containsKey(id)) return error("Service provider not found");
        if (closedUntil != null) return error("No slots available until " + DATE.format(closedUntil));
        if (!paid.contains(id)) return error("Payment not completed");
        record(id, kind, plan, p);
        return ok("Payment successful");
    }

    /** Expiry: now + months*30 days, or validity in "days" units ("Month"/"Months" count 30 days). */
    private static void record(String pid, String kind, JSONObject plan, Params p) {
        Plan pl = new Plan();
        pl.pid = pid;
        pl.kind = kind;
        pl.pkgId = plan.optString("id");
        pl.name = plan.optString("package_name");
        pl.price = p.get("price").isEmpty() ? plan.optString("price") : p.get("price");
        pl.ref = kind.equals("welcome") ? "R" + ++refSeq : "";
        boolean inMonths = plan.has("months") || plan.optString("days").toLowerCase(Locale.ROOT).startsWith("month");
        pl.validity = plan.has("months") ? plan.optString("months") : plan.optString("validity");
        pl.from = LocalDateTime.now();
        pl.to = pl.from.plusDays((inMonths ? 30L : 1L) * Integer.parseInt(pl.validity.trim()));
        plans.add(pl);
    }

    /** Active plans of a kind; a null package id or provider id matches any. */
    private static List<Plan> active(String kind, String pkgId, String pid) {
        return plans.stream().filter(pl -> pl.kind.equals(kind) && pl.active()
                && (pkgId == null || pl.pkgId.equals(pkgId)) && (pid == null || pl.pid.equals(pid))).toList();
    }

    private static LocalDateTime packageReopen(JSONObject pkg) {
        return reopen(active("package", pkg.optString("id"), null), pkg.optInt("ads"));
    }

    /** Welcome-ad slots are the sum of "ads" over the welcome ad plans of the data. */
    private static LocalDateTime welcomeReopen() throws JSONException {
        JSONArray welcome = array(data.opt("welcomeads"));
        int slots = 0;
        for (int i = 0; i < welcome.length(); i++) slots += welcome.getJSONObject(i).optInt("ads");
        return reopen(active("welcome", null, null), slots);
    }

    /** Null while open; when the active plans fill the slots, the earliest expiry among them. */
    private static LocalDateTime reopen(List<Plan> active, int slots) {
        if (active.size() < slots) return null;
        return active.stream().map(pl -> pl.to).min(Comparator.naturalOrder()).orElse(LocalDateTime.now());
    }

    // ---------------------------------------------------------------- helpers

    /** "status" open/closed and the reopen date (now while open). */
    private static JSONObject status(JSONObject o, String dateKey, LocalDateTime reopen) throws JSONException {
        return o.put("status", reopen == null ? "open" : "closed")
                .put(dateKey, DATE.format(reopen == null ? LocalDateTime.now() : reopen));
    }

    private static JSONObject row(JSONObject pr, JSONObject row) throws JSONException {
        for (String k : ROW_KEYS) {
            String v = pr.optString(k);
            row.put(k, k.equals("image") && !v.isEmpty() ? BASE + v : v);
        }
        return row;
    }

    /** Stores uploaded bytes as uploads/<id>-<n>.jpg; null when nothing was uploaded. */
    private static String store(String id, byte[] bytes) {
        if (bytes == null || bytes.length == 0) return null;
        String path = "uploads/" + id + "-" + ++uploadSeq + ".jpg";
        uploads.put(path, bytes);
        return path;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("error", "false");
    }

    private static JSONObject ok(String message) throws JSONException {
        return ok().put("message", message);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("error", "true").put("message", message);
    }

    private static JSONArray array(Object o) throws JSONException {
        return o instanceof JSONArray a ? a : o instanceof JSONObject j ? new JSONArray().put(j) : new JSONArray();
    }

    private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString(key).equals(value)) return list.getJSONObject(i);
        }
        return null;
    }

    private static double number(String s) {
        try { return Double.parseDouble(s); } catch (NumberFormatException e) { return Double.NaN; } // within no radius
    }

    private static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Query string plus the body: urlencoded, or multipart/form-data (text parts and file parts). */
    private static Params params(HttpExchange ex) throws Exception {
        Map<String, String> text = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        urlencoded(ex.getRequestURI().getRawQuery(), text);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") && b.find()) {
            // ISO-8859-1 maps bytes 1:1 to chars, so file bytes survive the split
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String headers = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (Pattern.compile("(?i)filename=").matcher(headers).find()) files.put(name.group(1), bytes);
                else text.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        } else {
            urlencoded(new String(body, StandardCharsets.UTF_8), text);
        }
        return new Params(text, files);
    }

    private static void urlencoded(String s, Map<String, String> into) {
        if (s == null) return;
        for (String piece : s.split("&")) {
            if (piece.isEmpty()) continue;
            int eq = piece.indexOf('=');
            String k = eq < 0 ? piece : piece.substring(0, eq), v = eq < 0 ? "" : piece.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
