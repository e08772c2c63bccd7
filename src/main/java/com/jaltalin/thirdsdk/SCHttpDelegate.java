/*
 * Callback pair for one SCHttp request: a status code with the response body, or the exception
 * that ended it.
 */
package com.jaltalin.thirdsdk;

import java.io.InputStream;

/**
 * Receives the result of an SCHttp request on the thread that made it.
 */
public interface SCHttpDelegate {

    void Success(int statusCode, InputStream data);

    void Error(Exception e);
}
