package com.pelveren.android.corebase.unifiedlink.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * Deep copy of a list of serializable items.
 */
public final class ListCopyUtil {
    private ListCopyUtil() {
    }

    /**
     * Copies the list and every item in it by writing and reading them back; null gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> copyList(List<T> source) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(source);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (List<T>) in.readObject();
        }
    }
}
