// Stand-in for the BDD engine (Albizia): a result handler whose displayed statistics can be chosen.
package com.total.albizia.api;

public interface AlbiResultDefineHandler extends AlbiResultHandler
{
	void setDisplay(Displayable dsp, boolean value);
}
