package com.oplus.omoji;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentProviderClient;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host fix: on a device a provider call goes through the provider's binder transport, which calls
 * ContentProvider.call(authority, method, arg, extras) (by default that calls the form without the
 * authority). Robolectric's resolver and client call the form without the authority directly, so a
 * provider that overrides the four-argument form (MessengerProvider) answers null and never runs.
 * Here both call the four-argument form, as the transport does.
 */
public class ShadowProviderCall {

    @Implements(value = ContentResolver.class, isInAndroidSdk = false)
    public static class Resolver extends ShadowContentResolver {

        @Implementation
        protected Bundle call(Uri uri, String method, String arg, Bundle extras) {
            ContentProvider provider = getProvider(uri);
            return provider == null ? null : provider.call(uri.getAuthority(), method, arg, extras);
        }
    }

    @Implements(value = ContentProviderClient.class, isInAndroidSdk = false)
    public static class Client extends ShadowContentProviderClient {

        /** The client holds no authority here (Robolectric makes it "unknown"); the provider's own is the one asked for. */
        @Implementation
        protected Bundle call(String method, String arg, Bundle extras) {
            ContentProvider provider = getLocalContentProvider();
            return provider.call(ReflectionHelpers.<String>getField(provider, "mAuthority"), method, arg, extras);
        }
    }
}
