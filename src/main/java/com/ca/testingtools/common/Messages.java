package com.ca.testingtools.common;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Externalized strings, read from the bundle com.ca.testingtools.common.messages.
 */
public class Messages
{
  private static final String         BUNDLE_NAME     = "com.ca.testingtools.common.messages"; //$NON-NLS-1$

  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

  private Messages()
  {
  }

  /**
   * @param key
   * @return the bundle's text for the key, or the key between '!' marks when it is missing
   */
  public static String getString(String key)
  {
    try
    {
      return RESOURCE_BUNDLE.getString(key);
    }
    catch (MissingResourceException e)
    {
      return '!' + key + '!';
    }
  }
}
