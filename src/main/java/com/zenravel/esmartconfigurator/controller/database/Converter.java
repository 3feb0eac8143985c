/*
 * Converts values the database cannot store directly to and from byte arrays: UUIDs as 16 raw
 * bytes and bitmaps as PNG data, giving null back for null input and, when decoding, for empty
 * input.
 */
package com.zenravel.esmartconfigurator.controller.database;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.UUID;

/*
 * Converter Class
 *
 * This class map Database types to ESmart configurator type.
 * SqlLite database do not support other types than primitives.
 *
 */
public final class Converter {
    //ESC specific type converters
    public final byte[] fromUUID(UUID uuid) {
        byte[] uuidByte = null;
        if (uuid != null) {
            // ByteBuffer writes big-endian, most significant half first, so UUID
            // 00000000-0000-0001-0000-000000000002 becomes byte 7 equal to 1, byte 15 equal to 2
            // and all others 0.
            ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
            bb.putLong(uuid.getMostSignificantBits());
            bb.putLong(uuid.getLeastSignificantBits());
            uuidByte = bb.array();
        }
        return uuidByte;
    }

    public final UUID toUUID(byte[] bytes) {
        UUID uuid = null;
        if ((bytes != null) && (bytes.length != 0)) {
            ByteBuffer bb = ByteBuffer.wrap(bytes);
            // Java evaluates arguments left to right, so the halves are read in the order fromUUID
            // wrote them; an array shorter than 16 bytes throws BufferUnderflowException, and
            // bytes past the sixteenth are ignored.
            uuid = new UUID(bb.getLong(), bb.getLong());
        }

        return uuid;
    }

    // Android type converters
    public final byte[] fromBitmap(Bitmap bmap) {
        byte[] bitmapByte = null;
        if (bmap != null) {
            ByteArrayOutputStream bitmapOutput = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bmap.compress(Bitmap.CompressFormat.PNG, 100, bitmapOutput);
            bitmapByte = bitmapOutput.toByteArray();
        }
        return (bitmapByte);

    }

    public final Bitmap toBitmap(byte[] byteArray) {
        Bitmap bitmap = null;

        if ((byteArray != null) && (byteArray.length != 0)) {
            // decodeByteArray returns null when the bytes are not a decodable image.
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        }
        return (bitmap);
    }

}
