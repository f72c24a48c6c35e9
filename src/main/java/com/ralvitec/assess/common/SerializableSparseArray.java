/*
 * Writes its entries to a Java serialization stream as a count followed by key/value pairs, and
 * reads them back in that order, putting each pair into the array.
 */
package com.ralvitec.assess.common;

import android.util.SparseArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A SparseArray that can be put in a Bundle as a Serializable (its values must be Serializable).
 */
public class SerializableSparseArray<T> extends SparseArray<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public SerializableSparseArray() {
        super();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(size());
        for (int i = 0; i < size(); i++) {
            out.writeInt(keyAt(i));
            out.writeObject(valueAt(i));
        }
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            // Key then value, the order writeObject used; for example a count of 2 then (3, a),
            // (7, b) restores keys 3 and 7.
            put(in.readInt(), (T) in.readObject());
        }
    }
}
