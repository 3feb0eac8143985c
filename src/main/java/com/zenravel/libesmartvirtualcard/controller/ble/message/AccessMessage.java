/*
 * Handles a reader's access announcement: the constructor takes the flags byte from the end of the
 * payload, subclass constructors fill in the reader, group, short and config ids, and execute
 * decides what happens to the connection. It resolves the group through GroupManager, optionally
 * creating one from saved settings, and copies the parsed ids onto the shared Reader2. It then
 * takes the first matching path: keyed group, flag 4 or flag 8. Whenever none of them marks the
 * connection as taken over, the reader ends up ROAMING and disconnected.
 */
package com.zenravel.libesmartvirtualcard.controller.ble.message;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.libesmartvirtualcard.controller.CardController;
import com.zenravel.libesmartvirtualcard.controller.ble.BleConfigManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ReaderManager;
import com.zenravel.libesmartvirtualcard.controller.manager.GroupManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ManagerRegistry;
import com.zenravel.libesmartvirtualcard.external.CardMode;
import com.zenravel.libesmartvirtualcard.external.IntentActions;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;
import com.zenravel.libesmartvirtualcard.model.GroupRel;
import com.zenravel.libesmartvirtualcard.model.Reader2;
import com.zenravel.libesmartvirtualcard.model.ReaderStatus;

import app.ui.util.NotificationBuilder;

public class AccessMessage extends CodedMessage
{
	protected String groupId;
	protected String readerId;
	protected String shortId;
	protected byte[] configId;
	/**
	 * Bit value 1 feeds the disconnect call, 2 forces opening, and 4 and 8 select the broadcast
	 * paths; e.g. flags 0x0C with no keyed group take only the bit-4 path.
	 */
	protected byte flags;
	
	public AccessMessage(byte[] msg,Reader2 comm)
	{
		super(msg,comm);
		// Last byte of the array handed over by MessageFactory; GroupAccessMessage sizes its
		// config id to stop just before it.
		flags=payload[payload.length-1];
	}

	@Override
	public boolean execute() {

		GroupManager gm=ManagerRegistry.getManager(GroupManager.class);
		GroupRel group=gm.getGroup(groupId);

		SharedPreferences preferences=LibEsmartVirtualCard.getCurrentRuntimeContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
		boolean onlyKnownGroups=preferences.getBoolean("OnlyKnownGroupsAllowed",true);
		// With the default of true, an unknown group stays null, so only the flag paths below can
		// apply.
		if(group==null && ! onlyKnownGroups)
		{
			group=new GroupRel();
			// The settings are narrowed to byte, so the default 240 is stored as -16 and 250 as
			// -6.
			group.setTapArea((byte)preferences.getInt("TapArea", 240));
			group.setNotificationArea((byte)preferences.getInt("NotificationArea", 250));
			group.setGroupId(groupId);
			group.setFlags(0);
			// The created group is stored with null keys, and the keyed branch below needs a
			// non-empty key array.
			group.setKeys(null);
			gm.insertGroup(group);
		}
		boolean connectionInitialised = false;
		
		// The parsed ids are copied onto the shared reader before any branch, so they stay set
		// even when the reader is disconnected at the end.
		reader.setType(type);
		reader.setReaderId(readerId);
		reader.setGroupId(groupId);
		reader.getConnectionInfo().setConfigId(configId);

		// Only a group holding at least one key gets the full path: activity broadcast, saving the
		// reader, a notification and possible auto-open.
		if(group!=null && group.getKeys()!=null && group.getKeys().length>0 )
		{
			Intent i=new Intent(IntentActions.BLE_SERVICE_EVENT);
			i.putExtra("Activity",true);
			i.putExtra("RSSI_CHANGED",true);
			i.putExtra("READER_ID",readerId);
			i.putExtra(Intent.EXTRA_RETURN_RESULT,type);
			LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext()).sendBroadcast(i);

			// A reader with a non-zero last access and a group id is persisted as is. Otherwise it
			// takes the group's areas and the parsed short id, then is saved through
			// ReaderManager; for a CardAccessMessage shortId is still null here.
			if(reader.getLastAccess() != null && reader.getLastAccess() != 0 && reader.getGroupId() != null && reader.getReaderId().equals(readerId)) {
				BleConfigManager.persist(reader);
			}
			else {
				reader.setTapArea(group.getTapArea());
				reader.setNotificationArea(group.getNotificationArea());
				ManagerRegistry.getManager(ReaderManager.class).assignShortId(reader, shortId);
				ManagerRegistry.getManager(ReaderManager.class).update(reader);
			}

			NotificationManager nm= (NotificationManager)LibEsmartVirtualCard.getCurrentRuntimeContext().getSystemService(Context.NOTIFICATION_SERVICE);
			if(nm!=null && CardController.getInstance().isNotificationEnabled())
				nm.notify(NotificationBuilder.NOTIFICATION_ID, NotificationBuilder.buildDefaultNotification());

			// If auto-open is off, the group is locked or no condition matches,
			// connectionInitialised stays false, and the reader is disconnected even after being
			// saved and notified.
			if(CardController.getInstance().isAutoOpenEnabled() && ! group.isLocked())
			{
				// open when flag bit 2 is set or the reader zone matches the current card mode
				if((flags&2)!=0 ||
						(reader.getZone()!=null &&
								(
										((CardController.getInstance().getCardMode()== CardMode.HANDS_FREE && "CommandZone".equals(reader.getZone().getName()))			||
												(CardController.getInstance().getCardMode()==CardMode.TOUCH_AS_CARD && "TapZone".equals(reader.getZone().getName())))
								)
						)
				)
				{
					reader.setStatus(ReaderStatus.OPENING);
					BleConfigManager.open(reader);
					connectionInitialised=true;
				}
			}

			// Cleared on the keyed path whether or not the reader was opened, while the bit-4 path
			// below stores the config id here instead.
			reader.setPendingConfigId(null);
		}
		else if((flags&4)!=0)
		{
			// Bit 4 is checked only when the keyed path was not taken and wins over bit 8; the
			// config id goes out in the broadcast and stays pending on the reader.
			Intent i=new Intent(IntentActions.BLE_SERVICE_EVENT);
			i.putExtra("Activity",true);
			i.putExtra("READY_FOR_PUSH_DATA",true);
			i.putExtra("READER_ID",readerId);
			i.putExtra("READER_CONFIG_ID", configId);
			i.putExtra(Intent.EXTRA_RETURN_RESULT,type);
			LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext()).sendBroadcast(i);
			reader.setPendingConfigId(configId);
			connectionInitialised=true;
		}
		else if((flags&8)!=0)
		{
			// Bit 8 alone announces a data push and keeps the connection without touching the
			// pending config id.
			Intent i=new Intent(IntentActions.BLE_SERVICE_EVENT);
			i.putExtra("Activity",true);
			i.putExtra("PUSH_DATA",true);
			i.putExtra("READER_ID",readerId);
			i.putExtra(Intent.EXTRA_RETURN_RESULT,type);
			LocalBroadcastManager.getInstance(LibEsmartVirtualCard.getCurrentRuntimeContext()).sendBroadcast(i);
			connectionInitialised=true;
		}

		if(!connectionInitialised)
		{
			reader.setStatus(ReaderStatus.ROAMING);
			// Flag bit value 1 sets the second argument, e.g. flags 0x01 give disconnect(reader,
			// true) and 0x00 give false.
			BleConfigManager.disconnect(reader, (this.flags&1)!=0);
		}
		// Always false, whereas every other message in this package returns true.
		return false;
	}
}
