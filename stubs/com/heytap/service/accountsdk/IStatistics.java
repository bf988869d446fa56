package com.heytap.service.accountsdk;

/** Stand-in for the account SDK's statistics callback type (no calls are made on it). */
public interface IStatistics {
}
