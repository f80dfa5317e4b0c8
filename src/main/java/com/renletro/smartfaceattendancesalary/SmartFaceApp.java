/*
 * Runs once at app start: it stores itself in a static field, then sets up the session manager and
 * API client with this context, and creates the attendance notification channel. Other code
 * reaches the app through getInstance.
 */
package com.renletro.smartfaceattendancesalary;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.renletro.smartfaceattendancesalary.api.ApiClient;
import com.renletro.smartfaceattendancesalary.utils.SessionManager;

/**
 * SmartFaceApp — Application class.
 * Initializes session, API client, and notification channels.
 */
public class SmartFaceApp extends Application {

    /**
     * Stays null until onCreate runs, so getInstance returns null before then.
     */
    private static SmartFaceApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the initializers run, so anything they reach through getInstance already
        // sees this object.
        instance = this;

        // Initialize session manager
        SessionManager.getInstance().init(this);

        // Initialize API client
        ApiClient.init(this);

        // Create notification channel
        createNotificationChannels();
    }

    private void createNotificationChannels() {
        // Notification channels exist only from API 26; older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "attendance_channel",
                    "Attendance Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Attendance and salary notifications");
            NotificationManager nm = getSystemService(NotificationManager.class);
            // If the service lookup returns null, the channel is not created.
            if (nm != null) {
                nm.createNotificationChannel(channel);
            }
        }
    }

    public static SmartFaceApp getInstance() {
        return instance;
    }
}
