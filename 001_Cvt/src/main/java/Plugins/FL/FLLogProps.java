/*
 * Base value for plugin logical properties that hold one format of logicals under the key define.
 * The constructor stores the format, and every other method reads it back: for format-link
 * compilation, XML output, usage and consistency checks, display text, and an HTML round trip in
 * which this class adds one field after its parent's fields. getPluginID supplies the plugin part
 * used to name the property in consistency messages.
 */
package Plugins.FL;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Res.ResLogProp;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.List;

public abstract class FLLogProps
extends PluginLogPropsValue
{
	public final static String PROP_DEFINE = "define";
	
	
	public FLLogProps()
	{
		// Starts from a format built from empty text, which isUsed reports as unused.
		this(new FormatLogicals(""));
	}

	public FLLogProps(FormatLogicals fl)
	{
		setProperty(PROP_DEFINE, fl);
	}


	//---- compilation liens formats ----
	@Override
	public void compilFormat(FormatLogsCompiler lfc)
	{
		super.compilFormat(lfc);
		FormatLogicals fl = (FormatLogicals)getProperty(PROP_DEFINE);
		lfc.action(fl);
	}


	//---- XML ----
	@Override
	protected void writeContentsXML(IndentWriter out) throws IOException
	{
		XMLUtils.writeLogPropertyXML(out, PROP_DEFINE, getProperty(PROP_DEFINE), "");
	}


	//---- Usage ----
	public boolean isUsed(Logical log, String propKeyDefined)
	{
		FormatLogicals define = (FormatLogicals)getProperty(PROP_DEFINE);
		// A property counts as used only when its format exists and has non-empty text; the
		// logical and key arguments are not consulted.
		if ((define != null) && (!define.getText().isEmpty()))
			return true;
		
		return false;
	}

	
	//---- coherence formats ----
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts, Logical log, String propKeyPlugin)
	{
		// Maps the plugin key back to the defined property key so that messages can name the
		// property by its localized description.
		String definePropKey = LogicalDefinePlugin.getLogPropKeyDefined(getPluginID(), propKeyPlugin);
		String propDesc = ResLogProp.getString(ResLogProp.getLogPropCode(definePropKey));
		
		FormatLogicals define = (FormatLogicals)getProperty(PROP_DEFINE);
		return FormatLogicals.isCorrect(log, mess, opts, define, propDesc, false, false);
	}

	@Override
	public String getUserDisplayInformation(OptionsToolsInterface options, Document doc)
	{
		FormatLogicals define = (FormatLogicals)getProperty(PROP_DEFINE);
		return define.getFormatedText();
	}


	//---- HTML propriétés ----
	@Override
	protected int getPropHTMLCount()
	{
		// Adds one for the define field, which toHTML appends after the parent's fields and
		// fromHTML reads back at index super.getPropHTMLCount(); with a parent count of 2, for
		// example, define is field 2 of 3.
		return super.getPropHTMLCount() + 1;
	}
	
	@Override
	protected void toHTML(StringBuilder sb)
	{
		super.toHTML(sb);
		// The separator sets the define text apart from the parent's fields written just before
		// it.
		sb.append("!-!");
		FormatLogicals define = (FormatLogicals)getProperty(PROP_DEFINE);
		sb.append(define.getFormatedText());
	}
	
	@Override
	protected void fromHTML(String strs[])
	{
		int idx = super.getPropHTMLCount();
		String define = strs[idx++];
		setProperty(PROP_DEFINE, new FormatLogicals(define));
	}


	//----
	public List<Logical> getLogicals()
	{
		FormatLogicals define = (FormatLogicals)getProperty(PROP_DEFINE);
		// Returns the logicals attached to the stored format; CmdActionDefineFL uses this list to
		// preselect its dialog.
		return define.getAttachedLogicals(Logical.class);
	}
}
