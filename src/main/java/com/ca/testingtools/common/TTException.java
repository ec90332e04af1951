package com.ca.testingtools.common;

/**
 * Checked exception thrown when an XML document cannot be read or built.
 */
public class TTException extends Exception
{
  private static final long serialVersionUID = 1L;

  public TTException(Throwable cause)
  {
    super(cause);
  }

  public TTException(String message)
  {
    super(message);
  }
}
