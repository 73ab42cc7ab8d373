/*
 * Subclasses supply the URL and request data that their send methods combine.
 */
package com.zennoza.server;

public abstract class BaseRequestServer implements RequestServerInterface {
    protected abstract String getRequestData();
    protected abstract String getRequestUrl();

}
