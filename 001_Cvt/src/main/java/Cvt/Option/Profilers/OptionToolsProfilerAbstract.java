/*
 * Gives its subclasses defaults of not complex, not nullable and no ProfilerType; subclasses
 * override these where they need to.
 */
package Cvt.Option.Profilers;

import Cvt.Option.OptionsTools;

import Util.Appl.Option.OptionToolsProfiler;

public abstract class OptionToolsProfilerAbstract implements OptionToolsProfiler {

	@Override
	public boolean isComplexeProperty() {
		return false;
	}
	@Override
	public boolean isNullableProperty() {
		return false;
	}
	@Override
	public OptionsTools.ProfilerType getType() {
		return null;
	}

}
