// Stand-in for the settings library's com.oplus.settingslib.messageentry.MessageEntry (a message
// card an app posts to the system settings' message list).
package com.oplus.settingslib.messageentry;

public class MessageEntry {
    final String id;
    final String packageName;
    String titleResName;
    String module;
    int displayOrder;
    String entrancePath;
    String targetAction;
    boolean recommend;
    boolean doNotTintIcon;
    int minAndroidVersion;
    int maxAndroidVersion;

    private MessageEntry(String id, String packageName) {
        this.id = id;
        this.packageName = packageName;
    }

    public static class Builder {
        private final MessageEntry mEntry;

        public Builder(String id, String packageName) {
            mEntry = new MessageEntry(id, packageName);
        }

        public Builder titleResName(String name) {
            mEntry.titleResName = name;
            return this;
        }

        public Builder module(String module) {
            mEntry.module = module;
            return this;
        }

        public Builder displayOrder(int order) {
            mEntry.displayOrder = order;
            return this;
        }

        public Builder entrancePath(String path) {
            mEntry.entrancePath = path;
            return this;
        }

        public Builder targetAction(String action) {
            mEntry.targetAction = action;
            return this;
        }

        public Builder recommend(boolean recommend) {
            mEntry.recommend = recommend;
            return this;
        }

        public Builder doNotTintIcon(boolean doNotTint) {
            mEntry.doNotTintIcon = doNotTint;
            return this;
        }

        public Builder setAndroidVersionLimit(int min, int max) {
            mEntry.minAndroidVersion = min;
            mEntry.maxAndroidVersion = max;
            return this;
        }

        public MessageEntry build() {
            return mEntry;
        }
    }
}
