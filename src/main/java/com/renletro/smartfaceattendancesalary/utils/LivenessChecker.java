/*
 * Runs a randomly chosen liveness challenge over a stream of ML Kit face detections. A caller
 * starts it with newChallenge, passes each detected face to update until PASSED or FAILED comes
 * back, and can show prompt(getType()) to the user. The challenge type, its start time and the
 * blink progress flag carry state between update calls, and reset clears the challenge.
 */
package com.renletro.smartfaceattendancesalary.utils;

import com.google.mlkit.vision.face.Face;

import java.util.Random;

/**
 * Liveness check using a simple challenge-response:
 * the user must blink OR smile OR turn the head, chosen at random.
 */
public class LivenessChecker {

    public enum Type { BLINK, SMILE, TURN }

    /**
     * These are the result codes returned by update, and IN_PROGRESS means keep feeding frames.
     */
    public static final int IN_PROGRESS = 0;
    public static final int PASSED = 1;
    public static final int FAILED = 2;

    private static final long TIMEOUT_MS = 9000;
    private static final float EYE_OPEN = 0.7f;
    private static final float EYE_CLOSED = 0.35f;
    private static final float SMILE_THRESHOLD = 0.7f;
    private static final float YAW_THRESHOLD = 20f;

    private final Random random = new Random();
    private Type type;
    private long startedAt;
    /**
     * This is set once the averaged eye-open probability drops below EYE_CLOSED, and a blink
     * passes only when a later frame rises above EYE_OPEN.
     */
    private boolean sawEyesClosed;

    /** Start (or restart) a new random challenge. Returns the chosen type. */
    public Type newChallenge() {
        Type[] all = Type.values();
        type = all[random.nextInt(all.length)];
        startedAt = System.currentTimeMillis();
        sawEyesClosed = false;
        return type;
    }

    /**
     * Evaluate the challenge against the latest detected face.
     * Returns PASSED, FAILED (timed out) or IN_PROGRESS.
     */
    public int update(Face face) {
        // With no challenge or no face the timeout is not checked, so these calls never return
        // FAILED.
        if (type == null || face == null) return IN_PROGRESS;

        switch (type) {
            case SMILE: {
                Float s = face.getSmilingProbability();
                if (s == null) return IN_PROGRESS;
                if (s > SMILE_THRESHOLD) return PASSED;
                break;
            }
            case TURN: {
                // Either direction counts: a yaw of -25 or 25 degrees passes, and 15 does not.
                if (Math.abs(face.getHeadEulerAngleY()) > YAW_THRESHOLD) return PASSED;
                break;
            }
            case BLINK: {
                Float l = face.getLeftEyeOpenProbability();
                Float r = face.getRightEyeOpenProbability();
                if (l == null || r == null) return IN_PROGRESS;
                // Both eyes are averaged, for example 0.2 and 0.4 give 0.3, which is below 0.35
                // and marks the eyes closed; a later frame averaging 0.8 completes the blink.
                float eyes = (l + r) / 2f;
                if (!sawEyesClosed && eyes < EYE_CLOSED) {
                    sawEyesClosed = true;
                } else if (sawEyesClosed && eyes > EYE_OPEN) {
                    return PASSED; // eyes re-opened -> blink completed
                }
                break;
            }
        }

        // This is reached only when the frame did not pass, and it fails the challenge more than 9
        // s after newChallenge. Frames that returned early for missing probabilities skip this
        // check.
        if (System.currentTimeMillis() - startedAt > TIMEOUT_MS) return FAILED;
        return IN_PROGRESS;
    }

    public static String prompt(Type t) {
        if (t == null) return "Please look at the camera";
        switch (t) {
            case SMILE: return "Liveness check: please smile";
            case TURN: return "Liveness check: slowly turn your head to one side";
            case BLINK:
            default: return "Liveness check: please blink once";
        }
    }

    public Type getType() { return type; }
    public boolean hasChallenge() { return type != null; }
    public void reset() { type = null; sawEyesClosed = false; }
}
