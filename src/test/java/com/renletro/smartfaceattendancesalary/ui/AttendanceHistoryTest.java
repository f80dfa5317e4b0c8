/*
 * Checks the attendance history screen against the local server's seeded records for EMP001, plus
 * one late punch made in setUp. The server clock is first fixed on 9 March to punch, then moved to
 * 1 April so that every March day counts as passed. The show helper turns the month and year
 * spinners, and settle waits for the list and progress bar to go quiet. The cases read back the
 * P/A/L/LV summary and the day rows, an empty February, and a failed April load with the server
 * stopped.
 */
package com.renletro.smartfaceattendancesalary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.renletro.smartfaceattendancesalary.AppDriver;
import com.renletro.smartfaceattendancesalary.R;
import com.renletro.smartfaceattendancesalary.api.ApiClient;
import com.renletro.smartfaceattendancesalary.api.ApiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Attendance records by month and year, with the P/A/L/LV summary and the day rows. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceHistoryTest {

    private AppDriver driver;
    private AttendanceHistoryActivity screen;
    private RecyclerView rv;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        driver.signIn();
        // The admin punches in late on Monday 9 March 2026, beside the seeded days.
        driver.server.setClock(Clock.fixed(Instant.parse("2026-03-09T09:50:00Z"), ZoneOffset.UTC));
        // Punches are only accepted with an active subscription on the server.
        driver.server.setSubscription("active");
        // A one-hot embedding of 128 floats: 1 followed by 127 zeros.
        String embedding = "[1" + ",0".repeat(127) + "]";
        ApiService api = ApiClient.getApiService();
        // Registers that embedding as EMP001's face, so the punch below matches EMP001.
        api.registerFace(embedding, null, "EMP001", "[" + embedding + "]", null).execute();
        assertEquals(200, api.facePunch(embedding, 12.9756, 77.6050, 10, "test", 1, "blink").execute().code());
        // Every day of March 2026 has passed on the server.
        driver.server.setClock(Clock.fixed(Instant.parse("2026-04-01T10:00:00Z"), ZoneOffset.UTC));
        screen = driver.launch(AttendanceHistoryActivity.class);
        rv = screen.findViewById(R.id.recyclerView);
        View empty = screen.findViewById(R.id.tvEmpty);
        // The first load, for the device's current month, has answered.
        settle(() -> empty.getVisibility() == View.VISIBLE || rv.getAdapter().getItemCount() > 0);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Picks a month (0 = January) and a year on the spinners and waits until it is shown. */
    private void show(int month, String year, BooleanSupplier shown) {
        ((Spinner) screen.findViewById(R.id.spinnerMonth)).setSelection(month);
        Spinner years = screen.findViewById(R.id.spinnerYear);
        // Year entries are compared as strings. The last match wins, and a missing year leaves the
        // spinner unchanged.
        for (int i = 0; i < years.getCount(); i++) {
            if (years.getItemAtPosition(i).equals(year)) years.setSelection(i);
        }
        settle(shown);
    }

    /** One pick may send the request more than once: waits until the late answers landed too. */
    private void settle(BooleanSupplier shown) {
        View progress = screen.findViewById(R.id.progressBar);
        // A load counts as finished only when the expected content is shown and the progress bar
        // is gone.
        BooleanSupplier done = () -> shown.getAsBoolean() && progress.getVisibility() == View.GONE;
        driver.waitUntil(10_000, done);
        // Waits 300 ms of wall time after the first finish, then checks again. A second request
        // sent by the same pick would otherwise overwrite the rows after the assertions.
        long quiet = System.nanoTime() + 300_000_000L;
        driver.waitUntil(10_000, () -> System.nanoTime() > quiet);
        driver.waitUntil(10_000, done);
    }

    private List<String> summary() {
        // The summary labels in order, for example "P: 5", "A: 19", "L: 2", "LV: 1".
        return AppDriver.texts((View) screen.findViewById(R.id.summaryContainer));
    }


    @Test
    public void chosenMonthShowsItsSummaryAndDayRows() {
        // Month index 2 is March; it has six records.
        show(2, "2026", () -> rv.getAdapter().getItemCount() == 6);
        // 25 working days (Sundays and Holi off), 6 with a record: 5 attended (two late), 1 leave.
        assertEquals(Arrays.asList("P: 5", "A: 19", "L: 2", "LV: 1"), summary());
        assertEquals(Arrays.asList("09 Mar 2026 / LATE / IN: 09:50 AM / OUT: -- / 0.0h",
                "07 Mar 2026 / PRESENT / IN: 09:25 AM / OUT: 02:02 PM / 4.6h",
                "06 Mar 2026 / LEAVE / IN: -- / OUT: -- / 0.0h",
                "05 Mar 2026 / LATE / IN: 09:58 AM / OUT: 06:47 PM / 8.8h",
                "03 Mar 2026 / PRESENT / IN: 09:28 AM / OUT: 06:35 PM / 9.1h",
                "02 Mar 2026 / PRESENT / IN: 09:22 AM / OUT: 06:41 PM / 9.3h"), AppDriver.rows(rv));
    }

    @Test
    public void emptyMonthAndFailedLoadClearTheRows() {
        show(2, "2026", () -> rv.getAdapter().getItemCount() == 6);

        // February 2026: no records, every working day since joining is absent.
        show(1, "2026", () -> summary().contains("A: 24"));
        assertEquals(Arrays.asList("P: 0", "A: 24", "L: 0", "LV: 0"), summary());
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(screen).contains(screen.getString(R.string.no_records)));

        show(2, "2026", () -> rv.getAdapter().getItemCount() == 6);
        // March is loaded first so the rows are non-empty. A failed load must then clear them and
        // hide the list, not leave the old rows.
        driver.stop();
        show(3, "2026", () -> AppDriver.texts(screen).contains("Failed to load data"));
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, rv.getVisibility());
    }
}
