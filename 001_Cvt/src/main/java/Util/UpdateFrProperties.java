/*
 * Command-line tool that copies each default .properties file named in its arguments to a sibling
 * _fr.properties file, unless that copy is already newer. Each argument may hold several paths
 * joined by the platform path separator.
 */
package Util;

import Util.File.FileCopyUtility;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateFrProperties {
  /**
   * Matches a locale suffix at the end of the base name, such as _en, _fr_FR, _es_419 or
   * _de_CH_var, so files that are already localized are skipped with -4.
   */
  static Pattern __preglocal = Pattern.compile("(_[a-z]{2,3}(_([A-Z]{2}|\\d{3})(_\\w+)?)?)$");
  static Pattern __pregpath = Pattern.compile("(^.*)\\.properties$");

  protected static short copy2(String path) {
    Matcher mregpath = __pregpath.matcher(path);
    if (!mregpath.find())
      return -1;
    Matcher mreglocal = __preglocal.matcher(mregpath.group(1));
    if (mreglocal.find())
      return -4;
    String pathIn = mregpath.group(1) + ".properties";
    String pathOut = mregpath.group(1) + "_fr.properties";
    File inputFile = new File(pathIn);
    if (!inputFile.isFile()) {
      System.err.println("UpdateFrProperties(" + path + "): no find default properties");
      return -2;
    }
    File outputFile = new File(pathOut);
    // Skips only when the output exists and is strictly newer; equal timestamps still copy.
    if (outputFile.exists() && inputFile.lastModified() < outputFile.lastModified())
      return 0;
    try {
      FileCopyUtility.copyFile(inputFile, outputFile);
      System.out.println("Generate '" + pathOut + "'");
    }
    catch (IOException e) {
      System.err.println("UpdateFrProperties(" + path + "): " + e.getMessage());
      return -3;
    }
    return 0;
  }

  public static void main(String[] args) {
    for (int i = 0; i < args.length; i++) {
      StringTokenizer st = new StringTokenizer(args[i], File.pathSeparator);
      while (st.hasMoreTokens()) {
        String path = st.nextToken();
        copy2(path);
      }
    }
  }
}
