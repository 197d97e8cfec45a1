/*
 * Stand-in for the sync server's filter servlet at /db2e/db2eFilter. Nothing in the
 * repository answers the requests of the MIDP sync client (012_midp):
 * 008_mobileservices' filterISync/FilterISync.java needs missing servlet classes and an
 * upstream server. JDK only; users, subscription sets and rows come from a text file.
 */
package syncserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Types;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Answers the binary filter protocol over HTTP POST: authenticates the user, applies
 * uploaded rows, sends the configuration (sets, subscriptions, table schemas) and rows.
 */
public class FilterServer {

    public static final String PATH = "/db2e/db2eFilter";
    private static final int MAGIC = 0xDEADBABE;
    private static final int SET_CONFIG = 0x10, SET_CONFIG_ONLY = 0x20;

    static class Column {
        String name;
        int type;
        boolean key, nullable;
    }

    static class Table {
        String name;
        boolean readOnly;
        List<Column> columns = new ArrayList<>();
        List<Object[]> rows = new ArrayList<>();
    }

    static class Sub {
        String name, id;
        List<Table> tables = new ArrayList<>();
    }

    static class SyncSet {
        String name, id;
        List<Sub> subs = new ArrayList<>();
    }

    /** State of one exchange, found by its cookie across the POSTs of a request */
    static class Session {
        String id;
        Map<String, String> params = new HashMap<>();
        String paramName, deviceId;
        boolean authOk;
        int configMode = -1;
        boolean configOnly;
        Map<String, Integer> setModes = new LinkedHashMap<>();
        Table table;
        byte[] lastReply;
    }

    private final Map<String, String> users = new HashMap<>();
    private final List<SyncSet> sets = new ArrayList<>();
    private final Map<String, Table> tables = new LinkedHashMap<>();
    private final Map<String, Sub> subs = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private int sessionCount, deviceCount;
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: FilterServer <port> <data file>");
            System.exit(2);
        }
        FilterServer fs = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("FilterServer listening on http://127.0.0.1:" + fs.getPort() + PATH);
    }

    /** Loads the data file and serves it on 127.0.0.1 (port 0: any free port). */
    public static FilterServer start(int port, String dataFile) throws IOException {
        FilterServer fs = new FilterServer();
        fs.load(dataFile);
        fs.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        fs.server.createContext(PATH, fs::handle);
        fs.server.start();
        return fs;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** @return a copy of the rows of a table, values as Integer, Short, Long (ms) or String */
    public synchronized List<Object[]> rows(String table) {
        List<Object[]> copy = new ArrayList<>();
        for (Object[] r : tables.get(table).rows) copy.add(r.clone());
        return copy;
    }

    // ---- data file ----

    private void load(String file) throws IOException {
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] w = line.split("\\s+");
            switch (w[0]) {
            case "user":
                users.put(w[1], w[2]);
                break;
            case "set": {
                SyncSet s = new SyncSet();
                s.name = w[1];
                s.id = w[2];
                sets.add(s);
                break;
            }
            case "subscription": {
                Sub sub = new Sub();
                sub.name = w[2];
                sub.id = w[3];
                findSet(w[1]).subs.add(sub);
                subs.put(sub.id, sub);
                break;
            }
            case "table": {
                Table t = new Table();
                t.name = w[2];
                t.readOnly = w.length > 3 && w[3].equals("readonly");
                subs.get(w[1]).tables.add(t);
                tables.put(t.name, t);
                break;
            }
            case "column": {
                Column c = new Column();
                c.name = w[2];
                c.type = typeCode(w[3]);
                for (int i = 4; i < w.length; i++) {
                    if (w[i].equals("key")) c.key = true;
                    if (w[i].equals("null")) c.nullable = true;
                }
                tables.get(w[1]).columns.add(c);
                break;
            }
            case "row": {
                Table t = tables.get(w[1]);
                String rest = line.substring(line.indexOf(w[1], 3) + w[1].length()).trim();
                String[] v = rest.split("\\|", -1);
                Object[] row = new Object[t.columns.size()];
                for (int i = 0; i < row.length; i++)
                    row[i] = i < v.length && !v[i].isEmpty() ? parse(t.columns.get(i).type, v[i]) : null;
                t.rows.add(row);
                break;
            }
            default:
                throw new IOException("Unknown record in " + file + ": " + line);
            }
        }
    }

    private SyncSet findSet(String id) {
        for (SyncSet s : sets) if (s.id.equals(id)) return s;
        throw new IllegalArgumentException("No set with id " + id);
    }

    private static int typeCode(String name) {
        switch (name) {
        case "CHAR": return Types.CHAR;
        case "VARCHAR": return Types.VARCHAR;
        case "DECIMAL": return Types.DECIMAL;
        case "INTEGER": return Types.INTEGER;
        case "SMALLINT": return Types.SMALLINT;
        case "DATE": return Types.DATE;
        case "TIME": return Types.TIME;
        case "TIMESTAMP": return Types.TIMESTAMP;
        default: throw new IllegalArgumentException("Unknown column type " + name);
        }
    }

    private static Object parse(int type, String s) {
        switch (type) {
        case Types.INTEGER: return Integer.valueOf(s);
        case Types.SMALLINT: return Short.valueOf(s);
        case Types.DATE: return LocalDate.parse(s).toEpochDay() * 86400000L;
        case Types.TIME: return LocalTime.parse(s).toSecondOfDay() * 1000L;
        case Types.TIMESTAMP: return LocalDateTime.parse(s.replace(' ', 'T')).toInstant(ZoneOffset.UTC).toEpochMilli();
        default: return s;
        }
    }

    private static String format(int type, Object v) {
        if (v == null) return "NULL";
        long ms = v instanceof Long ? (Long) v : 0;
        switch (type) {
        case Types.DATE: return LocalDate.ofEpochDay(Math.floorDiv(ms, 86400000L)).toString();
        case Types.TIME: return LocalTime.ofSecondOfDay(Math.floorMod(ms, 86400000L) / 1000).toString();
        case Types.TIMESTAMP: return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneOffset.UTC).toString();
        default: return v.toString();
        }
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        byte[] reply;
        Session s = null;
        try {
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null && cookie.startsWith("SYNCID="))
                s = sessions.get(cookie.substring(7).split(";")[0]);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()));
            if (in.readInt() != MAGIC || in.readByte() != 0 || in.readByte() != 10 || in.readByte() != 0x68)
                throw new IOException("bad header");
            Object[] result = request(s, in);
            s = (Session) result[0];
            reply = (byte[]) result[1];
        } catch (Exception e) {
            System.out.println("Bad request: " + e);
            ex.sendResponseHeaders(500, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().add("Set-Cookie", "SYNCID=" + s.id);
        ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    /** Reads one POST body after its header. @return the session and the reply */
    private Object[] request(Session s, DataInputStream in) throws IOException {
        boolean end = false, split = false;
        while (true) {
            int tag = in.readByte() & 0xff;
            if (tag == 0x78) break;
            if (tag != 0xE0 && tag != 0xE1 && s == null) throw new IOException("no session");
            switch (tag) {
            case 0xE0:
                in.readUTF();
                s = new Session();
                s.id = "s" + (++sessionCount);
                sessions.put(s.id, s);
                break;
            case 0xE1: {
                byte[] id = new byte[in.readShort()];
                in.readFully(id);
                s = sessions.get(new String(id, StandardCharsets.UTF_8));
                if (s == null || s.lastReply == null) throw new IOException("unknown session");
                return new Object[] {s, s.lastReply};
            }
            case 0xE7: case 0xF5: case 0xF4: case 0xD0: case 0xE3:
                in.skipBytes(in.readShort());
                if (tag == 0xF4) split = true;
                if (tag == 0xD0) s.authOk = s.params.containsKey("user")
                        && Objects.equals(users.get(s.params.get("user")), s.params.get("password"));
                break;
            case 0xE5: s.paramName = in.readUTF(); break;
            case 0xE6: s.params.put(s.paramName, in.readUTF()); break;
            case 0xDF: s.deviceId = in.readUTF(); break;
            case 0xF7: in.readUTF(); break;
            case 0xD1: {
                DataInputStream b = body(in);
                int flags = b.readShort();
                int mode = b.readByte();
                String name = (flags & 2) != 0 ? b.readUTF() : null;
                if ((flags & SET_CONFIG) != 0) {
                    s.configMode = mode;
                    s.configOnly = (flags & SET_CONFIG_ONLY) != 0;
                } else {
                    s.setModes.put(name, mode);
                }
                break;
            }
            case 0xD2: body(in); break;
            case 0xE8:
                s.table = tables.get(in.readUTF());
                if (s.table == null) throw new IOException("unknown table");
                break;
            case 0xE9: case 0xEB: case 0xEA: {
                DataInputStream b = body(in);
                if (s.authOk) apply(s.table, tag, b);
                break;
            }
            case 0x74: s.table = null; break;
            case 0x67: end = true; break;
            default: throw new IOException("unknown tag " + Integer.toHexString(tag));
            }
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeInt(MAGIC);
        out.writeByte(0);
        out.writeByte(10);
        if (!s.authOk) {
            out.writeByte(0xF1);
            out.writeInt(401);
            out.writeUTF("Invalid user or password");
        } else if (end && !split) {
            writeReply(s, out);
        }
        out.writeByte(0x78);
        s.lastReply = buf.toByteArray();
        return new Object[] {s, s.lastReply};
    }

    private static DataInputStream body(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readShort()];
        in.readFully(b);
        return new DataInputStream(new ByteArrayInputStream(b));
    }

    private void apply(Table t, int tag, DataInputStream b) throws IOException {
        b.readByte(); // state
        Object[] row = new Object[t.columns.size()];
        for (int i = 0; i < row.length; i++) {
            Column c = t.columns.get(i);
            if (tag != 0xEA || c.key) row[i] = readValue(c, b);
        }
        if (b.available() > 0) throw new IOException("row too long");
        int at = -1;
        for (int r = 0; r < t.rows.size() && at < 0; r++)
            if (sameKey(t, t.rows.get(r), row)) at = r;
        String op = tag == 0xE9 ? "insert" : tag == 0xEB ? "update" : "delete";
        if (tag == 0xEA) {
            if (at >= 0) t.rows.remove(at);
        } else if (at >= 0) {
            t.rows.set(at, row);
        } else {
            t.rows.add(row);
        }
        StringBuilder sb = new StringBuilder(t.name).append(' ').append(op).append(" [");
        for (int i = 0; i < row.length; i++) {
            Column c = t.columns.get(i);
            if (tag == 0xEA && !c.key) continue;
            if (sb.charAt(sb.length() - 1) != '[') sb.append(", ");
            sb.append(c.name).append('=').append(format(c.type, row[i]));
        }
        System.out.println(sb.append(']'));
    }

    private static boolean sameKey(Table t, Object[] a, Object[] b) {
        for (int i = 0; i < a.length; i++)
            if (t.columns.get(i).key && !Objects.equals(a[i], b[i])) return false;
        return true;
    }

    private void writeReply(Session s, DataOutputStream out) throws IOException {
        byte[] id = s.id.getBytes(StandardCharsets.UTF_8);
        out.writeByte(0xE1);
        out.writeShort(id.length);
        out.write(id);
        boolean fullConfig = s.configMode == 2;
        if (fullConfig) {
            ByteArrayOutputStream rb = new ByteArrayOutputStream();
            DataOutputStream r = new DataOutputStream(rb);
            r.writeShort(1);
            record(out, 0xD0, rb);
            r.writeShort(1 | 2);
            r.writeByte(2);
            r.writeUTF("CONFIG");
            record(out, 0xD1, rb);
            r.writeShort(2);
            r.writeShort(2);
            r.writeUTF("configentry");
            record(out, 0xD2, rb);
            for (SyncSet set : sets) {
                r.writeShort(1 | 2 | 4);
                r.writeByte(2);
                r.writeUTF(set.name);
                r.writeUTF(set.id);
                record(out, 0xD1, rb);
                for (Sub sub : set.subs) {
                    r.writeShort(1 | 2);
                    r.writeShort(2);
                    r.writeUTF(sub.name);
                    r.writeUTF(sub.id);
                    record(out, 0xD2, rb);
                    for (Table t : sub.tables) {
                        byte[] schema = schema(t);
                        r.writeShort(1 | 4 | (t.readOnly ? 8 : 0));
                        r.writeUTF(t.name);
                        r.writeShort(schema.length);
                        r.write(schema);
                        record(out, 0xD3, rb);
                    }
                }
            }
            out.writeByte(0x67);
        }
        if (s.deviceId == null) {
            s.deviceId = "device-" + (++deviceCount);
            out.writeByte(0xDF);
            out.writeUTF(s.deviceId);
        }
        if (!s.configOnly) {
            for (SyncSet set : sets) {
                Integer mode = fullConfig ? Integer.valueOf(2) : s.setModes.get(set.name);
                if (mode == null) continue;
                out.writeByte(0xF6);
                out.writeUTF(set.name);
                if (mode == 2) {
                    for (Sub sub : set.subs) {
                        for (Table t : sub.tables) {
                            out.writeByte(0xE8);
                            out.writeUTF(t.name);
                            out.writeByte(0x77);
                            for (Object[] row : t.rows) {
                                ByteArrayOutputStream rb = new ByteArrayOutputStream();
                                DataOutputStream r = new DataOutputStream(rb);
                                r.writeByte(0);
                                for (int i = 0; i < row.length; i++) writeValue(t.columns.get(i), row[i], r);
                                record(out, 0xE9, rb);
                            }
                            out.writeByte(0x74);
                        }
                    }
                }
                out.writeByte(0x66);
            }
        }
        out.writeByte(0x69);
        out.writeByte(0x68);
    }

    /** Writes tag, short length and the buffer's bytes, then empties the buffer. */
    private static void record(DataOutputStream out, int tag, ByteArrayOutputStream rb) throws IOException {
        out.writeByte(tag);
        out.writeShort(rb.size());
        rb.writeTo(out);
        rb.reset();
    }

    private static byte[] schema(Table t) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.writeShort(t.columns.size());
        for (Column c : t.columns) {
            out.writeUTF(c.name);
            out.writeShort(c.type);
            out.writeByte((c.nullable ? 1 : 0) | (c.key ? 2 : 0));
        }
        return b.toByteArray();
    }

    private static Object readValue(Column c, DataInputStream in) throws IOException {
        if (c.nullable && in.readBoolean()) return null;
        switch (c.type) {
        case Types.INTEGER: return in.readInt();
        case Types.SMALLINT: return in.readShort();
        case Types.DATE: case Types.TIME: case Types.TIMESTAMP: return in.readLong();
        default: return in.readUTF();
        }
    }

    private static void writeValue(Column c, Object v, DataOutputStream out) throws IOException {
        if (c.nullable) {
            out.writeBoolean(v == null);
            if (v == null) return;
        }
        switch (c.type) {
        case Types.INTEGER: out.writeInt((Integer) v); break;
        case Types.SMALLINT: out.writeShort((Short) v); break;
        case Types.DATE: case Types.TIME: case Types.TIMESTAMP: out.writeLong((Long) v); break;
        default: out.writeUTF(v.toString());
        }
    }
}
