/*
 * Builds a title bar from the titlebar layout and places the page content inside title_bar_root at
 * child index 0, under the bar. The constructors first read the status transparency, title
 * transparency, bar visibility and tint color flags from the bundle. Then each one either inflates
 * the bar alone (the content comes later through addContentView), inflates it with the content
 * (initWithContentView, then attachView), or puts a custom title view in place of the default
 * content. Each slot config is NO_VALUE for the default view, KEEP_VALUE to leave the container as
 * laid out, or a layout id, and any non-default slot is marked hidden so its setters do nothing.
 * In immersive state 1 the bar can create a StatusBarTintManager and pad itself by the status bar
 * height; later calls color, clear or restyle that status bar.
 */
package com.tencent.qgame.livesdk.webview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qgame.component.utils.DisplayUtils;
import com.tencent.qgame.component.utils.ThreadChecker;
import com.tencent.qgame.component.webview.ui.StatusBarTintManager;
import com.tencent.qgame.component.webview.util.ImmersiveUtils;
import com.tencent.qgame.component.webview.util.RomUtils;
import com.tencent.qgame.livesdk.R;

/**
 * 标题栏 view model, left/right 内容可定制
 */
public class WebViewTitleBar {

    /**
     * Bundle key for the bar's visibility; false sets common_title to GONE.
     */
    public static final String KEY_TITLE_BAR = "title_bar";

    public static final String KEY_STATUS_TRANS = "status_trans";
    /**
     * Used in setRightTextAndColor as both an image resource id and a color, to clear the right
     * image.
     */
    private static final int ZERO_VALUE = 0;
    /**
     * Slot config meaning: inflate the default view for that slot and keep the slot's setters
     * active.
     */
    public static final int NO_VALUE = -1;
    /**
     * Slot config meaning: inflate nothing, leave the container as the layout has it, and mark the
     * slot hidden.
     */
    public static final int KEEP_VALUE = -2;
    protected RelativeLayout commonTitle;
    private TextView leftButton;
    private TextView rightText;

    private ImageView rightImage;
    private ImageView rightIcon;
    private TextView centerText;

    private ImageView centerImage;
    private View centerView;
    private RelativeLayout rightContainer;

    /**
     * These flags are set for any slot that does not hold the default view; the setters check them
     * and then do nothing, even if a default view field is non-null.
     */
    private boolean leftHidden = false;
    private boolean centerHidden = false;
    private boolean rightHidden = false;
    private View rootView = null;

    private RelativeLayout titleBarRoot = null;
    private boolean statusTrans = false;
    public static final String KEY_TITLE_TRANS = "title_trans";
    private boolean titleTrans = false;
    private boolean titleBarVisible = true;
    public static final String KEY_TINT_VIEW_COLOR = "tint_view_color";
    /**
     * 0xFFFFFF equals 0x00FFFFFF, the fully transparent value that the tint checks compare
     * against, so a bar built without a bundle creates no status bar manager.
     */
    private int tintColor = 0xFFFFFF;
    /**
     * Set once applyTransparentPadding has grown the title by the status bar height;
     * createStatusBar reads it so the root is not padded by that height a second time.
     */
    private boolean statusPaddingApplied = false;
    /**
     * Set by setStatusBarBackground; it lets resetStatusBar clear the color even when the status
     * bar is transparent.
     */
    private boolean statusBackgroundSet = false;
    /**
     * Null until one of the immersive paths creates it; each method that uses it checks for null
     * first.
     */
    public StatusBarTintManager statusBar;
    private int alpha = 255;
    public View.OnClickListener clickListener = null;

    private Activity activity;

    /**
     * Reads the bundle flags before the views are built, because initWithConfig reads them while
     * laying out the content.
     */
    public WebViewTitleBar(Activity activity, View contentView, int leftConfig, int centerConfig, int rightConfig, Bundle bundle) {
        if (null != bundle) {
            statusTrans = bundle.getBoolean(KEY_STATUS_TRANS, false);
            titleTrans = bundle.getBoolean(KEY_TITLE_TRANS, false);
            titleBarVisible = bundle.getBoolean(KEY_TITLE_BAR, true);
            // With a bundle that lacks the tint key, this constructor and the custom title view
            // one use opaque white 0xFFFFFFFF, which passes the transparency check. The other two
            // bundle constructors keep the field's transparent default.
            tintColor = bundle.getInt(KEY_TINT_VIEW_COLOR, 0xFFFFFFFF);
        }
        this.activity = activity;
        initWithConfig(contentView, leftConfig, centerConfig, rightConfig);

    }

    /**
     * Builds only the bar; the caller attaches getRootView and later passes the content to
     * addContentView, which needs titleBarRoot from this path.
     */
    public WebViewTitleBar(Activity activity, Bundle bundle) {
        if (null != bundle) {
            statusTrans = bundle.getBoolean(KEY_STATUS_TRANS, false);
            titleTrans = bundle.getBoolean(KEY_TITLE_TRANS, false);
            titleBarVisible = bundle.getBoolean(KEY_TITLE_BAR, true);
            tintColor = bundle.getInt(KEY_TINT_VIEW_COLOR, tintColor);
        }
        this.activity = activity;
        setupTitleBar();
    }

    /**
     * With no bundle, every flag keeps its default: the bar is visible, nothing is transparent,
     * and the transparent tint means no status bar manager is made.
     */
    public WebViewTitleBar(Activity activity, View contentView) {
        this.activity = activity;
        initWithView(contentView);
    }

    public WebViewTitleBar(Activity activity, View contentView, int leftConfig, int centerConfig, int rightConfig) {
        this.activity = activity;
        initWithConfig(contentView, leftConfig, centerConfig, rightConfig);
    }

    public WebViewTitleBar(Activity activity, View contentView, Bundle bundle) {
        if (null != bundle) {
            statusTrans = bundle.getBoolean(KEY_STATUS_TRANS, false);
            titleTrans = bundle.getBoolean(KEY_TITLE_TRANS, false);
            titleBarVisible = bundle.getBoolean(KEY_TITLE_BAR, true);
            tintColor = bundle.getInt(KEY_TINT_VIEW_COLOR, tintColor);
        }
        this.activity = activity;
        initWithView(contentView);
    }

    /**
     * The default left, center and right views are not inflated here; all three slots are marked
     * hidden by initWithTitleView.
     */
    public WebViewTitleBar(Activity activity, View contentView, View titleView, Bundle bundle) {
        if (null != bundle) {
            statusTrans = bundle.getBoolean(KEY_STATUS_TRANS, false);
            titleTrans = bundle.getBoolean(KEY_TITLE_TRANS, false);
            titleBarVisible = bundle.getBoolean(KEY_TITLE_BAR, true);
            tintColor = bundle.getInt(KEY_TINT_VIEW_COLOR, 0xFFFFFFFF);
        }
        this.activity = activity;
        initWithTitleView(contentView, titleView);
    }


    /**
     * The bar must be inflated first, because each init*View call looks up its container inside
     * commonTitle.
     */
    protected void setupTitleBar() {
        inflateTitleBar();
        initLeftView(NO_VALUE);
        initCenterView(NO_VALUE);
        initRightView(NO_VALUE);
    }

    protected void inflateTitleBar() {
        // Inflated with no parent, so the caller decides where to attach the view returned by
        // getRootView.
        rootView = LayoutInflater.from(activity).inflate(R.layout.titlebar, null);
        // 引用 相关元素
        titleBarRoot = rootView.findViewById(R.id.title_bar_root);
        commonTitle = titleBarRoot.findViewById(R.id.common_title);
        if (!titleBarVisible) {
            commonTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Worked case in immersive state 1: with titleTrans true and statusTrans false, the title
     * background turns transparent and no BELOW rule is added, so the content starts at the top,
     * under the bar. With both flags true, the title is padded down by the status bar height
     * instead. With neither flag, the content is placed below common_title.
     */
    public void addContentView(View contentView) {
        if (null != contentView) {
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // 这里需要把content view中的部分标题栏显示出来
            if (ImmersiveUtils.getImmersiveState() == 1) {
                // 0x00FFFFFF has zero alpha, so the bar's background becomes invisible.
                if (statusTrans || titleTrans) {
                    commonTitle.setBackgroundColor(0x00FFFFFF);
                }
                if (titleTrans && statusTrans) {
                    applyTransparentPadding(activity, titleBarRoot);
                    statusPaddingApplied = true;
                } else if (!titleTrans) {
                    contentParams.addRule(RelativeLayout.BELOW, R.id.common_title);
                }
                // Unlike attachView, this path does not also require a status bar height above
                // zero.
                if (tintColor != 0x00FFFFFF) {
                    statusBar = createStatusBar(activity, titleBarRoot, tintColor, statusPaddingApplied);
                }
            } else if (!titleTrans) {
                contentParams.addRule(RelativeLayout.BELOW, R.id.common_title);
            }
            // Index 0 adds the content as the first child, so the title bar, added later in layout
            // order, draws on top of it.
            titleBarRoot.addView(contentView, 0, contentParams);
        }
    }

    protected void initWithView(View contentView) {
        initWithContentView(contentView);
        initLeftView(NO_VALUE);
        initCenterView(NO_VALUE);
        initRightView(NO_VALUE);
    }

    protected void initWithConfig(View contentView, int leftConfig, int centerConfig, int rightConfig) {
        initWithContentView(contentView);
        initLeftView(leftConfig);
        initCenterView(centerConfig);
        initRightView(rightConfig);
    }

    /**
     * All three slots are marked hidden because a custom view replaces the title content; this
     * makes every slot setter do nothing.
     */
    protected void initWithTitleView(View contentView, View titleView) {
        rightHidden = true;
        centerHidden = true;
        leftHidden = true;
        inflateWithTitleView(contentView, titleView);
    }

    /**
     * A null contentView inflates nothing, so rootView, titleBarRoot and commonTitle stay null and
     * the init*View calls that follow would find no commonTitle.
     */
    protected void initWithContentView(View contentView) {
        if (contentView != null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.titlebar, null);
            // 引用 相关元素
            titleBarRoot = rootView.findViewById(R.id.title_bar_root);
            commonTitle = titleBarRoot.findViewById(R.id.common_title);
            attachView(contentView);
        }
    }

    /**
     * Whatever the layout placed in common_title_inside is removed, and titleView becomes its only
     * child.
     */
    protected void inflateWithTitleView(View contentView, View titleView) {
        if (contentView != null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.titlebar, null);
            titleBarRoot = rootView.findViewById(R.id.title_bar_root);
            RelativeLayout titleInside = rootView.findViewById(R.id.common_title_inside);
            commonTitle = titleBarRoot.findViewById(R.id.common_title);
            // 用自定义的标题 view 替换默认内容
            titleInside.removeAllViews();
            titleInside.addView(titleView);
            attachView(contentView);
        }
    }

    /**
     * Same layout rules as addContentView, with three differences: the content is made clickable,
     * the transparent background is applied in any immersive state, and outside immersive mode the
     * BELOW rule is added only while the bar is visible.
     */
    protected void attachView(View contentView) {
        // A clickable view consumes the touch events it receives, so they are not passed up to its
        // parent.
        contentView.setClickable(true);
        if (!titleBarVisible) {
            commonTitle.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (statusTrans || titleTrans) {
            commonTitle.setBackgroundColor(Color.TRANSPARENT);
        }
        if (ImmersiveUtils.getImmersiveState() == 1) {
            if (titleTrans && statusTrans) {
                applyTransparentPadding(activity, titleBarRoot);
                statusPaddingApplied = true;
            } else if (!titleTrans) {
                contentParams.addRule(RelativeLayout.BELOW, R.id.common_title);
            }
            // The status bar manager is made only for a non-transparent tint on a device that
            // reports a status bar height.
            if (tintColor != 0x00FFFFFF && getStatusBarHeight() > 0) {
                statusBar = createStatusBar(activity, titleBarRoot, tintColor, statusPaddingApplied);
            }
        } else {
            // With the bar hidden, no BELOW rule is added, and the content is laid out from the
            // top of the root.
            if (!titleTrans && titleBarVisible) {
                contentParams.addRule(RelativeLayout.BELOW, R.id.common_title);
            }
        }
        titleBarRoot.addView(contentView, 0, contentParams);
    }

    public void setTitleVisibility(int visibility) {
        if (commonTitle != null) {
            commonTitle.setVisibility(visibility);
        }
    }

    /**
     * Makes the window draw under the status bar, then grows the title to cover it. For example,
     * at density 3 and a status bar of 75 px, the height becomes 150 + 75 = 225 px, with 75 px of
     * top padding, so the 50dp content sits below the status bar.
     */
    public static void applyTransparentPadding(Activity activity, View titleBarRoot) {
        ThreadChecker.check(activity);
        ThreadChecker.check(titleBarRoot);
        RelativeLayout commonTitle = titleBarRoot.findViewById(R.id.common_title);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // A hidden title is left unchanged, so only the window flag takes effect.
        if (commonTitle.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commonTitle.getLayoutParams();
            layoutParams.height = (int) DisplayUtils.dpToPx(activity.getApplicationContext(), 50.0F) + ImmersiveUtils.getStatusBarHeight(activity);
            commonTitle.setPadding(0, ImmersiveUtils.getStatusBarHeight(activity), 0, 0);
        }
    }

    /**
     * Returns the manager unconfigured; applyStatusBarStyle, or an explicit setup call, must run
     * before its view is used.
     */
    public static StatusBarTintManager createStatusBar(Activity activity, View titleBarRoot, int tintColor, boolean statusPaddingApplied) {
        ThreadChecker.check(activity);
        ThreadChecker.check(titleBarRoot);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarTintManager statusBar = new StatusBarTintManager(activity, true, tintColor);
        titleBarRoot.setFitsSystemWindows(true);
        // When the title already carries the status bar padding, the root is not padded as well;
        // otherwise the whole root moves down by the status bar height.
        if (!statusPaddingApplied) {
            titleBarRoot.setPadding(0, ImmersiveUtils.getStatusBarHeight(activity), 0, 0);
        }
        return statusBar;
    }

    /**
     * tintColor -1 is opaque white (0xFFFFFFFF). In that case the bar switches to dark mode where
     * the ROM or OS supports it, and otherwise it is tinted grey 0xFFBFBFBF instead of white.
     */
    public static void applyStatusBarStyle(StatusBarTintManager statusBar) {
        ThreadChecker.check(statusBar);
        statusBar.setup();
        if (statusBar.tintColor == -1) {
            if (RomUtils.isDarkStatusBarSupported(statusBar.getStatusBarView().getContext()) || RomUtils.isDarkStatusBarSupportedByOs()) {
                statusBar.setDarkMode(true);
            } else {
                statusBar.setTintColor(0xFFBFBFBF);
            }
        }
    }

    public void refreshStatusBar() {
        if (statusBar != null) {
            applyStatusBarStyle(statusBar);
        }
    }

    /**
     * Does nothing for a transparent status bar or outside immersive mode; a null statusBar is
     * handled inside setStatusBarColor.
     */
    public void applyStatusBarTint() {
        if (!statusTrans) {
            if (ImmersiveUtils.getImmersiveState() == 1 && getStatusBarHeight() > 0) {
                setStatusBarColor(statusBar, tintColor);
            }
        }
    }

    /**
     * A transparent status bar that was never given a background has nothing to reset; once
     * setStatusBarBackground has run, it is cleared like any other.
     */
    public void resetStatusBar() {
        if (statusTrans && !statusBackgroundSet) {
            // 透明情况下，又没有设置颜色，不用重置
        } else {
            if (ImmersiveUtils.getImmersiveState() == 1 && getStatusBarHeight() > 0) {
                clearStatusBarColor(statusBar);
            }
        }
    }

    /**
     * Any exception from the status bar view is printed and swallowed, so clearing never throws to
     * the caller.
     */
    private static void clearStatusBarColor(StatusBarTintManager statusBar) {
        try {
            if (statusBar != null && statusBar.getStatusBarView() != null) {
                statusBar.getStatusBarView().setBackgroundColor(Color.TRANSPARENT);
                if (RomUtils.isDarkStatusBarSupported(statusBar.getStatusBarView().getContext()) || RomUtils.isDarkStatusBarSupportedByOs()) {
                    statusBar.setDarkMode(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-white color is applied as given. White gets dark mode where it is supported, and
     * otherwise is replaced by grey 0xFFBFBFBF.
     */
    private static void setStatusBarColor(StatusBarTintManager statusBar, int color) {
        try {
            if (statusBar != null && statusBar.getStatusBarView() != null) {
                statusBar.getStatusBarView().setBackgroundColor(color);
                if (color == Color.WHITE) {
                    if (RomUtils.isDarkStatusBarSupported(statusBar.getStatusBarView().getContext()) || RomUtils.isDarkStatusBarSupportedByOs()) {
                        statusBar.getStatusBarView().setBackgroundColor(color);
                        statusBar.setDarkMode(true);
                    } else {
                        statusBar.getStatusBarView().setBackgroundColor(0xFFBFBFBF);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing outside immersive mode or without a status bar height. Otherwise it creates the
     * manager on first use and sets it up at once.
     */
    public void setStatusBarBackground(int color) {
        if (ImmersiveUtils.getImmersiveState() == 1 && getStatusBarHeight() > 0) {
            if (statusBar == null) {
                statusBar = createStatusBar(activity, titleBarRoot, tintColor, statusPaddingApplied);
                statusBar.setup();
                // Marking the status bar transparent after creating it stops applyStatusBarTint
                // from overwriting the color set here.
                statusTrans = true;
            }
            if (statusBar != null && statusBar.getStatusBarView() != null) {
                statusBar.getStatusBarView().setBackgroundColor(color);
                // This flag is set only when the view exists, which is what lets resetStatusBar
                // clear the color later.
                statusBackgroundSet = true;
            }
        }

    }

    /**
     * The container is made visible in all three cases, including KEEP_VALUE, where nothing is
     * inflated into it.
     */
    protected void initLeftView(int leftConfig) {
        RelativeLayout containerLeft = commonTitle.findViewById(R.id.container_left);
        if (KEEP_VALUE == leftConfig) {
            leftHidden = true;
        } else if (NO_VALUE == leftConfig) {
            //注入一个返回button
            View view = LayoutInflater.from(activity).inflate(R.layout.title_bar_left_view, containerLeft, true);
            leftButton = view.findViewById(R.id.ivTitleBtnLeft);
            if (null != leftButton) {
                // backClickListener is a field initializer, so it is already set when the
                // constructors reach this line.
                leftButton.setOnClickListener(backClickListener);
            }
        } else {
            leftHidden = true;
            LayoutInflater.from(activity).inflate(leftConfig, containerLeft, true);
        }
        containerLeft.setVisibility(View.VISIBLE);
    }

    /**
     * Inflating with attachToRoot true returns the container itself, so centerView is
     * containerCenter, not just the inflated layout.
     */
    protected void initCenterView(int centerConfig) {
        RelativeLayout containerCenter = commonTitle.findViewById(R.id.container_center);
        if (KEEP_VALUE == centerConfig) {
            centerHidden = true;
        } else if (NO_VALUE == centerConfig) {
            //注入一个title显示label
            centerView = LayoutInflater.from(activity).inflate(R.layout.title_bar_center_view, containerCenter, true);
            centerText = centerView.findViewById(R.id.ivTitleName);
            // TruncateAt.valueOf("END") resolves to TruncateAt.END; long titles are cut to about 9
            // ems and end in an ellipsis.
            centerText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            centerText.setMaxEms(9);
            centerImage = centerView.findViewById(R.id.ivTitleImg);
        } else {
            centerHidden = true;
            centerView = LayoutInflater.from(activity).inflate(centerConfig, containerCenter, true);
        }
        containerCenter.setVisibility(View.VISIBLE);
    }

    /**
     * As in the center slot, inflate with attachToRoot true returns containerRight, so
     * rightContainer becomes that container; with KEEP_VALUE it stays null.
     */
    protected void initRightView(int rightConfig) {
        RelativeLayout containerRight = commonTitle.findViewById(R.id.container_right);
        if (KEEP_VALUE == rightConfig) {
            rightHidden = true;
        } else if (NO_VALUE == rightConfig) {
            View rightView = LayoutInflater.from(activity).inflate(R.layout.title_bar_right_view, containerRight, true);
            if (rightView instanceof RelativeLayout) {
                rightContainer = (RelativeLayout) rightView;
            }
            rightText = rightView.findViewById(R.id.ivTitleBtnRightText);
            rightImage = rightView.findViewById(R.id.ivTitleBtnRightImage);
        } else {
            rightHidden = true;
            View rightView = LayoutInflater.from(activity).inflate(rightConfig, containerRight, true);
            if (rightView instanceof RelativeLayout) {
                rightContainer = (RelativeLayout) rightView;
            }
        }
        containerRight.setVisibility(View.VISIBLE);
    }

    public void setTitleBackgroundColor(int color) {
        if (commonTitle != null) {
            commonTitle.setBackgroundColor(color);
        }
    }

    public void setTitleBackgroundResource(int res) {
        if (commonTitle != null) {
            commonTitle.setBackgroundResource(res);
        }
    }

    /**
     * Falls back to commonTitle, which is also null if no inflate path ran.
     */
    public View getRootView() {
        return rootView == null ? commonTitle : rootView;
    }

    /**
     * Like every slot setter below, this does nothing when its slot is hidden or its default view
     * was not found.
     */
    public void setLeftClickListener(View.OnClickListener onLeftClickListener) {
        if (!leftHidden && null != leftButton) {
            leftButton.setOnClickListener(onLeftClickListener);
        }

    }

    public void setRightTextClickListener(View.OnClickListener onRightClickListener) {
        if (!rightHidden && null != rightText) {
            rightText.setOnClickListener(onRightClickListener);
        }
    }

    public void setRightImageClickListener(View.OnClickListener onRightImageClickListener) {
        if (!rightHidden && null != rightImage) {
            rightImage.setOnClickListener(onRightImageClickListener);
        }
    }

    public void setRightImageResource(int res) {
        if (!rightHidden && null != rightImage) {
            rightImage.setImageResource(res);
            rightImage.setVisibility(View.VISIBLE);
        }
    }

    public ImageView getRightImage() {
        return rightImage;
    }

    public void setRightImageVisible(boolean isVisible) {
        if (!rightHidden && null != rightImage) {
            rightImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public RelativeLayout getRightContainer() {
        return rightContainer;
    }

    /**
     * INVISIBLE keeps the button's space in the layout, unlike the right slot's setters, which use
     * GONE.
     */
    public void setLeftVisible(boolean isVisible) {
        if (!leftHidden && null != leftButton) {
            leftButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Non-empty text replaces the right image: the image is given resource 0, a transparent
     * background and GONE. A color string that parseColor rejects, such as "abc", leaves
     * rightTextColor at 0, which draws the text fully transparent.
     */
    public void setRightTextAndColor(String text, String color) {
        if (!rightHidden && null != rightText) {
            if (!TextUtils.isEmpty(text)) {
                rightText.setText(text);
                rightText.setVisibility(View.VISIBLE);
                rightText.bringToFront();
                rightImage.setImageResource(ZERO_VALUE);
                rightImage.setBackgroundColor(ZERO_VALUE);
                rightImage.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(color)) {
                int rightTextColor = 0;
                try {
                    rightTextColor = Color.parseColor(color);
                } catch (Exception e) {
                    //parse色值错误
                }
                rightText.setTextColor(rightTextColor);
            }
        }
    }

    public void setRightTextVisible(boolean isVisible) {
        if (!rightHidden && null != rightText) {
            rightText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setRightTextEnabled(boolean isEnable) {
        if (!rightHidden && null != rightText) {
            rightText.setEnabled(isEnable);
        }
    }

    public void setLeftText(CharSequence label) {
        if (!leftHidden && null != leftButton) {
            leftButton.setText(label);
            leftButton.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftBackground(Drawable drawable) {
        if (!leftHidden && null != leftButton) {
            leftButton.setBackground(drawable);
            leftButton.setVisibility(View.VISIBLE);
        }
    }

    public void setRightText(CharSequence label) {
        if (!rightHidden && null != rightText) {
            rightText.setText(label);
            rightText.setVisibility(View.VISIBLE);
        }
    }

    public CharSequence getRightText() {
        return rightText != null ? rightText.getText() : null;
    }

    public TextView getRightTextView() {
        return rightText;
    }

    public void setCenterText(CharSequence label) {
        if (!centerHidden && null != centerText) {
            centerText.setText(label);
        }
    }

    public void setCenterImageResource(int resourseId) {
        if (!centerHidden && null != centerImage) {
            centerImage.setImageResource(resourseId);
        }
    }

    public void setCenterImageVisible(boolean visible) {
        if (!centerHidden && null != centerImage) {
            centerImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Replaces the image's layout params entirely: the given size, a left margin from
     * title_bar_image_left, placed right of the title text and centered vertically.
     */
    public void setCenterImageLayout(int width, int height) {
        if (!centerHidden && null != centerImage) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            lp.setMargins(activity.getResources().getDimensionPixelSize(
                    R.dimen.title_bar_image_left), 0, 0, 0);
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.ivTitleName);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            centerImage.setLayoutParams(lp);
        }
    }

    public CharSequence getCenterText() {
        return centerText != null ? centerText.getText() : null;
    }

    public void setCenterTextColor(int colorId) {
        if (!centerHidden && null != centerText) {
            centerText.setTextColor(colorId);
        }
    }

    /**
     * LightingColorFilter(0, textColor) multiplies each RGB channel by 0 and then adds textColor,
     * so every pixel turns that color and keeps its alpha. For example, adding 0xFF0000 gives a
     * red silhouette.
     */
    public void setTextColor(int textColor) {
        if (!leftHidden && null != leftButton) {
            leftButton.setTextColor(textColor);
            if (leftButton.getBackground() != null) {
                leftButton.getBackground().setColorFilter(new LightingColorFilter(0, textColor));
            }
        }
        if (!centerHidden && null != centerText) {
            centerText.setTextColor(textColor);
        }
        if (!rightHidden) {
            if (rightImage != null && rightImage.getDrawable() != null) {
                rightImage.getDrawable().setColorFilter(new LightingColorFilter(0, textColor));
            }
            if (null != rightText) {
                rightText.setTextColor(textColor);
            }
        }
    }

    /**
     * Restores white text and removes the color filters that setTextColor added.
     */
    public void resetTextColor() {
        int textColor = 0xffffffff;
        if (!leftHidden && null != leftButton) {
            leftButton.setTextColor(textColor);
            if (leftButton.getBackground() != null) {
                leftButton.getBackground().clearColorFilter();
            }
        }
        if (!centerHidden && null != centerText) {
            centerText.setTextColor(textColor);
        }
        if (!rightHidden) {
            if (rightImage != null && rightImage.getDrawable() != null) {
                rightImage.getDrawable().clearColorFilter();
            }
            if (null != rightText) {
                rightText.setTextColor(textColor);
            }
        }
    }

    /**
     * centerView is the center container, so the listener covers the whole center slot.
     */
    public void setCenterClickListener(View.OnClickListener listener) {
        if (!centerHidden && centerView != null) {
            centerView.setOnClickListener(listener);
        }
    }

    public void setCenterImageClickListener(View.OnClickListener listener) {
        if (!centerHidden && centerImage != null) {
            centerImage.setOnClickListener(listener);
        }
    }

    public View getTitleBarRoot() {
        return titleBarRoot;
    }

    public TextView getLeftView() {
        return leftButton;
    }

    public TextView getCenterTextView() {
        return centerText;
    }

    public TextView getRightLabel() {
        return rightText;
    }

    public RelativeLayout getCommonTitle() {
        return commonTitle;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    /**
     * The dimension is a float and is truncated to whole pixels.
     */
    public int getTitleBarHeight() {
        return (int) activity.getApplication().getResources().getDimension(R.dimen.title_bar_height);
    }

    public int getStatusBarHeight() {
        return ImmersiveUtils.getStatusBarHeight(activity.getApplication());
    }

    /**
     * Gives the status bar height only in immersive state 1, and 0 otherwise.
     */
    public int getStatusBarOffset() {
        return (ImmersiveUtils.getImmersiveState() == 1 ? ImmersiveUtils.getStatusBarHeight(activity.getApplication()) : 0);
    }

    /**
     * Reads the activity field when clicked and finishes that activity; only the default left
     * button installed by initLeftView gets this listener.
     */
    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.finish();
        }
    };
}
