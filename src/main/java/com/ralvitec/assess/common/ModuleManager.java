package com.ralvitec.assess.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The registered modules, by id. Registering a module initialises it; a later module with the same
 * id takes the place of the earlier one.
 */
public class ModuleManager {

    private static final ModuleManager instance = new ModuleManager();

    private final Map<String, BaseModule> modules = new LinkedHashMap<>();

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return instance;
    }

    public synchronized void register(BaseModule module) {
        modules.put(module.getId(), module);
        module.init();
    }
}
