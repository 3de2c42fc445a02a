package tr.net.lorlabex.instagram.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The host activity as the fragments, adapters and list controllers see it. MaterialActivity is
 * the only one; handleItemAction(position, listType) receives the list buttons of the backup and
 * restore pages (position 0 backs a list up, position 1 restores it).
 */
public abstract class AdHelper extends AppCompatActivity {

    public abstract void handleItemAction(int position, int listType);

}
