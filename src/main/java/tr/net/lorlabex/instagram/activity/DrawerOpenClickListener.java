/*
 * Click listener that opens the given DrawerLayout from its start edge, which GravityCompat
 * resolves to the left in left-to-right layouts and to the right in right-to-left ones.
 */
package tr.net.lorlabex.instagram.activity;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Opens the drawer at GravityCompat.START.
 */
class DrawerOpenClickListener implements View.OnClickListener {
    final MaterialActivity activity;
    final DrawerLayout drawer;

    DrawerOpenClickListener(MaterialActivity activity, DrawerLayout drawer) {
        this.activity = activity;
        this.drawer = drawer;
    }

    @Override
    public void onClick(View v) {
        drawer.openDrawer(GravityCompat.START);
    }
}
