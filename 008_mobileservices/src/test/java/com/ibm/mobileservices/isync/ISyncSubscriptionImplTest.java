/*
 * Serializes a subscription through ObjectOutputStream and back, then checks which fields its own
 * serialization restores. Name, id, type, sync mode, target and table metadata come back, while
 * the directory, the directory JDBC URL and the operation come back null.
 */
package com.ibm.mobileservices.isync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.mobileservices.isync.db2j.ISyncSubscriptionImpl;
import com.ibm.mobileservices.isync.midp.TableMetaData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/** The hand-written serialization keeps the written fields and drops the others. */
public class ISyncSubscriptionImplTest {

    private static ISyncSubscriptionImpl roundTrip(ISyncSubscriptionImpl sub) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Closing the stream in the try flushes its buffer before toByteArray reads the bytes.
        try (ObjectOutputStream out = new ObjectOutputStream(b)) {
            out.writeObject(sub);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b.toByteArray()))) {
            return (ISyncSubscriptionImpl) in.readObject();
        }
    }

    @Test
    public void roundTripKeepsWrittenFields() throws Exception {
        ISyncSubscriptionImpl sub = new ISyncSubscriptionImpl("SUB", "0a");
        sub.setSubscriptionType(7);
        sub.setSubscriptionDir("dir");
        sub.setSubsDirJdbcUrl("jdbc:x");
        sub.setOperation("A");
        // The schema bytes follow the servlet's binary schema layout: count 1, the UTF name ID as
        // 0, 2, 'I', 'D', type 4 and flags 2; column 0 must read back as ID.
        sub.addTableMetaData(new TableMetaData("ITEMS", new byte[] {0, 1, 0, 2, 'I', 'D', 0, 4, 2}, 9, false));

        ISyncSubscriptionImpl back = roundTrip(sub);
        assertEquals("SUB", back.getName());
        assertEquals("0a", back.getId());
        assertEquals("rdbadapter", back.getTarget());
        assertEquals(2, back.getSyncMode());
        assertEquals(7, back.getSubscriptionType());
        assertEquals("ID", back.getTableMetaDataByName("ITEMS").getColumnName(0));
        assertNull(back.getSubscriptionDir());
        assertNull(back.getSubsDirJdbcUrl());
        assertNull(back.getOperation());

        // Without a name and id, the restored target is ConfigAdapter instead of rdbadapter.
        assertEquals("ConfigAdapter", roundTrip(new ISyncSubscriptionImpl(null, null)).getTarget());
    }
}
