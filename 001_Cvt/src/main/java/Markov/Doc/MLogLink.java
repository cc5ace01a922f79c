/*
 * Models a Markov transition whose rate is a formula stored under "Trans", starting as an empty
 * formula. The rate is written inside a trans element, checked under the script name "rate",
 * passed to the format compiler after the base properties, and evaluated on demand through the
 * document's evaluation helper.
 */
package Markov.Doc;

import Cvt.Appl;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;

public class MLogLink extends LogLink
{
	public static final String	PROP_TRANS_RATE = "Trans";
	public static final String	SCRIPT_RATE = "rate";

	public MLogLink()
	{
		setProperty(PROP_TRANS_RATE, new FormatLogicals("") );
	}

	public String getBaseName(){ return "Tr"; }
	public Logical clone(){ MLogLink clone = new MLogLink(); clone.copy(this); return clone; }
	public void writeExternalXML(IndentWriter out) throws IOException
	{
		out.write("<link");
		writeAttributXML(out);
		out.write(">");
		
		out.write("<trans>");
		FormatLogicals wght = (FormatLogicals)getProperty(PROP_TRANS_RATE);
		wght.writeExternalXML(out);
		out.write("</trans>");
		
		out.write("</link>");
	}

	/**
	 * The asserts only fire when assertions are enabled; without them any node types pass straight
	 * to the base class.
	 */
	public void setConnect(LogNode src, LogNode dest)
	{
		assert src != null;
		assert dest != null;
		assert src instanceof MLogNode;
		assert dest instanceof MLogNode;
		super.setConnect(src, dest);
	}

	/**
	 * The rate check runs even when the base check fails, so both sets of messages are reported.
	 */
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
	{
		boolean result = super.isCorrect(mess, opts);
		FormatLogicals msg = (FormatLogicals)getProperty(PROP_TRANS_RATE);
		boolean correctRate = msg.isCorrect(this, mess, opts, SCRIPT_RATE, false);
		result = result && correctRate;
		return result;
	}

	public void compilFormat(FormatLogsCompiler lfc)
	{
		super.compilFormat(lfc);
		lfc.action((FormatLogicals)getProperty(PROP_TRANS_RATE));
	}
	/**
	 * Returns NaN when evaluation throws a GrifException, after showing the error in the
	 * application frame.
	 */
	public double getTransValue()
	{
		double val = Double.NaN;
		try
		{
			val = _doc.getLogicalManager().getEvaluateHelper().evaluate(getProperty(PROP_TRANS_RATE).toString());
		}
		catch (GrifException e)
		{
			e.showMessage(Appl.getAppl().getFrame());
		}
		return val;
	}
	public int getDataType() { return DataTypes.LINKS_NET; }
}
