package com.platform.usercenter.tools.env;

/** Stand-in for the account SDK's environment-constants type (no calls are made on it). */
public interface IEnvConstant {
}
