/*
 * Turns a card subtask into a card-mode change. handle reads the subtask number, checks it against
 * CardMode, and either sets that mode on CardController or reports failure through a Result.
 */
package com.zenravel.libesmartvirtualcard.controller.task.subtask;

import com.zenravel.libesmartvirtualcard.controller.CardController;
import com.zenravel.libesmartvirtualcard.controller.task.CardSubTask;
import com.zenravel.libesmartvirtualcard.external.CardMode;

/**
 * Card subtask handling: the subtask number is the card mode (CardMode ordinal) to switch to.
 */
public class CardModeResolver {

    public static Result handle(CardSubTask task) {
        int subTask = task.getSubTask();
        // Rejects numbers outside the enum and the UNDETERMINED entry. With TOUCH_AS_CARD,
        // HANDS_FREE and UNDETERMINED in that order, 1 selects HANDS_FREE, while 2, 3 or -1 return
        // false and leave the mode unchanged.
        if (subTask < 0 || subTask >= CardMode.values().length || CardMode.values()[subTask] == CardMode.UNDETERMINED)
            return new Result(false);
        CardController.getInstance().setCardMode(CardMode.values()[subTask]);
        return new Result(true);
    }

    public static class Result {
        private final boolean successful;

        Result(boolean successful) {
            this.successful = successful;
        }

        public boolean isSuccessful() {
            return successful;
        }
    }
}
