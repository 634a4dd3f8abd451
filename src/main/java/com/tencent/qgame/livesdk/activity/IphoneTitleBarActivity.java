/*
 * Wraps whatever content view a subclass supplies inside a WebViewTitleBar and installs the bar's
 * root as the activity's real content. Every setContentView variant reads the transparency and
 * tint settings from the launching intent through buildTitleBundle, builds a new helper, attaches
 * its root, and then refreshes the status bar. The titleBarEnabled flag gates the title-bar API:
 * when it is false, each setter does nothing and each getter returns null. A setContentView
 * variant must run before any of these calls has an effect.
 */
package com.tencent.qgame.livesdk.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qgame.component.utils.ThreadChecker;
import com.tencent.qgame.livesdk.webview.WebViewTitleBar;

public class IphoneTitleBarActivity extends BaseActivity {
  /**
   * Null until a setContentView variant runs; each such call replaces it with a new helper.
   */
  protected WebViewTitleBar titleBarHelper;
  /**
   * True after setContentView(int), setContentView(View), setContentView(View, LayoutParams) and
   * setContentViewWithTitleBar; false after onCreate and both NoTitle variants.
   */
  private boolean titleBarEnabled;
  /**
   * These three defaults apply only when the launching intent lacks the matching extra;
   * buildTitleBundle writes the chosen values back here.
   */
  protected boolean statusTransparent = false;
  protected boolean titleTransparent = false;
  /**
   * ARGB with alpha 0, so the default tint is fully transparent.
   */
  protected int tintViewColor = 0x00ffffff;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the title-bar API inert until a content view has been wrapped.
    titleBarEnabled = false;
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void setContentView(int layoutResID) {
    // Inflated without a parent, so the XML root's layout_ attributes are not applied.
    View v = LayoutInflater.from(this).inflate(layoutResID, null);
    titleBarHelper = new WebViewTitleBar(this, v, buildTitleBundle(true));
    titleBarEnabled = true;
    // The activity shows the helper's root, which contains the supplied view, rather than the view
    // itself.
    super.setContentView(titleBarHelper.getTitleBarRoot());
    titleBarHelper.refreshStatusBar();
  }

  @Override
  public void setContentView(View cm) {
    ThreadChecker.check(cm);
    titleBarHelper = new WebViewTitleBar(this, cm, buildTitleBundle(true));
    titleBarEnabled = true;
    super.setContentView(titleBarHelper.getTitleBarRoot());
    titleBarHelper.refreshStatusBar();
  }

  /**
   * 可以设置titlebar是否可见
   *
   * @param isTitlebarShow true：titlebar可见,false：titlebar不可见
   */
  public void setContentViewWithTitleBar(View cm, boolean isTitlebarShow) {
    ThreadChecker.check(cm);
    // The flag becomes true even when isTitlebarShow is false, so setters still act on a hidden
    // bar.
    titleBarHelper = new WebViewTitleBar(this, cm, buildTitleBundle(isTitlebarShow));
    titleBarEnabled = true;
    super.setContentView(titleBarHelper.getTitleBarRoot());
    titleBarHelper.refreshStatusBar();

  }

  @Override
  public void setContentView(View cm, ViewGroup.LayoutParams params) {
    ThreadChecker.check(cm);
    titleBarHelper = new WebViewTitleBar(this, cm, buildTitleBundle(true));
    titleBarEnabled = true;
    super.setContentView(titleBarHelper.getTitleBarRoot());
    titleBarHelper.refreshStatusBar();
  }

  public void setContentViewNoTitle(View cm) {
    ThreadChecker.check(cm);
    titleBarHelper = new WebViewTitleBar(this, cm, buildTitleBundle(false));
    // With the flag false, every title-bar setter and getter below becomes a no-op or returns
    // null, although a helper exists.
    titleBarEnabled = false;
    super.setContentView(titleBarHelper.getTitleBarRoot());
    titleBarHelper.refreshStatusBar();
  }

  public void setContentViewNoTitleRes(int layoutResID) {
    View v = LayoutInflater.from(this).inflate(layoutResID, null);
    titleBarHelper = new WebViewTitleBar(this, v, buildTitleBundle(false));
    titleBarEnabled = false;
    super.setContentView(titleBarHelper.getTitleBarRoot());
    titleBarHelper.refreshStatusBar();
  }

  private Bundle buildTitleBundle(boolean titleBarEnabledInner) {
    // Each extra falls back to the field's current value; for example, with no status_trans extra
    // and the default field, statusTransparent stays false.
    statusTransparent = getIntent().getBooleanExtra("status_trans", statusTransparent);
    titleTransparent = getIntent().getBooleanExtra("title_trans", titleTransparent);
    tintViewColor = getIntent().getIntExtra("tint_view_color", tintViewColor);

    Bundle titleBundle = new Bundle();
    titleBundle.putBoolean("status_trans", statusTransparent);
    titleBundle.putBoolean("title_trans", titleTransparent);
    titleBundle.putInt("tint_view_color", tintViewColor);
    // Only this entry comes from the caller; the other three always reflect the intent and field
    // values.
    titleBundle.putBoolean("title_bar", titleBarEnabledInner);

    return titleBundle;
  }

  /**
   * 设置titlebar的背景色
   */
  public void setTitleBarBackground(int color) {
    // Ignored unless a title-bar content view was set; the same guard applies to every setter
    // below.
    if (titleBarEnabled) {
      titleBarHelper.setTitleBackgroundColor(color);
    }
  }

  public void setNavigationClickListener(View.OnClickListener l) {
    if (titleBarEnabled) {
      titleBarHelper.setLeftClickListener(l);
    }
  }

  public void setMenuClickListener(View.OnClickListener l) {
    if (titleBarEnabled) {
      titleBarHelper.setRightTextClickListener(l);
    }
  }

  public void setCloseClickListener(View.OnClickListener l) {
    if (titleBarEnabled) {
      titleBarHelper.setRightImageClickListener(l);
    }
  }

  public void setTitleBarIcon(int showIcon) {
    if (titleBarEnabled) {
      titleBarHelper.setRightImageResource(showIcon);
    }
  }

  public ImageView getCloseButton() {
    // Null when the title bar is disabled, so callers must check before using it.
    return titleBarEnabled ? titleBarHelper.getRightImage() : null;
  }

  public void setTitleBarVisible(boolean visibile) {
    if (titleBarEnabled) {
      // Only the right image's visibility changes, not the whole bar.
      titleBarHelper.setRightImageVisible(visibile);
    }
  }

  public void setNavigationVisible(boolean visibile) {
    if (titleBarEnabled) {
      titleBarHelper.setLeftVisible(visibile);
    }
  }

  public void setTitleBarTexts(String key, String middle) {
    if (titleBarEnabled) {
      // Both strings are passed to the helper in the order given.
      titleBarHelper.setRightTextAndColor(key, middle);
    }
  }

  public void setTitleBarDividerVisible(boolean visibile) {
    if (titleBarEnabled) {
      // Toggles the right text's visibility.
      titleBarHelper.setRightTextVisible(visibile);
    }
  }

  public void setEnabled(boolean visibile) {
    if (titleBarEnabled) {
      // Enables or disables only the right text.
      titleBarHelper.setRightTextEnabled(visibile);
    }
  }

  public void setLeftText(CharSequence leftString) {
    if (titleBarEnabled) {
      titleBarHelper.setLeftText(leftString);
    }
  }

  public void setRightText(CharSequence rightString) {
    if (titleBarEnabled) {
      titleBarHelper.setRightText(rightString);
    }
  }

  public CharSequence getRightText() {
    return titleBarEnabled ? titleBarHelper.getRightText() : null;
  }

  @Override
  public void setTitle(CharSequence title) {
    // Does not call super, so the window title is never set; with the bar disabled, the call has
    // no effect.
    if (titleBarEnabled) {
      titleBarHelper.setCenterText(title);
    }
  }

  public void setTitleTextColor(int color) {
    if (titleBarEnabled) {
      titleBarHelper.setTextColor(color);
    }
  }

  public void setTitleImageResource(int resId) {
    if (titleBarEnabled) {
      titleBarHelper.setCenterImageResource(resId);
    }
  }

  public void setTitleBarShadow(boolean visibile) {
    if (titleBarEnabled) {
      // Toggles the center image's visibility.
      titleBarHelper.setCenterImageVisible(visibile);
    }
  }

  public void setTitleBarStyle(int size, int color) {
    if (titleBarEnabled) {
      // Forwards both values to the helper's center-image layout.
      titleBarHelper.setCenterImageLayout(size, color);
    }
  }

  public CharSequence getTitleText() {
    return titleBarEnabled ? titleBarHelper.getCenterText() : null;
  }

  public void setTitleClickListener(View.OnClickListener l) {
    if (titleBarEnabled) {
      titleBarHelper.setCenterClickListener(l);
    }
  }

  public void setHelpClickListener(View.OnClickListener l) {
    if (titleBarEnabled) {
      titleBarHelper.setCenterImageClickListener(l);
    }
  }

  public View getTitleBarView() {
    // Returns the wrapper root that was handed to super.setContentView.
    return titleBarEnabled ? titleBarHelper.getTitleBarRoot() : null;
  }

  public TextView getLeftTextView() {
    return titleBarEnabled ? titleBarHelper.getLeftView() : null;
  }

  public TextView getTitleTextView() {
    return titleBarEnabled ? titleBarHelper.getCenterTextView() : null;
  }

  public TextView getRightTextView() {
    return titleBarEnabled ? titleBarHelper.getRightLabel() : null;
  }

  public ImageView getRightIconView() {
    return titleBarEnabled ? titleBarHelper.getRightIcon() : null;
  }
}
