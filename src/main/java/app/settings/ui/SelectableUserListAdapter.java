package app.settings.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import app.automation.ui.AdFragment;
import app.ui.holders.UserListHolder;
import app.ui.scroll.UrlClickListener;
import app.util.DateUtils;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.entitygson.User;

/**
 * A common user list adapter that both extend common user list and provide basic row layout
 * and logic for selectable rows.
 *
 * This class extends {@link PagedUserListAdapter}.
 */
public class SelectableUserListAdapter extends PagedUserListAdapter<UserListHolder> {

    /** inflater instance that creates the row layout */
    private LayoutInflater inflater;
    /** current context */
    private Context context;
    /** indicates whether the row is selectable or not */
    private boolean selectable;

    /**
     * default constructor
     *
     * @param host host fragment
     * @param selectable indicates whether row items can be checked or not
     * @param listType list type set
     * @param loadAll indicates whether page needs to be loaded or the whole list to be loaded
     * @param searchString search text that may be empty or {@code null} to fetch all records
     */
    public SelectableUserListAdapter(AdFragment host, boolean selectable, int listType,
                            boolean loadAll, String searchString) {
        super(host, listType, loadAll, searchString);
        // Runs after the super constructor, so context, inflater and selectable are still unset
        // during anything that constructor does.
        init(host.getActivity(), selectable);
    }


    private void init(Context context, boolean selectable) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.selectable = selectable;
    }



    @Override
    public UserListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = createRowView(parent);
        return new UserListHolder(view);
    }


    /**
     * inflates the layout of the adapter row
     *
     * @param parent parent layout of the the list row
     * @return the row view
     */
    protected View createRowView(final ViewGroup parent) {
        View view = inflater.inflate(R.layout.new_user_list_row, parent, false);
        return view;
    }

    @Override
    protected void bindItem(UserListHolder holder, final int position) {
        User user = users.get(position);

        // Set again on every bind, so a reused row links to its current user.
        holder.getProfileImage().setOnClickListener(new UrlClickListener(activity, user.getUsername()));

        Picasso.with(context).load(user.getProfile_pic_url()).into(holder.getProfileImage());
        holder.getFullNameText().setText(user.getFull_name());
        holder.getUsernameText().setText(user.getUsername());

        // Cleared otherwise, so a reused row does not keep the white-list icon.
        if (user.isInWhiteList())
            holder.getWhiteListIcon().setImageResource(R.drawable.white_list);
        else
            holder.getWhiteListIcon().setImageBitmap(null);

        holder.getLastPostDate().setText(DateUtils.format(user.getCreationDate(), "yyyy-MM-dd"));
        holder.getLastPostTime().setText(DateUtils.format(user.getCreationDate(), "HH:mm:ss"));

        // For list type 18, the date field is overwritten with the last post date. The time field
        // still shows the creation time.
        if (listType == 18)
            holder.getLastPostDate().setText(DateUtils.formatDefault(user.getLastPostDate()));

    }


}
