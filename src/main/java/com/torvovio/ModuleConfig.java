package com.torvovio;

import java.util.HashMap;

/**
 * The modules of this build, by the name that callModuleFunc and isOpenModule take. This build has
 * none, so module calls get "-1" and isOpenModule "false".
 */
public class ModuleConfig {
	public static HashMap<String, ModuleBase> newModules() {
		return new HashMap<String, ModuleBase>();
	}
}
