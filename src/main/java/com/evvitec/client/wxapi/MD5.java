/*
 * Hashes a byte array with the JDK's MessageDigest and returns the 16-byte digest as 32 lowercase
 * hex characters, or null when MD5 is unavailable.
 */
package com.evvitec.client.wxapi;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    //MD5摘要，返回小写十六进制字符串
    public static String getMessageDigest(byte[] buffer) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // & 0xff makes the byte unsigned and %02x pads to two digits: byte -1 gives "ff",
                // 10 gives "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
