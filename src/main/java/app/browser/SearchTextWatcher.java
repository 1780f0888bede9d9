/*
 * Watches the controller's URL input; only afterTextChanged has a body, and it reads the text
 * through the controller rather than from the Editable it is passed.
 */
package app.browser;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher {
    public final BrowserActivity3 controller;

    public SearchTextWatcher(BrowserActivity3 controller) {
        this.controller = controller;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String editInput = null;
        // getText is checked for null before toString, so an input with no text leaves editInput
        // null and skips the comparison.
        if (this.controller.urlInput.getText() != null) {
            editInput = this.controller.urlInput.getText().toString();
        }
        if (editInput != null) {
            this.controller.urlInput.getText().toString().equalsIgnoreCase("");
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
