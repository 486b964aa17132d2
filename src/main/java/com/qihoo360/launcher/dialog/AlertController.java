package com.qihoo360.launcher.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import net.renrira.launcher.app.whitespot.R;

import unnamed.ButtonClickListener;
import unnamed.ButtonMessageHandler;

/**
 * Creates, installs and manages the alert dialog's window.
 */
public class AlertController {

  /**
   * Fixed at construction; setupContent looks every view up through this window.
   */
  private final Context context;
  private final DialogInterface dialogInterface;
  private final Window window;

  private CharSequence title;
  private CharSequence message;
  private CharSequence positiveButtonText;
  private CharSequence negativeButtonText;
  private CharSequence neutralButtonText;

  private View customTitleView;
  private View customView;

  private boolean viewSpacingSet = false;
  private int paddingLeft;
  private int paddingTop;
  private int paddingRight;
  private int paddingBottom;

  private boolean sticky;

  private ListView listView;

  private ScrollView scrollView;
  private Message positiveButtonMessage;
  private Message negativeButtonMessage;
  private Message neutralButtonMessage;

  private Handler handler;
  private ListAdapter adapter;
  private int checkedItem = -1;

  private TextView titleView;
  private TextView messageView;

  private Button positiveButton;
  private Button negativeButton;
  private Button neutralButton;
  private ImageView iconView;
  private Drawable iconDrawable;
  private int iconResource = -1;

  /**
   * Shared by all three buttons; setupButtons attaches it to each one, including hidden ones.
   */
  View.OnClickListener buttonHandler = new ButtonClickListener(this);

  /**
   * Returns the value it stores, so callers can assign and use it in one expression.
   */
  public static int setCheckedItem(AlertController controller, int checkedItem) {
    controller.checkedItem = checkedItem;
    return checkedItem;
  }

  public static Button getPositiveButton(AlertController controller) {
    return controller.positiveButton;
  }

  public static ListAdapter setAdapter(AlertController controller, ListAdapter adapter) {
    controller.adapter = adapter;
    return adapter;
  }

  public static ListView setListView(AlertController controller, ListView listView) {
    controller.listView = listView;
    return listView;
  }

  public static Message getPositiveButtonMessage(AlertController controller) {
    return controller.positiveButtonMessage;
  }

  public static Button getNegativeButton(AlertController controller) {
    return controller.negativeButton;
  }

  public static Message getNegativeButtonMessage(AlertController controller) {
    return controller.negativeButtonMessage;
  }

  public static Button getNeutralButton(AlertController controller) {
    return controller.neutralButton;
  }

  public static Message getNeutralButtonMessage(AlertController controller) {
    return controller.neutralButtonMessage;
  }

  public static DialogInterface getDialogInterface(AlertController controller) {
    return controller.dialogInterface;
  }

  public static Handler getHandler(AlertController controller) {
    return controller.handler;
  }

  public AlertController(Context context, DialogInterface di, Window window) {
    this.context = context;
    this.dialogInterface = di;
    this.window = window;
    // setButton turns listeners into Messages obtained from this handler, with what = the button
    // constant and obj = the listener.
    handler = new ButtonMessageHandler(di);
  }

  /**
   * Returns whether the view or any of its descendants is a text editor.
   */
  static boolean hasTextEditor(View v) {
    // Depth-first search that checks the view itself before its children and stops at the first
    // editor found.
    if (v.onCheckIsTextEditor()) {
      return true;
    }
    if (!(v instanceof ViewGroup)) {
      return false;
    }
    ViewGroup vg = (ViewGroup) v;
    for (int i = vg.getChildCount() - 1; i >= 0; i--) {
      if (hasTextEditor(vg.getChildAt(i))) {
				return true;
			}
    }
    return false;
  }

  public void installContent() {
    // Must come before setContentView; Android rejects window features requested after content is
    // added.
    this.window.requestFeature(Window.FEATURE_NO_TITLE);
    // Without an editor in the custom view, the window is flagged to stay apart from the input
    // method. With an editor, the flag is left off so the keyboard can still appear.
    if (customView == null || !hasTextEditor(customView)) {
      window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
          WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
    window.setContentView(R.layout.dialog_alert_dialog);
    // Reads every field set so far. After this, only title, message and icon setters update the
    // views; buttons, custom view and list must be set before this call.
    setupContent();
  }

  /**
   * @param title
   *          The title of the alert dialog.
   */
  public void setTitle(CharSequence title) {
    this.title = title;
    // titleView stays null until setupTitle finds a non-empty title, so earlier calls only store
    // the text.
    if (titleView != null) {
      titleView.setText(title);
    }
  }

  /**
   * Set a custom title view for the dialog.
   */
  public void setCustomTitle(View customTitleView) {
    this.customTitleView = customTitleView;
  }

  /**
   * Set the icon to display in the dialog's title bar.
   * 
   * @param iconResource
   *          the icon resource to use
   */
  public void setIconResource(int iconResource) {
    // -1 (initial) means unset, 0 hides the icon, and a positive value is a resource id. Other
    // negative values change nothing on screen.
    this.iconResource = iconResource;
    if (iconView != null) {
      if (iconResource > 0) {
				iconView.setImageResource(this.iconResource);
			} else if (iconResource == 0) {
				iconView.setVisibility(View.GONE);
			}
    }
  }

  public void setIconDrawable(Drawable icon) {
    this.iconDrawable = icon;
    // A null drawable is stored but leaves the current image in place.
    if ((iconView != null) && (iconDrawable != null)) {
      iconView.setImageDrawable(iconDrawable);
    }
  }

  /**
   * @param message
   *          The message to display in the dialog.
   */
  public void setMessage(CharSequence message) {
    this.message = message;
    if (messageView != null) {
      messageView.setText(message);
    }
  }

  /**
   * Set the view to display in that dialog.
   */
  public void setView(View view) {
    customView = view;
    // Clears the spacing flag so padding from an earlier setViewWithPadding is not applied to this
    // view.
    viewSpacingSet = false;
  }

  /**
   * Set the view to display in that dialog and specify the spacing to appear
   * around that view.
   * 
   * @param view
   *          The view to show in the content area of the dialog
   * @param viewSpacingLeft
   *          Extra space to appear to the left of {@code view}
   * @param viewSpacingTop
   *          Extra space to appear above {@code view}
   * @param viewSpacingRight
   *          Extra space to appear to the right of {@code view}
   * @param viewSpacingBottom
   *          Extra space to appear below {@code view}
   */
  public void setViewWithPadding(View view, int viewSpacingLeft, int viewSpacingTop,
      int viewSpacingRight, int viewSpacingBottom) {
    customView = view;
    viewSpacingSet = true;
    paddingLeft = viewSpacingLeft;
    paddingTop = viewSpacingTop;
    paddingRight = viewSpacingRight;
    paddingBottom = viewSpacingBottom;
  }

  /**
   * Sets a click listener or a message to be sent when the button is clicked.
   * You only need to pass one of {@code listener} or {@code msg}.
   * 
   * @param whichButton
   *          Which button, can be one of
   *          {@link DialogInterface#BUTTON_POSITIVE},
   *          {@link DialogInterface#BUTTON_NEGATIVE}, or
   *          {@link DialogInterface#BUTTON_NEUTRAL}
   * @param text
   *          The text to display in the button.
   * @param listener
   *          The {@link DialogInterface.OnClickListener} to use.
   * @param msg
   *          The {@link Message} to be sent when clicked.
   */
  public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener,
      Message msg) {
    // An explicit msg wins over listener. With neither, the button keeps a null message.
    Message m = msg;
    if ((m == null) && (listener != null)) {
      m = handler.obtainMessage(whichButton, listener);
    }
    switch (whichButton) {

    case DialogInterface.BUTTON_POSITIVE:
      positiveButtonText = text;
      positiveButtonMessage = m;
      break;

    case DialogInterface.BUTTON_NEGATIVE:
      negativeButtonText = text;
      negativeButtonMessage = m;
      break;

    case DialogInterface.BUTTON_NEUTRAL:
      neutralButtonText = text;
      neutralButtonMessage = m;
      break;

    default:
      // Any value other than the three button constants throws, and nothing is stored.
      throw new IllegalArgumentException("Button does not exist");
    }
  }

  /**
   * Sets the sticky flag.
   */
  public void setSticky(boolean sticky) {
    this.sticky = sticky;
  }

  /**
   * Passes a key down event to the scroll view.
   * 
   * @param keyCode
   *          The key code.
   * @param event
   *          The key event.
   * @return true if the event was handled, false otherwise.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only works after setupMessage has found the scroll view; until then it returns false.
    return scrollView != null && scrollView.executeKeyEvent(event);
  }

  /**
   * Passes a key up event to the scroll view.
   * 
   * @param keyCode
   *          The key code.
   * @param event
   *          The key event.
   * @return true if the event was handled, false otherwise.
   */
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return scrollView != null && scrollView.executeKeyEvent(event);
  }

  private void setupContent() {
    // setupMessage runs first because it may swap the scroll view for the list inside
    // contentPanel.
    LinearLayout contentPanel = (LinearLayout) window.findViewById(R.id.contentPanel);
    setupMessage(contentPanel);
    boolean hasButtons = setupButtons();

    LinearLayout topPanel = (LinearLayout) window.findViewById(R.id.topPanel);
    // Recycled at the end of this method, after setupList.
    TypedArray a = context.obtainStyledAttributes(null, com.android.internal.R.styleable.AlertDialog,
        android.R.attr.alertDialogStyle, 0);
    boolean hasTitle = setupTitle(topPanel);

    View buttonPanel = window.findViewById(R.id.buttonPanel);
    if (!hasButtons) {
      buttonPanel.setVisibility(View.GONE);
    }

    FrameLayout customPanel = null;

    if (customView != null) {
      customPanel = (FrameLayout) window.findViewById(R.id.customPanel);
      FrameLayout custom = (FrameLayout) window.findViewById(R.id.custom);
      custom.addView(customView, new ViewGroup.LayoutParams(//
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      if (viewSpacingSet) {
				custom.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			}
      // With both a custom view and a list, the custom panel gets weight 0 so the list, weighted 1
      // by setupMessage, takes the spare height.
      if (listView != null) {
				((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0;
			}
    } else {
      window.findViewById(R.id.customPanel).setVisibility(View.GONE);
    }

    setupList(topPanel, contentPanel, customPanel, hasButtons, a, hasTitle, buttonPanel);
    a.recycle();
  }

  /**
   * @return Whether the title template is being used.
   */
  private boolean setupTitle(LinearLayout topPanel) {
    // Returns false only when there is no custom title and the title is empty or null.
    boolean hasTitle = true;

    if (customTitleView != null) {
      // Add the custom title view directly to the topPanel layout
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

      topPanel.addView(customTitleView, lp);

      // Hide the title template
      View titleTemplate = window.findViewById(R.id.title_template);
      titleTemplate.setVisibility(View.GONE);
    } else {
      // TextUtils.isEmpty treats null and "" the same.
      hasTitle = !TextUtils.isEmpty(title);

      iconView = (ImageView) window.findViewById(R.id.icon);

      if (hasTitle) {
        titleView = (TextView) window.findViewById(R.id.alertTitle);
        titleView.setText(title);

        // set icon if it is set
        if (iconResource > 0) {
          iconView.setImageResource(iconResource);
        } else if (iconDrawable != null) {
          iconView.setImageDrawable(iconDrawable);
        } else if (iconResource == 0) {
          // Apply the padding from the icon to ensure the title is
          // aligned correctly.
          titleView.setPadding(iconView.getPaddingLeft(), iconView.getPaddingTop(),
              iconView.getPaddingRight(), iconView.getPaddingBottom());
          iconView.setVisibility(View.GONE);
        }
      } else {
        // Hide the title template
        View titleTemplate = window.findViewById(R.id.title_template);
        titleTemplate.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);

        hasTitle = false;
      }
    }
    return hasTitle;
  }

  /**
   * Set up the message.
   */
  private void setupMessage(LinearLayout contentPanel) {
    scrollView = (ScrollView) window.findViewById(R.id.scrollView);
    // Not focusable, so focus goes to other views; key events reach it through onKeyDown and
    // onKeyUp instead.
    scrollView.setFocusable(false);

    // Special case for users that only want to display a String
    messageView = (TextView) window.findViewById(R.id.message);
    // A layout without a message view skips all message and list placement.
    if (messageView == null) {
			return;
		}
    if (message != null) {
      messageView.setText(message);
    } else {
      messageView.setVisibility(View.GONE);
      scrollView.removeView(messageView);

      // With no message, the list takes the scroll view's place and fills contentPanel.
      // contentPanel gets height 0 and weight 1 so it takes the spare height.
      if (listView != null) {
        contentPanel.removeView(window.findViewById(R.id.scrollView));
        contentPanel.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentPanel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            0, 1.0f));
      } else {
        // Neither message nor list, so the whole content panel goes.
        contentPanel.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Setup the buttons.
   */
  private boolean setupButtons() {
    // One bit per button. whichButtons equals a single bit only when exactly one button has text;
    // for example positive + neutral = 5, which is not centred.
    int BIT_BUTTON_POSITIVE = 1;
    int BIT_BUTTON_NEGATIVE = 2;
    int BIT_BUTTON_NEUTRAL = 4;
    int whichButtons = 0;
    positiveButton = (Button) window.findViewById(R.id.button1);
    positiveButton.setOnClickListener(buttonHandler);

    if (TextUtils.isEmpty(positiveButtonText)) {
      positiveButton.setVisibility(View.GONE);
    } else {
      positiveButton.setText(positiveButtonText);
      positiveButton.setVisibility(View.VISIBLE);
      whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
    }

    negativeButton = (Button) window.findViewById(R.id.button2);
    negativeButton.setOnClickListener(buttonHandler);

    if (TextUtils.isEmpty(negativeButtonText)) {
      negativeButton.setVisibility(View.GONE);
    } else {
      negativeButton.setText(negativeButtonText);
      negativeButton.setVisibility(View.VISIBLE);

      whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
    }

    neutralButton = (Button) window.findViewById(R.id.button3);
    neutralButton.setOnClickListener(buttonHandler);

    if (TextUtils.isEmpty(neutralButtonText)) {
      neutralButton.setVisibility(View.GONE);
    } else {
      neutralButton.setText(neutralButtonText);
      neutralButton.setVisibility(View.VISIBLE);

      whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
    }

    /*
     * If we only have 1 button it should be
     * 
     * centered on the layout. To do this we simply
     * 
     * show the spacers on either side of the
     * 
     * main button
     */

    if (whichButtons == BIT_BUTTON_POSITIVE) {
      centerButton(positiveButton);
    } else if (whichButtons == BIT_BUTTON_NEGATIVE) {
      centerButton(negativeButton);
    } else if (whichButtons == BIT_BUTTON_NEUTRAL) {
      centerButton(neutralButton);
    }
    // False when all three texts are empty; setupContent then hides the button panel.
    return whichButtons != 0;
  }

  /**
   * Weight 0.5 plus the two spacers, made visible on either side, keep a lone button in the middle
   * of the row.
   */
  private void centerButton(Button button) {
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
    params.gravity = Gravity.CENTER_HORIZONTAL;
    params.weight = 0.5f;
    button.setLayoutParams(params);
    window.findViewById(R.id.leftSpacer).setVisibility(View.VISIBLE);
    window.findViewById(R.id.rightSpacer).setVisibility(View.VISIBLE);
  }

  private void setupList(LinearLayout topPanel, LinearLayout contentPanel, View customPanel,
      boolean hasButtons, TypedArray typedArray, boolean hasTitle, View buttonPanel) {
    // Needs both a list and an adapter. checkedItem -1 means no item is checked.
    if (listView == null || adapter == null) {
			return;
		}
    listView.setAdapter(adapter);
    // Checks the item and scrolls it into view.
    if (checkedItem > -1) {
      listView.setItemChecked(checkedItem, true);
      listView.setSelection(checkedItem);
    }
  }

  /**
   * The dialog's list; AlertParams sets whether it recycles its views while measuring.
   */
  public static class RecycleListView extends ListView {
    public boolean recycleOnMeasure = true;

    public RecycleListView(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    @Override
    protected boolean recycleOnMeasure() {
      return recycleOnMeasure;
    }
  }
}
