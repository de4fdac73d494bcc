/*
 * Callback the image loader uses to refresh a URL's access time and to show an image from a bitmap
 * or file.
 */
package imagelib.codeplaylaps.com.customimglib;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface LastAccesInterface {
        void callUpdateLastAccessTime(String url, DatabaseHelper helper);

        void setImageView(ImageView view, Bitmap bitmap);

        void setImageViaUri(ImageView view, String filePath);
}
