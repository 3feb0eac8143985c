package com.zenravel.libesmartvirtualcard.controller.export;

import com.zenravel.libesmartvirtualcard.model.GroupRel;

/**
 * Export format 1.0: the plain card data.
 */
public class V1Exporter {
    public static byte[] export(GroupRel group, ExportData data) {
        return data.toBytes(group.getGroupId());
    }
}
