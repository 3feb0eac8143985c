/*
 * Records whether user registration succeeded, as a flag set at construction and read through
 * getSuccess.
 */
package com.zenravel.esmartconfigurator.restapi.operations;

public class UserRegistrationOperationResult extends OperationResult {

  private final boolean success;

  public UserRegistrationOperationResult(boolean success) {
    this.success = success;
  }

  public final boolean getSuccess() {
    return success;
  }

}
