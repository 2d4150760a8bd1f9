/*
 * Checked exception that carries only a message string, with no cause attached.
 */
package com.zenvinix.radscaper;

public final class AppException extends Exception {
  
  public AppException(String msg) {
    super(msg);
  }
}
