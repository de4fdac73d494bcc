/*
 * Offers a fluent chain for loading a URL into an ImageView. passContext stores the context and
 * returns a ViewProvider, and into stores the view and returns an ImageLoader. load passes all of
 * these, with a callback, to ServiceHandler. The callback crops and shows the image, and updates
 * the access time through DatabaseHelper.
 */
package imagelib.codeplaylaps.com.customimglib;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import imagelib.codeplaylaps.com.customimglib.handler.ServiceHandler;

import java.lang.ref.WeakReference;

/**
 * This Class is basically the Image Loader Library
 * Usage : new SuperPicasso().passContext(context).into(image-view).addPlaceHolder(int image-Id).load(url)
 * The context is held through a WeakReference.
 */

public class SuperPicasso {

    /**
     * Weak, so a pending load does not keep an Activity alive; get() may return null once the
     * context is collected.
     */
    private WeakReference<Context> context;
    private ImageView view;
    private ViewProvider mViewProvider;

    /**
     * Context Injection to the library
     */
    public ViewProvider passContext(Context context){
        this.context = new WeakReference<Context>(context);
        this.mViewProvider = new ViewProvider();
        return mViewProvider;
    }

    /**
     * Holding the ImageView
     */

    public class ViewProvider{
        public ImageLoader into(ImageView mView){
            // Stored in the outer instance, so ViewProvider and ImageLoader both read this one
            // view.
            view = mView;
            return new ImageLoader();
        }

        public ImageView getView(){
            return view;
        }
    }

    /**
     * Loading the URL
     */

    public class ImageLoader{
        public void load(String  url){

            // mViewProvider is only set by passContext, so load depends on that call having come
            // first.
            new ServiceHandler().loadImage(context.get(),url,"a", mViewProvider.getView(), new LastAccesInterface() {
                @Override
                public void callUpdateLastAccessTime(String url, DatabaseHelper mHelper) {
                    mHelper.updateLastAccessTime(url);
                }

                @Override
                public void setImageView(ImageView view, Bitmap bmp) {
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    view.setImageBitmap(bmp);
                    context = null;
                }

                @Override
                public void setImageViaUri(ImageView view, String path) {
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    view.setImageURI(Uri.parse(path));
                    context = null;
                }
            });
        }

        /**
         * Shows the resource at once and returns this, so load can still be chained after it.
         */
        public ImageLoader addPlaceHolder(int _id){
            mViewProvider.getView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            mViewProvider.getView().setImageResource(_id);
            return this;
        }

    }

}
