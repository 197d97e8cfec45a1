/*
 * Reads a binary publication request from a POST body, checks its header and publication name, and
 * collects its parameters. It then lets the one handler created in init process the commands that
 * follow. The handler writes into a memory buffer, and the buffer is sent only after
 * completeRequest succeeds, so a failure can still be answered with an error status and no partial
 * data.
 */
package com.ibm.mobileservices.servlet;

import com.ibm.mobileservices.util.ProtocolIO;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves one publication. Init parameters: "handler", the PublicationRequestHandler class;
 * "publication", the publication's name; all of them are handed to the handler.
 * A request is: int 0xDEADBABE, byte 0, byte 10, device type byte; 0xE0 publication name;
 * parameters (0xE5 key 0xE6 value)*; commands up to 0x78. The reply has the same header, then
 * what the handler wrote.
 */
public class PublicationServlet extends HttpServlet {

    /**
     * One handler per servlet, shared by every request this servlet serves.
     */
    private PublicationRequestHandler handler;

    public void init() throws ServletException {
        String className = getInitParameter("handler");
        Properties params = new Properties();
        for (Enumeration e = getInitParameterNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            params.setProperty(name, getInitParameter(name));
        }
        try {
            // A missing handler parameter, a class without an accessible no-argument constructor,
            // or a class that is not a PublicationRequestHandler each end as a ServletException.
            handler = (PublicationRequestHandler) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new ServletException("Cannot create handler " + className, e);
        }
        // The name and parameters are set before init so the handler can already use them there.
        handler.setPublicationName(getInitParameter("publication"));
        handler.setInitParameters(params);
        handler.init(getServletConfig());
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(request.getInputStream()));
        int deviceType;
        String pubName;
        Properties params = new Properties();
        byte cmd;
        try {
            // The first mismatch stops reading and answers 400.
            if (in.readInt() != 0xDEADBABE || in.readByte() != 0 || in.readByte() != 10) {
                response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Bad header");
                return;
            }
            deviceType = in.readUnsignedByte();
            // -32 is the signed byte 0xE0; likewise -27 is 0xE5, -26 is 0xE6 and 120 is 0x78.
            if (in.readByte() != -32) {
                response.sendError(HttpServletResponse.SC_BAD_REQUEST, "No publication name");
                return;
            }
            pubName = ProtocolIO.readString(in, deviceType);
            if (!pubName.equals(handler.getPublicationName())) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, "Unknown publication " + pubName);
                return;
            }
            // The first byte that is not 0xE5 stays in cmd as the first command.
            cmd = in.readByte();
            while (cmd == -27) {
                String key = ProtocolIO.readString(in, deviceType);
                if (in.readByte() != -26) {
                    response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Parameter " + key + " has no value");
                    return;
                }
                // A repeated key keeps its last value.
                params.setProperty(key, ProtocolIO.readString(in, deviceType));
                cmd = in.readByte();
            }
        } catch (IOException e) {
            // A body cut short inside the header ends here as an EOFException and gets a 400.
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.toString());
            return;
        }

        String user = params.getProperty("user");
        byte[] requesterId = user == null ? null : user.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PublicationRequestContext prc =
            new PublicationRequestContext(request, new DataOutputStream(buffer), params, requesterId);
        IOException failure = null;
        try {
            handler.startRequest(prc, deviceType);
            while (cmd != 120) {
                // The handler must read exactly its command's payload, since the next byte is
                // taken as the next command. getSession creates a session when none exists.
                handler.handleCommand(prc, request.getSession(), cmd, in);
                // A body that ends before 0x78 throws here, so the request is aborted and answered
                // with 500.
                cmd = in.readByte();
            }
            handler.completeRequest(prc);
        } catch (IOException e) {
            failure = e;
            handler.abortRequest(prc);
        } finally {
            // Runs after abortRequest too. It also runs after an unchecked exception, which skips
            // abortRequest and propagates.
            handler.cleanup(prc);
        }
        if (failure != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, failure.getMessage());
            return;
        }

        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType("application/octet-stream");
        DataOutputStream out = new DataOutputStream(response.getOutputStream());
        // The reply header repeats the int and the bytes 0 and 10, but not the device type.
        out.writeInt(0xDEADBABE);
        out.writeByte(0);
        out.writeByte(10);
        buffer.writeTo(out);
        out.flush();
    }
}
