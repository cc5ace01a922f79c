/*
 * Contract for holders of one ScriptItemResult, with a Document-taking hook.
 */
package Cvt.Script;

import Cvt.Document;

public abstract interface ScriptItemResultUser {
	public abstract void changeResultBank(Document document);

	public abstract void setScript(ScriptItemResult script);

	public abstract ScriptItemResult getScript();
}
