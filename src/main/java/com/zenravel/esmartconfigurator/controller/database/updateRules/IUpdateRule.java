package com.zenravel.esmartconfigurator.controller.database.updateRules;

/**
 * Используется для обработки напрямую SQL команд, или описания набора правил
 */
public interface IUpdateRule {
}
