package com.teldator.tranzstor.eink.image;

import java.util.Base64;

import javax.annotation.Nonnull;

/**
 * Encodes one decoded image record for transmittal to the firmware. The encoding is standard
 * Base64 (with padding, no line breaks), so a 160-byte record becomes 216 ASCII characters.
 */
public class RecordEncoder {

    private RecordEncoder() {
    }

    /**
     * Returns the Base64 encoding of the record as ASCII bytes; the caller adds the record
     * terminator.
     */
    @Nonnull
    public static byte[] encodeRecord(@Nonnull byte[] record) {
        // The basic encoder never inserts line separators; the MIME encoder would break lines at
        // 76 characters and split one record across lines.
        return Base64.getEncoder().encode(record);
    }
}
