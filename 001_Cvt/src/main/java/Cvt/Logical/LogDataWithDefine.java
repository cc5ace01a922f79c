/*
 * Abstract logical whose type-specific behaviour (data type, base name, XML key, emptiness, XML
 * writing and format compilation) is forwarded to the default methods of HasLogTypeDefine. Those
 * methods are driven by the LogTypeDefine held in define. The protected constructor looks the
 * define up once from a data type and manager types, then hands it to the private constructor.
 * getOptionKey reuses the XML key.
 */
package Cvt.Logical;

import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Objects;

public abstract class LogDataWithDefine extends Logical implements HasLogTypeDefine {

	protected final LogTypeDefine define;

	/**
	 * define is assigned before create() runs, so anything create() reaches through getDefine()
	 * already sees it.
	 */
	private LogDataWithDefine(LogTypeDefine define) {
		this.define = define;
		this.create();
	}

	protected LogDataWithDefine(int dataType, int... dataManagerType) {
		// requireNonNull throws NullPointerException when no define matches the given data type
		// and manager types, so define is never null.
		this(Objects.requireNonNull(HasLogTypeDefine.getDefine(dataType, dataManagerType)));
	}

	@Override
	public LogTypeDefine getDefine() {
		return define;
	}

	@Override
	public int getDataType() {
		return HasLogTypeDefine.super.getDataType();
	}

	@Override
	public String getBaseName() {
		return HasLogTypeDefine.super.getBaseName();
	}

	@Override
	public String getXMLKey() {
		return HasLogTypeDefine.super.getXMLKey();
	}

	@Override
	public boolean isEmpty() {
		return HasLogTypeDefine.super.isEmpty();
	}

	@Override
	public void writeExternalXML(IndentWriter out)throws IOException {
		HasLogTypeDefine.super.writeExternalXML(out);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {HasLogTypeDefine.super.writeContentXML(out);}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		HasLogTypeDefine.super.compilFormat(lfc);
	}

	/**
	 * The option key is the same string as the XML key.
	 */
	@Override
	public String getOptionKey() {
		return this.getXMLKey();
	}

}
