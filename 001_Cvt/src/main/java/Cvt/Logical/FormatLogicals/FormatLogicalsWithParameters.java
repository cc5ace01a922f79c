/*
 * Extends FormatLogicals with a second placeholder kind, §name§, resolved against the parent's
 * list property named by property. Formatting first expands the $n$ Logical placeholders through
 * the base class; then, when a parent is set, it matches each §name§ against that list.
 * applyParameters instead replaces the names with caller values by position. The property name is
 * also written as a prop attribute beside the code attribute.
 */
package Cvt.Logical.FormatLogicals;

import Cvt.Document;
import Cvt.Logical.Logical;

import Petri12.Macro.LogMacro;
import Petri12.Macro.MacroParam;
import Petri12.Macro.QCompilHelperMacro;

import Util.Bean.CvtComparable;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * FormatLogicals which parent is an instance of LogMacro.
 * Can contain logicals and parameters.
 */
public class FormatLogicalsWithParameters extends FormatLogicals {
	
	/**
	 * Name of the parent's list property whose entries, by their user-understandable names, are
	 * the known parameters.
	 */
	private final String property;
	
	public static final char PARAMETER_DELIMITER = '§';
	
	public FormatLogicalsWithParameters( String text, List<?> args, String property) {
		super( text, args);
		this.property = property;
	}
	
	public FormatLogicalsWithParameters( String text, String property) {
		this( text, new ArrayList<>(), property);
	}

	@Override
	public FormatLogicals clone() {
		FormatLogicalsWithParameters flWithParameters = new FormatLogicalsWithParameters( "", property);
		flWithParameters.copy( this);
		return flWithParameters;
	}

	@Override
	public String getFormatedText( String text, TextFormater txtFormater) {
		// first, formalising all the logicals of this
		String formatedText = super.getFormatedText( text, txtFormater);
		// then, looking if is associated to a LogMacro
		LogMacro parent = (LogMacro) getParent();
		if( parent == null) { // if not, just returning formated text
			return formatedText;
		} else { // if so, replacing parameters
		    return macroAttach.treatment( formatedText, txtFormater, PARAMETER_DELIMITER);
		}
	}

	// Formats the text
	// and replaces, if there are some, the parameters with their corresponding values
	public String applyParameters( List<String> parameters) {
		String formatedText = super.getFormatedText( _text, null);
		if( parameters == null) {
			// null parameters, we return the formatedText
			return formatedText;
		}
		if( getParent() == null) {
			// The parent is needed to look up the parameter names; null parameters return before
			// this check.
			throw new IllegalArgumentException( "Can not apply parameters on a macro without parent.");
		}
		List<? extends CvtComparable> list = getParent().getLstProperty( property, CvtComparable.class);
		for( int i = 0; i < list.size() && i < parameters.size(); i++) {
			String paramToWrite = parameters.get( i);
			String paramToSearch = list.get(i).getUserUnderstandableName();
			formatedText = formatedText.replace( PARAMETER_DELIMITER + paramToSearch + PARAMETER_DELIMITER, paramToWrite);
		}
		return formatedText;
	}

	MacroParameterAttach macroAttach = new MacroParameterAttach();
	
    /**
     * Same scan as DefaultAttach, but the text between delimiters is a name. A known name is
     * written back without its delimiters, an unknown one as <undef>, and §§ as §. The parent's
     * list is read again for each placeholder.
     */
    protected class MacroParameterAttach implements FormatLogicals.DoAttach{

        @Override
        public String treatment( String text, TextFormater txtFormater, char delimiter) {
            StringBuilder sb = new StringBuilder();
            for( int i = 0; i < text.length(); i++) {
                char car = text.charAt( i);
                
                if( car == delimiter) {
                    StringBuilder paramBuilder = new StringBuilder();
                    i++;
                    for( ; i < text.length(); i++) {
                        car = text.charAt( i);
                        if( car == delimiter) {
                            break;
                        }
                        paramBuilder.append( car);
                    }
                    String param = paramBuilder.toString();
                    if( param.isEmpty()) {
                        // deux délimiteurs consécutifs --> on ajoute simplement le délimiteur
                        sb.append( delimiter);
                    } else {
						List<? extends CvtComparable> list = getParent().getLstProperty( property, CvtComparable.class);
						CvtComparable tgt = null;
						for( CvtComparable obj : list) {
							if( obj.getUserUnderstandableName().equals( param)) {
								tgt = obj;
								break;
							}
						}
                        if( tgt == null) {
                            sb.append( FormatLogicals.UNDEF);
                        } else {
                            sb.append( tgt.getUserUnderstandableName());
                        }
                    }
                } else {
                    sb.append( car);
                }
            }
            return sb.toString();
        }
    }
    
    /**
     * Collects the parameter names and configures the macro compiler with them, the document's
     * logical manager and the given Logical.
     */
    public static QCompilHelperMacro compileFormatLogicals( List<MacroParam> params, Document doc, Logical log) {
    	List<String> listParams = params.stream()
    			.map( MacroParam :: getName)
    			.collect( Collectors.toList());
		QCompilHelperMacro compiler = QCompilHelperMacro.getCompilHelperMacro();
		compiler.setParameters( listParams);
		compiler.init( doc.getLogicalManager(), log);
		compiler.setTarget( 7);
    	return compiler;
    }
    
    @Override
    public void writeAttributXML( IndentWriter out, String code) throws IOException {
        super.writeAttributXML( out, code);
        out.append( " prop=\"");
        out.append( property);
        out.append( "\" ");
    }
	
}
