/*
 * Value object pairing the integer button code from an error dialog with the Throwable it
 * reported. Equality, hashing and the text form all use both fields.
 */
package com.zenravel.esmartconfigurator.model;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorDialogContext {

  public ErrorDialogContext(int whichButtonClicked, Throwable error) {
    super();
    this.whichButtonClicked = whichButtonClicked;
    this.error = error;
  }

  /**
   * Two contexts match only when the button codes are equal and the errors are equal.
   * Intrinsics.areEqual counts two null errors as equal.
   */
  public boolean equals(Object paramObject) {
    if(this == paramObject) {
      return true;
    }
    else if(!(paramObject instanceof ErrorDialogContext)) {
      return false;
    }
    else {
      ErrorDialogContext localErrorDialogContext = (ErrorDialogContext)paramObject;
      if(this.whichButtonClicked != localErrorDialogContext.whichButtonClicked) {
        return false;
      }
      else if(!Intrinsics.areEqual(this.error, localErrorDialogContext.error)) {
        return false;
      }
    }
    return true;
  }

  public final Throwable getError() {
    return this.error;
  }

  public int hashCode() {
    // A null error adds 0. For example, button 2 with no error hashes to 2 * 31 + 0 = 62.
    return this.whichButtonClicked * 31 + (this.error == null ? 0 : this.error.hashCode());
  }

  public String toString() {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append(super.toString());
    localStringBuilder.append("; " + "error: " + this.error + "; button clicked:" + this.whichButtonClicked);
    return localStringBuilder.toString();
  }

  private final Throwable error;
  private final int whichButtonClicked;
}
