package com.torvovio;

import java.util.HashMap;

/**
 * What GeneralModuleManager hands module events to: NativeLuaBridge installs its listener at start.
 */
public interface ModuleEvent {
	void EventListener(String strModuleName, HashMap<String, Object> mapParam);

	void runOnGLThread(Runnable event);

	void CallNativeLuaFunc(String strFunc, HashMap<String, Object> mapParam);
}
