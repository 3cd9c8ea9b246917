/*
 * A single decoder, created on the first getInstance, turns a record into a SealImage in one pass
 * and keeps no state between calls.
 */
package com.lorvatix.mobile.ulantoolkit.seal;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Reads a seal record: fields of tag (1 byte), length (4 bytes, big-endian) and value. Tags 1 to 4
 * are the user, organization, subject and description (UTF-8), 5 and 6 the validity dates
 * (milliseconds since 1970, 8 bytes), 7 the picture.
 */
public class SealImageDecoder {
    public static SealImageDecoder instance;

    public static SealImageDecoder getInstance() {
        if (instance == null) {
            instance = new SealImageDecoder();
        }
        return instance;
    }

    public SealImage decode(byte[] record) {
        SealImage image = new SealImage();
        ByteBuffer buffer = ByteBuffer.wrap(record);
        // Fewer than 5 bytes cannot hold a tag and a length, so 1 to 4 trailing bytes are ignored.
        while (buffer.remaining() >= 5) {
            // The tag byte is signed, so a value above 127 reads as negative and falls to default.
            int tag = buffer.get();
            // A length beyond the bytes left throws BufferUnderflowException, and a negative one
            // throws NegativeArraySizeException. Example: tag 1, length 2, then two bytes sets
            // user from those two bytes and consumes 7 bytes.
            byte[] value = new byte[buffer.getInt()];
            buffer.get(value);
            String text = new String(value, StandardCharsets.UTF_8);
            switch (tag) {
                case 1: image.user = text; break;
                case 2: image.organization = text; break;
                case 3: image.subject = text; break;
                case 4: image.description = text; break;
                // Reads the value's first 8 bytes, and a shorter value throws
                // BufferUnderflowException; a repeated tag overwrites the earlier one.
                case 5: image.dateFrom = new Date(ByteBuffer.wrap(value).getLong()); break;
                case 6: image.dateTo = new Date(ByteBuffer.wrap(value).getLong()); break;
                case 7: image.imageData = value; break;
                // Unknown tags are skipped, since their value has already been consumed.
                default: break;
            }
        }
        return image;
    }
}
