package tr.net.lorlabex.instagram.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * Drop-down picker in the look of a text field: a tap opens the list of all its adapter's items
 * (whatever text it shows), picking one shows it as the text and calls the item click listener.
 * It cannot be typed into.
 */
public class MaterialBetterSpinner extends AutoCompleteTextView {

    public MaterialBetterSpinner(Context context) {
        super(context);
        init();
    }

    public MaterialBetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialBetterSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_NULL);
        setKeyListener(null);
        setFocusable(false);
        setCursorVisible(false);
        setThreshold(0);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAll();
            }
        });
    }

    private void showAll() {
        if (getAdapter() == null) {
            return;
        }
        // The list always offers every item, not only those starting with the current text.
        performFiltering("", 0);
        showDropDown();
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        super.performFiltering("", keyCode);
    }
}
