/*
 * Runs a command-line check of the CAVHUAPI helpers. It sends records through a console logger
 * that uses TTSimpleFormatter, and logs the generated PINT request and the raw bytes of the
 * response file named by the first argument. It then parses that file into a Cavhconf and prints
 * its four flags, or a not-understood line. Each later argument is printed as a usage name.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.ca.testingtools.common.Cavhconf;
import com.ca.testingtools.common.TTSimpleFormatter;
import com.ca.testingtools.common.UsagAttribute;
import com.ca.testingtools.common.XMLCavhuapi;
import com.ca.testingtools.common.XMLDocument;

/**
 * Logs a PINT request and a response file through TTSimpleFormatter, prints the response's PINT
 * flags and the usage name of each usage code given.
 *
 * java -cp target/classes example/CavhuapiExample.java RESPONSE.xml [USAGE-CODE ...]
 */
public class CavhuapiExample
{
  public static void main(String[] args) throws Exception
  {
    Logger log = Logger.getLogger("CavhuapiExample");
    // Without this, each record would also reach the root logger's default console handler and
    // print a second time in the default format.
    log.setUseParentHandlers(false);
    ConsoleHandler handler = new ConsoleHandler();
    handler.setFormatter(new TTSimpleFormatter());
    log.addHandler(handler);

    // The document goes in as a log parameter, not as message text, so the formatter can render it
    // as indented XML after the message line.
    log.log(Level.INFO, "PINT request:", XMLCavhuapi.generatePintRequest());

    File file = new File(args[0]);
    XMLDocument response = new XMLDocument(file);
    // A byte array parameter is rendered by the formatter as a hex dump, capped at 2048 bytes, as
    // the formatter tests show.
    log.log(Level.INFO, "Response " + file + ":", Files.readAllBytes(file.toPath()));

    // The parser takes a DOM Document, which is reached through the root element's owner. It
    // returns null when the root is not a response, as for <MFRequest/> in the tests.
    Cavhconf conf = XMLCavhuapi.parseCavhuapiResponse(response.getRoot().getOwnerDocument());
    if (conf == null)
    {
      System.out.println("The response was not understood.");
    }
    else
    {
      System.out.println("INTBAT " + conf.isIntbt() + ", INTCICS " + conf.isIntci() + ", SYMBAT "
        + conf.isSymbt() + ", SYMCICS " + conf.isSymci());
    }

    for (int i = 1; i < args.length; i++)
    {
      // The code is read as hex. For example, 3 prints COMP-3, 1F prints UNKNOWN, and text such as
      // G throws NumberFormatException and ends the run.
      System.out.println("Usage " + args[i] + ": " + new UsagAttribute("usage", "Usage code", args[i]));
    }
  }
}
