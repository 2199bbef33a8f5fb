package com.mivator.tools;

/**
 * Type of the (always null) callback fields of the push registration callbacks.
 */
interface ResponseHandler {
}
