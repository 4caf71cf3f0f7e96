/*
 * Static helpers write a ChangeVersionManager or UpdateDataService straight into an App's fields,
 * replacing any earlier value, so callers can supply these dependencies from outside App.
 */
package com.norneno.domain;

import com.norneno.data.ws.services.UpdateDataService;
import com.norneno.domain.managers.ChangeVersionManager;

public final class AppInjector {

    public static void injectChangeVersionManager(App app, ChangeVersionManager changeVersionManager) {
        app.changeVersionManager = changeVersionManager;
    }

    public static void injectUpdateDataService(App app, UpdateDataService updateDataService) {
        app.updateDataService = updateDataService;
    }
}
