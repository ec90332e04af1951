package com.ca.testingtools.common;

/**
 * An attribute whose value is written in hex. Subclasses give the type.
 */
public abstract class HexAttribute implements IAttribute
{
  protected String name;
  protected String description;
  // The parsed value and its display string.
  protected int    value;
  protected String string;

  public HexAttribute(String name, String description, String defaultValue)
  {
    this.name = name;
    this.description = description;
    setValue(defaultValue);
  }

  /**
   * Parses the hex text, surrounding blanks trimmed. Text that is not hex throws
   * NumberFormatException.
   */
  @Override
  public Object setValue(String propValue)
  {
    value = Integer.parseInt(propValue.trim(), 16);
    string = propValue;
    return value;
  }

  @Override
  public String toString()
  {
    return string;
  }
}
