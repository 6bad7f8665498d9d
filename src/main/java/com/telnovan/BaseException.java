/*
 * Carries an optional earlier throwable alongside its own message, kept in a private field instead
 * of the standard cause, so getCause() doesn't report it. getTargetException hands it back. Each
 * printStackTrace overload prints this exception's trace first, then a blank line and the wrapped
 * throwable's trace to the same destination.
 */
package com.telnovan;

import java.io.PrintStream;
import java.io.PrintWriter;

public class BaseException extends Exception{
  /**
   * Stays null for the no-argument and message-only constructors; every print method checks it
   * before chaining.
   */
  private Throwable previousThrowable = null;
  public BaseException(){
    super();
  }
  public BaseException(String message){
    super(message);
  }
  public BaseException(Throwable previousThrowable){
    super();
    this.previousThrowable = previousThrowable;
  }

  public BaseException(String message, Throwable previousThrowable){
    super(message);
    this.previousThrowable = previousThrowable;
  }

  public Throwable getTargetException(){
    return previousThrowable;
  }

  public void printStackTrace() {
    super.printStackTrace();
    if (previousThrowable != null) {
      // The wrapped trace goes to System.err like the outer one, with an empty line separating the
      // two.
      System.err.println();
      previousThrowable.printStackTrace();
    }
  }

  public void printStackTrace(PrintStream output) {
    super.printStackTrace(output);
    if (previousThrowable != null) {
      output.println();
      previousThrowable.printStackTrace(output);
    }
  }

  public void printStackTrace(PrintWriter output) {
    super.printStackTrace(output);
    if (previousThrowable != null) {
      output.println();
      previousThrowable.printStackTrace(output);
    }
  }

}
