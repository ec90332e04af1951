/*
 * Checks that UsagAttribute maps a hex usage code, through its text form, to a usage name, that
 * codes without a name give UNKNOWN, and that text which is not hex is rejected.
 */
package com.ca.testingtools.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UsagAttributeTest
{
  /**
   * The index is the usage code, so NAMES[3] is COMP-3.
   */
  private static final String[] NAMES = { "GROUP", "DISPLAY NUMERIC", "DISPLAY", "COMP-3",
      "NUMERIC-EDITED", "COMP", "GRAPHIC" };

  @Test
  public void mapsUsageCodesToNames()
  {
    UsagAttribute usage = new UsagAttribute("usage", "Usage code", "3");
    assertEquals("COMP-3", usage.toString());
    for (int code = 0; code < NAMES.length; code++)
    {
      // The blanks around the code are trimmed before parsing, and setValue returns the parsed
      // int.
      assertEquals(code, usage.setValue(" " + code + " "));
      assertEquals(NAMES[code], usage.toString());
    }
    usage.setValue("7");
    assertEquals("UNKNOWN", usage.toString());
    // The code is hex, so 1F parses to 31. That is past the table, so it maps to UNKNOWN just as 7
    // does.
    assertEquals(31, usage.setValue("1F"));
    assertEquals("UNKNOWN", usage.toString());
  }

  @Test(expected = NumberFormatException.class)
  public void rejectsTextThatIsNotHex()
  {
    new UsagAttribute("usage", "Usage code", "0").setValue("G");
  }
}
