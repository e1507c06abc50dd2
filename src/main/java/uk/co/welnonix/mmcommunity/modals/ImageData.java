package uk.co.welnonix.mmcommunity.modals;

import android.graphics.Bitmap;

/**
 * A compressed picture: the bitmap to show and the path of the compressed file to upload.
 */
public class ImageData
{
    Bitmap bitmap;
    String url;

    public ImageData(Bitmap bitmap, String url)
    {
        this.bitmap = bitmap;
        this.url = url;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public String getUrl()
    {
        return url;
    }
}
