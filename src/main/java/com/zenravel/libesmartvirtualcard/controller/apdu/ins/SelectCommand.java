package com.zenravel.libesmartvirtualcard.controller.apdu.ins;

import android.database.Cursor;

import com.zenravel.libesmartvirtualcard.controller.apdu.ApduService;
import com.zenravel.libesmartvirtualcard.controller.database.DatabaseManager;
import com.zenravel.libesmartvirtualcard.controller.manager.GroupManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ManagerRegistry;
import com.zenravel.libesmartvirtualcard.model.AppSession;
import com.zenravel.libesmartvirtualcard.model.GroupRel;

/**
 * SELECT (INS 0xA4): opens the session with the credential of the first group that has a user id
 * and is not locked (neither disabled nor expired). 9000 when a session is open, 6A82 when there is
 * no such group.
 */
public class SelectCommand extends InsCommand {
    public SelectCommand(ApduService service, byte[] data) {
        super(service, data);
    }

    @Override
    public void execute() {
        AppSession.getInstance().close();
        Cursor cursor = ManagerRegistry.getManager(GroupManager.class).queryGroups("COMPLETE");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    GroupRel group = DatabaseManager.getDaoSession().getGroupRelDao().readEntity(cursor, 0);
                    if (!group.isLocked()) {
                        AppSession.getInstance().open(new AppSession.Credential(group));
                        break;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        response = AppSession.getInstance().isOpen() ? new byte[]{(byte) 0x90, 0x00} : new byte[]{(byte) 0x6A, (byte) 0x82};
    }
}
