/*
 * Represents a flow as a logical document element with five named properties: a type, a volume
 * unit, a time unit, a display color and a simulation setting, all given defaults in the
 * constructor. The same five are written as attributes of a self-closing flow element and read
 * back in the same order, with K as the default for the simulation setting on both sides.
 * formatUnits joins the two units into a rate label, getFlows filters the document's flows by a
 * component flow type, and the Associable methods choose a default association value from the kind
 * of parent.
 */
package Petro.Doc;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Associable;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtColor;
import Util.EnumWithDesc;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.TimeUnit;
import Util.Swing.WithToolTip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class OLogFlow extends Logical implements Associable
{
    // ============================================== Properties
    
    public static final String PROP_TYPE = "Type";  
    public static final String PROP_VOL_UNIT = "VolUnit";
    public static final String PROP_TIME_UNIT = "TimeUnit";
    public static final String PROP_COLOR = "Color";
    public static final String PROP_SIMUL_INFO = "simulInfo";
    
    public static final String DEFAULT_FLOW_NAME = "defaultFlow";
    
    // ============================================== FLowSimulInfo
   
    public enum FLowSimulInfo implements EnumWithDesc, WithToolTip
    {
        /**
         * Each constant holds two resource keys, one for its label and one for its tooltip; both
         * are looked up through ResPetro on every call rather than stored as text.
         */
        K ("DLG_FLOW_SIMUL_K", "DLG_FLOW_SIMUL_K_TOOLTIP"),
        DR("DLG_FLOW_SIMUL_DR", "DLG_FLOW_SIMUL_DR_TOOLTIP"),
        KAndDR("DLG_FLOW_SIMUL_KANDDR", "DLG_FLOW_SIMUL_KANDDR_TOOLTIP"),
        KOrDR("DLG_FLOW_SIMUL_KORDR", "DLG_FLOW_SIMUL_KORDR_TOOLTIP");
        
        private String _descKey;
        private String _descToolTipKey;
        
        FLowSimulInfo(String descKey, String descToolTipKey)
        {
            _descKey = descKey;
            _descToolTipKey = descToolTipKey;
        }
       
        @Override
        public EnumWithDesc[] getValues()
        {
            // Returns every constant, so code holding any one value can list all the choices.
            return values();
        }
       
        @Override
        public String getDesc()
        {
            return ResPetro.getString(_descKey);
        }
        
        @Override
        public String getToolTip()
        {
            return ResPetro.getString(_descToolTipKey);
        }
    }
    
    // ============================================== Contructor
    
    public OLogFlow()
    {
        // Defaults: a liquid flow in Mm³ per hour, white, with simulation setting K, so
        // formatUnits on a fresh flow returns Mm³, a slash and the hour symbol.
        setProperty(PROP_TYPE, FlowType.LIQUID);
        setProperty(PROP_VOL_UNIT, "Mm³");
        setProperty(PROP_TIME_UNIT, TimeUnit.HOUR); 
        setProperty(PROP_COLOR, CvtColor.CVT_WHITE);
        setProperty(PROP_SIMUL_INFO, FLowSimulInfo.K); 
    }
    
    @Override
    public Logical clone()
    {
        OLogFlow clone = new OLogFlow();
        clone.copy(this);
        return clone;
    }

    // ============================================ IDataItem
   
    public int getDataType()
    {
        return DataTypes.PETRO_FLOW;
    }
    
    public String getBaseName()
    {
        return BASE_NAME;
    }
    
    // ============================================ FlowType
    
    public static enum FlowType implements EnumWithDesc
    {
        /**
         * Each constant maps to a resource key; toString returns the localized description, so
         * anything that prints a constant shows the translated label.
         */
        LIQUID("FLOW_TYPE_LIQUID"),
        SOLID("FLOW_TYPE_SOLID"),
        GAS("FLOW_TYPE_GAS"),
        OTHER("FLOW_TYPE_OTHER");
        
        private String _descKey;
        
        private FlowType(String descKey)
        {
            _descKey = descKey;
        }

        @Override
        public String getDesc()
        {
            return ResPetro.getString(_descKey);
        }

        @Override
        public EnumWithDesc[] getValues()
        {
            return values();
        }
        
        @Override
        public String toString()
        {
            return getDesc();
        }
    }
    

	// ============================================ Logical 
	
	/**
	 * @see Logical#getKey()
	 */
    public Object getKey()
    {
        // The Name property is the key, as for the other logicals here.
        return getProperty("Name");
    }
    
    // ============================================ Writing XML

    public void writeExternalXML(IndentWriter out) throws IOException
    {
        // Flows have no child content, so the element closes itself: the flow tag, its attributes,
        // then />.
        out.write("<");
        out.write(ID_XML);
        writeAttributXML(out);
        out.write("/>");       
    }

    public void writeAttributXML(IndentWriter out) throws IOException
    {
        super.writeAttributXML(out);
        
        writeEnumPropertyXML(out, PROP_TYPE);
        writeStringPropertyXML(out, PROP_VOL_UNIT, true);
        writeEnumPropertyXML(out, PROP_TIME_UNIT);
        writeColorPropertyXML(out, PROP_COLOR);
        // The simulation setting is written with default K, and the reader below uses the same
        // default; the two must stay in step.
        writeEnumPropertyXML(out, PROP_SIMUL_INFO, FLowSimulInfo.K);
    }
	
    // ============================================ Reading XML
	
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
    {
        super.readExternalXML(attMap, helper);
    
        // Attributes are read in the order they are written, each enum parsed against its own enum
        // class.
        readEnumPropertyXML(attMap, helper, PROP_TYPE, FlowType.class);
        readStringPropertyXML(attMap, helper, PROP_VOL_UNIT, true);
        readEnumPropertyXML(attMap, helper, PROP_TIME_UNIT, TimeUnit.class);
        readColorPropertyXML(attMap, helper, PROP_COLOR);
        readEnumPropertyXML(attMap, helper, PROP_SIMUL_INFO, FLowSimulInfo.class, FLowSimulInfo.K);
    }
	
	// ============================================ Api
	
	public String formatUnits()
    {
        // Builds a rate label from the volume unit text and the time unit symbol, for example
        // volume Mm³ and a time unit with symbol h give Mm³/h; both properties must be set, as the
        // constructor ensures.
        final String volUnit = (String) getProperty(PROP_VOL_UNIT);
        final TimeUnit timeUnit = (TimeUnit) getProperty(PROP_TIME_UNIT);
        
        final StringBuilder sb = new StringBuilder();
        sb.append(volUnit);
        sb.append("/");
        sb.append(timeUnit.getSymbol());
        
        return sb.toString();
    }
	
	public static List<OLogFlow> getFlows(Document doc, OComponentWithFlow.ComponentFlowType type)
	{
	    final List<OLogFlow> flows = new ArrayList<OLogFlow>();
        // Iterates every logical of type PETRO_FLOW in the document; the cast relies on that type
        // only holding OLogFlow instances.
        final Iterator it = doc.getLogicalManager().iterator(DataTypes.PETRO_FLOW);
        
        // ALL keeps every flow without looking at its type.
        if (type == OComponentWithFlow.ComponentFlowType.ALL)
        {
            while (it.hasNext())
            {
                final OLogFlow flow = (OLogFlow) it.next();
                flows.add(flow);
            }
        }
        else
        {
            // Otherwise a flow is kept when its Type is one of the types the component type lists,
            // and a null list keeps nothing; for example the list {LIQUID, GAS} keeps liquid and
            // gas flows and drops solid ones.
            FlowType[] flowTypes = type.getTypes();

            while (it.hasNext())
            {
                final OLogFlow flow = (OLogFlow) it.next();

                if (flowTypes != null)
                {
                    for (int i = 0; i < flowTypes.length; i++)
                    {
                        // Identity comparison is enough because enum constants are singletons.
                        if (flowTypes[i] == flow.getProperty(PROP_TYPE))
                            flows.add(flow);
                    }
                }
            }
        }
        
        return flows;
	}
	
    // ============================================ Associable

    public CloneableLogProperty getDefaultAssocValue(LogPropParent parent,
            String propertyKey)
    {
        // A profile table parent gets the default formula text 0.0 and a process output block gets
        // null; any other parent fails the assertion when assertions are enabled and otherwise
        // also gets null.
        if (parent instanceof OTabProfile)
        {
            return new FormatLogicals("0.0");
        }
        else if (parent instanceof OLogBlocProcessOutput)
        {
            return null;
        }
        else
        {
            assert (false);
            return null;
        }
    }

    public boolean isCorrectValue(GRIFMessages mess, OptionsToolsInterface opts,
            Logical source, CloneableLogProperty propreties)
    {
        // Every associated value is accepted; nothing is checked here.
        return true;
    }
	
	// ============================================ Properties
	
    public static final String BASE_NAME = "flow";    
    /**
     * The XML element name equals the base name, flow.
     */
    public static final String ID_XML = BASE_NAME;
}
