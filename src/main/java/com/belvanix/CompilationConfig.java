/*
 * Holds one compile-time int constant, 13, which readers inline when compiled.
 */
package com.belvanix;

public class CompilationConfig {

    /** 应用发行商渠道ID **/
    public static final int _compilation_sdktype = 13;

}
