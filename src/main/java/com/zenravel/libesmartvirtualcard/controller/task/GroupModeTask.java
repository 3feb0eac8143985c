/*
 * Applies a group mode value to every reader of the nearest reader's group and to the group
 * itself, stored in the touch or hands-free slot depending on the current card mode, then rereads
 * all reader configs.
 */
package com.zenravel.libesmartvirtualcard.controller.task;

import com.zenravel.libesmartvirtualcard.controller.manager.GroupManager;
import com.zenravel.libesmartvirtualcard.controller.manager.ManagerRegistry;
import com.zenravel.libesmartvirtualcard.controller.database.DatabaseManager;
import com.zenravel.libesmartvirtualcard.controller.CardController;
import com.zenravel.libesmartvirtualcard.external.CardMode;
import com.zenravel.libesmartvirtualcard.model.GroupRel;
import com.zenravel.libesmartvirtualcard.model.ReaderDao;
import com.zenravel.libesmartvirtualcard.model.Reader2;
import com.zenravel.libesmartvirtualcard.model.store.ReaderStore;
import com.zenravel.libesmartvirtualcard.model.store.ModelRegistry;

import java.util.List;

/**
 * Group mode change command.
 *
 */
public class GroupModeTask extends BaseTask {
    /**
     * Treated as unsigned: any non-zero byte applies, e.g. (byte) 0x80 gives 128 > 0, while zero
     * makes the task do nothing.
     */
    private byte modeValue;
    private String readerKey;

    public GroupModeTask(byte modeValue) {
        super();
        this.modeValue = modeValue;
        // The nearest reader is captured when the task is built, not when it runs, and for a
        // non-zero value its flag is cleared at once.
        Reader2 reader = ModelRegistry.get(ReaderStore.class).getNearest();
        if(reader != null) {
            readerKey = reader.getGroupId();
            if((modeValue & 0xff) > 0) {
                reader.setFlag(false);
            }
        }
    }

    @Override
    protected void execute() {
        if((modeValue & 0xff) > 0) {
            GroupRel group = ManagerRegistry.getManager(GroupManager.class).getGroup(readerKey);
            // Selects the readers whose group id equals the group's id, which is bound as the
            // query's first parameter.
            List<Reader2> readers = DatabaseManager.getDaoSession().getReaderDao().queryBuilder().where(ReaderDao.Properties.GroupId.eq("?")).build().setParameter(0, group.getGroupId()).list();
            CardMode mode = CardController.getInstance().getCardMode();
            // Every reader has its flag cleared and is saved, even when the card mode is neither
            // touch nor hands-free and no value is set.
            for(Reader2 reader : readers) {
                if(mode == CardMode.TOUCH_AS_CARD) {
                    reader.setTouchModeValue(modeValue);
                } else if(mode == CardMode.HANDS_FREE) {
                    reader.setHandsFreeModeValue(modeValue);
                }
                reader.setFlag(false);
                DatabaseManager.getDaoSession().getReaderDao().update(reader);
            }
            if(mode == CardMode.TOUCH_AS_CARD) {
                group.setTouchModeValue(modeValue);
            } else if(mode == CardMode.HANDS_FREE) {
                group.setHandsFreeModeValue(modeValue);
            }
            ManagerRegistry.getManager(GroupManager.class).updateGroup(group);
            new ReadConfigsTask().enqueue();
        }
    }
}
