/*
 * Hides or shows the soft keyboard for an EditText through the system InputMethodManager, and
 * rejects a null field with IllegalArgumentException.
 */
package app.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyboardUtils {

    public static void hideKeyboard(EditText editText) {
        if (editText == null) {
            throw new IllegalArgumentException("EditText can't be null");
        }
        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the field's window token; flags 0 put no condition on the hide.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyboard(EditText editText) {
        if (editText == null) {
            throw new IllegalArgumentException("EditText can't be null");
        }
        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even when the user has not asked for it explicitly.
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }
}
