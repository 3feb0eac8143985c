package com.zenravel.libesmartvirtualcard.controller.export;

import android.util.Base64;

import app.lib.base.crypto.CipherUtil;

import com.zenravel.libesmartvirtualcard.model.GroupRel;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Export format 2.0: text "ESX0", a mode byte (1 plain, 2 encrypted with the pin), then Base64 of
 * the card data. Encrypted data is the 4-byte length, the data, zero padding to 16 bytes, under
 * AES with CipherUtil.prepareKey(pin).
 */
public class ExportEncoder {
    public static final String MAGIC = "ESX0";
    public static final byte MODE_PLAIN = 1;
    public static final byte MODE_PIN = 2;

    public static byte[] encode(GroupRel group, ExportData data, String pin) {
        byte[] body = data.toBytes(group.getGroupId());
        byte mode = MODE_PLAIN;
        if (pin != null) {
            ByteBuffer padded = ByteBuffer.allocate((body.length + 4 + 15) / 16 * 16);
            padded.putInt(body.length).put(body);
            body = CipherUtil.encrypt(padded.array(), CipherUtil.prepareKey(pin.getBytes(StandardCharsets.UTF_8)), null);
            mode = MODE_PIN;
        }
        byte[] text = Base64.encode(body, Base64.NO_WRAP);
        byte[] result = new byte[MAGIC.length() + 1 + text.length];
        System.arraycopy(MAGIC.getBytes(StandardCharsets.US_ASCII), 0, result, 0, MAGIC.length());
        result[MAGIC.length()] = mode;
        System.arraycopy(text, 0, result, MAGIC.length() + 1, text.length);
        return result;
    }
}
