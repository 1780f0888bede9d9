/*
 * Switches the address bar between editing and display. On gaining focus it clears the field if
 * the active engine has a page loaded. On losing focus it shows the page title cut to 14
 * characters and hides the soft keyboard. The active engine is chosen by whether
 * currentWebContainer is a WebViewWrapper.
 */
package app.browser;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.browser.web.WebViewWrapper;

// 地址栏焦点监听
public final class UrlBarFocusListener implements View.OnFocusChangeListener {
    public final BrowserActivity3 controller;

    public UrlBarFocusListener(BrowserActivity3 controller) {
        this.controller = controller;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        BrowserActivity3 controller = this.controller;
        // With no container there is no page to read, so focus changes are ignored.
        if (controller.currentWebContainer == null) {
            return;
        }

        if (hasFocus) {
            // 1. 确定 web 是否为空
            boolean isWebEmpty;
            if (controller.currentWebContainer instanceof WebViewWrapper) {
                isWebEmpty = controller.x5WebView.getUrl() == null;
            } else {
                isWebEmpty = controller.systemWebView.getUrl() == null;
            }

            // With no page loaded, the text already in the field is kept.
            if (isWebEmpty) {
                return;
            }

            // 2. 清空地址栏
            controller.urlInput.setText("");
        } else {
            // UI Mark: 没有获得焦点就设置为网页标题
            String webTitle;
            if (controller.currentWebContainer instanceof WebViewWrapper) {
                webTitle = controller.x5WebView.getTitle();
            } else {
                webTitle = controller.systemWebView.getTitle();
            }

            // For example, a 20-character title shows only its first 14 characters, while a null
            // title is passed to setText unchanged.
            if (webTitle != null && webTitle.length() > 14) {
                controller.urlInput.setText(webTitle.subSequence(0, 14) + "");
            } else {
                controller.urlInput.setText(webTitle);
            }

            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) controller.getSystemService(StringDecoder.decode(""));
            // Hides the keyboard for the window that holds the view that lost focus.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
