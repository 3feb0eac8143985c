package com.zenravel.libesmartvirtualcard.controller.export;

/**
 * Receives the data of a requested export (null when there is nothing to export).
 */
public interface ExportCallback {
    void onExportData(ExportData data);
}
