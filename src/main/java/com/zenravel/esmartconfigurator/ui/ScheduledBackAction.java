/*
 * Callback that Navigator runs in place of its default back-stack pop.
 */
package com.zenravel.esmartconfigurator.ui;

public interface ScheduledBackAction {
    void execBackAction();
}
