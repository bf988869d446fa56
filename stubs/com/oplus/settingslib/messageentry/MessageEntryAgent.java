// Stand-in for the settings library's com.oplus.settingslib.messageentry.MessageEntryAgent (posts
// and removes message cards in the system settings). This host has no settings app: the messages
// sent are kept here by package and id, and a delete removes them.
package com.oplus.settingslib.messageentry;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class MessageEntryAgent {
    private static final Map<String, MessageEntry> sMessages = new LinkedHashMap<>();

    public static void sendMessage(Context context, MessageEntry entry) {
        synchronized (sMessages) {
            sMessages.put(entry.packageName + "/" + entry.id, entry);
        }
    }

    public static void deleteMessage(Context context, String id, String packageName) {
        synchronized (sMessages) {
            sMessages.remove(packageName + "/" + id);
        }
    }
}
