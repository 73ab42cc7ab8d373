/*
 * Sends a request by POST or GET and returns the reply as a string.
 */
package com.zennoza.server;

public interface RequestServerInterface {
    public String sendPostToServer();

    public String sendGetToServer();
}
