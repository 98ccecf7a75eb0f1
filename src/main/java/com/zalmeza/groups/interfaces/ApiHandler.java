package com.zalmeza.groups.interfaces;

/**
 * Receives the body of a server answer, or the message of a failed request, on the main thread.
 */
public interface ApiHandler {

    void onSuccess(String response);

    void onFailure(String error);
}
