/*
 * Dynamic comment whose text lives in the SCRIPT_CODE property as a template with "$i$"
 * placeholders, each index i pointing at a ScriptItem in _items. getDescription swaps each
 * placeholder for its item's evaluated result, and getCodeArea swaps it for the item's script
 * source. XML writing emits a util element marked t="dyn" with the items as children, while
 * reading here restores only the script code attribute. convertFrom2011 rewrites the old %...%
 * markers into script expressions and applies the result through an edit command.
 */
package Cvt.Logical;

import Computation.Case.CaseAnalysis;

import Cvt.Cmd.CmdCommentDynEdit;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Res.ResCvt;
import Cvt.Script.ScriptContext;
import Cvt.Script.ScriptItem;
import Cvt.Script.ScriptItemResult;
import Cvt.Util.IO.DocumentWriter;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class LogDynaField extends Cvt.Logical.LogicalUtil
{
	// ancien code du champ dynamique, remplace par le script
	@Deprecated
	public static final String PROPERTY_CODE = "FLCode";
	/**
	 * Holds the template text, where "$0$", "$1$", ... mark where the item with that index in
	 * _items goes.
	 */
	public static final String SCRIPT_CODE = "ScriptCode";
	// identifiant du champ dans le fichier XML
	public static final String ID_XML = "dyn";

	public LogDynaField()
	{
		super();
		// Starts empty so the toString() calls in getDescription and getCodeArea have a value on a
		// fresh instance.
		setProperty( SCRIPT_CODE, "" );
	}

	@Override
	public void copy( Logical src ) {
		super.copy(src);
		// The cast requires src to be a LogDynaField. Each source item is cloned so the two
		// comments do not share items, and the clones are appended to whatever this list already
		// holds.
		LogDynaField Src = (LogDynaField) src;
		List<ScriptItem> srcItems = Src.getScriptItems();
		for ( int i=0; i<srcItems.size(); i++)
			_items.add( srcItems.get(i).clone() );
	}

	@Override
	public int getDataType()
	{
		return DataTypes.DYNAFIELDS;
	}

	@Override
	public String getBaseName()
	{
		return "Cmt"; 
    }



    /*##########################################################################################
	 * Attributs et methodes pour l'export Script
    ###*/
	
    public List<ScriptItem> getScriptItems()
	{
		return this._items;
	}
	
    public void setScriptItems( List<ScriptItem> items )
	{
		// Stores the caller's list itself, so later changes the caller makes to that list show up
		// here.
		this._items = items;
	}
	
	
    /*##########################################################################################
	 * Attributs et methodes pour la persistance XML
	 ###*/


	public Logical clone()
	{
		LogDynaField clone = new LogDynaField();
		clone.copy( this );
		return clone;
    }
	
    public void writeExternalXML( IndentWriter out )
         throws IOException
     {
 		// The open and close tags are written even when there are no items.
 		out.write( "<util " );
 		this.writeAttributXML( out );
 		out.write( ">\n" );
 		out.addIndent( 1 );
            for (int i=0; i<_items.size(); i++) {
         	   // This cast requires the writer to be a DocumentWriter.
         	   _items.get(i).writeExternalXML( (DocumentWriter) out );
         	   out.write ("\n");
            }
 		out.addIndent( -1 );

 		out.write( "</util>" );
     }
     
     
     public void writeAttributXML( IndentWriter out )
     		throws IOException
     {
     	super.writeAttributXML( out );
     	out.write( " t=\"" );
     	out.write( ID_XML );
     	out.write( "\"" );
     	this.writeStringPropertyXML( out, SCRIPT_CODE, true );
     }

     
     
     public void readExternalXML( Map attMap, XMLHelperReader helper )
			throws SAXParseException
	{
		super.readExternalXML( attMap, helper );
		// Only DTD version 8 and later carry the script code attribute; for older files this
		// method leaves SCRIPT_CODE untouched.
		if (helper.getBaseDtdVersion() >= 8) {
			this.readStringPropertyXML(attMap, helper, LogDynaField.SCRIPT_CODE, true);
		}
	}


	/*##########################################################################################
	 * Attributs et methodes d'affichage
    ###*/
	
	
	// retourne la chaine de caractere affichee par defaut par l'editeur de texte
	public String getDescription( ScriptContext context )
	{
		String code = this.getProperty( SCRIPT_CODE ).toString();
		for (int i=0; i<_items.size(); i++) {
			// Literal replacement, for example "Temp $0$ at $1$" with item 0 giving "12" becomes
			// "Temp 12 at $1$"; the next pass handles "$1$".
			code = code.replace("$"+i+"$", _items.get(i).getResult(context));
		}
		return code;
	}

	public String getDescription() {
		// Each item's getResult receives a null context.
		return getDescription(null);
	}
	
	// retourne la chaine de caractere editee dans la zone d'edition
	public String getCodeArea()
	{
		String code = this.getProperty( SCRIPT_CODE ).toString();
		for (int i=0; i<_items.size(); i++) {
			ScriptItem item = _items.get(i);
			String script = item.getScript();
			// An item without a script shows the literal text "error" in the edit area.
			if (script == null) script = "error";
			code = code.replace("$"+i+"$", script);
		}
		return code;
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat( lfc );
		for (int i=0; i<_items.size(); i++) {
			_items.get(i).compilFormat(lfc);
		}
	}


	@Override
	public String getUserUnderstandableName()
	{
		return ResCvt.getString("MENU_NET_COMMENT_DYN");
	}
	
	public void convertFrom2011() {
	  	//remplacer les occurences de "%Type ...%" par l'expression de script correspondante :
			// Petri12ValueOfCst par $data.parameter.name(...).value
			// DynaField.Date par la date actuelle
			// Petri12JetInPlace par $data.place.id(...).token
			// Petri12ValueOfVar par $data.variable.name(...).value
			// Petri12FormulaOfVar par $data.variable.name(...).definition

	  	String old = this.getProperty(PROPERTY_CODE).toString();
	  	
	  	// The "\\$" makes the dollar literal in the replacement, so "%Petri12ValueOfCst Speed%"
	  	// becomes "$data.parameter.name(Speed).value".
	  	String scripCode = old.replaceAll("%Petri12ValueOfCst ([^\\%]*)%", "\\$data.parameter.name($1).value");
	  	// The captured text after the date marker is dropped and replaced by the current date's
	  	// string.
	  	scripCode = scripCode.replaceAll("%DynaField.Date([^\\%]*)%", (new Date()).toString());
	  	scripCode = scripCode.replaceAll("%Petri12JetInPlace ([^\\%]*)%", "\\$data.place.id($1).token");
	  	scripCode = scripCode.replaceAll("%Petri12ValueOfVar ([^\\%]*)%", "\\$data.variable.name($1).value");
	  	scripCode = scripCode.replaceAll("%Petri12FormulaOfVar ([^\\%]*)%", "\\$data.variable.name($1).definition");
	  	
	  	//ajouter un espace avant chaque dollard ($...)
		StringBuffer scriptWithSpaces = new StringBuffer();
		// Initialised to a space so a '$' at the very start gets no extra space.
		char previousChar = ' ';
		for(int i=0; i<scripCode.length();i++) {
			char curChar = scripCode.charAt(i);
			if (curChar != '$') {
				scriptWithSpaces.append(curChar);
			}
			else {
				// A space is inserted only when the original preceding character is not a space or
				// newline, so "x=$data" becomes "x= $data".
				if (previousChar != ' ' && previousChar != '\n') {
					scriptWithSpaces.append(" ");
				}
				scriptWithSpaces.append(curChar);
			}
			previousChar = curChar;
		}


	  	// The new text is applied through a command; firstdo() performs the edit.
	  	CmdCommentDynEdit cmd = new CmdCommentDynEdit(getDoc(), this, scriptWithSpaces.toString());
	  	cmd.firstdo();

	  	//pour ne pas le rappeler si l'utilisateur le defait 
	  	this.setProperty(PROPERTY_CODE, null);
	}
	
	
	/**
	 * Indique si la fonction dynamique fait appel à l'éclatement indiqué
	 * **/
	public boolean use(CaseAnalysis ca) {
		if (_items == null) return false;
		
		for ( int i=0; i<_items.size(); i++) {
			ScriptItem item = _items.get(i);
			// Compares the item's case analysis to ca by identity, not equality.
			if ( item instanceof ScriptItemResult && ((ScriptItemResult)item).getCa() == ca) {
				return true;
			}
		}
		
		return false;
	}


	private List<ScriptItem> _items = new ArrayList<ScriptItem>();	
}
