/*
 * Action0 callback that returns the current result of Features.getFeature() on each invoke.
 */
package app.render;

import app.callbacks.Action0;

public final class FeatureSupplier implements Action0 {

	@Override
	public Object invoke() {
		return Features.getFeature();
	}

}
