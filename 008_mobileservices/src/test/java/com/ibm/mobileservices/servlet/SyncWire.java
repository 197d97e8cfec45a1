/*
 * Starts the first servlet declared in the project's web.xml in embedded Jetty, on a free local
 * port, over in-memory Derby databases filled from the SQL scripts. request and upRow build the
 * bytes a client sends. post sends them and turns the reply into one text line per record, and
 * itemRow and hex build lines in that same form for comparison. The constructor's tag names the
 * databases, so each test class gets its own copies.
 */
package com.ibm.mobileservices.servlet;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.derby.tools.ij;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The shipped web.xml's servlet in embedded Jetty over in-memory copies of the sample databases,
 * with request building and reply parsing in the sync protocol.
 */
final class SyncWire {

    final Server server;
    final String url;
    final String pubDb;

    SyncWire(String tag) throws Exception {
        // In-memory databases live as long as the JVM, so distinct tags keep test classes from
        // seeing each other's rows.
        pubDb = "jdbc:derby:memory:pub" + tag;
        String ctlDb = "jdbc:derby:memory:ctl" + tag;
        load(pubDb, "pubdb.sql");
        load(ctlDb, "ctldb.sql");

        Document webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new File("src/main/webapp/WEB-INF/web.xml"));
        Element servlet = (Element) webXml.getElementsByTagName("servlet").item(0);
        ServletHolder holder = new ServletHolder();
        // Only the first servlet element and the first url-pattern are used; all of that servlet's
        // init parameters are copied.
        holder.setClassName(servlet.getElementsByTagName("servlet-class").item(0).getTextContent());
        NodeList params = servlet.getElementsByTagName("init-param");
        for (int i = 0; i < params.getLength(); i++) {
            Element p = (Element) params.item(i);
            holder.setInitParameter(p.getElementsByTagName("param-name").item(0).getTextContent(),
                                    p.getElementsByTagName("param-value").item(0).getTextContent());
        }
        // Set after the web.xml parameters, so the in-memory URLs replace whatever the file names.
        holder.setInitParameter("jdbc.url", pubDb);
        holder.setInitParameter("ctldb.url", ctlDb);
        String path = webXml.getElementsByTagName("url-pattern").item(0).getTextContent();

        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.addServlet(holder, path);
        // Port 0 lets the system pick a free port; the real port is read from the connector once
        // the server has started.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        server.setHandler(context);
        server.start();
        url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + path;
    }

    private static void load(String db, String script) throws Exception {
        try (Connection c = DriverManager.getConnection(db + ";create=true");
             InputStream in = new FileInputStream("src/main/sql/" + script)) {
            // runScript returns the count of failed statements, so any error in a script fails
            // setup; the script's output is discarded.
            assertEquals(script + " errors", 0, ij.runScript(c, in, "UTF-8", OutputStream.nullOutputStream(), "UTF-8"));
        }
    }

    /** Header with device type 11, then the parts: Integer a byte, String as writeUTF, byte[] as is. */
    static byte[] request(Object... parts) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        // Header: the magic int, then the bytes 0 and 10 and the device type 11, which makes
        // strings modified UTF-8 as writeUTF writes them.
        out.writeInt(0xDEADBABE);
        out.write(new byte[] {0, 10, 11});
        for (Object part : parts) {
            // An Integer is written as its low byte, so tags such as 0xE0 fit; any part that is
            // neither an Integer nor a String must be a byte array.
            if (part instanceof Integer) out.writeByte((Integer) part);
            else if (part instanceof String) out.writeUTF((String) part);
            else out.write((byte[]) part);
        }
        return b.toByteArray();
    }

    /** An upload row of ITEMS_UP (E9 payload): length, state 1, INTEGER, VARCHAR, VARCHAR. */
    static byte[] upRow(int id, String name, String region) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.writeByte(1);
        out.writeInt(id);
        out.writeUTF(name);
        out.writeUTF(region);
        // Example: upRow(7, "seven", "EU") holds 1 + 4 + 7 + 4 = 16 bytes, so the result starts
        // with 00 10.
        return withLength(b.toByteArray());
    }

    static byte[] withLength(byte[] row) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.writeShort(row.length);
        out.write(row);
        return b.toByteArray();
    }

    /** The parsed record of a download row of ITEMS: state 1, ID, not null, NAME. */
    static String itemRow(int id, String name) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.writeByte(1);
        out.writeInt(id);
        out.writeByte(0);
        out.writeUTF(name);
        // The result has no length prefix because post strips the E9 length; itemRow(1, "one")
        // gives e9 01000000010000036f6e65.
        return "e9 " + hex(b.toByteArray());
    }

    static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte x : bytes) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    /** Posts the request; returns the status, then the reply's records as text. */
    List<String> post(byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        List<String> records = new ArrayList<>();
        // The status is always the first line; for anything but 200 it is the only line, which is
        // what the error tests compare against.
        records.add(String.valueOf(c.getResponseCode()));
        if (c.getResponseCode() != 200) {
            return records;
        }
        byte[] reply;
        try (InputStream in = c.getInputStream()) {
            reply = in.readAllBytes();
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(reply));
        // The reply header is the magic followed by the bytes 0 and 10, with no device type byte.
        assertEquals(0xDEADBABE, in.readInt());
        assertEquals(0, in.readByte());
        assertEquals(10, in.readByte());
        while (true) {
            int tag;
            try {
                // End of input between records ends the reply; an EOF inside a record is not
                // caught and fails the test.
                tag = in.readUnsignedByte();
            } catch (EOFException end) {
                return records;
            }
            String rec = Integer.toHexString(tag);
            // Tags without a case, such as 67, 74 or 78, are recorded bare and no payload is read,
            // so any tag that carries a payload needs its own case or its bytes are misread as
            // tags.
            switch (tag) {
            case 0xE0: case 0xF2: case 0xE4: case 0xE5: case 0xE6:
                rec += " " + in.readUTF();
                break;
            case 0xD0:
                rec += " " + in.readShort();
                break;
            case 0xD1: case 0xD2: case 0xD3:
                // The record length is skipped; configRecord reads the fields according to the
                // flags instead.
                in.readShort();
                rec += configRecord(tag, in);
                break;
            case 0xE8:
                // The byte after the table name is shown in hex, as in e8 ITEMS 77.
                rec += " " + in.readUTF() + " " + Integer.toHexString(in.readByte());
                break;
            case 0xE9:
                byte[] row = new byte[in.readShort()];
                in.readFully(row);
                rec += " " + hex(row);
                break;
            }
            records.add(rec);
        }
    }

    /** D1: [name] [id]; D2: name id mode N; D3: table then column:type:flags per column. */
    private static String configRecord(int tag, DataInputStream in) throws IOException {
        short flags = in.readShort();
        String rec = "";
        if (tag == 0xD1) {
            if ((flags & 2) != 0) rec += " " + in.readUTF();
            if ((flags & 4) != 0) rec += " " + in.readUTF();
        } else if (tag == 0xD2) {
            // In a D2 record the mode comes before the name and id, in the order
            // Subscription.writeProtocol writes them.
            short mode = in.readShort();
            if ((flags & 1) != 0) rec += " " + in.readUTF();
            if ((flags & 2) != 0) rec += " " + in.readUTF();
            rec += " mode " + mode;
        } else {
            if ((flags & 1) != 0) rec += " " + in.readUTF();
            if ((flags & 4) != 0) {
                // The schema length is skipped; the column count that follows drives the loop, and
                // each column prints as name:type:flags, such as ID:4:2.
                in.readShort();
                for (int n = in.readShort(); n > 0; n--) {
                    rec += " " + in.readUTF() + ":" + in.readShort() + ":" + in.readByte();
                }
            }
        }
        return rec;
    }
}
