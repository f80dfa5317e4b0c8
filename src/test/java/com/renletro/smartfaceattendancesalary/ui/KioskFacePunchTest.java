/*
 * Drives a whole face punch on the kiosk screen. Camera frames are drawn to a temporary folder and
 * fed to the app, and every HTTP request passes through a recording Tap on its way to the driver's
 * server. `setUp` pins the server clock, activates the plan, signs in and fixes the device
 * location, then registers person 0's face. Each test then checks what the screens show and what
 * the app sent. The static helpers and `Tap` are package-visible for the other face tests.
 */
package com.renletro.smartfaceattendancesalary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.renletro.smartfaceattendancesalary.AppDriver;
import com.renletro.smartfaceattendancesalary.FaceFrames;
import com.renletro.smartfaceattendancesalary.FaceFrames.Pose;
import com.renletro.smartfaceattendancesalary.R;
import com.renletro.smartfaceattendancesalary.api.ApiClient;
import com.renletro.smartfaceattendancesalary.utils.FaceHelper;
import com.renletro.smartfaceattendancesalary.utils.SessionManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/** The kiosk's face punch, from camera frames to the result screen. */
@RunWith(RobolectricTestRunner.class)
public class KioskFacePunchTest {

    /** A Tuesday, 09:20 on the server: inside the 09:30 + 10 min grace. */
    private static final Clock OPENING = Clock.fixed(Instant.parse("2026-03-10T09:20:00Z"), ZoneOffset.UTC);

    /**
     * Frames for both registration and punching are written here, so every test starts from an
     * empty folder.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private AppDriver driver;
    private Tap tap;

    @Before
    public void setUp() throws IOException {
        driver = new AppDriver();
        // `start` must run before `register`. `start` builds the Tap, which points the saved
        // server config and the rebuilt API client at itself, so the registration request also
        // passes through the Tap.
        tap = start(driver);
        register(tmp.getRoot(), 0, "EMP002");
    }

    @After
    public void tearDown() {
        // The Tap stops first, while the driver's server it forwards to is still up.
        tap.stop();
        driver.stop();
    }

    @Test
    public void aLiveRegisteredFacePunchesIn() {
        // Person 0 is the face registered as EMP002 in `setUp`, so these frames should be
        // recognised and pass whichever challenge is asked.
        FaceFrames.feed(liveness(tmp.getRoot(), 0));
        MachineDashboardActivity kiosk = driver.launch(MachineDashboardActivity.class);
        // A one-element array lets the lambda keep the last liveness prompt seen. The prompt is
        // gone from the kiosk once the result screen starts, so it has to be captured while
        // polling.
        String[] prompt = {""};
        driver.waitUntil(10_000, () -> {
            String shown = text(kiosk, R.id.tvInstruction);
            if (shown.startsWith("Liveness check")) prompt[0] = shown;
            // Polling ends as soon as any activity has been started. `next(0)` below then picks it
            // up without waiting.
            return shadowOf(AppDriver.app()).peekNextStartedActivity() != null;
        });
        assertPunchShown(driver.next(0), "Ravi Kumar (EMP002)");

        // Sent: passed, and the type of the challenge shown ("please blink once", "please smile", "turn your head").
        String punch = tap.body("/api/attendance/face_punch");
        // If the body has no `liveness_type` field, the regex does not match and the whole body
        // comes back unchanged, so the check below fails with the body as its message.
        String type = punch.replaceAll(".*liveness_type=(\\w+).*", "$1");
        // The type as sent must appear in the upper-cased prompt, so the challenge reported to the
        // server is the one the person was shown.
        assertTrue(punch, punch.contains("liveness_passed=1") && prompt[0].toUpperCase(Locale.ROOT).contains(type));
    }

    @Test
    public void twoPeopleAStrangerAndALapsedSubscription() throws InterruptedException {
        // Frames named "0" and "1" each hold person 0 beside person 3. Person 1's liveness frames
        // follow, and person 1 has no registered face.
        FaceFrames.twoFaces(tmp.getRoot(), "0", 0, 3);
        FaceFrames.twoFaces(tmp.getRoot(), "1", 0, 3);
        FaceFrames.feed(liveness(tmp.getRoot(), 1));
        MachineDashboardActivity kiosk = driver.launch(MachineDashboardActivity.class);
        driver.waitForText("Only one person at a time");
        driver.waitForText("Face not recognized. Please try again.");
        kiosk.finish();

        // The subscription lapses after the kiosk has checked it: the punch itself is refused.
        MachineDashboardActivity second = driver.launch(MachineDashboardActivity.class);
        // The loop is bounded at 5,000 rounds of 2 ms, about ten seconds of wall time. It waits
        // for the kiosk to report the server as reachable before the plan is expired.
        for (int i = 0; i < 5_000 && !AppDriver.texts(second).contains("\u25cf Online"); i++) {
            shadowOf(Looper.getMainLooper()).idle();    // answers only: app time stands still
            Thread.sleep(2);
        }
        assertTrue(AppDriver.texts(second).contains("\u25cf Online"));
        // The plan expires only after the second kiosk has already seen the server online. The
        // refusal shown next therefore comes from the server's answer, and the screen is left for
        // the lock screen.
        driver.server.setSubscription("expired");
        assertTrue(driver.next(10_000) instanceof SubscriptionLockActivity);
        assertTrue(second.isFinishing());
    }

    // ---- shared with FaceAttendanceTest and FaceRegistrationTest ----

    /** Frames of one person that pass a blink, a smile or a turn challenge, ending neutral. */
    static File liveness(File dir, int person) {
        // The sequence runs blink, smile, turn, each preceded by neutral frames, so any of the
        // three challenges finds its pose. The last two frames are neutral, leaving a plain face
        // for recognition.
        Pose[] poses = {Pose.NEUTRAL, Pose.NEUTRAL, Pose.EYES_CLOSED, Pose.NEUTRAL, Pose.NEUTRAL,
                Pose.SMILE, Pose.NEUTRAL, Pose.TURN, Pose.NEUTRAL, Pose.NEUTRAL};
        for (int i = 0; i < poses.length; i++) FaceFrames.face(dir, "p" + i, person, poses[i]);
        // Returns the folder itself so the call can be passed straight to `FaceFrames.feed`.
        return dir;
    }

    /** Server at OPENING with an active plan, the app signed in through a Tap, the device at the office. */
    static Tap start(AppDriver driver) throws IOException {
        // The clock and plan are set before sign-in, so the first subscription check already sees
        // an active plan at `OPENING`.
        driver.server.setClock(OPENING);
        driver.server.setSubscription("active");
        Tap tap = new Tap(driver);
        driver.signIn();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9756);
        fix.setLongitude(77.6050);
        LocationManager lm = (LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE);
        // Robolectric's location shadow serves this fix as the last known GPS position.
        // `assertPunchShown` expects "Verified" from it.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return tap;
    }

    /** Registers a person's face for an employee through the API, from one frame. */
    static void register(File dir, int person, String employee) throws IOException {
        // The registration frame goes into a "reg" subfolder, apart from the frames that tests
        // write directly into the folder.
        File frame = FaceFrames.face(new File(dir, "reg"), "r" + person, person, Pose.NEUTRAL);
        FaceHelper helper = new FaceHelper(AppDriver.app());
        String[] embedding = {""};
        helper.generateEmbedding(BitmapFactory.decodeFile(frame.getPath()), new FaceHelper.FaceEmbeddingCallback() {
            @Override public void onEmbeddingGenerated(String e) { embedding[0] = e; }
            @Override public void onError(String error) { }
        });
        // The embedding callback is delivered only when the main looper is idled. The helper is
        // closed only after that.
        shadowOf(Looper.getMainLooper()).idle();
        helper.close();
        // The same embedding is sent alone and as a one-element bracketed list, and the call is
        // executed synchronously so its HTTP code can be checked.
        assertEquals(200, ApiClient.getApiService()
                .registerFace(embedding[0], "", employee, "[" + embedding[0] + "]", "").execute().code());
    }

    /** The result screen shows a check-in at 09:20, present, inside the geofence. */
    static void assertPunchShown(Activity screen, String employee) {
        assertTrue(screen instanceof AttendanceSuccessActivity);
        // Comparing one list of all five texts reports every mismatched field in a single failure.
        // "09:20:00" follows from `OPENING`.
        assertEquals(List.of(employee, "CHECK IN", "09:20:00", "Verified", "PRESENT"),
                List.of(text(screen, R.id.tvEmpName), text(screen, R.id.tvPunchType), text(screen, R.id.tvPunchTime),
                        text(screen, R.id.tvGpsStatus), text(screen, R.id.tvStatus)));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Stands between the app and the server stand-in, keeping each request's path and body. */
    static final class Tap {
        /**
         * A copy-on-write list is used because the server's handler thread appends while the test
         * thread reads in `body`.
         */
        private final List<String[]> requests = new CopyOnWriteArrayList<>();
        private final HttpServer http;

        Tap(AppDriver driver) throws IOException {
            // Requests are forwarded with HTTP/1.1, resolving the incoming path and query against
            // the driver server's base URL. The method, body and Authorization header are copied;
            // other request headers are not.
            HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
            // Port 0 lets the system pick a free port. That port is read back below for the saved
            // server URL.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", ex -> {
                byte[] body = ex.getRequestBody().readAllBytes();
                // The path and body are recorded before forwarding, so a request is kept even if
                // the forward fails.
                requests.add(new String[]{ex.getRequestURI().getPath(), new String(body, StandardCharsets.UTF_8)});
                HttpRequest.Builder req = HttpRequest.newBuilder(URI.create(driver.server.baseUrl()).resolve(ex.getRequestURI()))
                        .method(ex.getRequestMethod(), HttpRequest.BodyPublishers.ofByteArray(body));
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth != null) req.header("Authorization", auth);
                try {
                    HttpResponse<byte[]> res = client.send(req.build(), HttpResponse.BodyHandlers.ofByteArray());
                    // The status and body are passed back to the app, but the response headers are
                    // not.
                    ex.sendResponseHeaders(res.statusCode(), res.body().length);
                    ex.getResponseBody().write(res.body());
                } catch (InterruptedException e) {
                    // The exchange handler may only throw `IOException`, so an interrupted forward
                    // is wrapped in one.
                    throw new IOException(e);
                }
                ex.close();
            });
            http.start();
            // After the config is saved, the API client is reset so its next use builds against
            // the Tap's URL.
            SessionManager.getInstance().saveServerConfig("http://127.0.0.1:" + http.getAddress().getPort() + "/", "Kiosk");
            ApiClient.reset();
        }

        /** The form-encoded body of the first request to path. */
        String body(String path) {
            // Only the path is matched, not the query. If the path was never requested,
            // `orElseThrow` fails with `NoSuchElementException`.
            return requests.stream().filter(r -> r[0].equals(path)).findFirst().orElseThrow()[1];
        }

        void stop() {
            // A delay of 0 stops the server without waiting for open exchanges to finish.
            http.stop(0);
        }
    }
}
