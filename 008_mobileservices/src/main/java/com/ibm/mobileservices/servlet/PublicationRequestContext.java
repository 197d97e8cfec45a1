package com.ibm.mobileservices.servlet;

import java.io.DataOutput;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * One request to a publication: the HTTP request, the reply being written, the parameters the
 * client sent, who sent it and the handler's state for the request.
 */
public class PublicationRequestContext {

    private final HttpServletRequest request;
    private final DataOutput response;
    private final Properties publicationParams;
    private final byte[] requesterId;
    private Object savedObject;
    private int commandNumber;

    public PublicationRequestContext(HttpServletRequest request, DataOutput response,
                                     Properties publicationParams, byte[] requesterId) {
        this.request = request;
        this.response = response;
        this.publicationParams = publicationParams;
        this.requesterId = requesterId;
    }

    public DataOutput getResponseStream() {
        return response;
    }

    public void saveObject(Object o) {
        savedObject = o;
    }

    public Object getSavedObject() {
        return savedObject;
    }

    /** Counts the records written to the reply. */
    public void incrementCommandNumber() {
        commandNumber++;
    }

    public HttpServletRequest getHttpServletRequest() {
        return request;
    }

    public Properties getPublicationParams() {
        return publicationParams;
    }

    /** The requester's id, or null when the request names no user. */
    public byte[] getRequesterId() {
        return requesterId;
    }
}
