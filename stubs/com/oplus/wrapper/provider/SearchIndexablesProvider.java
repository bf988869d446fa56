// Stand-in for com.oplus.wrapper.provider.SearchIndexablesProvider (the system image's wrapper of
// the settings search provider base): read-only provider that answers the settings search paths
// of SearchIndexablesContract from the subclass's query methods.
package com.oplus.wrapper.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public abstract class SearchIndexablesProvider extends ContentProvider {

    public abstract Cursor queryXmlResources(String[] projection);

    public abstract Cursor queryRawData(String[] projection);

    public abstract Cursor queryNonIndexableKeys(String[] projection);

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Dispatch looks only at how the path ends and ignores the authority, unlike the
        // platform's android.provider.SearchIndexablesProvider, which matches authority and path
        // through a UriMatcher set up when the provider is attached.
        String path = uri.getPath();
        if (path == null) {
            throw new IllegalArgumentException("Unknown Uri " + uri);
        }
        if (path.endsWith(SearchIndexablesContract.INDEXABLES_RAW_PATH)) {
            return queryRawData(projection);
        } else if (path.endsWith(SearchIndexablesContract.NON_INDEXABLES_KEYS_PATH)) {
            return queryNonIndexableKeys(projection);
        } else if (path.endsWith(SearchIndexablesContract.INDEXABLES_XML_RES_PATH)) {
            return queryXmlResources(projection);
        }
        throw new IllegalArgumentException("Unknown Uri " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Insert not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Delete not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Update not supported");
    }
}
