/*
 * Callback pair through which SCStatistics reports its init outcome and the outcome of each event
 * post.
 */
package com.jaltalin.SCStsSdk;

/**
 * Results of SCStatistics: 0 is a successful init; a send reports the HTTP status, or a negative
 * code when the request failed.
 */
public interface SCStsDelegate {

    void SCStsInitResult(int resultCode);

    void SCStsSendResult(int resultCode);
}
