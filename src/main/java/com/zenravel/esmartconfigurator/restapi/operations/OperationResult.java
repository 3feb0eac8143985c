/*
 * Base result type; a plain instance signals completion without any data.
 */
package com.zenravel.esmartconfigurator.restapi.operations;

public class OperationResult {
}
