/*
 * Runs the app end to end once, for a person to watch. AppDriver starts the local server and
 * points the app at it, SplashActivity is launched, and follow launches each activity the app
 * starts until 5 s of app time pass with none. The name and visible texts of the final screen are
 * then printed. The server is stopped in finally, even if a launch throws.
 */
package com.renletro.smartfaceattendancesalary;

import android.app.Activity;

import com.renletro.smartfaceattendancesalary.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): brings up the server stand-in, points the app's server_url
 * setting at it, launches SplashActivity as the launcher does, follows each activity it starts and
 * prints the screen it reaches. Not part of the test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        AppDriver driver = new AppDriver();
        try {
            System.out.println("Server stand-in: " + driver.server.baseUrl());
            driver.launch(SplashActivity.class);
            Activity screen = driver.follow(5_000);
            System.out.println("Screen: " + AppDriver.name(screen));
            for (String text : AppDriver.texts(screen)) System.out.println("  " + text);
        } finally {
            driver.stop();
        }
    }
}
