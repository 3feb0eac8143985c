package com.zenravel.esmartconfigurator.controller.tasks;

/**
 * Result type of AbstractTask; tasks yield no value through it.
 */
interface TaskRuntimeInterface {

}
