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


    private byte[] suffix;
    private String readerName;

    public ReaderIdentifiedMessage(byte[] payload,Reader2 t){
        super(payload,t);
        byte[] buf=new byte[this.payload.length-3];
        System.arraycopy(this.payload,0,buf,0,buf.length);
        suffix=new byte[3];
        System.arraycopy(this.payload,buf.length,suffix,0,suffix.length);
        readerName=HexEncoder.toHex(buf);
    }


    @Override
    public boolean execute() {
        GroupManager cm=ManagerRegistry.getManager(GroupManager.class);
        GroupRel g=cm.getGroup(readerName);

        SharedPreferences preferences=LibEsmartVirtualCard.getCurrentRuntimeContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        boolean onlyKnownGroups=preferences.getBoolean("OnlyKnownGroupsAllowed",true);
        if(g==null && ! onlyKnownGroups)
        {
            g=new GroupRel();
            g.setTapArea((byte)preferences.getInt("TapArea", 240));
            g.setNotificationArea((byte)preferences.getInt("NotificationArea", 250));
            g.setGroupId(readerName);
            g.setFlags(0);
            g.setKeys(null);
            cm.insertGroup(g);
        }

        if(g!=null && (this.reader.getGroupId()==null || this.reader.getGroupId().length()==0))
        {
            this.reader.setGroupId(g.getGroupId());
            this.reader.setTapArea(g.getTapArea());
            this.reader.setNotificationArea(g.getNotificationArea());
            ManagerRegistry.getManager(ReaderManager.class).update(this.reader);
        }

        if(g!=null)
        {
            this.reader.getConnectionInfo().setConfigId(suffix);
            BleConfigManager.open(this.reader);
        }
        else {
            this.reader.setStatus(ReaderStatus.ROAMING);
            BleConfigManager.disconnect(this.reader,false);
        }

        return true;
    }
}
