// Stand-in for CameraX's androidx.camera.view.PreviewView (not the real library): a plain
// FrameLayout whose getBitmap() returns the stand-in camera's current frame.
//
// Frames: the image files (*.png, *.jpg, *.jpeg) in the folder named by the Java system property
// "sfa.camera.frames", in file-name order. The folder is read when a Preview using this view's
// surface provider is bound; from then on each getBitmap() call decodes and returns the next
// frame as a new bitmap, and the last frame repeats. getBitmap() returns null while no preview is
// bound, or when the property is unset, the folder is missing or holds no image.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PreviewView extends FrameLayout {

    /** The system property naming the folder of frame images. */
    public static final String FRAMES_PROPERTY = "sfa.camera.frames";

    private List<File> frames = new ArrayList<>();
    private int next;
    private boolean streaming;

    private final Preview.SurfaceProvider surfaceProvider = streaming -> {
        this.streaming = streaming;
        if (streaming) {
            frames = readFrames();
            next = 0;
        }
    };

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    public Bitmap getBitmap() {
        if (!streaming || frames.isEmpty()) return null;
        File file = frames.get(Math.min(next, frames.size() - 1));
        if (next < frames.size()) next++;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Decodes the next file from disk on every call, where CameraX's PreviewView copies what
        // its preview surface currently shows.
        return BitmapFactory.decodeFile(file.getPath(), opts);
    }

    private static List<File> readFrames() {
        List<File> out = new ArrayList<>();
        String dir = System.getProperty(FRAMES_PROPERTY);
        if (dir == null || dir.isEmpty()) return out;
        File[] files = new File(dir).listFiles();
        if (files == null) return out;
        Arrays.sort(files);
        for (File f : files) {
            String n = f.getName().toLowerCase(Locale.ROOT);
            if (f.isFile() && (n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg"))) out.add(f);
        }
        return out;
    }
}
