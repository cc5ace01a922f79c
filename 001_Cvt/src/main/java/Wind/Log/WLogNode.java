/*
 * Abstract base for wind nodes whose type definition is fixed at construction. The protected
 * constructor looks the definition up from the data type and manager types, and requireNonNull
 * throws NullPointerException if none is registered. The data type, base name and external XML
 * writing all come from that definition, and each subclass must supply its farm.
 */
package Wind.Log;

import Cvt.Logical.HasLogTypeDefine;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogTypeDefine;

import Util.IO.IndentWriter;

import Wind.Log.Location.WLogFarm;
import Wind.Log.Location.WithGPSPos;

import java.io.IOException;
import java.util.Objects;

public abstract class WLogNode extends LogNode 
	implements HasLogTypeDefine, WLogical, WithIconCustom.Log, WithIconCustom.TypeDef, WithGPSPos, HasFarm
{
	
	protected final LogTypeDefine define;
	
	private WLogNode(LogTypeDefine define){
		this.define = define;
		// define is assigned before create() runs, so code reached from it can already read
		// getDefine().
		create();
	}
	
	protected WLogNode(int dataType, int...dataManagerType){
		this(Objects.requireNonNull(HasLogTypeDefine.getDefine(dataType, dataManagerType)));
	}
	
	@Override
	public LogTypeDefine getDefine() {
		return define;
	}
	
	@Override
	public int getDataType() {
		return getDefine().getDataType();
	}
	
	@Override
	public String getBaseName() {
		return getDefine().getBaseName();
	}
	
	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		HasLogTypeDefine.super.writeExternalXML(out);
	}
	
	@Override
	public abstract WLogFarm getFarm();
}
