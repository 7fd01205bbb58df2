// Stand-in for the SOMA (Smaato) SDK's Tracer: traces the SDK's steps to the log.
package com.smaato.soma.debug;

import android.util.Log;

public final class Tracer {

	private Tracer() {
	}

	public static void trace(Object step) {
		Log.v("SOMA_Tracer", step.getClass().getSimpleName());
	}
}
