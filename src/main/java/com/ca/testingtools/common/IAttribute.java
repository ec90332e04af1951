package com.ca.testingtools.common;

/**
 * An attribute whose value is set from its text form.
 */
public interface IAttribute
{
  /**
   * @param propValue the value's text
   * @return the parsed value
   */
  Object setValue(String propValue);

  int getType();
}
