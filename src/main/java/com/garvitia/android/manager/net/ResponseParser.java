/*
 * Decodes a raw HTTP body as UTF-8 and maps it onto the given Gson response class.
 */
package com.garvitia.android.manager.net;

import com.google.gson.Gson;

public class ResponseParser {

    /**
     * Reads a JSON body into the given response class. Gives null for a body it cannot read.
     */
    public static <T> T ToResponse(byte[] aResponse, Class<T> c) {
        try {
            return new Gson().fromJson(new String(aResponse, "UTF-8"), c);
        } catch (Exception e) {
            // A null body or malformed JSON lands here, so callers must check for null.
            return null;
        }
    }
}
