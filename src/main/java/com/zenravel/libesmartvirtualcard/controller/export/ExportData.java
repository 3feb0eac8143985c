/*
 * Holds one export's group id, user id and reader ids, and converts them to and from a byte layout
 * written with DataOutputStream. fromBytes reads the fields in the same order that toBytes writes
 * them.
 */
package com.zenravel.libesmartvirtualcard.controller.export;

import com.zenravel.libesmartvirtualcard.model.GroupRel;
import com.zenravel.libesmartvirtualcard.model.Reader2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The card data of one export: the group id, its user id and the ids of the readers bound to the group.
 */
public class ExportData {
    private final String groupId;
    private final byte[] userId;
    private final List<String> readerIds;

    public ExportData(String groupId, byte[] userId, List<String> readerIds) {
        this.groupId = groupId;
        // A null user id becomes an empty array, so toBytes can always write its length.
        this.userId = userId == null ? new byte[0] : userId;
        this.readerIds = readerIds;
    }

    public static ExportData of(GroupRel group, List<Reader2> readers) {
        List<String> ids = new ArrayList<>();
        // Readers without an id are skipped, so the list can be shorter than readers.
        for (Reader2 reader : readers)
            if (reader.getReaderId() != null)
                ids.add(reader.getReaderId());
        return new ExportData(group.getGroupId(), group.getUserId(), ids);
    }

    public String getGroupId() {
        return groupId;
    }

    public byte[] getUserId() {
        return userId;
    }

    public List<String> getReaderIds() {
        return readerIds;
    }

    /** Group id, user id, reader ids, as DataOutputStream writes them. */
    public byte[] toBytes(String groupId) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The group id written is the argument, not the field, and null is written as an empty
            // string. Example: group "g1", a 3-byte user id and one reader "r" give 2+2, 2+3, 2
            // and 2+1, which is 14 bytes.
            out.writeUTF(groupId == null ? "" : groupId);
            out.writeShort(userId.length);
            out.write(userId);
            out.writeShort(readerIds.size());
            for (String id : readerIds)
                out.writeUTF(id);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            // Writes to a ByteArrayOutputStream do not throw IOException, so this path is not
            // expected to run.
            throw new IllegalStateException(e);
        }
    }

    /** Reads toBytes() output. */
    public static ExportData fromBytes(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        String groupId = in.readUTF();
        byte[] userId = new byte[in.readUnsignedShort()];
        in.readFully(userId);
        List<String> ids = new ArrayList<>();
        // Counts are read as unsigned values from 0 to 65535. Truncated data throws EOFException
        // to the caller.
        for (int i = in.readUnsignedShort(); i > 0; i--)
            ids.add(in.readUTF());
        return new ExportData(groupId, userId, ids);
    }
}
