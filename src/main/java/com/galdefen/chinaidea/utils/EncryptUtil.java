/*
 * Turns text into a disguised Base64 string and back again. encrypt encodes the UTF-8 bytes as
 * Base64 without line breaks. It then moves every uppercase letter one step forward, with Z
 * wrapping to A, and every digit one step forward, with 9 wrapping to 0. Lowercase letters and the
 * symbols +, / and = pass through unchanged. decrypt applies the opposite shift and then decodes
 * the Base64, so decrypt(encrypt(s)) returns s. Both methods return an empty string for input that
 * CheckUtil.isNullEmpty reports.
 */
package com.galdefen.chinaidea.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 加密工具类
 */
public final class EncryptUtil {

    /**
     * Returned in place of a real result when the input is reported null or empty, so callers get
     * a string rather than null.
     */
    private static final String NULL = "";
    private static final String ALGORITHM_MD5 = "MD5";

    /**
     * Example: Hi is the bytes 0x48 0x69, which is SGk= in Base64; S becomes T, G becomes H, and k
     * and = stay, giving THk=. The output has the same length as the Base64 text, which is 4
     * characters for each 3 input bytes, rounded up.
     */
    public static String encrypt(String source) {
        if (CheckUtil.isNullEmpty(source)) {
            return NULL;
        }
        // A fixed UTF-8 charset means non-ASCII text gives the same bytes on any device, matching
        // the UTF-8 decoding in decrypt.
        byte[] srcbytes = source.getBytes(StandardCharsets.UTF_8);
        // NO_WRAP keeps the Base64 on one line with no trailing newline, so no line break enters
        // the output and decrypt can decode with the same flag.
        char[] base64src = new String(Base64.encode(srcbytes, Base64.NO_WRAP)).toCharArray();
        // Each character is replaced once, in place, and every case breaks right after assigning,
        // so one character is never shifted twice.
        for (int i = 0; i < base64src.length; i++) {
            switch (base64src[i]) {
                case 'A':
                    base64src[i] = 'B';
                    break;
                case 'B':
                    base64src[i] = 'C';
                    break;
                case 'C':
                    base64src[i] = 'D';
                    break;
                case 'D':
                    base64src[i] = 'E';
                    break;
                case 'E':
                    base64src[i] = 'F';
                    break;
                case 'F':
                    base64src[i] = 'G';
                    break;
                case 'G':
                    base64src[i] = 'H';
                    break;
                case 'H':
                    base64src[i] = 'I';
                    break;
                case 'I':
                    base64src[i] = 'J';
                    break;
                case 'J':
                    base64src[i] = 'K';
                    break;
                case 'K':
                    base64src[i] = 'L';
                    break;
                case 'L':
                    base64src[i] = 'M';
                    break;
                case 'M':
                    base64src[i] = 'N';
                    break;
                case 'N':
                    base64src[i] = 'O';
                    break;
                case 'O':
                    base64src[i] = 'P';
                    break;
                case 'P':
                    base64src[i] = 'Q';
                    break;
                case 'Q':
                    base64src[i] = 'R';
                    break;
                case 'R':
                    base64src[i] = 'S';
                    break;
                case 'S':
                    base64src[i] = 'T';
                    break;
                case 'T':
                    base64src[i] = 'U';
                    break;
                case 'U':
                    base64src[i] = 'V';
                    break;
                case 'V':
                    base64src[i] = 'W';
                    break;
                case 'W':
                    base64src[i] = 'X';
                    break;
                case 'X':
                    base64src[i] = 'Y';
                    break;
                case 'Y':
                    base64src[i] = 'Z';
                    break;
                // Z wraps to A so the shift stays inside the uppercase alphabet; decrypt maps A
                // back to Z.
                case 'Z':
                    base64src[i] = 'A';
                    break;
                // Digits shift the same way, with 9 wrapping to 0 and every other digit moving up
                // by one.
                case '9':
                    base64src[i] = '0';
                    break;
                case '0':
                    base64src[i] = '1';
                    break;
                case '1':
                    base64src[i] = '2';
                    break;
                case '2':
                    base64src[i] = '3';
                    break;
                case '3':
                    base64src[i] = '4';
                    break;
                case '4':
                    base64src[i] = '5';
                    break;
                case '5':
                    base64src[i] = '6';
                    break;
                case '6':
                    base64src[i] = '7';
                    break;
                case '7':
                    base64src[i] = '8';
                    break;
                case '8':
                    base64src[i] = '9';
                    break;
                // Lowercase letters and the Base64 symbols +, / and = are left as they are, which
                // is why decrypt needs no cases for them.
                default:
                    continue;
            }
        }
        return new String(base64src);
    }

    /**
     * Example: THk= shifts back to SGk=, which decodes to the bytes of Hi. Input must be output
     * from encrypt for the result to mean anything.
     */
    public static String decrypt(String source) {
        if (CheckUtil.isNullEmpty(source)) {
            return NULL;
        }
        // toCharArray gives a new array, so the shifting does not change the caller's string.
        char[] srcarray = source.toCharArray();
        for (int i = 0; i < srcarray.length; i++) {
            switch (srcarray[i]) {
                case 'B':
                    srcarray[i] = 'A';
                    break;
                case 'C':
                    srcarray[i] = 'B';
                    break;
                case 'D':
                    srcarray[i] = 'C';
                    break;
                case 'E':
                    srcarray[i] = 'D';
                    break;
                case 'F':
                    srcarray[i] = 'E';
                    break;
                case 'G':
                    srcarray[i] = 'F';
                    break;
                case 'H':
                    srcarray[i] = 'G';
                    break;
                case 'I':
                    srcarray[i] = 'H';
                    break;
                case 'J':
                    srcarray[i] = 'I';
                    break;
                case 'K':
                    srcarray[i] = 'J';
                    break;
                case 'L':
                    srcarray[i] = 'K';
                    break;
                case 'M':
                    srcarray[i] = 'L';
                    break;
                case 'N':
                    srcarray[i] = 'M';
                    break;
                case 'O':
                    srcarray[i] = 'N';
                    break;
                case 'P':
                    srcarray[i] = 'O';
                    break;
                case 'Q':
                    srcarray[i] = 'P';
                    break;
                case 'R':
                    srcarray[i] = 'Q';
                    break;
                case 'S':
                    srcarray[i] = 'R';
                    break;
                case 'T':
                    srcarray[i] = 'S';
                    break;
                case 'U':
                    srcarray[i] = 'T';
                    break;
                case 'V':
                    srcarray[i] = 'U';
                    break;
                case 'W':
                    srcarray[i] = 'V';
                    break;
                case 'X':
                    srcarray[i] = 'W';
                    break;
                case 'Y':
                    srcarray[i] = 'X';
                    break;
                case 'Z':
                    srcarray[i] = 'Y';
                    break;
                // Inverse of the Z to A wrap in encrypt, so the full uppercase cycle round-trips.
                case 'A':
                    srcarray[i] = 'Z';
                    break;
                // 0 goes back to 9, the inverse of the 9 to 0 wrap in encrypt.
                case '0':
                    srcarray[i] = '9';
                    break;
                case '1':
                    srcarray[i] = '0';
                    break;
                case '2':
                    srcarray[i] = '1';
                    break;
                case '3':
                    srcarray[i] = '2';
                    break;
                case '4':
                    srcarray[i] = '3';
                    break;
                case '5':
                    srcarray[i] = '4';
                    break;
                case '6':
                    srcarray[i] = '5';
                    break;
                case '7':
                    srcarray[i] = '6';
                    break;
                case '8':
                    srcarray[i] = '7';
                    break;
                case '9':
                    srcarray[i] = '8';
                    break;
                // Characters that encrypt left unchanged are kept here too, so lowercase letters
                // and Base64 symbols survive the round trip.
                default:
                    continue;
            }
        }
        // Text that is not valid Base64 after the shift makes Base64.decode throw
        // IllegalArgumentException; the decoded bytes are read as UTF-8 to match encrypt.
        return new String(Base64.decode(new String(srcarray), Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

}
