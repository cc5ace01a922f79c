/*
 * Scanner contract: it is reset on a Reader, returns integer tokens from nextToken, and reports
 * the current match text, length, position and lexical state.
 */
package Util;

import java.io.IOException;
import java.io.Reader;

public interface CvtLexer {
  public int getLine();

  public int getColumn();

  public int getChar();

  public void yyreset(Reader reader) throws IOException;

  public int nextToken() throws IOException;

  public void yyclose() throws IOException;

  public int yylength();

  public char yycharat(int pos);

  public String yytext();

  public void yybegin(int state);

  public int yystate();
}
