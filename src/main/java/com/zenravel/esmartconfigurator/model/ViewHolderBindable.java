package com.zenravel.esmartconfigurator.model;

/**
 * Requires implementers to expose an identifier as a boxed Long.
 */
public interface ViewHolderBindable {
  public Long getId();

}
