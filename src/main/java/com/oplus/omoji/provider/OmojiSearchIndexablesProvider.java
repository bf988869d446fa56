/*
 * Feeds the system settings search with two entries that open GuideActivity, one reached from the
 * account page and one from the always-on display page. queryRawData builds both rows, and addItem
 * resolves their strings in the system locale rather than the provider's own.
 * queryNonIndexableKeys then hides either entry when device features, the current user, the AOD
 * package version or the account app version rule it out. The keys in NON_INDEXABLE_KEYS must
 * match the keys written in addItem for the hiding to apply.
 */
package com.oplus.omoji.provider;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.RemoteException;
import android.os.UserManager;

import com.heytap.usercenter.accountsdk.helper.AccountHelper;
import com.oplus.content.OplusFeatureConfigManager;
import com.oplus.omoji.R;
import com.oplus.omoji.ui.GuideActivity;
import com.oplus.omoji.util.LogUtil;
import com.oplus.wrapper.app.IActivityManager;
import com.oplus.wrapper.os.ServiceManager;
import com.oplus.wrapper.provider.SearchIndexablesContract;
import com.oplus.wrapper.provider.SearchIndexablesProvider;

import java.util.ArrayList;
import java.util.Locale;

public class OmojiSearchIndexablesProvider extends SearchIndexablesProvider {

    private static final String TAG = "OmojiSearchIndexablesProvider";
    private static final String PACKAGE_NAME = "com.oplus.omoji";
    public static final String SEARCH_FROM_AOD = "com.oplus.omoji.aod";
    public static final String SEARCH_FROM_ACCOUNT = "com.oplus.omoji.account";
    /**
     * Order matters: queryNonIndexableKeys reads index 0 as the AOD entry key and index 1 as the
     * account entry key.
     */
    private static ArrayList<String> NON_INDEXABLE_KEYS = new ArrayList<>();

    static {
        NON_INDEXABLE_KEYS.add("aod_omoji_key");
        NON_INDEXABLE_KEYS.add("home_omoji_key");
    }

    /**
     * Returns a context whose resources resolve in the system locale. The system locale is read
     * from the activity manager; if that remote call fails, the JVM default locale is used. When
     * it equals the first locale of the provider's own configuration, the context is returned as
     * is. Otherwise a copy of the configuration is given the system locale, so a provider still in
     * English on a French system yields French titles.
     */
    private Context getContextForQuery() {
        final Context context = getContext();
        Configuration configuration = context.getResources().getConfiguration();

        IActivityManager activityMgr = IActivityManager.Stub.asInterface(ServiceManager.getService("activity"));
        Locale locale = Locale.getDefault();
        try {
            locale = activityMgr.getConfiguration().getLocales().get(0);
        } catch (RemoteException e) {
            LogUtil.logE(TAG, e.getMessage());
        }
        Locale currentLocale = configuration.getLocales().get(0);
        LogUtil.logD(TAG, "currentLocale: " + currentLocale + " systemLocale: " + locale);
        if (locale.equals(currentLocale)) {
            return context;
        }
        Configuration configuration0 = new Configuration(configuration);
        configuration0.setLocale(locale);
        return context.createConfigurationContext(configuration0);
    }


    @Override
    public Cursor queryXmlResources(String[] strings) {
        // No XML resources are indexed; every entry comes from queryRawData.
        LogUtil.logD(TAG, "queryXmlResources");
        return null;
    }

    @Override
    public Cursor queryRawData(String[] strings) {
        LogUtil.logD(TAG, "queryRawData");
        // The cursor uses the raw-data column layout, and addItem fills every row to its full
        // width.
        MatrixCursor resultCursor = new MatrixCursor(SearchIndexablesContract.INDEXABLES_RAW_COLUMNS);
        addItem(resultCursor);
        return resultCursor;
    }

    /**
     * Adds two rows that differ only in screen title, intent action and key; both share rank 3,
     * the app name as title, the logo and GuideActivity as target. User id -1 is stored in each.
     */
    private void addItem(MatrixCursor cursor) {
        final Context context = getContextForQuery();
        Resources res = context.getResources();
        Object[] ref;

        ref = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_RANK] = 3;
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_TITLE] = res.getString(R.string.app_name);
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_SUMMARY_ON] = null;
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_SUMMARY_OFF] = null;
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_ENTRIES] = null;
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_KEYWORDS] = null;
        // Screen title is a breadcrumb joined with semicolons, here the home label path followed
        // by the app name.
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_SCREEN_TITLE] = res.getString(R.string.settingsearch_home_omoji_primary_label_path) + ";" + res.getString(R.string.app_name);
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_CLASS_NAME] = GuideActivity.class.getName();
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_ICON_RESID] = R.drawable.logo_omoji;
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_ACTION] = SEARCH_FROM_ACCOUNT;
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_PACKAGE] = PACKAGE_NAME;
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_CLASS] = GuideActivity.class.getName();
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_KEY] = "home_omoji_key";
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_USER_ID] = -1;
        cursor.addRow(ref);

        ref = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_RANK] = 3;
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_TITLE] = res.getString(R.string.app_name);
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_SUMMARY_ON] = null;
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_SUMMARY_OFF] = null;
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_ENTRIES] = null;
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_KEYWORDS] = null;
        // The AOD breadcrumb has four parts: primary, secondary and tertiary labels, then the app
        // name.
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_SCREEN_TITLE] = res.getString(R.string.settingsearch_aod_omoji_primary_label_path) + ";" + res.getString(R.string.settingsearch_aod_omoji_secondary_label_path) + ";" + res.getString(R.string.settingsearch_aod_omoji_Tertiary_label_path) + ";" + res.getString(R.string.app_name);
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_CLASS_NAME] = GuideActivity.class.getName();
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_ICON_RESID] = R.drawable.logo_omoji;
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_ACTION] = SEARCH_FROM_AOD;
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_PACKAGE] = PACKAGE_NAME;
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_CLASS] = GuideActivity.class.getName();
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_KEY] = "aod_omoji_key";
        ref[SearchIndexablesContract.COLUMN_INDEX_RAW_USER_ID] = -1;
        cursor.addRow(ref);
    }

    /**
     * Returns the keys settings search must hide, as zero, one or two rows. Each of the two checks
     * below adds its own row independently.
     */
    @Override
    public Cursor queryNonIndexableKeys(String[] projection) {
        LogUtil.logD(TAG, "queryNonIndexableKeys");
        MatrixCursor resultCursor = new MatrixCursor(SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS);
        boolean isSupportAOD = OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.display.aod_support");
        LogUtil.logD(TAG, "isSupportAOD:" + isSupportAOD);
        boolean isRamless = OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.display.aod_ramless_support");
        LogUtil.logD(TAG, "isRamless:" + isRamless);
        PackageManager pm = getContext().getPackageManager();
        // Stays 0 when the AOD package is not installed, which then falls under the version limit
        // below and hides the AOD entry.
        long versionCode = 0;
        try {
            versionCode = pm.getPackageInfo("com.oplus.aod", 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogUtil.logD(TAG, "aod versioncode:" + versionCode);
        // Defaults to false, so a missing UserManager also hides the AOD entry.
        boolean isSystemUser = false;
        UserManager userManager = getContext().getSystemService(UserManager.class);
        if (null != userManager) {
            isSystemUser = userManager.isSystemUser();
        } else {
            LogUtil.logD(TAG, "userManager is null");
        }
        LogUtil.logD(TAG, "isSystemUser:" + isSystemUser);
        // The AOD entry is hidden if any condition holds. Example: AOD supported, not ramless,
        // system user and AOD version 2106 keeps it; the same device with version 2105 hides it.
        if (isRamless || !isSystemUser || !isSupportAOD || versionCode <= 2105) {
            Object[] nik = new Object[1];
            nik[SearchIndexablesContract.COLUMN_INDEX_NON_INDEXABLE_KEYS_KEY_VALUE] = NON_INDEXABLE_KEYS.get(0);
            resultCursor.addRow(nik);
        }
        int accountVersion = AccountHelper.getUserCenterVersionCode(getContext());
        LogUtil.logD(TAG, "accountVersion:" + accountVersion);
        // account versions below 82802 don't support settings search
        if (accountVersion < 82802) {
            LogUtil.logD(TAG, "account not support seatting search");
            Object[] nik = new Object[1];
            nik[SearchIndexablesContract.COLUMN_INDEX_NON_INDEXABLE_KEYS_KEY_VALUE] = NON_INDEXABLE_KEYS.get(1);
            resultCursor.addRow(nik);
        }
        return resultCursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }
}
