// Replacement of libffmpeg's LoadBinaryResponseHandler (the FFmpegAndroid aar ships only device
// binaries): told through onFailure, on the main thread, when FFmpeg.loadBinary finds no ffmpeg.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    public void onFailure() {
    }
}
