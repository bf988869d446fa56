/*
 * Stores four SDK values as strings through SPUtils, one fixed key each: the account, hep and
 * alita tokens plus the alita domain record. The context is fetched from OPAccountConfigProxy on
 * every call. Reading an unset key gives an empty string, except for the alita token, which
 * defaults to "00000000".
 */
package com.ixlalor.accountsdk.data.repository.app;

import com.ixlalor.accountsdk.config.OPAccountConfigProxy;
import com.ixlalor.accountsdk.utils.SPUtils;

public class AppLocalDataSource implements IAppDataSource {


    public final String DEFAULT_ALITA_TOKEN = "00000000";
    public final String KEY_ALITA = "access_token";
    public final String KEY_ACCOUNT = "account_token";
    public final String KEY_HEP = "hep_token";
    public final String KEY_DOMAIN = "alita_domain";

    /**
     * Blanks only the account and hep tokens; the alita token and the stored domain record
     * survive.
     */
    @Override
    public void clearToken() {
        setAccountToken("");
        setHepToken("");
    }

    @Override
    public String getAccountToken() {

        return SPUtils.getString(OPAccountConfigProxy.context(), KEY_ACCOUNT, "");
    }

    @Override
    public String getAlitaDomain() {
        return SPUtils.getString(OPAccountConfigProxy.context(), KEY_DOMAIN, "");
    }

    @Override
    public String getAlitaToken() {
        return SPUtils.getString(OPAccountConfigProxy.context(), KEY_ALITA, DEFAULT_ALITA_TOKEN);
    }

    @Override
    public String getHepToken() {
        return SPUtils.getString(OPAccountConfigProxy.context(), KEY_HEP, "");
    }

    @Override
    public void setAccountToken(String accountToken) {
        SPUtils.commitString(OPAccountConfigProxy.context(), KEY_ACCOUNT, accountToken);
    }

    /**
     * Takes the JSON text of an AlitaDomainBean; AppRepository writes "" here to drop a record
     * saved for another region.
     */
    @Override
    public void setAlitaDomain(String domain) {
        SPUtils.commitString(OPAccountConfigProxy.context(), KEY_DOMAIN, domain);

    }

    @Override
    public void setAlitaToken(String alitaToken) {
        SPUtils.commitString(OPAccountConfigProxy.context(), KEY_ALITA, alitaToken);
    }

    @Override
    public void setHepToken(String hepToken) {
        SPUtils.commitString(OPAccountConfigProxy.context(), KEY_HEP, hepToken);
    }
}
