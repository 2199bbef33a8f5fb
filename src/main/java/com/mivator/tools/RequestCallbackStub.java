/*
 * Implements Listener with one ResponseHandler field, fixed at null, and no methods of its own.
 */
package com.mivator.tools;

import com.mivator.core.Listener;

final class RequestCallbackStub implements Listener {
	@SuppressWarnings("unused")
	private final ResponseHandler callback = null;
}
