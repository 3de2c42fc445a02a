/*
 * List divider decoration for the media stats pager. onDraw is overridden to draw nothing, so no
 * divider line appears, while the spacing DividerItemDecoration gives each item is kept.
 */
package app.settings.ui;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

class RowDecoration extends DividerItemDecoration {
   final MediaStatsPagerAdapter owner;

   RowDecoration(MediaStatsPagerAdapter owner, Context context, int orientation) {
      super(context, orientation);
      this.owner = owner;
   }

   @Override
   public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
   }
}
