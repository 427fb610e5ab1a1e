/*
 * Converts Serializable objects to and from text. serialize writes Java serialization bytes, maps
 * each byte to one character via ISO-8859-1, then URL-encodes the string as UTF-8. deserialize
 * reverses these steps: it URL-decodes, turns the characters back into the same bytes, and reads
 * the object. Any I/O or class-lookup failure, and any null or empty input, yields null.
 */
package com.valrelia.android.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class SerializationUtils {

    @SuppressWarnings("unchecked")
    public static <T> T deserialize(String uri) {
        T result = null;

        // 为空、则返回
        if (uri != null && uri.length() >= 1) {
            ByteArrayInputStream bis = null;
            ObjectInputStream ois = null;
            try {
                uri = URLDecoder.decode(uri, "UTF-8");
                // ISO-8859-1 maps characters 0–255 back to the same byte values, so the binary
                // stream survives the string round trip unchanged.
                bis = new ByteArrayInputStream(uri.getBytes("ISO-8859-1"));
                ois = new ObjectInputStream(bis);
                // The cast is unchecked; a wrong target type surfaces as a ClassCastException
                // where the caller assigns the result.
                result = (T) ois.readObject();
            } catch (IOException e) {
                // Ignore
            } catch (ClassNotFoundException e) {
                // Ignore
            } finally {
                closeQuietly(bis);
                closeQuietly(ois);
            }
        }

        return result;
    }

    public static <T> String serialize(T value) {
        if (value == null) {
            return null;
        }

        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        String result = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            // Each byte becomes exactly one character in the range 0–255.
            result = bos.toString("ISO-8859-1");
            // Characters above ASCII become %XX sequences of their UTF-8 bytes; byte 0xAC becomes
            // U+00AC and then "%C2%AC".
            result = URLEncoder.encode(result, "UTF-8");
        } catch (IOException e) {
            // Ignore
        } finally {
            closeQuietly(bos);
            closeQuietly(oos);
        }
        return result;
    }

    /**
     * Same behaviour as FileUtils.closeQuietly: only streams, readers and writers are closed, and
     * IOExceptions are ignored.
     */
    public static void closeQuietly(Object obj) {
        if (obj == null) {
            return;
        }

        try {
            if (obj instanceof InputStream) {
                ((InputStream)obj).close();
            } else if (obj instanceof OutputStream) {
                ((OutputStream)obj).close();
            } else if (obj instanceof Writer) {
                ((Writer)obj).close();
            } else if (obj instanceof Reader) {
                ((Reader)obj).close();
            }
        } catch (IOException e) {

        }
    }

}
