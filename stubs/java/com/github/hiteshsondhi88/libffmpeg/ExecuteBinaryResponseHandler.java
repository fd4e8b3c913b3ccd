// Replacement of libffmpeg's ExecuteBinaryResponseHandler (the FFmpegAndroid aar ships only device
// binaries): the callbacks of FFmpeg.execute, all on the main thread: onStart, onProgress for each
// output line, onSuccess or onFailure with the whole output, then onFinish.
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
