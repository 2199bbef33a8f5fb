/*
 * Interface with no methods; AutoResizeTextView holds a field of this type.
 */
package com.mivator.tools;

public abstract interface ResizeListener
{
}
