package com.platform.usercenter.basic.provider;

/** Stand-in for the account SDK's provider of the OS-build class and method names: names the stand-in OsBuild. */
public class UCSystemInfoXor8Provider {
    public static String clazzColorSysBuild() {
        return "com.platform.usercenter.sysbuild.OsBuild";
    }

    public static String methodColorSysVersion() {
        return "getOsVersion";
    }
}
