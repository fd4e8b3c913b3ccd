package com.galdefen.chinaidea.VolleyManager;

/**
 * The JSON content type that the app's POST bodies are sent with.
 */
public class GsonRequest {
    public static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=utf-8";
}
