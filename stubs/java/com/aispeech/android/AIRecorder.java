/*
 * Stands in for the speech scoring SDK's AIRecorder (com.aispeech.android), a library no registry
 * serves. A small stand-in written for this project from its callers: records 16 kHz mono 16-bit
 * PCM from the microphone through android.media.AudioRecord on its own thread, hands each 100 ms
 * buffer to the callback and writes the recording as a WAV file.
 */
package com.aispeech.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AIRecorder {

    private static final String TAG = "AIRecorder";
    private static final int SAMPLE_RATE = 16000;
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
    private static final int BUFFER_BYTES = BYTES_PER_SECOND / 10; // 100 ms
    private static final int WAV_HEADER_BYTES = 44;

    public interface Callback {
        void onStarted();

        void onStopped();

        void onData(byte[] data, int size);
    }

    /** One recording: its thread and the request to end it. */
    private static class Recording {
        Thread thread;
        volatile boolean stopRequested;
    }

    private volatile Recording recording;

    /** Starts recording into wavPath (its folder is made); a recording still running is stopped first. */
    public void start(final String wavPath, final Callback callback) {
        stop();
        File folder = new File(wavPath).getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
        final Recording started = new Recording();
        started.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(started, wavPath, callback);
            }
        }, TAG);
        synchronized (this) {
            recording = started;
        }
        started.thread.start();
    }

    /**
     * Ends the recording; it calls onStopped once the WAV file is complete. From another thread
     * this waits for that; from the recorder's own thread (inside a callback) it does not.
     * Safe to call when nothing records.
     */
    public void stop() {
        Recording stopped;
        synchronized (this) {
            stopped = recording;
            recording = null;
        }
        if (stopped == null) {
            return;
        }
        stopped.stopRequested = true;
        if (Thread.currentThread() != stopped.thread) {
            try {
                stopped.thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public boolean isRunning() {
        return recording != null;
    }

    private void record(Recording me, String wavPath, Callback callback) {
        AudioRecord audioRecord = null;
        RandomAccessFile wav = null;
        long dataBytes = 0;
        boolean started = false;
        try {
            int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufferSize, 2 * BUFFER_BYTES));
            wav = new RandomAccessFile(wavPath, "rw");
            wav.setLength(0);
            wav.write(new byte[WAV_HEADER_BYTES]);
            audioRecord.startRecording();
            started = true;
            callback.onStarted();
            byte[] buffer = new byte[BUFFER_BYTES];
            // Keeps real time: a read that returns sooner than its audio lasts waits out the rest,
            // as a device's blocking read does. A read with no data counts as one buffer's time.
            long due = System.nanoTime();
            while (!me.stopRequested) {
                int n = audioRecord.read(buffer, 0, buffer.length);
                if (n < 0) {
                    Log.w(TAG, "read failed: " + n);
                    break;
                }
                if (n > 0) {
                    callback.onData(buffer, n);
                    wav.write(buffer, 0, n);
                    dataBytes += n;
                }
                due += (n > 0 ? n : BUFFER_BYTES) * 1000000000L / BYTES_PER_SECOND;
                long wait = due - System.nanoTime();
                if (wait > 0) {
                    Thread.sleep(wait / 1000000, (int) (wait % 1000000));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "recording failed", e);
        } finally {
            if (audioRecord != null) {
                if (started) {
                    try {
                        audioRecord.stop();
                    } catch (IllegalStateException e) {
                        Log.w(TAG, "stop failed", e);
                    }
                }
                audioRecord.release();
            }
            if (wav != null) {
                try {
                    try {
                        wav.seek(0);
                        wav.write(wavHeader(dataBytes));
                    } finally {
                        wav.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "cannot finish " + wavPath, e);
                }
            }
            synchronized (this) {
                if (recording == me) {
                    recording = null;
                }
            }
            if (started) {
                callback.onStopped();
            }
        }
    }

    private static byte[] wavHeader(long dataBytes) {
        ByteBuffer header = ByteBuffer.allocate(WAV_HEADER_BYTES).order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[] {'R', 'I', 'F', 'F'}).putInt((int) (36 + dataBytes));
        header.put(new byte[] {'W', 'A', 'V', 'E', 'f', 'm', 't', ' '}).putInt(16);
        header.putShort((short) 1).putShort((short) 1); // PCM, mono
        header.putInt(SAMPLE_RATE).putInt(BYTES_PER_SECOND);
        header.putShort((short) 2).putShort((short) 16); // bytes per frame, bits per sample
        header.put(new byte[] {'d', 'a', 't', 'a'}).putInt((int) dataBytes);
        return header.array();
    }
}
