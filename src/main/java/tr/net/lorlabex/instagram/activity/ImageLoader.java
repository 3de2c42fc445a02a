/*
 * Drawer image loader backed by Picasso. set() loads the URI into the ImageView with the given
 * placeholder, and cancel() drops any pending Picasso request for that view so a reused view does
 * not later receive an old image.
 */
package tr.net.lorlabex.instagram.activity;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;

import com.squareup.picasso.Picasso;

class ImageLoader extends AbstractDrawerImageLoader {
    final MaterialActivity activity;

    ImageLoader(MaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void set(ImageView imageView, Uri uri, Drawable placeholder) {
        Picasso.with(imageView.getContext()).load(uri).placeholder(placeholder).into(imageView);
    }

    @Override
    public void cancel(ImageView imageView) {
        Picasso.with(imageView.getContext()).cancelRequest(imageView);
    }
}
