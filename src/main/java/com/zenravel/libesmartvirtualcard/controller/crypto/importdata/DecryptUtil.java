/*
 * Decrypts the newest clip board row into ExportData. The content is taken from its D element when
 * one is present, then checked for the ExportEncoder magic. Its mode byte decides whether the
 * Base64 body is used as it is, or is first decrypted with the password and cut to its stored
 * length. Every outcome is a DecryptResult, and any exception is logged and returned as a failure
 * carrying its message.
 */
package com.zenravel.libesmartvirtualcard.controller.crypto.importdata;

import android.util.Base64;

import app.lib.base.crypto.CipherUtil;

import com.zenravel.libesmartvirtualcard.controller.database.DatabaseManager;
import com.zenravel.libesmartvirtualcard.controller.export.ExportData;
import com.zenravel.libesmartvirtualcard.controller.export.ExportEncoder;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;
import com.zenravel.libesmartvirtualcard.model.ClipBoard;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Decrypts the import data waiting in the clip board table (the last row): ExportEncoder output,
 * bare or wrapped in the 3.0 XML (&lt;R&gt;&lt;G/&gt;&lt;D&gt;data&lt;/D&gt;&lt;/R&gt;).
 * The result is the ExportData it holds.
 */
public class DecryptUtil {

    public static DecryptResult decrypt(int importType, byte[] password) {
        if (importType != LibEsmartVirtualCard.EKIF_IMPORT_TYPE && importType != LibEsmartVirtualCard.ESIF_IMPORT_TYPE)
            return new DecryptResult(false, null, "Unknown import type " + importType);
        try {
            List<ClipBoard> rows = DatabaseManager.getDaoSession().loadAll(ClipBoard.class);
            // Only the last row is read. An empty table or a last row without content is a success
            // with no result.
            if (rows.isEmpty() || rows.get(rows.size() - 1).getContent() == null)
                return new DecryptResult(true, null, "No import data");
            byte[] data = unwrap(rows.get(rows.size() - 1).getContent());
            String magic = ExportEncoder.MAGIC;
            if (data.length <= magic.length() || !new String(data, 0, magic.length(), StandardCharsets.US_ASCII).equals(magic))
                return new DecryptResult(true, null, "Unknown import data format");
            // The mode is read either as a raw byte or as a letter counted from 'A': 'B' (66)
            // gives 66 - 64 = 2, the same as raw 2, which is MODE_PIN.
            int mode = data[magic.length()] >= 'A' ? data[magic.length()] - ('A' - 1) : data[magic.length()];
            byte[] body = Base64.decode(Arrays.copyOfRange(data, magic.length() + 1, data.length), Base64.NO_WRAP);
            if (mode == ExportEncoder.MODE_PIN) {
                if (password == null)
                    return new DecryptResult(false, null, "Password required");
                ByteBuffer plain = ByteBuffer.wrap(CipherUtil.decrypt(body, CipherUtil.prepareKey(password), null));
                int length = plain.getInt();
                // The first four plain bytes hold the body length, as ExportEncoder writes it. A
                // value that does not fit the decrypted bytes is reported as a wrong password, and
                // the zero padding after the body is dropped.
                if (length < 0 || length > plain.remaining())
                    return new DecryptResult(false, null, "Wrong password");
                body = new byte[length];
                plain.get(body);
            }
            return new DecryptResult(true, ExportData.fromBytes(body), null);
        } catch (Exception e) {
            LibEsmartVirtualCard.Log(e);
            return new DecryptResult(false, null, e.getMessage());
        }
    }

    private static byte[] unwrap(byte[] content) {
        // ISO-8859-1 maps each byte to one char and back, so the bytes between the tags come back
        // unchanged. start + 3 skips the "<D>" tag.
        String text = new String(content, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("<D>");
        int end = text.indexOf("</D>");
        if (start < 0 || end < start)
            return content;
        return text.substring(start + 3, end).getBytes(StandardCharsets.ISO_8859_1);
    }
}
