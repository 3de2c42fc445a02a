package tr.net.lorlabex.instagram.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * EditText that tells its delegate when an entry is confirmed: on the keyboard's done action and
 * when the field loses focus. The listeners set on the field itself still run as before.
 */
public class CustomEditText extends EditText {

    /** Receives the confirmed entry of a CustomEditText. */
    public interface CustomEditTextDelegate {
        void onCustomEditTextChanged(CustomEditText editText);
    }

    private CustomEditTextDelegate customDelegate;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCustomDelegate(CustomEditTextDelegate customDelegate) {
        this.customDelegate = customDelegate;
    }

    @Override
    public void onEditorAction(int actionCode) {
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            notifyDelegate();
        }
        super.onEditorAction(actionCode);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            notifyDelegate();
        }
    }

    private void notifyDelegate() {
        if (customDelegate != null) {
            customDelegate.onCustomEditTextChanged(this);
        }
    }
}
