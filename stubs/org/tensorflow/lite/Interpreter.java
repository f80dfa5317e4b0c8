// Stand-in for TensorFlow Lite's org.tensorflow.lite.Interpreter (not the real library, whose
// native code does not load here). It runs no model: the model buffer (assets/facenet.tflite, a
// placeholder) is only checked to be non-empty.
//
// run(input, output): input is a ByteBuffer of 160 x 160 x 3 native-order floats (rows, columns,
// RGB, already standardised by the caller), output a float[1][128]. The 160 x 160 patch is cut
// into an 8 x 8 grid of 20 x 20 cells, k = row * 8 + column. output[0][k] is cell k's mean of the
// green values minus the mean of all 64 such cell means; output[0][64 + k] is the same for blue.
// (Red is left out: it is high on every skin and tells faces apart least.) Crops of one face give
// nearly the same vector; faces that differ in skin tone, hair and layout give distant ones.
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

public final class Interpreter {

    private static final int SIZE = 160;
    private static final int GRID = 8;
    private static final int CELL = SIZE / GRID;
    private static final int OUT = 2 * GRID * GRID;

    private boolean closed;

    /**
     * Options are ignored and the buffer is only checked to be non-empty, whereas the real
     * Interpreter loads it as a model and throws on a buffer that is not one.
     */
    public Interpreter(ByteBuffer model, Options options) {
        if (model == null || model.capacity() == 0) throw new IllegalArgumentException("Model buffer is empty");
    }

    public void run(Object input, Object output) {
        if (closed) throw new IllegalStateException("Interpreter has been closed");
        if (!(input instanceof ByteBuffer) || ((ByteBuffer) input).capacity() != SIZE * SIZE * 3 * 4) {
            throw new IllegalArgumentException("Input must be a ByteBuffer of 160x160x3 floats");
        }
        if (!(output instanceof float[][]) || ((float[][]) output).length != 1 || ((float[][]) output)[0].length != OUT) {
            throw new IllegalArgumentException("Output must be a float[1][128]");
        }
        ByteBuffer buffer = ((ByteBuffer) input).duplicate().order(ByteOrder.nativeOrder());
        buffer.rewind();
        FloatBuffer in = buffer.asFloatBuffer();
        float[] out = ((float[][]) output)[0];
        Arrays.fill(out, 0f);
        int cells = GRID * GRID;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                int i = (y * SIZE + x) * 3;
                int k = (y / CELL) * GRID + x / CELL;
                out[k] += in.get(i + 1);
                out[cells + k] += in.get(i + 2);
            }
        }
        for (int part = 0; part < 2; part++) {
            float sum = 0f;
            for (int k = 0; k < cells; k++) {
                out[part * cells + k] /= CELL * CELL;
                sum += out[part * cells + k];
            }
            for (int k = 0; k < cells; k++) out[part * cells + k] -= sum / cells;
        }
    }

    public void close() {
        closed = true;
    }

    public static class Options {
        /**
         * The count is ignored here; in TensorFlow Lite it sets the threads used for inference.
         */
        public Options setNumThreads(int numThreads) {
            return this;
        }

        public Options setUseXNNPACK(boolean useXNNPACK) {
            return this;
        }
    }
}
