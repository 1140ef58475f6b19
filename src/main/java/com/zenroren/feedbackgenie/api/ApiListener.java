/*
 * Receives each API result or failure message, tagged with its call's name.
 */
package com.zenroren.feedbackgenie.api;

public interface ApiListener {
    void success(Object response, String apiName);
    void failure(String message, String apiName);
}
