// Replacement of libffmpeg's FFmpegNotSupportedException (the FFmpegAndroid aar ships only device
// binaries): declared by FFmpeg.loadBinary. The replacement reports a missing ffmpeg through the
// handler's onFailure instead, so it does not throw this.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
}
