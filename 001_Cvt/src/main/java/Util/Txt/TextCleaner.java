/*
 * Strips whitespace characters and comment blocks from text, each time cutting from the first
 * opener to the next closer after it.
 */
package Util.Txt;

/** Suppression de blancs et de commentaires dans un texte. */
public abstract class TextCleaner{

	public static String removeBlankChar(String s){
        	return s.replace(" ","").replace("\n","").replace("\t","").replace("\r","");
	}

	public static String removeXMLComment(String st){
		while(st.contains("<!--")){
			final int begin = st.indexOf("<!--");
			// Searching from begin + 4 stops the dashes of "<!--" from closing it, as in "<!-->".
			final int end = st.indexOf("-->", begin + 4);
            // An opener with no closer ends the loop and is kept; otherwise contains() would stay
            // true forever.
            if(end == -1) break;
			final StringBuffer sb = new StringBuffer(st.substring(0, begin));
			sb.append(st.substring(end+3));
			st = sb.toString();
		}
		return st;
	}

		public static String removeComment1(String st){
			while(st.contains("/*")){
				final int begin = st.indexOf("/*");
				final int end = st.indexOf("*/", begin + 2);
                if(end == -1) break;
				final StringBuffer sb = new StringBuffer(st.substring(0, begin));
				sb.append(st.substring(end + 2));
				st = sb.toString();
			}
			return st;
	}

		public static void main(String[] args){
			String test = "bientot un tab \t \t fini saut \n\n l2 <!-- rien XML --> f fd";
			System.out.println(removeXMLComment(removeBlankChar(test)));
		}

}
