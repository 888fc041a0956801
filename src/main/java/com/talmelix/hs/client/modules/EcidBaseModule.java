package com.talmelix.hs.client.modules;

import com.talmelix.hs.client.core.ModuleBase;
import com.talmelix.hs.client.core.ModuleHost;
import com.talmelix.hs.client.utils.ScriptAPI;

/**
 * Module exposing the ECID base script API
 */
public final class EcidBaseModule extends ModuleBase {
	/**
	 * Class constructor.
	 *
	 * @param host the host
	 */
	public EcidBaseModule(ModuleHost host) {
		super("ecidbase", host);
	}

	@Override
	public void onForeground() {
		setForegroundAPI(new Api());
	}

	@Override
	public void onBackground() {
		setBackgroundAPI(new Api());
	}

	/**
	 * This API class is empty, and a new instance is set for both foreground and background.
	 */
	@ScriptAPI
	public static class Api {

	}
}
