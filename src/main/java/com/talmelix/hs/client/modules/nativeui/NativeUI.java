package com.talmelix.hs.client.modules.nativeui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelix.ecid.resources.R;
import com.talmelix.hs.client.backend.ShellService;
import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.JsObjectResult;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.ScriptAPI;
import com.talmelix.hs.client.utils.StringUtils;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * The 'native-ui' module. Allows scripts to interact with the user via native
 * GUI elements such as dialogs and popups.
 */
public final class NativeUI extends BaseModule {
  /*-[ static constants ]---------------------------------------------------------------------*/

  private static final boolean verboseLogging = BuildConfig2.DEBUG;

  /*-[ constructors ]------------------------------------------------------------------------*/

  /**
   * Constructor for instantiation from {@code coreFacade}.
   */
  public NativeUI(CoreFacade coreFacade) {
    super("native-ui", coreFacade);
  }

  /*-[ static methods ]----------------------------------------------------------------------*/

  /**
   * Converts a comma-separated list of gravity options to android.view.Gravity flags.
   */
  static int parseGravity(String gravityList) {
    // Null, empty and all-unknown lists give 0, meaning no gravity flags.
    if (gravityList == null) {
      return 0;
    }

    int gravityFlags = 0;
    StringTokenizer tokenizer = new StringTokenizer(gravityList, ",");
    while (tokenizer.hasMoreTokens()) {
      // Tokens are trimmed and unknown ones ignored. "bottom, center-horiz" gives BOTTOM |
      // CENTER_HORIZONTAL.
      String token = tokenizer.nextToken().trim();
      if (token.equals("bottom")) {
        gravityFlags |= Gravity.BOTTOM;
      } else if (token.equals("center")) {
        gravityFlags |= Gravity.CENTER;
      } else if (token.equals("center-horiz")) {
        gravityFlags |= Gravity.CENTER_HORIZONTAL;
      } else if (token.equals("center-vert")) {
        gravityFlags |= Gravity.CENTER_VERTICAL;
      } else if (token.equals("clip-horiz")) {
        gravityFlags |= Gravity.CLIP_HORIZONTAL;
      } else if (token.equals("clip-vert")) {
        gravityFlags |= Gravity.CLIP_VERTICAL;
      } else if (token.equals("fill")) {
        gravityFlags |= Gravity.FILL;
      } else if (token.equals("fill-horiz")) {
        gravityFlags |= Gravity.FILL_HORIZONTAL;
      } else if (token.equals("fill-vert")) {
        gravityFlags |= Gravity.FILL_VERTICAL;
      } else if (token.equals("left")) {
        gravityFlags |= Gravity.LEFT;
      } else if (token.equals("right")) {
        gravityFlags |= Gravity.RIGHT;
      } else if (token.equals("top")) {
        gravityFlags |= Gravity.TOP;
      }
    }

    return gravityFlags;
  }

  /*-[ API metadata ]-------------------------------------------------------------------------*/

  @Override public void destroyBackground() {
    super.destroyBackground();
    if (Boolean.valueOf("true")) {
      // Queued alerters are dropped. An activity launched afterwards finds no match for its key
      // and finishes.
      DialogActivity.clearPending();
    }
  }

  @Override public void registerBackground() {
    if (Boolean.valueOf("true")) {
      setBackgroundAPI(new BackgroundApi(ShellApplication.getContext()));
    }
  }

  @Override public void registerForeground() {
    // The shell serves as the context, so its main looper drives the handler.
    setForegroundAPI(new ForegroundApi(getShell()));
  }

  /*-[ nested types ]------------------------------------------------------------------------*/

  private static final class ButtonSpec {
    /**
     * The button's label.
     */
    final String label;

    /**
     * The button's role: "positive", "neutral", or "negative".
     */
    final String type;

    ButtonSpec(String label, String type) {
      this.label = label;
      this.type = type;
    }
  }

  /**
   * Base for API objects that produce native Android popups to interact with the user.
   */
  @ScriptAPI public static abstract class BaseAlerter extends JsObjectResult {
    /*-[ instance fields ]--------------------------------------------------------------------*/

    /**
     * Alert icon. The bitmap storage is owned by this instance.
     */
    BitmapDrawable icon;

    /**
     * Alert title, if any.
     */
    String title;

    /**
     * Alert message, if any.
     */
    String message;

    /**
     * The positive button specification.
     */
    ButtonSpec positiveButton;

    /**
     * The neutral button specification.
     */
    ButtonSpec neutralButton;

    /**
     * The negative button specification.
     */
    ButtonSpec negativeButton;

    /**
     * True if this alert is to have multiple-selection choice items.
     */
    boolean multipleChoice;

    /**
     * List of choices for the array selection picker, if applicable.
     */
    ArrayList<String> choices;

    /**
     * Used when {@link #multipleChoice} is {@code true}; keeps track of the current checked state
     * of each list item.
     */
    ArrayList<Boolean> choiceChecked;

    /**
     * Handler used to dispatch work to the UI thread.
     */
    final Handler handler;

    /*-[ constructors ]------------------------------------------------------------------------*/

    BaseAlerter(Handler handler) {
      this.handler = handler;
    }

    /*-[ instance methods ]--------------------------------------------------------------------*/

    /**
     * Creates a button listener for the given button specification.
     */
    private DialogInterface.OnClickListener buttonListener(final ButtonSpec buttonSpec) {
      return new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          // Dismiss before reporting. In the background case this also finishes the hosting
          // activity before the script is run.
          dismiss(dialog);

          String[] selectedChoices = null;
          if (multipleChoice) {
            // Each entry becomes "true" or "false". choiceChecked is kept current by the
            // multi-choice listener in applyTo.
            Object[] objectArray = choiceChecked.toArray();
            selectedChoices = new String[objectArray.length];
            int index = 0;
            for (Object object : objectArray) {
              selectedChoices[index++] = object.toString();
            }
          }

          reportButton(buttonSpec, selectedChoices);
        }
      };
    }

    /**
     * Sets {@code bitmap} as the image for this alerter, disposing of the previous one.
     *
     * @param bitmap bitmap to use as the dialog icon, or {@code null} to unset
     * @param reference name to use in errors if {@code bitmap} is {@code null}
     */
    private void applyIcon(Bitmap bitmap, String reference) {
      // The previous bitmap is always recycled first, so a failed load leaves the alert with no
      // icon rather than the old one.
      clearIcon();
      if (bitmap == null) {
        if (verboseLogging) {
          Log.w("hs/modules/nui", "Can't load icon " + reference);
        }
      } else {
        icon = new BitmapDrawable(bitmap);
      }
    }

    /**
     * Applies all dialog options set in this object to {@code builder}.
     */
    void applyTo(AlertDialog.Builder builder) {
      if (title != null) {
        builder.setTitle(title);
      }

      if (message != null) {
        builder.setMessage(message);
      }

      if (icon != null) {
        builder.setIcon(icon);
      }

      if (positiveButton != null) {
        builder.setPositiveButton(positiveButton.label, buttonListener(positiveButton));
      }

      if (neutralButton != null) {
        builder.setNeutralButton(neutralButton.label, buttonListener(neutralButton));
      }

      if (negativeButton != null) {
        builder.setNegativeButton(negativeButton.label, buttonListener(negativeButton));
      }

      if (choices != null) {
        if (multipleChoice) {
          // This relies on addChoice appending to choices and choiceChecked together, so both
          // lists always have the same length.
          boolean[] checkbox = new boolean[choiceChecked.size()];
          int index = 0;

          for (Object isChecked : choiceChecked.toArray()) {
            checkbox[index++] = isChecked.equals(Boolean.TRUE);
          }

          builder.setMultiChoiceItems(choices.toArray(new String[choices.size()]),
                  checkbox, new DialogInterface.OnMultiChoiceClickListener() {
            @Override public void onClick(DialogInterface p1, int which, boolean isChecked) {
              // This keeps choiceChecked in step with the checkboxes so a later button click
              // reports the checked state at that moment.
              choiceChecked.set(which, isChecked);
            }
          });
        } else {
          builder.setItems(choices.toArray(new String[choices.size()]),
                  new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int which) {
              // Report before dismissing. Unlike buttons, a plain list item ends the dialog
              // without any button callback.
              reportChoice(which);
              dismiss(dialogInterface);
            }
          });
        }
      }
    }

    @JavascriptInterface public void addChoice(String name, boolean isChecked) {
      // Both lists are created together so indexes in choices and choiceChecked always match.
      if (choices == null) {
        choices = new ArrayList<String>();
        choiceChecked = new ArrayList<Boolean>();
      }
      choices.add(name);
      choiceChecked.add(isChecked);
    }

    /**
     * Dismisses {@code dialog}. Overridden in the background case to also finish the hosting
     * activity.
     */
    void dismiss(DialogInterface dialog) {
      dialog.dismiss();
    }

    /**
     * Called when the user clicks on a button in this alert.
     *
     * @param buttonSpec the specification of the clicked button
     * @param extras if this is a multiple-selection alert, this contains an array of Strings
     *     representing the checked state of each list item; otherwise {@code null}.
     */
    abstract void reportButton(ButtonSpec buttonSpec, String[] extras);

    /**
     * Called when the user selects an item from a single-selection list.
     *
     * @param choiceIndex the index of the selected choice
     */
    abstract void reportChoice(int choiceIndex);

    /**
     * Recycles and discards the current icon, if any.
     */
    @JavascriptInterface public void clearIcon() {
      if (icon != null) {
        // After recycling, the bitmap can no longer be drawn, so the icon field is cleared along
        // with it.
        icon.getBitmap().recycle();
        icon = null;
      }
    }

    @JavascriptInterface public void setButton(String role, String label) {
      // Setting the same role again replaces the earlier button. An unknown role stores nothing.
      ButtonSpec buttonSpec = new ButtonSpec(label, role);
      // A null role selects the neutral slot, but the spec keeps a null type. That null is then
      // reported as the button type.
      if (role == null || role.equals("neutral")) {
        neutralButton = buttonSpec;
      } else if (role.equals("positive")) {
        positiveButton = buttonSpec;
      } else if (role.equals("negative")) {
        negativeButton = buttonSpec;
      } else if (verboseLogging) {
        Log.e("hs/modules/nui", "Invalid alert button type: " + role);
      }
    }

    @JavascriptInterface public void setIcon(String userAssetName) {
      Context context = ShellApplication.getContext();
      applyIcon(AppUtils.loadBitmap(context, userAssetName), userAssetName);
    }

    @JavascriptInterface public void setIcon(
        String encoding, String storageUrl, String storageKey) {
      Context context = ShellApplication.getContext();
      applyIcon(AppUtils.decodeBitmap(context, encoding, storageUrl, storageKey), encoding);
    }

    @JavascriptInterface public void setMessage(String message) {
      this.message = message;
    }

    @JavascriptInterface public void setMultipleSelection() {
      multipleChoice = true;
    }

    @JavascriptInterface public void setTitle(String title) {
      this.title = title;
    }

    @JavascriptInterface public void addChoice(String name) {
      // Choices added this way start unchecked.
      addChoice(name, false);
    }
  }

  /**
   * Base for the native-ui script APIs.
   */
  public static class ApiBase {
    /*-[ instance fields ]---------------------------------------------------------------------*/

    /**
     * Handler for this script API's context.
     */
    protected final Handler handler;

    /**
     * Constructs an {@code ApiBase} from {@code context}.
     */
    ApiBase(Context context) {
      // Bound to the main looper so dialogs and toasts are built on the UI thread, whatever thread
      // the script call arrives on.
      this.handler = new Handler(context.getMainLooper());
    }

    /*-[ API methods ]-------------------------------------------------------------------------*/

    @JavascriptInterface public Toaster newToast(String text, String length) {
      return new Toaster(handler, text, length);
    }
  }

  /**
   * Provides a background native-ui script API.
   */
  @ScriptAPI public final class BackgroundApi extends ApiBase {
    /*-[ constructors ]------------------------------------------------------------------------*/

    /**
     * Constructs a {@code BackgroundApi}. Called by {@link NativeUI}.
     */
    BackgroundApi(Context context) {
      super(context);
    }

    /*-[ API methods ]-------------------------------------------------------------------------*/

    public BackgroundAlerter newAlert(String callbackId) {
      // Each alerter gets its own key from the shared counter. DialogActivity uses that key to
      // find it.
      return new BackgroundAlerter(callbackId, handler);
    }
  }

  /**
   * Implements a {@link BaseAlerter} for script APIs running in the background.
   */
  @ScriptAPI public final class BackgroundAlerter extends BaseAlerter {
    /*-[ instance fields ]---------------------------------------------------------------------*/

    /**
     * Key used to locate this alerter when the dialog activity starts.
     */
    final long alerterKey = ShellApplication.uniqueKeyCounter.getAndIncrement();

    /**
     * Reference to the current DialogActivity, if any.
     */
    Activity activity;

    /**
     * Identifier passed to {@link ShellService} with the alert results.
     */
    private final String dialogId;

    /*-[ constructors ]------------------------------------------------------------------------*/

    BackgroundAlerter(String dialogId, Handler handler) {
      super(handler);
      this.dialogId = dialogId;
    }

    /*-[ instance methods ]--------------------------------------------------------------------*/

    @Override void dismiss(DialogInterface dialog) {
      super.dismiss(dialog);
      // This ends the hosting DialogActivity. activity is set in handleIntent before the dialog is
      // shown, so it is non-null by the time any click arrives.
      activity.finish();
    }

    @Override void reportButton(ButtonSpec buttonSpec, String[] extras) {
      final int extrasLength = extras == null ? 0 : extras.length;
      // The first two entries are fixed. For "positive" with choices [true,false], this gives
      // {"button","positive","true","false"}.
      String args[] = new String[2 + extrasLength];
      args[0] = "button";
      args[1] = buttonSpec.type;

      if (extras != null) {
        int x = 2;
        for (String object : extras) {
          args[x++] = object;
        }
      }
      ShellService.fetchScript(dialogId, args);
    }

    @Override void reportChoice(int choiceIndex) {
      // For the third item, this gives {"choice","2"}.
      ShellService.fetchScript(dialogId, new String[]{"choice", Integer.toString(choiceIndex)});
    }

    public void show() {
      Context context = ShellApplication.getContext();
      Intent intent = new Intent(context, DialogActivity.class);
      // Required because the application context is not an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra(DialogActivity.INTENT_KEY_ALERTER, alerterKey);

      // Enqueue before starting the activity so the alerter is already in a slot when the activity
      // looks up the key.
      DialogActivity.enqueue(this);
      ShellApplication.recordLaunchTime();

      context.startActivity(intent);
    }
  }

  /**
   * A simple activity that displays an Android AlertDialog from a background service. The dialog
   * is taken from {@link #pending}.
   */
  public static final class DialogActivity extends Activity {
    /*-[ static constants ]--------------------------------------------------------------------*/

    /**
     * Intent argument key; used to identify the alert in {@link #pending}.
     */
    static final String INTENT_KEY_ALERTER = "com.talmelix.ecid.native-ui.alerter.key";

    /*-[ static fields ]-----------------------------------------------------------------------*/

    /**
     * Slots for alerters that have not yet been displayed. The index of {@link #nextSlot} is the
     * oldest slot.
     */
    static BackgroundAlerter pending[] = new BackgroundAlerter[4];

    /**
     * The next slot in {@link #pending} to be filled.
     */
    static int nextSlot;

    /*-[ static methods ]----------------------------------------------------------------------*/

    /**
     * Returns and removes the alerter with the given {@code key} from {@link #pending}, or
     * {@code null} if it is not found.
     */
    public static synchronized BackgroundAlerter takeAlerter(long key) {
      int length = pending.length;
      for (int x = 0; x < length; ++x) {
        BackgroundAlerter alerter = pending[x];
        if (alerter != null && alerter.alerterKey == key) {
          pending[x] = null;
          return alerter;
        }
      }
      return null;
    }

    public static synchronized void clearPending() {
      int length = pending.length;
      for (int x = 0; x < length; ++x) {
        pending[x] = null;
      }
    }

    /*-[ static methods ]----------------------------------------------------------------------*/

    /**
     * Adds {@code alerter} to the list of pending dialogs.
     */
    public static synchronized void enqueue(BackgroundAlerter alerter) {
      // The four slots form a ring. A fifth enqueue before the first alerter is taken overwrites
      // the oldest slot, so that alerter's activity finds nothing and finishes at once.
      pending[nextSlot++] = alerter;
      if (nextSlot == pending.length) {
        nextSlot = 0;
      }
    }

    /*-[ instance methods ]--------------------------------------------------------------------*/

    /**
     * Extracts the correct alerter from {@code intent}, displays it, and attaches an exiter so this
     * activity finishes when the alert is done.
     */
    private void handleIntent(Intent intent) {
      // -1 is returned when the extra is absent. Any negative key is rejected.
      long alerterKey = intent.getLongExtra(INTENT_KEY_ALERTER, -1);
      if (alerterKey < 0) {
        finish();  // Provided key was invalid.
        return;
      }

      // Removing the alerter means the same key can't be shown twice, for example on a repeated
      // intent.
      BackgroundAlerter alerter = takeAlerter(alerterKey);
      if (alerter == null) {
        finish();  // Alerter not found.
        return;
      }

      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // Closing the dialog any other way, such as with the back key, also finishes this otherwise
      // empty activity.
      builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override public void onDismiss(DialogInterface di) {
            finish();
          }
        });

      // This must be set before the dialog is shown, because the button and choice handlers call
      // dismiss(), which finishes this activity.
      alerter.activity = this;
      alerter.applyTo(builder);
      builder.create().show();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      handleIntent(getIntent());
    }

    /**
     * An existing instance may receive the intent here instead of through onCreate. Each intent
     * shows its own alerter.
     */
    @Override public void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      handleIntent(intent);
    }
  }

  /**
   * Implements a native-ui API for use within the foreground browser.
   */
  @ScriptAPI public final class ForegroundApi extends ApiBase {
    /*-[ constructors ]------------------------------------------------------------------------*/

    /**
     * Constructor. Called by {@link NativeUI}.
     */
    ForegroundApi(Context context) {
      super(context);
    }

    /*-[ API methods ]-------------------------------------------------------------------------*/

    @JavascriptInterface public ForegroundAlerter newAlert(String callback) {
      return new ForegroundAlerter(callback, handler);
    }
  }

  /**
   * Implements a {@link BaseAlerter} that reports results to the foreground browser.
   */
  @ScriptAPI public final class ForegroundAlerter extends BaseAlerter {
    /*-[ instance fields ]---------------------------------------------------------------------*/

    /**
     * Name of the JavaScript function to call with button click info.
     */
    private final String callbackName;

    /*-[ constructors ]------------------------------------------------------------------------*/

    ForegroundAlerter(String callbackName, Handler handler) {
      super(handler);
      this.callbackName = callbackName;
    }

    /*-[ instance methods ]--------------------------------------------------------------------*/

    @Override void reportButton(ButtonSpec buttonSpec, String[] selectedChoices) {
      // For a positive button with two choices, one checked, this builds
      // "javascript:cb('button','positive',[true,false])". The choice states are joined unquoted,
      // so the script receives them as booleans.
      StringBuilder urlBuilder = new StringBuilder("javascript:");
      urlBuilder.append(callbackName);
      urlBuilder.append("('button','");
      urlBuilder.append(buttonSpec.type);
      urlBuilder.append('\'');

      if (selectedChoices != null) {
        urlBuilder.append(",[");
        urlBuilder.append(StringUtils.join(selectedChoices, ","));
        urlBuilder.append("]");
      }

      urlBuilder.append(')');
      NativeUI.this.getBrowser().loadUrl(urlBuilder.toString());
    }

    @Override void reportChoice(int choiceIndex) {
      String url = "javascript:" + callbackName + "('choice'," + choiceIndex + ")";
      NativeUI.this.getBrowser().loadUrl(url);
    }

    @JavascriptInterface public void show() {
     Runnable alerter = new Runnable() {
        @Override public void run() {
          // The shell, not the application context, is used as the dialog's context.
          AlertDialog.Builder builder = new AlertDialog.Builder(NativeUI.this.getShell());
          applyTo(builder);
          builder.create().show();
        }
      };
      // Script calls may arrive off the UI thread, so dialog creation is posted to the handler.
      handler.post(alerter);
    }
  }

  /**
   * An object for native-ui API toast alerts.
   */
  @ScriptAPI public static final class Toaster extends JsObjectResult {
    /*-[ instance fields ]---------------------------------------------------------------------*/

    /**
     * Handler used to dispatch to correct thread.
     */
    final Handler handler;

    /**
     * The text to display.
     */
    final String text;

    /**
     * The time to display the toast; default to 0 (Toast.LENGTH_SHORT).
     */
    int duration = Toast.LENGTH_SHORT;

    /**
     * Custom toast layout specification; default to 0 (standard).
     */
    int layout;

    /**
     * The toast icon; manually manage the object lifecycle.
     */
    Bitmap icon;

    /**
     * Optional toast title.
     */
    String title;

    /**
     * True iff a custom gravity for the alert has been set.
     */
    boolean gravitySet;

    /**
     * The custom gravity for the toast.
     */
    int gravity;

    /**
     * The x-offset of the toast, relative to {@link #gravity}.
     */
    double xFraction;

    /**
     * The y-offset of the toast, relative to {@link #gravity}.
     */
    double yFraction;

    /**
     * True iff a custom margin for the alert has been set.
     */
    boolean marginSet;

    /**
     * The horizontal margin to use; only relevant if {@link #marginSet} is {@code true}.
     */
    float marginX;

    /**
     * The vertical margin to use; only relevant if {@link #marginSet} is {@code true}.
     */
    float marginY;

    /*-[ constructors ]------------------------------------------------------------------------*/

    /**
     * Constructor. Called from a script API given a context handler.
     *
     * @param length "long", or anything else for the default short duration
     */
    Toaster(Handler handler, String text, String length) {
      this.handler = handler;
      this.text = text;
      // Any value other than "long" keeps the short duration.
      if (length == null) {
        duration = Toast.LENGTH_SHORT;
      } else if (length.equals("long")) {
        duration = Toast.LENGTH_LONG;
      }
    }

    /*-[ instance methods ]--------------------------------------------------------------------*/

    /**
     * Sets the layout for this object on the given {@code toast}.
     */
    @JavascriptInterface public boolean applyLayout(Toast toast) {
      // Inside the cases, the local View named layout shadows this int field. Any value other than
      // 1 or 2 keeps the standard toast view.
      switch (layout) {
        case 1: {  // Title-and-icon
          // The title-and-icon layout needs both an icon and a title. If either is missing, the
          // toast is suppressed rather than shown plain.
          if (icon == null) {
            if (verboseLogging) {
              Log.w("hs/modules/nui", "Icon required for title-and-icon layout");
            }
            return false;
          }

          if (title == null) {
            if (verboseLogging) {
              Log.w("hs/modules/nui", "Title required for title-and-icon layout");
            }
            return false;
          }

          Context context = ShellApplication.getContext();
          LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                  Context.LAYOUT_INFLATER_SERVICE);
          View layout = inflater.inflate(R.layout.native_ui_framed_toast, null);
          ImageView imageView = (ImageView) layout.findViewById(
                  R.id.native_ui_framed_toast_image);
          TextView textView1 = (TextView) layout.findViewById(R.id.native_ui_framed_toast_text);
          TextView textView2 = (TextView) layout.findViewById(R.id.native_ui_framed_toast_title);
          imageView.setImageBitmap(icon);
          textView1.setText(text);
          textView2.setText(title);
          toast.setView(layout);
          break;
        }

        case 2: {  // Icon-only
          if (icon == null) {
            if (verboseLogging) {
              Log.w("hs/modules/nui", "Icon required for title-and-icon layout");
            }
            return false;
          }

          View layout = toast.getView();
          // The icon is only inserted when the default toast view is a LinearLayout. Otherwise the
          // toast is shown without it.
          if (layout instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) layout;
            Context context = ShellApplication.getContext();
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(icon);
            // Index 0 places the icon before the existing text.
            linearLayout.addView(imageView, 0);
          }
          break;
        }
      }

      return true;
    }

    /**
     * Recycles and discards the current icon, if any.
     */
    @JavascriptInterface public void clearIcon() {
      if (icon != null) {
        // Same ownership rule as the alerter: this instance recycles the bitmap it loaded.
        icon.recycle();
        icon = null;
      }
    }

    /**
     * Sets a custom gravity for the alert.
     *
     * @param gravity comma separated, e.g. "bottom,center"
     * @param xFraction fractional x-offset from the base x-coordinate
     * @param yFraction fractional y-offset from the base y-coordinate
     */
    @JavascriptInterface public void setGravity(String gravity, double xFraction, double yFraction) {
      // gravitySet is what switches the custom gravity on, even when the parsed flags are 0.
      gravitySet = true;
      this.gravity = parseGravity(gravity);
      this.xFraction = xFraction;
      this.yFraction = yFraction;
    }

    @JavascriptInterface public void setIcon(String encoding, String storageUrl, String storageKey) {
      // The old icon is recycled even if the new one fails to load. In that case icon stays null.
      clearIcon();
      icon = AppUtils.decodeBitmap(ShellApplication.getContext(), encoding, storageUrl, storageKey);
      if (verboseLogging && icon == null) {
        Log.w("hs/modules/nui", "Can't load icon " + encoding);
      }
    }

    /**
     * Sets a custom layout for when the alert is displayed.
     */
    @JavascriptInterface public void setLayout(String name) {
      // An unrecognized name keeps the previous layout. A null name throws here.
      if (name.equals("standard")) {
        layout = 0;
      } else if (name.equals("title-and-icon")) {
        layout = 1;
      } else if (name.equals("icon")) {
        layout = 2;
      } else if (verboseLogging) {
        Log.w("hs/modules/nui", "Unknown toast layout: " + name);
      }
    }

    /**
     * Sets the margins for the toast, using roughly the same semantics as
     * {@link Toast#setMargin(float, float)}.
     */
    @JavascriptInterface public void setMargin(float horizontalMargin, float verticalMargin) {
      // The values go straight to Toast.setMargin when the toast is shown.
      marginSet = true;
      marginX = horizontalMargin;
      marginY = verticalMargin;
    }

    /**
     * Sets the title of this toast. Only used for the "title-and-icon" layout.
     */
    @JavascriptInterface public void setTitle(String title) {
      this.title = title;
    }

    @JavascriptInterface public void show() {
      Runnable toastShower = new Runnable() {
        @Override public void run() {
          Context context = ShellApplication.getContext();
          Toast toast = Toast.makeText(context, text, duration);

          if (marginSet) {
            toast.setMargin(marginX, marginY);
          }

          if (gravitySet) {
            WindowManager windowManager = (WindowManager) context.getSystemService(
                    Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // The local names are swapped but the effect is not: x holds the height-based value
            // and is passed as the y offset. With a 1080x1920 display, xFraction 0.1 and yFraction
            // 0.05, the offsets are 108 and 96, rounded by adding 0.5 before truncation.
            int x = (int) (display.getHeight() * yFraction + 0.5);
            int y = (int) (display.getWidth() * xFraction + 0.5);
            toast.setGravity(gravity, y, x);
          }

          // applyLayout returning false means the chosen layout lacks its icon or title, and the
          // toast is not shown at all.
          if (applyLayout(toast)) {
            toast.show();
          }
        }
      };
      // Toast creation is posted to the UI thread for the same reason as alert display.
      handler.post(toastShower);
    }

    /**
     * Sets an alert icon from a user asset.
     */
    @JavascriptInterface public void setIcon(String userAssetName) {
      // Same rule as the other setIcon: the old bitmap is released before loading, and a failed
      // load leaves icon null.
      clearIcon();
      icon = AppUtils.loadBitmap(ShellApplication.getContext(), userAssetName);
      if (verboseLogging && icon == null) {
        Log.w("hs/modules/nui", "Can't load icon " + userAssetName);
      }
    }
  }
}
