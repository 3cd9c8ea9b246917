/*
 * A single shared resolver keeps the record from its last resolve call, which getImageData
 * returns. Every call clears that record first, so a rejected input leaves null and never the
 * previous record.
 */
package com.lorvatix.mobile.ulantoolkit.seal;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Opens the seal file read from the key: "SEAL", the record's length (4 bytes, big-endian), then
 * the record, which SealImageDecoder reads.
 */
public class SealResolver {
    public static SealResolver instance;
    public byte[] imageData;

    public static SealResolver getInstance() {
        if (instance == null) {
            instance = new SealResolver();
        }
        return instance;
    }

    /**
     * False, keeping no record, when the data is not a whole seal file.
     */
    public boolean resolve(byte[] sealData) {
        imageData = null;
        // The 8-byte minimum covers the magic and the length; the magic is read in the platform's
        // default charset.
        if (sealData == null || sealData.length < 8 || !"SEAL".equals(new String(sealData, 0, 4))) {
            return false;
        }
        int length = ByteBuffer.wrap(sealData, 4, 4).getInt();
        // Bytes after the record are allowed. A 20-byte input accepts lengths 0 to 12, taking
        // bytes 8 to 19 for 12, and rejects 13.
        if (length < 0 || length > sealData.length - 8) {
            return false;
        }
        imageData = Arrays.copyOfRange(sealData, 8, 8 + length);
        return true;
    }

    public byte[] getImageData() {
        return imageData;
    }
}
