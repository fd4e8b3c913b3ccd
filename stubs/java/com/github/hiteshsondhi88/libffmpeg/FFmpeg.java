// Replacement of libffmpeg's FFmpeg (the FFmpegAndroid aar ships only Android device binaries, which
// cannot run on this host): runs the same arguments with the host's ffmpeg executable (found on PATH,
// else /usr/bin/ffmpeg) on a worker thread, one command at a time, and reports to the handlers on the
// main thread.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean running;

    private FFmpeg() {
    }

    /**
     * The context is ignored in this stub; the library uses it to reach the binary it installs
     * among the app's files.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Checks that an ffmpeg executable exists; if none, handler.onFailure() runs on the main thread. */
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // This stub calls only onFailure, and only when no executable is found, and never throws;
        // the library's loadBinary also calls onStart, onSuccess and onFinish, and throws
        // FFmpegNotSupportedException on an unsupported device.
        if (findBinary() == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onFailure();
                }
            });
        }
    }

    /** Runs ffmpeg with cmd (the arguments after the program name) and reports to handler. */
    public void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        synchronized (this) {
            if (running) {
                throw new FFmpegCommandAlreadyRunningException("an FFmpeg command is already running");
            }
            running = true;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                boolean ok = false;
                File binary = findBinary();
                if (binary == null) {
                    output.append("ffmpeg not found");
                } else {
                    List<String> args = new ArrayList<String>();
                    args.add(binary.getAbsolutePath());
                    args.addAll(Arrays.asList(cmd));
                    try {
                        Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
                        process.getOutputStream().close();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            output.append(line).append('\n');
                            final String progress = line;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    handler.onProgress(progress);
                                }
                            });
                        }
                        reader.close();
                        ok = process.waitFor() == 0;
                    } catch (IOException e) {
                        output.append(e.toString());
                    } catch (InterruptedException e) {
                        output.append(e.toString());
                        Thread.currentThread().interrupt();
                    }
                }
                synchronized (FFmpeg.this) {
                    running = false;
                }
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }, "ffmpeg").start();
    }

    /** The ffmpeg executable: the first on PATH, else Debian's /usr/bin/ffmpeg; null when there is none. */
    private static File findBinary() {
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                File candidate = new File(dir, "ffmpeg");
                if (candidate.isFile() && candidate.canExecute()) {
                    return candidate;
                }
            }
        }
        File debian = new File("/usr/bin/ffmpeg");
        return debian.isFile() && debian.canExecute() ? debian : null;
    }
}
