package com.lanrato.riversdk.core.model;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The form fields of a POST: every key of the bundle with its value as text.
 */
public class RequestEntity {

    private final Bundle mParams;

    public RequestEntity(Bundle params) {
        mParams = params == null ? new Bundle() : params;
    }

    /**
     * application/x-www-form-urlencoded body; a null value is sent empty.
     */
    public String toFormBody() {
        StringBuilder body = new StringBuilder();
        try {
            for (String key : mParams.keySet()) {
                Object value = mParams.get(key);
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return body.toString();
    }
}
