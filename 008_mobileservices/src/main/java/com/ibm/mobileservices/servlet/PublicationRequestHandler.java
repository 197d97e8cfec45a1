package com.ibm.mobileservices.servlet;

import java.io.DataInput;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpSession;

/**
 * Serves the requests of one publication. PublicationServlet creates one handler for its life,
 * then per request calls startRequest, handleCommand for each command, completeRequest (or, when
 * the request fails, abortRequest) and, in every case, cleanup.
 */
public abstract class PublicationRequestHandler {

    private String publicationName;
    private Properties initParameters;

    public String getPublicationName() {
        return publicationName;
    }

    public void setPublicationName(String publicationName) {
        this.publicationName = publicationName;
    }

    public Properties getInitParameters() {
        return initParameters;
    }

    public void setInitParameters(Properties initParameters) {
        this.initParameters = initParameters;
    }

    public void init(ServletConfig config) {
    }

    public abstract void startRequest(PublicationRequestContext prc, int deviceType) throws IOException;

    /** Handles a command that the subclass does not know: its payload cannot be skipped. */
    public void handleCommand(PublicationRequestContext prc, HttpSession session, int commandId, DataInput in)
            throws IOException {
        throw new IOException("Unknown command 0x" + Integer.toHexString(commandId & 0xff));
    }

    public abstract void completeRequest(PublicationRequestContext prc) throws IOException;

    /** The request failed before it was complete: cleanup must keep nothing of it. */
    public void abortRequest(PublicationRequestContext prc) {
    }

    public abstract void cleanup(PublicationRequestContext prc);
}
