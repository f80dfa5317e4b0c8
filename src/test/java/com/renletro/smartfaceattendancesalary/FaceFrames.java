/*
 * Draws synthetic portrait face frames with Java2D and writes them into a folder whose path feed
 * stores in a system property. Each public maker starts from scene, draws heads with drawHead from
 * a PEOPLE entry and a pose, and then passes the image to write, which adds seeded noise and saves
 * the file. A head is drawn in layers: shoulders, back hair, the skin oval, the clipped front
 * hair, then brows, eyes, nostrils and mouth. The features are placed as fractions of the skin
 * box, which runs from the hairline to the chin.
 */
package com.renletro.smartfaceattendancesalary;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Writes made-up camera frames (portrait 480x640; PNG, or JPEG for a name ending in .jpg/.jpeg)
 * into a folder for the stand-in camera (stubs/androidx/camera/view/PreviewView), which reads the
 * folder named by {@link #PROPERTY} in file-name order. The faces suit the stand-in face
 * detector's rule (stubs/com/google/mlkit/vision/face/FaceDetector): a skin-toned oval, hair
 * above it, dark irises in the eye band, a mouth in the mouth band. Persons 0..{@value #PERSONS}-1
 * differ in skin tone, hair, face shape and feature layout, so the stand-in interpreter gives them
 * distant embeddings.
 */
public final class FaceFrames {

    /** The setting the stand-in camera reads: a folder of frame images. */
    public static final String PROPERTY = "sfa.camera.frames";
    /**
     * Frame size used by every pixel loop in write and every centre below.
     */
    public static final int WIDTH = 480, HEIGHT = 640;
    /**
     * Valid person indices are 0..3 and drawHead rejects others, so this must match the length of
     * PEOPLE.
     */
    public static final int PERSONS = 4;

    /** What the face does in a frame. TURN shows the head turned (yaw about 30 degrees). */
    public enum Pose { NEUTRAL, EYES_CLOSED, SMILE, TURN }

    private FaceFrames() {
    }

    /** Points the stand-in camera at {@code dir}; it is read again on each camera bind. */
    public static void feed(File dir) {
        // Stores an absolute path, so whoever reads the property doesn't depend on the working
        // directory.
        System.setProperty(PROPERTY, dir.getAbsolutePath());
    }

    /** One centred face of {@code person} in {@code pose}. */
    public static File face(File dir, String name, int person, Pose pose) {
        return face(dir, name, person, pose, 0, 0);
    }

    /** One face of {@code person}, moved by (dx, dy) pixels from the frame centre. */
    public static File face(File dir, String name, int person, Pose pose, int dx, int dy) {
        BufferedImage img = scene();
        // The head centre sits 10 px below the frame middle, e.g. (240, 330) when dx = dy = 0.
        drawHead(img, person, pose, WIDTH / 2 + dx, HEIGHT / 2 + 10 + dy, 1f);
        return write(img, dir, name);
    }

    /** Two people side by side (smaller, both frontal). */
    public static File twoFaces(File dir, String name, int personA, int personB) {
        BufferedImage img = scene();
        // Scale 0.62 keeps the heads apart. Person 1, the widest, gets a 169 px face and 189 px
        // hair at this scale, so with centres 230 px apart about 41 px of wall stays between two
        // such heads.
        drawHead(img, personA, Pose.NEUTRAL, 125, HEIGHT / 2, 0.62f);
        drawHead(img, personB, Pose.NEUTRAL, 355, HEIGHT / 2, 0.62f);
        return write(img, dir, name);
    }

    /** The empty scene: wall and no one in it. */
    public static File noFace(File dir, String name) {
        return write(scene(), dir, name);
    }

    // ---- drawing ----

    private static final class Person {
        /**
         * faceW and faceH are pixels at scale 1. The other floats are fractions: eyeGap, eyeW and
         * mouthW of the face width, and hairline of the face height.
         */
        final Color skin, hair;
        final float faceW, faceH, eyeGap, eyeW, mouthW, hairline;
        /**
         * Long hair makes the back-hair oval 0.9 of the face height instead of 0.6, so it shows
         * past the cheeks.
         */
        final boolean longHair;

        Person(Color skin, Color hair, float faceW, float faceH, float eyeGap, float eyeW,
               float mouthW, float hairline, boolean longHair) {
            this.skin = skin; this.hair = hair; this.faceW = faceW; this.faceH = faceH;
            this.eyeGap = eyeGap; this.eyeW = eyeW; this.mouthW = mouthW;
            this.hairline = hairline; this.longHair = longHair;
        }
    }

    // 0: light skin, short black hair; 1: brown skin, white hair, wide face; 2: dark skin, long
    // black hair, narrow face; 3: light-medium skin under a blue cap.
    private static final Person[] PEOPLE = {
        new Person(new Color(232, 188, 160), new Color(30, 26, 26), 240, 310, 0.40f, 0.17f, 0.30f, 0.16f, false),
        new Person(new Color(158, 106, 76), new Color(205, 205, 212), 272, 296, 0.46f, 0.15f, 0.36f, 0.10f, false),
        new Person(new Color(128, 84, 60), new Color(24, 22, 24), 222, 322, 0.36f, 0.19f, 0.26f, 0.20f, true),
        new Person(new Color(222, 170, 132), new Color(45, 85, 190), 256, 300, 0.43f, 0.16f, 0.32f, 0.14f, false),
    };

    private static Graphics2D graphics(BufferedImage img) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        return g;
    }

    private static BufferedImage scene() {
        // Set before any AWT drawing, so no display is needed.
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = graphics(img);
        // A grey-blue wall, lighter at the top, and a shelf line: never skin-toned.
        for (int y = 0; y < HEIGHT; y++) {
            // The blue channel runs from 190 on the top row to 151 on the last (639 × 40 / 640 =
            // 39 in integer division); red and green are 35 and 20 below it.
            int v = 190 - y * 40 / HEIGHT;
            g.setColor(new Color(v - 35, v - 20, v));
            g.drawLine(0, y, WIDTH, y);
        }
        g.setColor(new Color(90, 100, 120));
        g.fillRect(0, 150, WIDTH, 8);
        g.dispose();
        return img;
    }

    private static void drawHead(BufferedImage img, int person, Pose pose, int cx, int cy, float s) {
        // Checked before indexing PEOPLE, so a bad index fails with a clear message.
        if (person < 0 || person >= PERSONS) throw new IllegalArgumentException("person must be 0.." + (PERSONS - 1));
        Person p = PEOPLE[person];
        Graphics2D g = graphics(img);
        float fw = p.faceW * s, fh = p.faceH * s;
        // For person 0 centred: fh 310, top 175, bottom 485.
        float top = cy - fh / 2, bottom = cy + fh / 2;

        // Shoulders in a dark shirt, below the chin, not touching the face.
        g.setColor(new Color(40, 58, 100));
        // Shoulders start 6 px (scaled) below the chin and span 1.6 face widths; for person 0 at
        // scale 1 that is y 491 and 384 px wide.
        g.fill(new Ellipse2D.Float(cx - 1.6f * fw / 2, bottom + 6 * s, 1.6f * fw, fh));
        // Hair behind the head, then the face oval, then the hair over the forehead.
        g.setColor(p.hair);
        float hairW = fw * 1.12f;
        // Back hair is 12% wider than the face and starts 8% of the face height above it, so it
        // shows as a rim once the face oval is drawn over it.
        g.fill(new Ellipse2D.Float(cx - hairW / 2, top - fh * 0.08f, hairW, p.longHair ? fh * 0.9f : fh * 0.6f));
        g.setColor(p.skin);
        g.fill(new Ellipse2D.Float(cx - fw / 2, top, fw, fh));
        float hairlineY = top + fh * p.hairline;
        g.setColor(p.hair);
        // The clip keeps the second hair oval above the hairline, covering the forehead but not
        // the features; for person 0 centred the hairline is y 224.6 (175 + 0.16 × 310).
        g.setClip(new Rectangle2D.Float(0, 0, WIDTH, hairlineY));
        g.fill(new Ellipse2D.Float(cx - hairW / 2, top - fh * 0.08f, hairW, fh * 0.6f));
        g.setClip(null);

        // Features are placed on the skin box (hairline to chin), as the detector measures them.
        float bt = hairlineY, bh = bottom - hairlineY;
        // A turned head moves the eyes and mouth by 0.16 face widths (38.4 px for person 0); the
        // nostrils move 1.2 times as far.
        float shift = pose == Pose.TURN ? 0.16f * fw : 0f;
        // Turned, the eyes move to one side and closer together (foreshortened).
        float ex = p.eyeGap * fw / 2 * (pose == Pose.TURN ? 0.7f : 1f), ey = bt + 0.37f * bh;
        // The iris is 10% of the skin box height (about 26 px for person 0), whatever the face
        // width.
        float ew = p.eyeW * fw, iris = 0.10f * bh;
        // side −1 draws the left eye and +1 the right.
        for (int side = -1; side <= 1; side += 2) {
            float x = cx + shift + side * ex;
            // A turned head shows the far eye narrower.
            float w = pose == Pose.TURN && side < 0 ? ew * 0.75f : ew;
            // Eyebrow above the eye band.
            g.setColor(darker(p.hair, 0.7f));
            g.fill(new Rectangle2D.Float(x - w * 0.6f, bt + 0.16f * bh, w * 1.2f, Math.max(3, 0.025f * bh)));
            if (pose == Pose.EYES_CLOSED) {
                g.setColor(new Color(45, 32, 28));
                g.setStroke(new BasicStroke(Math.max(1.5f, 2 * s)));
                // A closed eye is a single line across the eye width at the eye line, with no
                // white and no iris.
                g.drawLine(Math.round(x - w / 2), Math.round(ey), Math.round(x + w / 2), Math.round(ey));
            } else {
                g.setColor(new Color(245, 245, 240));
                g.fill(new Ellipse2D.Float(x - w / 2, ey - 0.06f * bh, w, 0.12f * bh));
                g.setColor(new Color(52, 36, 30));
                g.fill(new Ellipse2D.Float(x - iris / 2, ey - iris / 2, iris, iris));
            }
        }
        // Nostrils between the bands.
        g.setColor(darker(p.skin, 0.55f));
        // nr has a floor of 3 px, so small heads keep visible nostrils; the two sit 0.06 face
        // widths either side of nx.
        float nx = cx + shift * 1.2f, ny = bt + 0.58f * bh, nr = Math.max(3, 0.025f * bh);
        g.fill(new Ellipse2D.Float(nx - 0.06f * fw - nr / 2, ny, nr, nr * 0.8f));
        g.fill(new Ellipse2D.Float(nx + 0.06f * fw - nr / 2, ny, nr, nr * 0.8f));
        // Mouth in the mouth band.
        float mx = cx + shift, my = bt + 0.77f * bh, mw = p.mouthW * fw;
        if (pose == Pose.SMILE) {
            // A smile widens the mouth by 15% and draws a dark open mouth with a white band of
            // teeth.
            mw *= 1.15f;
            g.setColor(new Color(90, 30, 32));
            g.fill(new Ellipse2D.Float(mx - mw / 2, my - 0.05f * bh, mw, 0.11f * bh));
            g.setColor(new Color(250, 250, 246));
            g.fill(new Rectangle2D.Float(mx - mw * 0.4f, my - 0.035f * bh, mw * 0.8f, 0.045f * bh));
        } else {
            g.setColor(new Color(140, 58, 58));
            // Every other pose gets a thin closed mouth at least 3 px tall.
            g.fill(new Rectangle2D.Float(mx - mw / 2, my - 0.012f * bh, mw, Math.max(3, 0.025f * bh)));
        }
        g.dispose();
    }

    private static Color darker(Color c, float f) {
        // Scales each channel by f; for f in 0..1 the results stay in 0..255.
        return new Color(Math.round(c.getRed() * f), Math.round(c.getGreen() * f), Math.round(c.getBlue() * f));
    }

    private static File write(BufferedImage img, File dir, String name) {
        // Mild sensor noise, seeded by the file name: two frames of one pose differ a little.
        Random rnd = new Random(name.hashCode());
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                // n is uniform in −4..4 and is added to all three channels, so brightness shifts
                // but hue barely changes.
                int n = rnd.nextInt(9) - 4;
                int rgb = img.getRGB(x, y);
                // Clamped so a channel near 0 or 255 can't carry into another channel's bits.
                int r = clamp(((rgb >> 16) & 0xFF) + n), gr = clamp(((rgb >> 8) & 0xFF) + n), b = clamp((rgb & 0xFF) + n);
                img.setRGB(x, y, (r << 16) | (gr << 8) | b);
            }
        }
        dir.mkdirs();
        // A name without a dot gets ".png". Any dotted name is kept as given, and only .jpg or
        // .jpeg select JPEG.
        File file = new File(dir, name.contains(".") ? name : name + ".png");
        String lower = file.getName().toLowerCase(Locale.ROOT);
        String format = lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "jpg" : "png";
        try {
            // ImageIO.write returns false when no writer handles the format; throwing here means
            // the method never returns a file that wasn't written.
            if (!ImageIO.write(img, format, file)) throw new IOException("no " + format + " writer");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
