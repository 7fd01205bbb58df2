// Stand-in for the SOMA (Smaato) SDK's GuardedTask: runs process() and keeps any exception from the
// caller (it is logged and the result is null).
package com.smaato.soma;

import android.util.Log;

public abstract class GuardedTask {

	public abstract Object process() throws Exception;

	public Object execute() {
		try {
			return process();
		} catch (Exception e) {
			Log.w("SOMA_GuardedTask", getClass().getSimpleName() + " failed: " + e);
			return null;
		}
	}
}
