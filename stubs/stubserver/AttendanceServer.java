// Stand-in for the attendance backend that the kiosk app calls (BuildConfig.SERVER_URL). The real
// server cannot be had, so this small HTTP server (JDK com.sun.net.httpserver + Gson) implements
// exactly the endpoints the app uses, on 127.0.0.1, with data seeded from seed.json and kept in
// memory. Every reply is the envelope {"status":"success"|"error","message":...,"data":{...}}.
// Billing is a stand-in too: the subscription is unpaid (demo over) unless a test calls
// setSubscription; submitted payments stay pending.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public final class AttendanceServer {
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Set<String> FACE_STATUSES = Set.of("registered", "unregistered", "reverify_required");

    private final HttpServer http;
    private final ExecutorService executor;
    private final Seed seed;
    private final byte[] logo;
    private final LocalTime shiftStart, shiftEnd;
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    // ---- state (guarded by this) ----
    private Clock clock = Clock.systemDefaultZone();
    private boolean appEnabled;
    private final Map<String, Seed.Employee> sessions = new HashMap<>();        // token -> user
    private final Map<Integer, TreeMap<LocalDate, Day>> days = new HashMap<>();  // employee id -> days
    private int nextDayId = 1, nextPaymentId = 1;
    private String subMode = "expired";   // expired | demo | active | suspended (demo/active lapse by date)
    private boolean subscriptionSet;      // false: the start-up "demo over" state
    private LocalDateTime demoStart, demoEnd, subStart, subEnd;
    private Seed.Plan subPlan;
    private Pending pending;

    /** One employee's attendance on one date: seeded history or today's punches. */
    private static final class Day {
        int id;
        LocalDate date;
        String status;                  // present | late | leave | absent
        LocalTime checkIn, checkOut;
        int lateMinutes;
        boolean geofenceOk = true;
        double workingHours;
        final List<Punch> punches = new ArrayList<>();
    }

    private static final class Punch {
        LocalDateTime time;
        String type;                    // in | out
        boolean geofenceOk;
        String distance;
    }

    private static final class Pending {
        int paymentId;
        String txnId, reference, createdAt;
        Seed.Plan plan;
    }

    /** An error reply: HTTP code, message and optional data. */
    private static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        final Object data;
        ApiError(int code, String message, Object data) { super(message); this.code = code; this.data = data; }
        ApiError(int code, String message) { this(code, message, null); }
    }

    private static final class Reply {
        final int code;
        final String status, message;
        final Object data;
        Reply(int code, String status, String message, Object data) {
            this.code = code; this.status = status; this.message = message; this.data = data;
        }
    }

    private static final class Req {
        final Map<String, String> params;
        final Seed.Employee user;
        final String host;
        Req(Map<String, String> params, Seed.Employee user, String host) {
            this.params = params; this.user = user; this.host = host;
        }
        String get(String key) { String v = params.get(key); return v == null ? null : v.trim(); }
    }

    private interface Handler { Reply handle(Req r) throws ApiError; }

    private static final class Route {
        final String method; final boolean auth; final Handler handler;
        Route(String method, boolean auth, Handler handler) { this.method = method; this.auth = auth; this.handler = handler; }
    }

    // ======================= public API =======================

    /** Starts a server on 127.0.0.1 at the given port (0 = any free port). */
    public static AttendanceServer start(int port) throws IOException {
        return new AttendanceServer(port);
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * Test-only billing switch: "active" (the first plan, from now for its validity), "demo" (a demo
     * of the seed's demo days from now), "expired" or "suspended".
     */
    public synchronized void setSubscription(String state) {
        LocalDateTime now = now();
        switch (state) {
            case "active":
                subPlan = seed.plans.get(0);
                subStart = now;
                subEnd = now.plusDays(subPlan.validityDays);
                break;
            case "demo":
                subPlan = null;
                subStart = subEnd = null;
                demoStart = now;
                demoEnd = now.plusDays(seed.settings.demoDays);
                break;
            case "expired":
                if ("active".equals(subMode) && subEnd.isAfter(now)) subEnd = now;
                if ("demo".equals(subMode) && demoEnd.isAfter(now)) demoEnd = now;
                break;
            case "suspended":
                break;
            default:
                throw new IllegalArgumentException("Unknown subscription state: " + state);
        }
        subMode = state;
        subscriptionSet = true;
    }

    /** Test-only: services.app in the config; false makes the app show its maintenance screen. */
    public synchronized void setAppEnabled(boolean enabled) { appEnabled = enabled; }

    /** Test-only: the server's notion of now (and its zone). */
    public synchronized void setClock(Clock clock) {
        this.clock = clock;
        if (!subscriptionSet) demoOver();
    }

    public static void main(String[] args) throws IOException {
        AttendanceServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    // ======================= set-up =======================

    private AttendanceServer(int port) throws IOException {
        seed = Seed.load();
        try (InputStream in = AttendanceServer.class.getResourceAsStream("/stubserver/logo.png")) {
            if (in == null) throw new IOException("/stubserver/logo.png is not on the class path");
            logo = in.readAllBytes();
        }
        shiftStart = LocalTime.parse(seed.shift.startTime);
        shiftEnd = LocalTime.parse(seed.shift.endTime);
        appEnabled = seed.app.services.getOrDefault("app", 1) == 1;
        for (Seed.Record r : seed.attendance) loadRecord(r);
        demoOver();

        routes.put("api/app/config", new Route("GET", false, r -> ok("Configuration loaded", config())));
        routes.put("api/auth/admin_login", new Route("POST", false, this::login));
        routes.put("api/admin/employees_present_today", new Route("GET", true, r -> today("present")));
        routes.put("api/admin/employees_late_today", new Route("GET", true, r -> today("late")));
        routes.put("api/admin/employees_absent_today", new Route("GET", true, r -> today("absent")));
        routes.put("api/admin/employees_by_face_status", new Route("GET", true, this::byFaceStatus));
        routes.put("api/admin/office_settings", new Route("GET", true, this::officeSettings));
        routes.put("api/attendance/face_punch", new Route("POST", true, this::facePunch));
        routes.put("api/attendance/history", new Route("GET", true, this::history));
        routes.put("api/subscription/status", new Route("GET", true, r -> subscriptionStatus()));
        routes.put("api/subscription/submit", new Route("POST", true, this::submitPayment));
        routes.put("api/face/register", new Route("POST", true, this::registerFace));

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "stub-attendance-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
    }

    private void loadRecord(Seed.Record r) {
        Seed.Employee e = employeeByCode(r.employeeId);
        if (e == null) throw new IllegalStateException("seed attendance for unknown employee " + r.employeeId);
        Day d = day(e, LocalDate.parse(r.date));
        d.status = r.status;
        d.geofenceOk = r.geofenceOk == 1;
        if (r.checkIn != null) addPunch(d, LocalDateTime.of(d.date, LocalTime.parse(r.checkIn)), d.geofenceOk, null);
        if (r.checkOut != null) addPunch(d, LocalDateTime.of(d.date, LocalTime.parse(r.checkOut)), d.geofenceOk, null);
    }

    /** The start-up billing state: a demo that ended yesterday. */
    private void demoOver() {
        demoEnd = now().minusDays(1);
        demoStart = demoEnd.minusDays(seed.settings.demoDays);
    }

    // ======================= HTTP plumbing =======================

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals(seed.company.logoPath) && "GET".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, logo.length);
                try (OutputStream out = ex.getResponseBody()) { out.write(logo); }
                return;
            }
            Route route = routes.get(path.replaceFirst("^/+", ""));
            if (route == null) {
                reply = error(404, "Endpoint not found: " + path, null);
            } else if (!route.method.equals(ex.getRequestMethod())) {
                reply = error(405, "Method not allowed; use " + route.method, null);
            } else {
                Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                byte[] body = ex.getRequestBody().readAllBytes();
                if (type == null || type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                    params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                }
                String host = ex.getRequestHeaders().getFirst("Host");
                if (host == null) host = "127.0.0.1:" + port();
                synchronized (this) {
                    Seed.Employee user = null;
                    if (route.auth) {
                        user = sessions.get(bearerToken(ex.getRequestHeaders().getFirst("Authorization")));
                        if (user == null) throw new ApiError(401, "Unauthorized. Please log in again.");
                    }
                    reply = route.handler.handle(new Req(params, user, host));
                }
            }
        } catch (ApiError e) {
            reply = error(e.code, e.getMessage(), e.data);
        } catch (RuntimeException e) {
            reply = error(500, "Server error: " + e, null);
        }
        Map<String, Object> envelope = obj("status", reply.status, "message", reply.message,
                "data", reply.data != null ? reply.data : obj());
        byte[] bytes = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static String bearerToken(String header) {
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) return "";
        return header.substring(7).trim();
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static Reply ok(String message, Object data) { return new Reply(200, "success", message, data); }

    private static Reply error(int code, String message, Object data) { return new Reply(code, "error", message, data); }

    /** A JSON object from alternating keys and values, in order. */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private LocalDateTime now() { return LocalDateTime.now(clock).truncatedTo(ChronoUnit.SECONDS); }

    private static String fmt(LocalDateTime t) { return t == null ? null : t.format(DATE_TIME); }

    private static String fmt(LocalTime t) { return t == null ? null : t.format(TIME); }

    private static double round2(double v) { return Math.round(v * 100) / 100.0; }

    // ======================= config, login, office =======================

    private Map<String, Object> services() {
        Map<String, Integer> s = seed.app.services;
        return obj("app", appEnabled ? 1 : 0, "payment", s.getOrDefault("payment", 1), "demo", s.getOrDefault("demo", 1));
    }

    private List<Object> plans() {
        return seed.plans.stream().map(p -> (Object) obj("id", p.id, "name", p.name, "price", p.price,
                "validity_days", p.validityDays, "validity_unit", p.validityUnit, "description", p.description))
                .collect(Collectors.toList());
    }

    private Map<String, Object> config() {
        Seed.App a = seed.app;
        return obj("brand", a.brand, "demo_days", seed.settings.demoDays, "terms", a.terms,
                "terms_version", a.termsVersion, "privacy", a.privacy, "refund_note", a.refundNote,
                "support_phone", a.supportPhone, "support_email", a.supportEmail,
                "services", services(), "plans", plans());
    }

    private Reply login(Req r) throws ApiError {
        String username = r.get("username"), password = r.params.get("password"), code = r.get("company_code");
        if (empty(username) || empty(password) || empty(code)) {
            throw new ApiError(400, "Username, password and company code are required");
        }
        Seed.Employee user = seed.employees.stream()
                .filter(e -> e.username != null && e.username.equalsIgnoreCase(username)).findFirst().orElse(null);
        if (!seed.company.code.equals(code) || user == null || !user.password.equals(password)) {
            throw new ApiError(401, "Invalid credentials. Check the company code, username and password.");
        }
        if (!"admin".equals(user.role)) throw new ApiError(403, "Access denied. Admin only.");
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        sessions.put(token.toString(), user);
        Map<String, Object> employee = obj("id", user.id, "first_name", user.firstName, "last_name", user.lastName,
                "email", user.email, "phone", user.phone, "role", user.role, "employee_id", user.employeeId,
                "designation", user.designation, "department", user.department, "branch", seed.company.branch,
                "shift", seed.shift.name, "basic_salary", user.basicSalary, "joining_date", user.joiningDate,
                "face_registered", "registered".equals(user.faceStatus) ? 1 : 0);
        return ok("Login successful", obj("token", token.toString(), "employee", employee));
    }

    private Reply officeSettings(Req r) {
        Seed.Company c = seed.company;
        Map<String, Object> shift = obj("id", seed.shift.id, "name", seed.shift.name, "start_time", seed.shift.startTime,
                "end_time", seed.shift.endTime, "grace_minutes", seed.shift.graceMinutes);
        return ok("Office settings loaded", obj("company_name", c.name, "company_code", c.code,
                "company_logo", "http://" + r.host + c.logoPath, "branch_name", c.branch, "location", c.location,
                "latitude", c.latitude, "longitude", c.longitude, "radius_meters", c.radiusM,
                "max_punches_per_day", seed.settings.maxPunchesPerDay, "shift", shift));
    }

    // ======================= employee lists =======================

    private Map<String, Object> listItem(Seed.Employee e) {
        Day d = days.getOrDefault(e.id, new TreeMap<>()).get(now().toLocalDate());
        return obj("id", e.id, "employee_id", e.employeeId, "first_name", e.firstName, "last_name", e.lastName,
                "email", e.email, "phone", e.phone, "role", e.role, "designation", e.designation,
                "department_name", e.department, "branch_name", seed.company.branch, "status", 1,
                "face_registered", "registered".equals(e.faceStatus) ? 1 : 0, "registered_at", e.registeredAt,
                "attendance_status", d == null ? null : d.status,
                "check_in", d == null ? null : fmt(d.checkIn), "check_out", d == null ? null : fmt(d.checkOut),
                "working_hours", d == null || d.checkOut == null ? null : d.workingHours);
    }

    private Reply list(String message, List<Seed.Employee> employees) {
        List<Object> items = employees.stream().map(this::listItem).collect(Collectors.toList());
        return ok(message, obj("employees", items, "total", items.size()));
    }

    private Reply today(String which) {
        LocalDate today = now().toLocalDate();
        List<Seed.Employee> result = new ArrayList<>();
        for (Seed.Employee e : seed.employees) {
            Day d = days.getOrDefault(e.id, new TreeMap<>()).get(today);
            boolean in = d != null && d.checkIn != null;
            if (which.equals("present") ? in : which.equals("late") ? in && "late".equals(d.status) : !in) result.add(e);
        }
        return list(result.size() + " employee(s) " + which + " today", result);
    }

    private Reply byFaceStatus(Req r) throws ApiError {
        String status = r.get("status");
        if (status == null || !FACE_STATUSES.contains(status)) {
            throw new ApiError(400, "Invalid status. Use registered, unregistered or reverify_required.");
        }
        List<Seed.Employee> result = seed.employees.stream()
                .filter(e -> status.equals(e.faceStatus)).collect(Collectors.toList());
        return list(result.size() + " employee(s) with face status " + status, result);
    }

    // ======================= faces =======================

    /** Parses "[f1,...,fN]" into a unit-length vector of the seed's embedding size, or null. */
    private float[] embedding(JsonElement el) {
        int n = seed.settings.embeddingSize;
        if (el == null || !el.isJsonArray() || el.getAsJsonArray().size() != n) return null;
        float[] v = new float[n];
        double norm = 0;
        try {
            for (int i = 0; i < n; i++) {
                JsonElement x = el.getAsJsonArray().get(i);
                if (!x.isJsonPrimitive() || !x.getAsJsonPrimitive().isNumber()) return null;
                v[i] = x.getAsFloat();
                if (!Float.isFinite(v[i])) return null;
                norm += v[i] * v[i];
            }
        } catch (RuntimeException e) {
            return null;
        }
        if (norm == 0) return null;
        norm = Math.sqrt(norm);
        for (int i = 0; i < n; i++) v[i] = (float) (v[i] / norm);
        return v;
    }

    private static JsonElement parseJson(String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            return new JsonParser().parse(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double cosine(float[] a, float[] b) {   // both unit length
        double dot = 0;
        for (int i = 0; i < a.length; i++) dot += a[i] * b[i];
        return dot;
    }

    /** The stored sample closest to v: [employee, similarity], employee null when none is stored. */
    private Object[] bestMatch(float[] v, Seed.Employee except) {
        Seed.Employee best = null;
        double bestSim = -1;
        for (Seed.Employee e : seed.employees) {
            if (e == except) continue;
            for (float[] s : e.samples) {
                double sim = cosine(v, s);
                if (sim > bestSim) { bestSim = sim; best = e; }
            }
        }
        return new Object[]{best, best == null ? 0.0 : Math.round(bestSim * 10000) / 10000.0};
    }

    private Reply registerFace(Req r) throws ApiError {
        String code = r.get("target_employee_id");
        if (empty(code)) throw new ApiError(400, "target_employee_id is required");
        Seed.Employee emp = employeeByCode(code);
        if (emp == null) throw new ApiError(404, "Employee not found: " + code);

        List<float[]> samples = new ArrayList<>();
        JsonElement all = parseJson(r.get("face_samples"));
        if (all != null && all.isJsonArray() && all.getAsJsonArray().size() > 0) {
            for (JsonElement el : all.getAsJsonArray()) {
                float[] v = embedding(el);
                if (v == null) throw new ApiError(400, "Invalid face sample: each must be " + seed.settings.embeddingSize + " numbers");
                samples.add(v);
            }
        } else if (!empty(r.get("face_samples")) && (all == null || !all.isJsonArray())) {
            throw new ApiError(400, "Invalid face_samples: expected a JSON array of embeddings");
        } else if (!empty(r.get("face_data"))) {
            float[] v = embedding(parseJson(r.get("face_data")));
            if (v == null) throw new ApiError(400, "Invalid face data: expected " + seed.settings.embeddingSize + " numbers");
            samples.add(v);
        }
        if (samples.isEmpty()) throw new ApiError(400, "No face samples received");

        for (float[] v : samples) {
            Object[] m = bestMatch(v, emp);
            Seed.Employee other = (Seed.Employee) m[0];
            if (other != null && (double) m[1] >= seed.settings.matchThreshold) {
                throw new ApiError(409, "This face is already registered to " + other.fullName() + " (" + other.employeeId + ")",
                        obj("duplicate", true, "matched_employee_name", other.fullName(),
                                "matched_employee_id", other.employeeId, "similarity", m[1]));
            }
        }
        emp.samples.clear();
        emp.samples.addAll(samples);
        emp.faceStatus = "registered";
        emp.registeredAt = fmt(now());
        return ok("Face registered for " + emp.fullName() + " (" + emp.employeeId + ")",
                obj("sample_count", samples.size(), "employee_id", emp.employeeId, "employee_name", emp.fullName(),
                        "face_status", emp.faceStatus, "registered_at", emp.registeredAt));
    }

    // ======================= punches =======================

    private Reply facePunch(Req r) throws ApiError {
        LocalDateTime now = now();
        String state = state(now);
        if (!state.equals("active") && !state.equals("demo")) {
            throw new ApiError(403, "Attendance is locked: " + subscriptionMessage(state, now),
                    obj("state", state));
        }
        float[] v = embedding(parseJson(r.get("face_data")));
        if (v == null) throw new ApiError(400, "Invalid face data: expected " + seed.settings.embeddingSize + " numbers");
        Double lat = number(r.get("latitude")), lon = number(r.get("longitude"));
        if (lat == null || lon == null) throw new ApiError(400, "GPS coordinates (latitude, longitude) are required");

        Object[] m = bestMatch(v, null);
        Seed.Employee emp = (Seed.Employee) m[0];
        double similarity = (double) m[1];
        if (emp == null || similarity < seed.settings.matchThreshold) {
            return ok("Face not recognized", obj("matched", false, "similarity", similarity));
        }

        Day day = day(emp, now.toLocalDate());
        List<Punch> punches = day.punches;
        Punch last = punches.isEmpty() ? null : punches.get(punches.size() - 1);
        if (last != null && Duration.between(last.time, now).getSeconds() < seed.settings.duplicateIntervalSeconds) {
            return ok("Duplicate punch ignored: already punched " + last.type + " at " + fmt(last.time.toLocalTime()),
                    punchData(emp, day, last, true, similarity));
        }
        if (punches.size() >= seed.settings.maxPunchesPerDay) {
            throw new ApiError(409, "All punches for today are completed (" + punches.size() + " of "
                    + seed.settings.maxPunchesPerDay + ")",
                    obj("matched", true, "employee_id", emp.id, "employee_name", emp.fullName(),
                            "employee_code", emp.employeeId, "total_punches_today", punches.size()));
        }
        boolean geofenceOk;
        String distance;
        if (lat == 0 && lon == 0) {     // the app sends 0,0 when it has no GPS fix
            geofenceOk = false;
            distance = "unknown";
        } else {
            double metres = haversine(lat, lon, seed.company.latitude, seed.company.longitude);
            geofenceOk = metres <= seed.company.radiusM;
            distance = metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.ROOT, "%.1f km", metres / 1000);
        }
        Punch p = addPunch(day, now, geofenceOk, distance);
        return ok("Punch " + p.type + " recorded for " + emp.fullName(), punchData(emp, day, p, false, similarity));
    }

    /** Adds the next punch (in, out, in, ...) to a day and updates check-in/out, status and hours. */
    private Punch addPunch(Day day, LocalDateTime time, boolean geofenceOk, String distance) {
        Punch p = new Punch();
        p.time = time;
        p.type = day.punches.size() % 2 == 0 ? "in" : "out";
        p.geofenceOk = geofenceOk;
        p.distance = distance;
        day.punches.add(p);
        if (day.checkIn == null) {
            day.checkIn = time.toLocalTime();
            boolean late = day.checkIn.isAfter(shiftStart.plusMinutes(seed.shift.graceMinutes));
            day.status = late ? "late" : "present";
            day.lateMinutes = late ? (int) Duration.between(shiftStart, day.checkIn).toMinutes() : 0;
        }
        if (!geofenceOk) day.geofenceOk = false;
        if (p.type.equals("out")) {
            day.checkOut = time.toLocalTime();
            long seconds = 0;
            for (int i = 0; i + 1 < day.punches.size(); i += 2) {
                seconds += Duration.between(day.punches.get(i).time, day.punches.get(i + 1).time).getSeconds();
            }
            day.workingHours = round2(seconds / 3600.0);
        }
        return p;
    }

    private Map<String, Object> punchData(Seed.Employee emp, Day day, Punch p, boolean duplicate, double similarity) {
        return obj("matched", true, "employee_id", emp.id, "employee_name", emp.fullName(),
                "employee_code", emp.employeeId, "punch_type", p.type, "punch_time", fmt(p.time),
                "attendance_status", day.status, "is_late", "late".equals(day.status), "late_minutes", day.lateMinutes,
                "geofence_ok", p.geofenceOk, "distance_from_office", p.distance,
                "total_punches_today", day.punches.size(), "working_hours", day.checkOut == null ? null : day.workingHours,
                "is_duplicate", duplicate, "similarity", similarity);
    }

    private static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    // ======================= history =======================

    private Reply history(Req r) throws ApiError {
        LocalDate today = now().toLocalDate();
        int month = r.get("month") == null ? today.getMonthValue() : intParam(r.get("month"), 1, 12, "month");
        int year = r.get("year") == null ? today.getYear() : intParam(r.get("year"), 2000, 2100, "year");
        YearMonth ym = YearMonth.of(year, month);
        Seed.Employee emp = r.user;
        TreeMap<LocalDate, Day> mine = days.getOrDefault(emp.id, new TreeMap<>());

        List<Object> rows = new ArrayList<>();
        int present = 0, late = 0, leave = 0, absent = 0, half = 0;
        double hours = 0;
        for (Day d : mine.subMap(ym.atDay(1), true, ym.atEndOfMonth(), true).descendingMap().values()) {
            double overtime = d.checkOut == null ? 0
                    : Math.max(0, d.workingHours - Duration.between(shiftStart, shiftEnd).toMinutes() / 60.0);
            rows.add(obj("id", d.id, "employee_id", emp.id, "attendance_date", d.date.toString(),
                    "check_in", fmt(d.checkIn), "check_out", fmt(d.checkOut), "working_hours", d.workingHours,
                    "overtime_hours", round2(overtime), "late_minutes", d.lateMinutes, "status", d.status,
                    "geofence_ok", d.geofenceOk ? 1 : 0));
            hours += d.workingHours;
            if ("present".equals(d.status) || "late".equals(d.status)) present++;
            if ("late".equals(d.status)) late++;
            if ("leave".equals(d.status)) leave++;
            if ("half_day".equals(d.status)) half++;
            if ("absent".equals(d.status)) absent++;
        }
        // Days that have passed with no record count as absent, except weekly offs and holidays.
        Set<String> holidays = seed.holidays.stream().map(h -> h.date).collect(Collectors.toSet());
        int holidayCount = 0;
        LocalDate joined = LocalDate.parse(emp.joiningDate);
        for (LocalDate d = ym.atDay(1); !d.isAfter(ym.atEndOfMonth()); d = d.plusDays(1)) {
            boolean holiday = holidays.contains(d.toString());
            if (holiday) holidayCount++;
            boolean off = holiday || seed.settings.weeklyOff.contains(d.getDayOfWeek().name());
            if (!off && d.isBefore(today) && !d.isBefore(joined) && !mine.containsKey(d)) absent++;
        }
        hours = round2(hours);
        Map<String, Object> summary = obj("present_days", present, "half_days", half, "absent_days", absent,
                "late_days", late, "total_work_hours", hours, "total_work_minutes", Math.round(hours * 60),
                "leave_days", leave, "holidays", holidayCount, "total_days", ym.lengthOfMonth());
        return ok(rows.size() + " record(s) for " + ym, obj("month", month, "year", year, "history", rows, "summary", summary));
    }

    // ======================= subscription =======================

    private String state(LocalDateTime now) {
        switch (subMode) {
            case "active": return now.isBefore(subEnd) ? "active" : "expired";
            case "demo": return now.isBefore(demoEnd) ? "demo" : "expired";
            default: return subMode;
        }
    }

    private String subscriptionMessage(String state, LocalDateTime now) {
        switch (state) {
            case "active":
                return "Your " + subPlan.name + " plan is active until " + subEnd.toLocalDate() + ".";
            case "demo":
                return "Free demo active: " + Duration.between(now, demoEnd).toDays() + " day(s) left.";
            case "suspended":
                return "Your subscription is suspended. Please contact support.";
            default:
                return subEnd != null ? "Your subscription has expired. Please renew to continue."
                        : "Your free demo is over. Choose a plan and submit payment to continue.";
        }
    }

    private Reply subscriptionStatus() {
        LocalDateTime now = now();
        String state = state(now);
        LocalDateTime end = state.equals("active") ? subEnd : state.equals("demo") ? demoEnd : null;
        long hoursLeft = end == null ? 0 : Duration.between(now, end).toHours();
        Seed.Payment p = seed.payment;
        Map<String, Object> payment = obj("upi_name", p.upiName, "upi", p.upi, "qr_url", p.qrUrl,
                "support_email", p.supportEmail, "support_phone", p.supportPhone);
        Map<String, Object> pend = pending == null ? null : obj("payment_id", pending.paymentId, "txn_id", pending.txnId,
                "amount", pending.plan.price, "reference", pending.reference, "created_at", pending.createdAt);
        boolean paid = subPlan != null && state.equals("active");
        Map<String, Object> data = obj("state", state, "message", subscriptionMessage(state, now),
                "business_name", seed.company.name, "client_code", seed.company.code,
                "days_left", hoursLeft / 24, "hours_left", hoursLeft, "location", seed.company.location,
                "refund_note", seed.app.refundNote,
                "plan_name", paid ? subPlan.name : null, "plan_price", paid ? subPlan.price : null,
                "demo_start", fmt(demoStart), "demo_end", fmt(demoEnd),
                "subscription_start", fmt(subStart), "subscription_end", fmt(subEnd), "server_time", fmt(now),
                "payment", payment, "pending", pend, "last_rejected", null, "plans", plans(), "services", services());
        return ok(subscriptionMessage(state, now), data);
    }

    private Reply submitPayment(Req r) throws ApiError {
        Double planId = number(r.get("plan_id"));
        Seed.Plan plan = seed.plans.stream().filter(p -> planId != null && p.id == planId).findFirst().orElse(null);
        if (plan == null) throw new ApiError(400, "Invalid plan selected");
        if (empty(r.get("txn_id"))) throw new ApiError(400, "Transaction / UTR number is required");
        String shot = r.get("screenshot");
        if (empty(shot)) throw new ApiError(400, "Payment screenshot is required");
        try {
            if (Base64.getDecoder().decode(shot.replaceAll("\\s", "")).length == 0) throw new IllegalArgumentException();
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "Payment screenshot is not valid base64");
        }
        if (seed.app.services.getOrDefault("payment", 1) != 1) {
            throw new ApiError(403, "Online payment is temporarily unavailable. Please contact support.");
        }
        if (pending != null) {
            throw new ApiError(409, "A payment is already pending verification (reference " + pending.reference + ")");
        }
        LocalDateTime now = now();
        Pending p = new Pending();
        p.paymentId = nextPaymentId++;
        p.txnId = r.get("txn_id");
        p.plan = plan;
        p.createdAt = fmt(now);
        p.reference = String.format(Locale.ROOT, "%s-%s-%04d", seed.company.code,
                now.toLocalDate().toString().replace("-", ""), p.paymentId);
        pending = p;
        return ok("Payment submitted. Verification pending.", obj("payment_id", p.paymentId, "amount", plan.price,
                "reference", p.reference, "plan_name", plan.name, "status", "pending"));
    }

    // ======================= helpers =======================

    private Seed.Employee employeeByCode(String code) {
        return seed.employees.stream().filter(e -> e.employeeId.equalsIgnoreCase(code)).findFirst().orElse(null);
    }

    /** The employee's day for the date, created empty if there is none. */
    private Day day(Seed.Employee e, LocalDate date) {
        return days.computeIfAbsent(e.id, k -> new TreeMap<>()).computeIfAbsent(date, k -> {
            Day d = new Day();
            d.id = nextDayId++;
            d.date = date;
            return d;
        });
    }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }

    private static Double number(String s) {
        if (empty(s)) return null;
        try {
            double d = Double.parseDouble(s);
            return Double.isFinite(d) ? d : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int intParam(String s, int min, int max, String name) throws ApiError {
        try {
            int v = Integer.parseInt(s);
            if (v >= min && v <= max) return v;
        } catch (NumberFormatException ignored) {
        }
        throw new ApiError(400, "Invalid " + name + ": " + s);
    }
}
