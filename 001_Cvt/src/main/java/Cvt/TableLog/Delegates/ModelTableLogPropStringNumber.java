/*
 * Adds validation to the string column. An edited value is first checked against the optional
 * interval, then parsed in the configured numeric domain. The parsed number's text is handed to
 * the parent's property-change command. Both an interval failure and a parse failure become a
 * GrifException that carries the logical and the message.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Math.Interval;

/**
 * ModelTableLogPropStringNumber : table model delegate for String number log properties.
 * The edited value is checked against the optional interval and parsed as a number of the given domain.
 *
 */
public class ModelTableLogPropStringNumber extends ModelTableLogPropString {

	private Interval _interval;
	/**
	 * The constructor always overwrites this FLOAT default with its domain argument.
	 */
	private CvtDomain _domain = CvtDomain.FLOAT;

	public ModelTableLogPropStringNumber(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey, Interval interval, CvtDomain domain) {
		super(baseTableModel, columnKeyName, logPropKey);
		_interval = interval;
		_domain = domain;
	}
	
	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException, GrifRuntimeException {
		if (_interval != null) {
			StringBuilder sb = new StringBuilder();
			// verify writes its failure text into sb, and that text becomes the exception message.
			if (!_interval.verify(String.valueOf(item), sb)) {
				throw new GrifException(new GRIFMessageLog(log, sb.toString()));
			}
		}
		try {
			CvtNumber number = CvtNumber.parseValue(String.valueOf(item), _domain);
			// The stored text is the parsed number's own string form, not the raw input.
			String newVal = number.toString();
			return super.getModificationCommand(newVal, log, c);
		} catch(NumberFormatException e) {
			// A NumberFormatException is rewrapped so the caller receives it as a GrifException
			// tied to this logical.
			throw new GrifException(new GRIFMessageLog(log, e.getLocalizedMessage()));
		}
	}
}
