/*
 * Contract a task implements to have AbstractTask broadcast START, DONE or ERROR.
 */
package com.zenravel.esmartconfigurator.controller.tasks;

import android.content.Intent;

public interface StateInformer {
    String getAction();
    RuntimeException getError();
    void fillResultData(Intent i);
}
