/*
 * Exports one group's card data to a file. exportData picks the group, remembers its id in the
 * singleton, registers a one-shot receiver for EXPORT_RESULT and queues ExportResultTask.
 * requestExport builds ExportData from the remembered group and its readers for a callback, and
 * falls back to findExportGroup when no id is remembered. The receiver writes whatever bytes
 * arrive in the result extra to the path.
 */
package com.zenravel.libesmartvirtualcard.controller.export;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.controller.database.DatabaseManager;
import com.zenravel.libesmartvirtualcard.controller.manager.GroupManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ManagerRegistry;
import com.zenravel.libesmartvirtualcard.controller.task.ExportResultTask;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;
import com.zenravel.libesmartvirtualcard.model.DaoSession;
import com.zenravel.libesmartvirtualcard.model.GroupRel;
import com.zenravel.libesmartvirtualcard.model.ReaderDao;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Export of the card: finds the group to export, gathers its data, and writes the encoded result
 * (EXPORT_RESULT of ExportResultTask) to the file asked for.
 */
public class DataExporter {
    private static final DataExporter instance = new DataExporter();
    /**
     * Holds the group chosen by the last exportData call. It is null until then, and in that case
     * requestExport searches for the group again.
     */
    private String groupId;

    public static DataExporter getInstance() {
        return instance;
    }

    /** Exports the first group that has a user id to path; the password encrypts it (null: plain). */
    public static void exportData(final String path, String password) {
        GroupRel group = instance.findExportGroup();
        // With no group to export, nothing is registered or queued and no file is written.
        if (group == null)
            return;
        instance.groupId = group.getGroupId();
        final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext());
        // The receiver is registered before the task is queued, so the result broadcast cannot
        // arrive before anyone is listening.
        lbm.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering on the first result makes each receiver handle exactly one export;
                // a later export registers its own.
                lbm.unregisterReceiver(this);
                // The file at path is created or overwritten, and write errors are only logged.
                try (FileOutputStream out = new FileOutputStream(path)) {
                    out.write(intent.getByteArrayExtra(Intent.EXTRA_RETURN_RESULT));
                } catch (IOException e) {
                    LibEsmartVirtualCard.Log(e);
                }
            }
        }, new IntentFilter(IntentActions.EXPORT_RESULT));
        new ExportResultTask(group.getGroupId(), password).enqueue();
    }

    /** Gathers the data of the group being exported and hands it to the callback. */
    public void requestExport(ExportCallback callback) {
        DaoSession session = DatabaseManager.getDaoSession();
        GroupRel group = groupId == null ? findExportGroup() : ManagerRegistry.getManager(GroupManager.class).getGroup(groupId);
        if (session == null || group == null) {
            callback.onExportData(null);
            return;
        }
        // Readers are selected by their group id column, so only readers bound to this group are
        // exported.
        callback.onExportData(ExportData.of(group, session.getReaderDao().queryRaw(
                "WHERE T.\"" + ReaderDao.Properties.GroupId.columnName + "\" = ?", group.getGroupId())));
    }

    private GroupRel findExportGroup() {
        DaoSession session = DatabaseManager.getDaoSession();
        Cursor cursor = ManagerRegistry.getManager(GroupManager.class).queryGroups("COMPLETE");
        if (session == null || cursor == null)
            return null;
        try {
            // Only the first row of the COMPLETE query is used, read as a GroupRel starting at
            // column 0. The cursor is closed either way.
            return cursor.moveToFirst() ? session.getGroupRelDao().readEntity(cursor, 0) : null;
        } finally {
            cursor.close();
        }
    }
}
