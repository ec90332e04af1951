/*
 * Holds the four PINT flags read from a CAVHUAPI response. The flags are fixed at construction and
 * are only read back through the getters.
 */
package com.ca.testingtools.common;

/**
 * The PINT configuration read from a CAVHUAPI response.
 */
public class Cavhconf
{
  private final boolean intbt;
  private final boolean intci;
  private final boolean symbt;
  private final boolean symci;

  /**
   * The arguments come in the order INTBAT, INTCICS, SYMBAT, SYMCICS, which matches the getter
   * order the tests compare.
   */
  public Cavhconf(boolean intbt, boolean intci, boolean symbt, boolean symci)
  {
    this.intbt = intbt;
    this.intci = intci;
    this.symbt = symbt;
    this.symci = symci;
  }

  public boolean isIntbt()
  {
    return intbt;
  }

  public boolean isIntci()
  {
    return intci;
  }

  public boolean isSymbt()
  {
    return symbt;
  }

  public boolean isSymci()
  {
    return symci;
  }
}
