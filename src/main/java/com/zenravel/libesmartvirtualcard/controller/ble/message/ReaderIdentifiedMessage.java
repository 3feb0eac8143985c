/*
 * Handles a reader identifying itself: the constructor splits the payload into a name part and a
 * three-byte trailing suffix, and execute uses the hex of the name part as a group id. A found, or
 * newly allowed, group opens the connection with the suffix as config id; otherwise the reader
 * roams and is disconnected.
 */
package com.zenravel.libesmartvirtualcard.controller.ble.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenravel.libesmartvirtualcard.controller.ble.BleConfigManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ReaderManager;
import com.zenravel.libesmartvirtualcard.controller.manager.GroupManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ManagerRegistry;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;
import com.zenravel.libesmartvirtualcard.model.GroupRel;
import com.zenravel.libesmartvirtualcard.model.Reader2;
import com.zenravel.libesmartvirtualcard.model.ReaderStatus;

import app.ui.util.HexEncoder;

public class ReaderIdentifiedMessage extends BaseMessage {


    /**
     * The last three bytes; the factory's 3-byte minimum keeps the name part at zero or more
     * bytes.
     */
    private byte[] suffix;
    private String readerName;

    public ReaderIdentifiedMessage(byte[] payload,Reader2 t){
        super(payload,t);
        // E.g. a 7-byte payload gives a 4-byte name part (bytes 0–3) and suffix bytes 4–6.
        byte[] buf=new byte[this.payload.length-3];
        System.arraycopy(this.payload,0,buf,0,buf.length);
        suffix=new byte[3];
        System.arraycopy(this.payload,buf.length,suffix,0,suffix.length);
        readerName=HexEncoder.toHex(buf);
    }


    @Override
    public boolean execute() {
        GroupManager cm=ManagerRegistry.getManager(GroupManager.class);
        // The hex name is looked up as a group id, and the same string becomes the id of any group
        // created below.
        GroupRel group=cm.getGroup(readerName);

        SharedPreferences preferences=LibEsmartVirtualCard.getCurrentRuntimeContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        boolean onlyKnownGroups=preferences.getBoolean("OnlyKnownGroupsAllowed",true);
        if(group==null && ! onlyKnownGroups)
        {
            group=new GroupRel();
            group.setTapArea((byte)preferences.getInt("TapArea", 240));
            group.setNotificationArea((byte)preferences.getInt("NotificationArea", 250));
            group.setGroupId(readerName);
            group.setFlags(0);
            group.setKeys(null);
            cm.insertGroup(group);
        }

        // Group settings are copied only onto a reader without a group id, so an existing
        // assignment is not overwritten; only then is the reader saved.
        if(group!=null && (this.reader.getGroupId()==null || this.reader.getGroupId().length()==0))
        {
            this.reader.setGroupId(group.getGroupId());
            this.reader.setTapArea(group.getTapArea());
            this.reader.setNotificationArea(group.getNotificationArea());
            ManagerRegistry.getManager(ReaderManager.class).update(this.reader);
        }

        if(group!=null)
        {
            // Here open runs whenever a group exists, without the key, lock or auto-open checks of
            // AccessMessage.
            this.reader.getConnectionInfo().setConfigId(suffix);
            BleConfigManager.open(this.reader);
        }
        else {
            this.reader.setStatus(ReaderStatus.ROAMING);
            // False is passed here, not a flag-derived value as in AccessMessage.
            BleConfigManager.disconnect(this.reader,false);
        }

        return true;
    }
}
