/*
 * Click debounce: isFastClick returns true within 1000 ms of the last accepted call, and rejected
 * calls leave lastClickTime unchanged.
 */
package com.galdefen.chinaidea.utils;

public class CommonUtil {

    private static long lastClickTime;

    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1000) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }
}
