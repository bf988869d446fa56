/*
 * A plugin service for the backup SDK that inherits everything from BRPluginService.
 */
package com.oplus.omoji.service;

import com.oplus.backup.sdk.component.BRPluginService;

public class RemoveBRPluginService extends BRPluginService {
}
