// Replacement of com.learnncode.mediachooser's MediaChooser (the library is not served by any
// registry): the static settings of the video chooser activity.BucketHomeFragmentActivity, only the
// members this app calls (and the two getters that activity reads them through).
package com.learnncode.mediachooser;

public class MediaChooser {

    private static int selectionLimit = Integer.MAX_VALUE;
    private static int videoSizeMb = Integer.MAX_VALUE;

    /** How many videos may be ticked at once. */
    public static void setSelectionLimit(int limit) {
        selectionLimit = limit;
    }

    /** Largest video, in MB, that may be ticked. */
    public static void setVideoSize(int sizeInMb) {
        videoSizeMb = sizeInMb;
    }

    public static int getSelectionLimit() {
        return selectionLimit;
    }

    public static int getVideoSize() {
        return videoSizeMb;
    }
}
