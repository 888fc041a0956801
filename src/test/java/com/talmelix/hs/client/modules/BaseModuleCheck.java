package com.talmelix.hs.client.modules;

import static org.junit.Assert.assertNotNull;

import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.utils.ScriptAPI;

/** A module whose job is to stand for scripts: its background API exists and is visible to them. */
final class BaseModuleCheck {
    private BaseModuleCheck() {
    }

    static void assertApi(BaseModule module) {
        module.registerBackground();
        assertNotNull(module.getBackgroundAPI().getClass().getAnnotation(ScriptAPI.class));
    }
}
