/*
 * Styleable array holding galleryItemBackground, plus that attribute's index, zero, within the
 * array.
 */
package app.ui;

public final class GalleryAttrs {
    public static final int[] Gallery = new int[]{android.R.attr.galleryItemBackground};
    public static final int Gallery_android_galleryItemBackground = 0;
}
