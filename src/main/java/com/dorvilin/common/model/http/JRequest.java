package com.dorvilin.common.model.http;

/**
 * Base of the request bodies that the web layer hands to the services.
 */
public abstract class JRequest {
}
