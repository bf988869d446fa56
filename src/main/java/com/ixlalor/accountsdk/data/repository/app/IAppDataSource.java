package com.ixlalor.accountsdk.data.repository.app;

/**
 * Tokens and the gateway domain kept on the device.
 */
public interface IAppDataSource {
    void clearToken();

    String getAccountToken();

    String getAlitaDomain();

    String getAlitaToken();

    String getHepToken();

    void setAccountToken(String accountToken);

    void setAlitaDomain(String domain);

    void setAlitaToken(String alitaToken);

    void setHepToken(String hepToken);
}
