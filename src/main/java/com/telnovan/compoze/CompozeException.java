/*
 * Exception type for this package that passes each constructor's arguments unchanged to the
 * matching BaseException constructor.
 */
package com.telnovan.compoze;

import com.telnovan.BaseException;

public class CompozeException extends BaseException{
  public CompozeException(){
    super();
  }

  public CompozeException(Throwable previousThrowable){
    super(previousThrowable);
  }

  public CompozeException(String msg){
    super(msg);
  }

  public CompozeException(String msg, Throwable previousThrowable){
    super(msg, previousThrowable);
  }
}
