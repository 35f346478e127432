// Stand-in for the MP3 recorder (com.czt.mp3recorder). No MP3 encoder is available here: the microphone's
// 16-bit mono PCM is written into the given file as a WAV (RIFF) file, whatever the file's extension.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MP3Recorder {

    /** Sent to the error handler when the microphone cannot be opened or started. */
    public static final int ERROR_TYPE = 22;

    private static final int SAMPLE_RATE = 44100;
    private static final int HEADER_SIZE = 44;

    private final File file;
    private Handler errorHandler;
    private Thread thread;
    private volatile boolean recording;
    private volatile boolean pause;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void setErrorHandler(Handler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public void start() throws IOException {
        if (recording) return;
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        out.setLength(0);
        out.write(new byte[HEADER_SIZE]);
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                throw new IllegalStateException("AudioRecord did not start");
            }
        } catch (RuntimeException e) {
            if (audioRecord != null) audioRecord.release();
            out.close();
            if (errorHandler != null) errorHandler.sendEmptyMessage(ERROR_TYPE);
            return;
        }
        recording = true;
        pause = false;
        final AudioRecord record = audioRecord;
        final int size = bufferSize;
        thread = new Thread(() -> {
            byte[] buffer = new byte[size];
            long dataLength = 0;
            long readLength = 0;
            long startTime = System.currentTimeMillis();
            try {
                while (recording) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0 && !pause) {
                        out.write(buffer, 0, read);
                        dataLength += read;
                    }
                    // never faster than real time, also where reads do not block (e.g. under Robolectric)
                    readLength += Math.max(read, 0);
                    long ahead = readLength * 1000 / (SAMPLE_RATE * 2) - (System.currentTimeMillis() - startTime);
                    if (ahead > 0) Thread.sleep(ahead);
                }
                // The header goes in last because the data length is known only once recording
                // stops; the library instead encodes the PCM to MP3 as it records, and MP3 frames
                // need no such length header.
                out.seek(0);
                out.write(wavHeader(dataLength));
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            } finally {
                record.stop();
                record.release();
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }, "MP3Recorder");
        thread.start();
    }

    /** Returns once the file is complete. */
    public void stop() {
        pause = false;
        recording = false;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }

    private static byte[] wavHeader(long dataLength) {
        int byteRate = SAMPLE_RATE * 2;
        byte[] h = new byte[HEADER_SIZE];
        put(h, 0, "RIFF");
        putInt(h, 4, (int) (dataLength + 36));
        put(h, 8, "WAVEfmt ");
        putInt(h, 16, 16);
        h[20] = 1;          // PCM
        h[22] = 1;          // mono
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        h[32] = 2;          // block align
        h[34] = 16;         // bits per sample
        put(h, 36, "data");
        putInt(h, 40, (int) dataLength);
        return h;
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < s.length(); i++) h[at + i] = (byte) s.charAt(i);
    }

    private static void putInt(byte[] h, int at, int v) {
        for (int i = 0; i < 4; i++) h[at + i] = (byte) (v >> (8 * i));
    }
}
