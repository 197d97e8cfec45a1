package com.ibm.mobileservices.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Strings and numbers of the sync protocol. A format is a device type or a data format sent in
 * an 0xEF record. Devices 11 and 12 send modified UTF-8 (as DataOutput.writeUTF); data formats
 * 2252 (windows-1252), 2250 (windows-1250) and 1013 (UTF-16BE) send a short byte count and the
 * bytes.
 */
public final class ProtocolIO {

    private ProtocolIO() {
    }

    public static void writeString(String s, int format, DataOutput out) throws IOException {
        if (isDevice(format)) {
            out.writeUTF(s);
            return;
        }
        byte[] b = s.getBytes(charset(format));
        out.writeShort(b.length);
        out.write(b);
    }

    public static String readString(DataInput in, int format) throws IOException {
        if (isDevice(format)) {
            return in.readUTF();
        }
        Charset cs = charset(format);
        byte[] b = new byte[in.readUnsignedShort()];
        in.readFully(b);
        return new String(b, cs);
    }

    /** The bytes as a big-endian integer. */
    public static int convertToInt(byte[] bytes, int format) {
        int value = 0;
        for (int i = 0; i < bytes.length; i++) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    private static boolean isDevice(int format) {
        return format == 11 || format == 12;
    }

    private static Charset charset(int format) throws IOException {
        switch (format) {
        case 2252:
            return Charset.forName("windows-1252");
        case 2250:
            return Charset.forName("windows-1250");
        case 1013:
            return StandardCharsets.UTF_16BE;
        default:
            throw new IOException("Unknown data format " + format);
        }
    }
}
