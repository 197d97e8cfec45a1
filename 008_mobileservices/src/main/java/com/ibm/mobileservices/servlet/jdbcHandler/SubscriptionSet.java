/*
 * Holds a subscription set and its subscriptions, prints sets for tracing, and writes the set
 * itself as one D1 record through Subscription.writeRecord. writeProtocol writes only the set's
 * own name and id; its subscriptions are not part of that record.
 */
package com.ibm.mobileservices.servlet.jdbcHandler;

import com.ibm.mobileservices.servlet.PublicationRequestContext;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A subscription set of the control database (an application), sent as a 0xD1 record.
 */
public class SubscriptionSet {

    private final String name;
    private final String id;
    private Vector subscriptions;

    public SubscriptionSet(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void addSubscription(Subscription s) {
        // The vector is created on the first add, so getSubscriptions returns null for an empty
        // set rather than an empty vector.
        if (subscriptions == null) {
            subscriptions = new Vector();
        }
        subscriptions.addElement(s);
    }

    /** The subscriptions, or null before the first is added. */
    public Vector getSubscriptions() {
        return subscriptions;
    }

    public void dumpSubSets(Vector subSets) {
        for (int i = 0; i < subSets.size(); i++) {
            SubscriptionSet ss = (SubscriptionSet) subSets.elementAt(i);
            System.out.println("subSet name: " + ss.name + " id: " + ss.id);
            // The null check lets a set with no subscriptions print just its header line; each
            // subscription prints through its toString.
            for (int s = 0; ss.subscriptions != null && s < ss.subscriptions.size(); s++) {
                System.out.println("\t" + ss.subscriptions.elementAt(s));
            }
        }
    }

    /** 0xD1, short length, then short flags (2 name, 4 id), name and id as UTF. */
    public void writeProtocol(PublicationRequestContext prc, DataOutput dout) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream rec = new DataOutputStream(bout);
        short flags = 0;
        // Name and id use bits 2 and 4 here, not bits 1 and 2 as in a D2 record, so readers must
        // decode each tag with its own bits.
        if (name != null)
            flags |= 2;
        if (id != null)
            flags |= 4;
        rec.writeShort(flags);
        if (name != null)
            rec.writeUTF(name);
        if (id != null)
            rec.writeUTF(id);
        // -47 written as a byte is 0xD1.
        Subscription.writeRecord(prc, dout, -47, bout);
    }
}
