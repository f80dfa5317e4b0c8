/*
 * Checks the punch result screen, which is built straight from intent extras with Robolectric,
 * with the main looper advanced by hand. ttsReady completes the shadow speech engine's init so the
 * screen speaks, and spoken reads back the last utterance. One case covers the normal check-in:
 * labels, speech and closing after about four seconds. The other covers label rules: late, outside
 * the geofence, a duplicate or completed punch, and missing extras.
 */
package com.renletro.smartfaceattendancesalary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renletro.smartfaceattendancesalary.AppDriver;
import com.renletro.smartfaceattendancesalary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

/** The punch result screen. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceSuccessTest {

    private AttendanceSuccessActivity open(Intent extras) {
        Intent intent = new Intent(AppDriver.app(), AttendanceSuccessActivity.class).putExtras(extras);
        // setup() runs the activity through create, start and resume, so the labels are filled
        // before the caller reads them.
        return Robolectric.buildActivity(AttendanceSuccessActivity.class, intent).setup().get();
    }

    private static String text(AttendanceSuccessActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The speech engine answers, as the device's does. */
    private static void ttsReady() {
        // Uses the most recent engine, so this must be called right after opening the screen whose
        // speech is checked.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Reporting success lets the screen speak. Idling 250 ms runs whatever it posted to the
        // main looper after init.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    private static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void showsThePunchSpeaksAndClosesAfterFourSeconds() {
        AttendanceSuccessActivity screen = open(new Intent()
                .putExtra("employee_name", "Asha Menon").putExtra("employee_id", "EMP001")
                .putExtra("punch_type", "in").putExtra("punch_time", "2026-03-10 09:20:00")
                .putExtra("attendance_status", "present").putExtra("geofence_ok", true));
        ttsReady();
        assertEquals("Asha Menon (EMP001)", text(screen, R.id.tvEmpName));
        assertEquals("CHECK IN", text(screen, R.id.tvPunchType));
        // Only the time part of "2026-03-10 09:20:00" is shown.
        assertEquals("09:20:00", text(screen, R.id.tvPunchTime));
        assertEquals("Verified", text(screen, R.id.tvGpsStatus));
        assertEquals("PRESENT", text(screen, R.id.tvStatus));
        assertEquals("Attendance Marked Successfully", text(screen, R.id.tvMessage));
        assertEquals("Thank you Asha Menon. CHECK IN recorded successfully.",
                spoken());

        // Counting the 250 ms idled in ttsReady, the screen is still open at 3.25 s and has
        // finished by 4.25 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3_000));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void statusAndLabelRules() {
        // Late wins over the given status; outside the geofence is flagged.
        AttendanceSuccessActivity late = open(new Intent().putExtra("punch_type", "lunch_out")
                .putExtra("attendance_status", "present").putExtra("is_late", true)
                .putExtra("geofence_ok", false));
        // With no name extra the name reads "Unknown". An is_late of true shows LATE even though
        // the status says present.
        assertEquals("Unknown", text(late, R.id.tvEmpName));
        assertEquals("LUNCH OUT", text(late, R.id.tvPunchType));
        assertEquals("LATE", text(late, R.id.tvStatus));
        assertEquals("Outside Range", text(late, R.id.tvGpsStatus));
        // The LATE status is drawn in the late color.
        assertEquals(ContextCompat.getColor(late, R.color.late_color),
                ((TextView) late.findViewById(R.id.tvStatus)).getCurrentTextColor());

        // A duplicate without a status reads COMPLETED and speaks the repeat warning.
        AttendanceSuccessActivity duplicate = open(new Intent().putExtra("punch_type", "break")
                .putExtra("is_duplicate", true));
        ttsReady();
        assertEquals("Already Processed", text(duplicate, R.id.tvMessage));
        assertEquals("BREAK", text(duplicate, R.id.tvPunchType));
        assertEquals("COMPLETED", text(duplicate, R.id.tvStatus));
        assertEquals("--", text(duplicate, R.id.tvPunchTime));
        assertEquals("Attendance is already marked. Please do not repeat.",
                spoken());

        // No type shows IN; a completed day speaks the warning even when not flagged duplicate.
        AttendanceSuccessActivity noType = open(new Intent());
        // An empty intent falls back to IN and PRESENT.
        assertEquals("IN", text(noType, R.id.tvPunchType));
        assertEquals("PRESENT", text(noType, R.id.tvStatus));
        // A punch type of "completed" alone triggers the repeat warning in speech.
        open(new Intent().putExtra("punch_type", "completed"));
        ttsReady();
        assertEquals("Attendance is already marked. Please do not repeat.",
                spoken());
    }
}
