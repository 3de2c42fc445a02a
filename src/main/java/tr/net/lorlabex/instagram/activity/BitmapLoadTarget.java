/*
 * Picasso target for the current user's profile picture. Once the image loads, the bitmap goes
 * into the drawer header background, is saved in PictureCache under the current user's pk, and is
 * then handed to the activity. A failed load and the placeholder stage do nothing.
 */
package tr.net.lorlabex.instagram.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.util.PictureCache;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class BitmapLoadTarget implements Target {
    final MaterialActivity activity;

    BitmapLoadTarget(MaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        this.activity.accountHeader.getHeaderBackgroundView().setImageBitmap(bitmap);
        PictureCache.saveStandardPicture(activity, activity.currentUser.getPk(), bitmap);
        activity.onProfilePictureLoaded(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {}

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {}
}
