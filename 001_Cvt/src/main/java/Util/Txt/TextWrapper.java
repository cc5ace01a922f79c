package Util.Txt;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.StringTokenizer;

/**
 * Decoupe un texte en sauvegardant les espaces et couper correctement les mots. Possibilité de convertir en html les textes ascii.
 * ATTENTION : sépare les mots en bits...méthode longue.
 *
 */
public class TextWrapper {
	
	/**
	 * wrap un texte à taille de ligne maximum w.
     */
	static public String wrap(String txt, int width, String EOL){
		StringBuilder result = new StringBuilder(txt.length());
		
		// cas des différents retours ligne : on traite chaque ligne individuellement puis on concatène :
		if(txt.contains(EOL)){
			int eolIdx = -1;
			// Each line is wrapped on its own, so existing line breaks are kept. Text ending in
			// EOL gives "" as its last line.
			while( (eolIdx = txt.indexOf(EOL)) != -1){
				String lineOnLeft = txt.substring(0, eolIdx);
				String wrappedLine = wrap(lineOnLeft, width, EOL);

				result.append(wrappedLine);
				if(wrappedLine.endsWith(EOL) == false) result.append(EOL);
				
				txt = txt.substring(eolIdx+EOL.length(), txt.length());
			}
			
			// dernière ligne de txt :
			result.append(wrap(txt, width, EOL));
			return result.toString();
		}
		
		// Spaces, tabs, commas and ')' are delimiters that are kept, so lines break only before
		// them or before a word. A single token longer than width stays on its own line and is not
		// cut.
		StringTokenizer st = new StringTokenizer(txt, "\t ,)", true);
		StringBuilder currentLine = new StringBuilder(32);
		while(st.hasMoreTokens()){
			String token = st.nextToken();
			// A new line is started only when the current line is not empty, so no blank line
			// comes before a long token.
			if(currentLine.length()+token.length() > width){
				if(currentLine.length()>0){
					result.append(currentLine);
					result.append(EOL);
				}
				currentLine = new StringBuilder(32);
			}
			currentLine.append(token);
		}
		result.append(currentLine);
		return result.toString();
	}

	/**
     * Methode listée dans les toHtml*() :<br>
	 * Convertit un texte en html. En général cela signifie<ul>
     * <li> ajout d'un '<html>&nbsp;...&nbsp;</html>'</li>
     * <li> remplacer les '&lt;' par '&lt'</li>
     * <li> remplacer les '&gt;' par '&gt'</li>
     * <li> remplacer les ' ' par '&nbsp'</li>
     * <li> remplacer les '\n' par '&lt;br&gt'</li>
     * <li> remplacer les '\t' par 2*'&nbsp'.
     * <li> Ajouter un wrap.</ul>
     * * Le wrap est fait avant la conversion html.
     *
     * @param txt
     * @param width
     * @param addHtmlTag
     * @return
     */
	public static String wrapToHtml(final String txt, int width, boolean addHtmlTag){
		// Text already starting with "<html>" is returned unchanged and is not wrapped.
		if(txt.startsWith("<html>")) return txt;
    
		StringBuilder result = new StringBuilder(txt.length());
		if(addHtmlTag) result.append("<html>");
		// The text is wrapped before the characters are replaced, so "&nbsp;" and other entities
		// do not count toward width.
		result.append(replaceToHtml(wrap(txt, width, "\n")));
		if(addHtmlTag) result.append("</html>");
		return result.toString();
	}
  public static String wrapToHtml(final String txt, int width){
    return wrapToHtml(txt, width, true);
  }

    /**
     * {@see wrapToHtml}. (80caractères de longueur)
     *
     * @param txt
     * @return
     */
	public static String wrapToHtml(final String txt){
		return wrapToHtml(txt, 80);
	}

    /**
     * Methode listée dans les toHtml*() :<br>
     * {@see wrapToHtml}. (Pas de wrap).
     *
     * @param txt
     * @return
     */
	public static String toHtml(final String txt){
		StringBuilder result = new StringBuilder(txt.length()+14);
		result.append("<html>");
		result.append(replaceToHtml(txt));
		result.append("</html>");
		return result.toString();
	}
	
	public static String replaceToHtml(String txt){
		// "<" and ">" must be replaced before "<br>" is put in for "\n"; otherwise the new tags
		// would be escaped too.
		return txt.replace("<", "&lt;")
               .replace(">", "&gt;")
               .replace(" ", "&nbsp;")
               .replace("\n", "<br>")
               .replace("\t", "&nbsp;&nbsp;");
	}
	
	public static String toHtmlTable(String txt){
		StringBuilder result = new StringBuilder(txt.length()+14);
		result.append("<html>\n<body>\n<table>\n");
		BufferedReader br = new BufferedReader(new StringReader(txt));
		String line = null;
		try{
			while((line=br.readLine()) != null){
				result.append("<tr>");
				// Consecutive tabs count as one separator, so empty cells are left out and later
				// cells move left.
				StringTokenizer stLine = new StringTokenizer(line,"\t");
				while(stLine.hasMoreTokens()){
					String cellString = stLine.nextToken();
					result.append("<td>");
					result.append(cellString);
					result.append("</td>");
				}
				result.append("</tr>\n");
			}
		}catch(Exception e){}
		result.append("</table>\n</body>\n</html>\n");
		return result.toString();
	}

  /**unHtml(requestedLine, "\n") <-- équivalent de désérialiser le wrapHtml*/
	public static String unHtml(String html, String lineSeparator){
		if(html == null) return null;
		// Line-break tags must be replaced before all tags are removed; otherwise they would be
		// lost.
		html = html.replace("<br>", lineSeparator)
               .replace("<br/>", lineSeparator)
               .replace("<br />", lineSeparator);
		html = html.replace("<li>", lineSeparator + "   - ");
		html = html.replaceAll("<[^<>]*>", "");
		// "&lt;" and "&gt;" are decoded last, so a "<" that was escaped in the text is not taken
		// for a tag.
		html = html.replace("&lt;", "<")
               .replace("&gt;", ">")
               .replace("&nbsp;", " ")
               .replace("&apos;", "'");
		return html;
	}
  public static String unHtml(String html){
    return unHtml(html, " ");
  }

    /**Enleve le &lt;html&gt; et &lt;/html&gt;. Ne fait rien d'autre.
     *
     * @param html
     * @return
     */
	public static String removeHtmlHeaderFooter(String html){
		if(html == null) return null;
		html = html.replace("<html>", "").replace("</html>", "");
		return html;
	}

    /**wrap d'un texte en l'encadrant de 'completion'.
     *
     * @param txt
     * @param nbFirst
     * @param nbLast
     * @param completion
     * @return
     */
	public static String wrap(String txt, int nbFirst, int nbLast, String completion){
		if(nbFirst<=0 && nbLast<=0) return "";
		int size = txt.length();
		// If the two ends overlap or meet, the whole text is returned: "abcdef" with 3 and 3 is
		// returned unchanged.
		if(nbFirst>=size || nbLast>=size || nbFirst+nbLast>= size) return txt;
		if(nbFirst>0 && nbLast>0){
			StringBuilder sb = new StringBuilder();
			sb.append(txt.substring(0, nbFirst));
			sb.append(completion);
			sb.append(txt.substring(size-nbLast, size));
			return sb.toString();
		}
		if(nbFirst>0){
			StringBuilder sb = new StringBuilder();
			sb.append(txt.substring(0, nbFirst));
			sb.append(completion);
			return sb.toString();
		}
		StringBuilder sb = new StringBuilder();
		sb.append(completion);
		sb.append(txt.substring(size-nbLast, size));
		return sb.toString();
	}

  /** countLines(txt, '\n') compte les lignes d'un texte.<br/>
   * @param txt peut être empty ou null.
   * @param sep 
   * @return 0 si empty ou null */
  public static int countLines( String txt, char sep ){
    if( txt==null || txt.isEmpty() ) return 0;
    int line = 1;
    // The count is separators plus one, so a trailing separator counts an extra empty line: "a\n"
    // gives 2.
    for(int i = 0, txtSize = txt.length(); i < txtSize; i++) if(txt.charAt(i) == sep) line++;
    return line;
  }

}
