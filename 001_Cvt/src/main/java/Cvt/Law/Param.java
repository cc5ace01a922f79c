package Cvt.Law;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtCloneable;
import Util.DigitsFormater;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtDimension;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;

import java.io.IOException;

/**
 * Abstract parameter
 */
public abstract class Param implements CvtCloneable, CompilFormater, Comparable<Param>
{
	/** Parameter number inside its context */
	protected int    _id;
	/**
	 * May be null, as the no-argument constructor leaves it.
	 */
	protected LawManager _manager;

	/**
	 * Constructor
	 */
	public Param()
	{
		// -1 marks a parameter with no number yet in any context.
		this(-1, null);
	}


	/**
	 * Constructor
	 * @param id unique id
	 * @param mng corresponding manager
	 */
	public Param(int id, LawManager mng)
	{
		_id      = id;
		_manager = mng;
	}


	/**
	 * the manager
	 * @param mng new manager
	 */
	public void setManager(LawManager mng)
	{
		_manager = mng;
	}

	/**
	 * the manager
	 * @return current manager
	 */
	public LawManager getManager()
	{
		return _manager;
	}


	/**
	 * Unique identifier depending on its context
	 * @return unique id
	 */
	public int getID()
	{
		return _id;
	}

	/**
	 * Changes unique identifier
	 * @param id new number
	 */
	public void setID(int id)
	{
		_id = id;
	}


	/**
	 * Compares two Param objects.
	 * Two Param objects are equal if they have the same class and {@link #compareTo(Param)} returns 0.
	 * @param otherObject another Param object
	 * @return {@code true} if the two law's parameters have same class and compare as equal
	 */
	@Override
	public final boolean equals(Object otherObject)
	{
		if (this == otherObject)
			return true;
		if (otherObject == null)
			return false;
		if (getClass() != otherObject.getClass())
			return false;
		// The class check above makes the cast safe and keeps equality symmetric even when a
		// subclass overrides compareTo.
		return compareTo((Param) otherObject) == 0;
	}

	/**
	 * Text for comparison.
	 * @return text for comparison
	 */
	public abstract String getTextForComparison();

	@Override
	public int compareTo(Param o)
	{
		// A null parameter sorts after any non-null one.
		if (o == null)
			return -1;

		Object thisValue = getValue();
		Object otherValue = o.getValue();

		if (thisValue == null && otherValue == null)
			return 0;

		Object thisUnit  = getUnit();
		// Null units are mapped to NO_UNIT so a missing unit and an explicit NO_UNIT compare as
		// equal.
		if (thisUnit == null) thisUnit = NoUnit.NO_UNIT;
		Object otherUnit = o.getUnit();
		if (otherUnit == null) otherUnit = NoUnit.NO_UNIT;

		// Reference check first: identical value and unit objects are equal without calling
		// equals.
		if (thisValue == otherValue
			&& thisUnit == otherUnit)
			return 0;

		// With exactly one value null, the non-null value sorts first.
		if (otherValue  == null)
			return -1;
		if (thisValue == null)
			return 1;

		if (thisValue.equals(otherValue) && thisUnit.equals(otherUnit))
			return 0;

		// Reaching here with two params of the same class means the subclass has not overridden
		// compareTo; otherwise the class name gives a stable order between different kinds of
		// parameter.
		assert getClass() != o.getClass() : "compareTo must be specialized for class " + getClass().getName();
		return getClass().getName().compareTo(o.getClass().getName());
	}


	/**
	 * Copy constructor for inheritance. no allocation.
	 * @param src source object for the copy
	 */
	protected void copy(Param src)
	{
		// Shallow copy: the manager is shared, not cloned.
		_id      = src._id;
		_manager = src._manager;
	}

	/**
	 * For Clone interface
	 * @return a light weight clone of this object
	 */
	@Override
	public abstract Param clone();


	/**
	 * Creates same param as this, with all parts of this parameter that may need compilation set to a non-compiled version.
	 * By default returns a plain clone.
	 * @return uncompiled clone of this param
	 */
	public Param createUncompiledClone()
	{
		return clone();
	}

	@Override
	public String toString()
	{
		// Any IOException is logged and the text written so far is returned, possibly empty.
		StringBuffer sb = new StringBuffer();
		try
		{
			writeForEngine(sb, null, false, null);
		}
		catch (IOException e)
		{
			Loggeur.log(e);
		}
		return sb.toString();
	}

	public String toString(EvaluateHelper evaluator, boolean evaluate, EngineManager engine)
	{
		StringBuffer sb = new StringBuffer();
		try
		{
			writeForEngine(sb, evaluator, evaluate, engine);
		}
		catch (IOException e)
		{
			Loggeur.log(e);
		}
		return sb.toString();
	}

	/**
	 * Writes value for the computation engine.
	 * @param sb where text is written
	 * @param evaluator current evaluator
	 * @param evaluate if {@code true} evaluate value and write result
	 * @param engine engine
	 * @return {@code false} if any problem occurs
	 * @throws IOException error while writting on sb
	 */
	public abstract boolean writeForEngine(Appendable sb, EvaluateHelper evaluator, boolean evaluate, EngineManager engine) throws IOException;

	/**
	 * Writes base value format (no user format, no dimension, no evaluator).
	 * @param sb where to write base value
	 * @param userFormat if {@code null} uses default formatting
	 * @return {@code false} if any problem occurs
	 * @throws IOException error while writting on sb
	 */
	public abstract boolean writeBaseValueForLawPanel(Appendable sb, DigitsFormater userFormat) throws IOException;


	/**
	 * Gives value of this param.
	 * @return value of this param
	 */
	@Deprecated
	public abstract Object getValue();

	/**
	 * Gives unit of this param.
	 * @return unit of this param, {@link NoUnit#NO_UNIT} by default
	 */
	public CvtUnit getUnit()
	{
		return NoUnit.NO_UNIT;
	}

	/**
	 * Extract double value if possible with specified evaluator.
	 * @param helper apply to convert values and parameter indirections
	 * @return the value of this param expressed as a <code>double</code>
	 */
	public abstract double getDoubleValue(EvaluateHelper helper);

	/**
	 * @return {@code true} if this parameter is attached to the model, {@code false} by default
	 */
	public boolean isAttachedToModel()
	{
		return false;
	}

	/**
	 * @return dimension of this parameter
	 */
	public CvtDimension getDimension()
	{
		return CvtDimension.OTHER;
	}

	/**
	 * Check if this param is correct
	 * @param logical
	 * @param mess
	 * @param opts
	 * @param localisationPrefix
	 */
	public abstract boolean isCorrect(final Logical logical, final GRIFMessages mess, final OptionsToolsInterface opts, final String localisationPrefix);

	/**
	 * Fills XMLExport with this param.
	 * @param out where to write
	 * @throws IOException any exception while writting
	 */
	public abstract void writeExternalXML(IndentWriter out) throws IOException;
}
