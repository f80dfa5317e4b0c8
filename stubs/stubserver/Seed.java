package stubserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The shape of seed.json, the stand-in server's starting data. Keys are the snake_case forms of
 * these field names. Each server reads its own copy, so the employee fields that change at run
 * time (face status, samples) can live here.
 */
final class Seed {
    Settings settings;
    App app;
    Company company;
    Shift shift;
    List<Employee> employees;
    List<Record> attendance;
    List<Holiday> holidays;
    List<Plan> plans;
    Payment payment;

    static final class Settings {
        double matchThreshold;
        int duplicateIntervalSeconds;
        int maxPunchesPerDay;
        int embeddingSize;
        int demoDays;
        List<String> weeklyOff;
    }

    static final class App {
        String brand, termsVersion, terms, privacy, refundNote, supportPhone, supportEmail;
        Map<String, Integer> services;
    }

    static final class Company {
        String code, name, branch, location, logoPath;
        double latitude, longitude, radiusM;
    }

    static final class Shift {
        int id;
        String name, startTime, endTime;
        int graceMinutes;
    }

    static final class Employee {
        int id;
        String employeeId, firstName, lastName, email, phone, role, designation, department, joiningDate;
        double basicSalary;
        String username, password;
        String faceStatus, registeredAt;
        /** Stored face embeddings (unit length); none at start. */
        transient List<float[]> samples = new ArrayList<>();

        String fullName() { return firstName + " " + lastName; }
    }

    /** A past attendance day. status is only read for days without a check-in (e.g. "leave"). */
    static final class Record {
        String employeeId, date, checkIn, checkOut, status;
        int geofenceOk = 1;
    }

    static final class Holiday { String date, name; }

    static final class Plan {
        int id;
        String name;
        double price;
        int validityDays;
        String validityUnit, description;
    }

    static final class Payment { String upi, upiName, qrUrl, supportPhone, supportEmail; }

    static Seed load() throws IOException {
        try (InputStream in = Seed.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) throw new IOException("/stubserver/seed.json is not on the class path");
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            return gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        }
    }
}
