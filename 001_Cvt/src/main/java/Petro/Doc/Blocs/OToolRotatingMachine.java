/*
 * Graphical tool for a rotating machine bloc whose icon depends on an engine type. The type
 * defaults to centrifugal compressor, is carried over by `copy` and `clone`, and is refreshed from
 * the logical's "Type" property each time resources are updated; `getBlocsIcon` then picks the
 * icon from that type. The info text can add lists of SIMOPS approach and intervention logicals,
 * and property edits go through an undoable command.
 */
package Petro.Doc.Blocs;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.Icon.ToolIcon;

import Petro.Cmd.OCmdEditRotatingMachine;
import Petro.Doc.OToolBloc;

import java.awt.Graphics2D;
import java.util.List;

/**
 * Tool to represent a rotating machine bloc
 */
public class OToolRotatingMachine extends OToolBloc
{
	/**
	 * Engine type
	 */
	private OLogRotatingMachine.EngineType _type;

	/**
	 * Returns type
	 * 
	 * @return the _type
	 */
	public OLogRotatingMachine.EngineType getType()
	{
		return _type;
	}

	/**
	 * constructor
	 */
	public OToolRotatingMachine()
	{
		// A tool created without an argument starts as a centrifugal compressor until `copy` or a
		// resource update changes the type.
		this(OLogRotatingMachine.EngineType.CENTRIFUGAL_COMPRESSOR);
	}

	/**
	 * constructor
	 */
	public OToolRotatingMachine(OLogRotatingMachine.EngineType type)
	{
		_type = type;
	}

	@Override
	public Object clone()
	{
		// The clone starts with the default type, and `copy` then overwrites it with the source's
		// type.
		OToolRotatingMachine clone = new OToolRotatingMachine();
		clone.copy(this);
		return clone;
	}

	@Override
	public void copy(ToolGraph src)
	{
		super.copy(src);

		// The type is copied only from another rotating machine tool; any other source leaves the
		// current type unchanged.
		if (src instanceof OToolRotatingMachine)
		{
			_type = ((OToolRotatingMachine) src)._type;
		}
	}

	@Override
	public String getXMLType()
	{
		return "blocp-rotatingmachine";
	}

	@Override
	public void updateRessources(Graphics2D g)
	{
		// The type is pulled from the logical's "Type" property before the base update, so icon
		// selection uses the current value. Without a logical, the previous type is kept.
		Logical log = m_ParentDoc.getMediator().getLogical(this);
		if (log != null)
		{
			_type = (OLogRotatingMachine.EngineType) log.getProperty("Type");
		}
		super.updateRessources(g);
	}

	@Override
	public String getInfo(Graphics2D g2D, boolean forToolTip)
	{
		String superInfo = super.getInfo(g2D, forToolTip);
		// With no parent document or no logical, only the base info is returned.
		if (m_ParentDoc == null) return superInfo;
		StringBuffer sb = new StringBuffer(64);
		Mediator mediator = getParentDoc().getMediator();
		Logical log = mediator.getLogical(this);
		if (log == null) return superInfo;

		sb.append(superInfo);
		/* display SimopsApproach and SimopsIntervention */
		if (log.getBoolProperty("WithSIMOPS") && isOption("Bloc", "SimopsDisplay", forToolTip))
		{
			/* SimopsApproach */
			List<Logical> simopsApproach = log.getFLProperty("SimopsApproach").getLogicals();
			// These lists are written only when "WithSIMOPS" is true and the
			// "Bloc"/"SimopsDisplay" option is on. Each list is shown only when it is non-empty.
			if (simopsApproach != null && simopsApproach.size() > 0)
			{
				StringBuffer sbSimopsApp = new StringBuffer("SIMOPS App: ");
				for (int i = 0; i < simopsApproach.size(); i++)
				{
					Logical logical = simopsApproach.get(i);
					if (i != 0)
					{
						sbSimopsApp.append(";");
					}
					// Every fifth entry, except the last one, starts a new line after its
					// separator. For example, six entries give "a;b;c;d;\ne;f", while five give
					// "a;b;c;d;e" on one line.
					if (i > 0 && i % 4 == 0 && i != simopsApproach.size() - 1)
					{
						sbSimopsApp.append("\n");
					}

					sbSimopsApp.append(logical.getExport());
				}
				sb.append(sbSimopsApp);
				sb.append("\n");
			}

			/* SimopsIntervention */
			List<Logical> simopsInt = log.getFLProperty("SimopsIntervention").getLogicals();
			if (simopsInt != null && simopsInt.size() > 0)
			{
				StringBuffer sbSimopsInt = new StringBuffer("SIMOPS Int: ");
				for (int i = 0; i < simopsInt.size(); i++)
				{
					Logical logical = simopsInt.get(i);
					if (i != 0)
					{
						sbSimopsInt.append(";");
					}
					// The same separator and line-break rule is applied to the intervention list.
					if (i > 0 && i % 4 == 0 && i != simopsInt.size() - 1)
					{
						sbSimopsInt.append("\n");
					}

					sbSimopsInt.append(logical.getExport());
				}
				sb.append(sbSimopsInt);
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	@Override
	protected ToolIcon getBlocsIcon(ToolIcon.IconConfiguration cfg)
	{
		// Without a type, the inherited bloc icon is used; otherwise the icon is chosen from both
		// the type and the configuration.
		if (_type == null)
		{
			return super.getBlocsIcon(cfg);
		}

		return getIcon(_type, cfg);
	}

	@Override
	public void setProperties()
	{
		Document doc = getParentDoc();
		OCmdEditRotatingMachine cmd = new OCmdEditRotatingMachine(doc, this);
		// The edit has already been applied when it is added to the undo stack.
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}
}
