/*
 * Output is zlib-format deflate data, and the same input always gives the same text, which lets
 * the charge test compare callbackInfo with its own Compress call.
 */
package com.jaltalin.base;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

/**
 * Compress deflates a string and writes it in URL-safe Base64 without padding, so that a form
 * post carries it as it is: no '&', '=' or '+'.
 */
public class SCStringCrypto {

    public static String Compress(String str) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(out);
        deflater.write(str.getBytes("utf-8"));
        // close finishes the deflate stream; reading the bytes before it would lose the last
        // block.
        deflater.close();
        return Base64.encodeToString(out.toByteArray(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
