/*
 * Hex attribute whose setValue first lets HexAttribute parse the text, then maps the resulting
 * numeric value to a COBOL usage name in the inherited string field. Values 0 to 6 each have a
 * name; anything else gives UNKNOWN.
 */
package com.ca.testingtools.common;

/**
 * Hex attribute that maps a usage code to its COBOL usage name.
 */
public class UsagAttribute extends HexAttribute implements IAttribute
{

  static String cacopyright = "Copyright (c) 2016 Example Corp";

  public UsagAttribute(String name, String description, String defaultValue)
  {
    super(name, description, defaultValue);
  }

  @Override
  public Object setValue(String propValue)
  {

    // This must run before the switch, which reads the inherited value field it sets.
    super.setValue(propValue);

    switch (value)
    {
    case 0:
      string = "GROUP";
      break;
    case 1:
      string = "DISPLAY NUMERIC";
      break;
    case 2:
      string = "DISPLAY";
      break;
    case 3:
      string = "COMP-3";
      break;
    case 4:
      string = "NUMERIC-EDITED";
      break;
    case 5:
      string = "COMP";
      break;
    case 6:
      string = "GRAPHIC";
      break;
    default:
      string = "UNKNOWN";

    }

    return value;
  }

  @Override
  public int getType()
  {
    return 19;
  }

};
