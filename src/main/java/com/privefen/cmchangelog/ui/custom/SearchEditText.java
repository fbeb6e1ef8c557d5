package com.privefen.cmchangelog.ui.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * A text field that reports a back press while it is empty.
 */
public class SearchEditText extends AppCompatEditText {

    private OnBackPressedListener listener;

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnBackPressedListener listener) {
        this.listener = listener;
    }

    /**
     * Runs before the keyboard handles the key. Back is consumed only when a listener is set and
     * the text is empty, and the listener runs once, on the key's release. Otherwise false leaves
     * the normal handling, such as closing the keyboard.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (listener != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK && getText().toString().isEmpty()) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    listener.onBackPressed();
                }
                return true;
            }
        }

        return false;
    }

    public interface OnBackPressedListener {

        void onBackPressed();
    }
}
