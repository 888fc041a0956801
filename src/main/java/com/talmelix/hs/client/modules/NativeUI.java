package com.talmelix.hs.client.modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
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

import com.talmelix.hs.client.backend.ShellService;
import com.talmelix.hs.client.core.JsObjectResult;
import com.talmelix.hs.client.core.ModuleBase;
import com.talmelix.hs.client.core.ModuleHost;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.IconLoader;
import com.talmelix.hs.client.utils.ScriptAPI;
import com.talmelix.hs.client.utils.StringJoiner;
import com.vzw.ecid.R;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Provides access to native UI elements from the scripting runtime.
 */
public final class NativeUI extends ModuleBase {
    @ScriptAPI
    public final class BackgroundAlerter extends BaseAlerter {
        Activity activity;
        final long alertId;
        private final String callbackName;

        BackgroundAlerter(final String callbackName, final Handler handler) {
            super(handler);

            this.alertId = ShellApplication.alertIds.getAndIncrement();
            this.callbackName = callbackName;
        }

        @Override
        void onChoice(final int choicePos) {
            ShellService.sendEvent(callbackName,
                    new String[] { "choice", Integer.toString(choicePos) });
        }

        @Override
        void dismissDialog(final DialogInterface di) {
            super.dismissDialog(di);
            activity.finish();
        }

        @Override
        void onButton(final ButtonSpec which, final String[] selStates) {
            final String[] args = new String[(selStates == null ? 0 : selStates.length) + 2];

            args[0] = "button";
            args[1] = which.kind;
            if (selStates != null)
                for (int i = 0, len = selStates.length; i < len; ++i)
                    args[i + 2] = selStates[i];

            ShellService.sendEvent(callbackName, args);
        }

        public void show() {
            final Context ctx = ShellApplication.appContext();
            final Intent intent = new Intent(ctx, DialogActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(DIALOG_EXTRA_KEY, alertId);

            DialogActivity.enqueue(this);
            ShellApplication.notifyAlertShown();
            ctx.startActivity(intent);
        }
    }

    @ScriptAPI
    public static abstract class BaseAlerter extends JsObjectResult {
        ArrayList<String> choices;
        ArrayList<Boolean> choiceStates;
        ButtonSpec negativeButton, neutralButton, positiveButton;
        boolean multiSelect;
        String message, title;
        BitmapDrawable icon;

        final Handler handler;

        BaseAlerter(final Handler handler) {
            this.handler = handler;
        }

        private DialogInterface.OnClickListener makeClickListener(final ButtonSpec which) {
            return new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface di, final int id) {
                    dismissDialog(di);

                    final String[] selStates;
                    if (multiSelect) {
                        final Object[] objects = choiceStates.toArray();

                        selStates = new String[objects.length];

                        for (int i = 0, len = objects.length; i < len; ++i)
                            selStates[i] = objects[i].toString();
                    } else
                        selStates = null;

                    onButton(which, selStates);
                }
            };
        }

        private void setIconBitmap(final Bitmap theBitmap, final String path) {
            clearIcon();
            if (theBitmap != null)
                icon = new BitmapDrawable(theBitmap);
        }

        /**
         * Called when the user picked a choice in single-select mode.
         */
        abstract void onChoice(int choicePos);

        void applyTo(final AlertDialog.Builder builder) {
            if (title != null)
                builder.setTitle(title);
            if (message != null)
                builder.setMessage(message);
            if (icon != null)
                builder.setIcon(icon);
            if (positiveButton != null)
                builder.setPositiveButton(positiveButton.label, makeClickListener(positiveButton));
            if (neutralButton != null)
                builder.setNeutralButton(neutralButton.label, makeClickListener(neutralButton));
            if (negativeButton != null)
                builder.setNegativeButton(negativeButton.label, makeClickListener(negativeButton));

            if (choices != null) {
                if (multiSelect) {
                    final boolean[] sels;

                    sels = new boolean[choiceStates.size()];

                    final Object[] objects = choiceStates.toArray();

                    for (int i = 0, len = objects.length; i < len; ++i)
                        sels[i] = objects[i].equals(Boolean.TRUE);

                    builder.setMultiChoiceItems(choices.toArray(new String[choices.size()]),
                            sels, new DialogInterface.OnMultiChoiceClickListener() {
                                public void onClick(final DialogInterface di, final int id,
                                        final boolean isChecked) {
                                    choiceStates.set(id, isChecked);
                                }
                            });
                } else {
                    builder.setItems(choices.toArray(new String[choices.size()]), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface di, final int id) {
                            onChoice(id);
                            dismissDialog(di);
                        }
                    });
                }
            }
        }

        void dismissDialog(final DialogInterface di) {
            di.dismiss();
        }

        /**
         * Called when the user pressed a button.
         *
         * @param which which button was pressed
         * @param selStates array of selection states, one for each choice
         *            ("true" when selected); null when single-select
         *            mode
         */
        abstract void onButton(ButtonSpec which, String[] selStates);

        @JavascriptInterface
        public void addChoice(final String label) {
            addChoice(label, false);
        }

        @JavascriptInterface
        public void addChoice(final String label, final boolean selected) {
            if (choices == null) {
                choices = new ArrayList<String>();
                choiceStates = new ArrayList<Boolean>();
            }

            choices.add(label);
            choiceStates.add(selected);
        }

        @JavascriptInterface
        public void clearIcon() {
            if (icon != null) {
                icon.getBitmap().recycle();
                icon = null;
            }
        }

        @JavascriptInterface
        public void setButton(final String which, final String label) {
            final ButtonSpec bs = new ButtonSpec(label, which);
            if (which == null || which.equals("neutral"))
                neutralButton = bs;
            else if (which.equals("positive"))
                positiveButton = bs;
            else if (which.equals("negative"))
                negativeButton = bs;
        }

        @JavascriptInterface
        public void setIcon(final String id) {
            setIconBitmap(IconLoader.load(ShellApplication.appContext(), id), id);
        }

        @JavascriptInterface
        public void setIcon(final String domain, final String api, final String id) {
            setIconBitmap(IconLoader.loadVariant(ShellApplication.appContext(), domain, api, id),
                    domain);
        }

        @JavascriptInterface
        public void setMessage(final String message) {
            this.message = message;
        }

        @JavascriptInterface
        public void setMultipleSelection() {
            multiSelect = true;
        }

        @JavascriptInterface
        public void setTitle(final String title) {
            this.title = title;
        }
    }

    public static class ScriptApiBase {
        protected final Handler handler;

        ScriptApiBase(final Context ctx) {
            this.handler = new Handler(ctx.getMainLooper());
        }

        @JavascriptInterface
        public Toaster newToast(final String message, final String length) {
            return new Toaster(handler, message, length);
        }
    }

    private static final class ButtonSpec {
        final String label, kind;

        ButtonSpec(final String label, final String kind) {
            this.label = label;
            this.kind = kind;
        }
    }

    @ScriptAPI
    public final class ForegroundAlerter extends BaseAlerter {
        private final String callbackName;

        ForegroundAlerter(final String callbackName, final Handler handler) {
            super(handler);
            this.callbackName = callbackName;
        }

        @Override
        void onButton(final ButtonSpec which, final String[] selStates) {
            final StringBuilder sb = new StringBuilder();

            sb.append("javascript:");
            sb.append(callbackName);
            sb.append("('button','");
            sb.append(which.kind);
            sb.append('\'');

            if (selStates != null) {
                sb.append(",[");
                sb.append(StringJoiner.join(selStates, ","));
                sb.append("]");
            }

            sb.append(')');

            getWebView().loadUrl(sb.toString());
        }

        @Override
        void onChoice(final int choicePos) {
            final StringBuilder sb = new StringBuilder();

            sb.append("javascript:");
            sb.append(callbackName);
            sb.append("('choice',");
            sb.append(choicePos);
            sb.append(')');

            getWebView().loadUrl(sb.toString());
        }

        @JavascriptInterface
        public void show() {
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(getForegroundContext());

                    applyTo(alert);
                    alert.create().show();
                }
            };

            handler.post(r);
        }
    }

    @ScriptAPI
    public final class BackgroundApi extends ScriptApiBase {
        BackgroundApi(final Context ctx) {
            super(ctx);
        }

        public BackgroundAlerter newAlert(final String callback) {
            return new BackgroundAlerter(callback, handler);
        }
    }

    @ScriptAPI
    public final class ForegroundApi extends ScriptApiBase {
        ForegroundApi(final Context ctx) {
            super(ctx);
        }

        @JavascriptInterface
        public ForegroundAlerter newAlert(final String callback) {
            return new ForegroundAlerter(callback, handler);
        }
    }

    @ScriptAPI
    public static final class Toaster extends JsObjectResult {
        public final static int TOAST_ICON = 2;

        public final static int TOAST_TITLE_AND_ICON = 1;

        public final static int TOAST_WITH_HEADER = 0;

        int duration, gravity, layout = TOAST_WITH_HEADER;
        boolean hasGravity, hasMargin;
        final Handler handler;
        Bitmap icon;
        final String message;
        float marginX, marginY;
        double gravityX, gravityY;
        String title;

        Toaster(final Handler handler, final String message, final String duration) {
            this.handler = handler;
            this.message = message;
            if (duration == null)
                this.duration = Toast.LENGTH_SHORT;
            else if (duration.equals("long"))
                this.duration = Toast.LENGTH_LONG;
            else
                this.duration = Toast.LENGTH_SHORT;
        }

        @JavascriptInterface
        public boolean applyLayout(final Toast toaster) {
            switch (layout) {
                case 0:
                default:
                    return true;

                case TOAST_TITLE_AND_ICON: {
                    if (icon == null || title == null)
                        return false;

                    final LayoutInflater inflater = (LayoutInflater) ShellApplication
                            .appContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View view = inflater.inflate(R.layout.native_ui_framed_toast, null);

                    final ImageView image = (ImageView) view
                            .findViewById(R.id.native_ui_framed_toast_image);
                    final TextView body = (TextView) view
                            .findViewById(R.id.native_ui_framed_toast_text);
                    final TextView heading = (TextView) view
                            .findViewById(R.id.native_ui_framed_toast_title);

                    image.setImageBitmap(icon);
                    body.setText(message);
                    heading.setText(title);

                    toaster.setView(view);
                    break;
                }

                case TOAST_ICON: {
                    if (icon == null)
                        return false;

                    final View view = toaster.getView();
                    if (view instanceof LinearLayout) {
                        final LinearLayout layout = (LinearLayout) view;
                        final Context ctx = ShellApplication.appContext();
                        final ImageView image = new ImageView(ctx);

                        image.setImageBitmap(icon);
                        layout.addView(image, 0);
                    }
                    break;
                }
            }

            return true;
        }

        @JavascriptInterface
        public void clearIcon() {
            if (icon != null) {
                icon.recycle();
                icon = null;
            }
        }

        @JavascriptInterface
        public void setGravity(final String gravityString, final double x, final double y) {
            hasGravity = true;

            gravity = parseGravity(gravityString);
            gravityX = x;
            gravityY = y;
        }

        @JavascriptInterface
        public void setIcon(final String id) {
            clearIcon();
            icon = IconLoader.load(ShellApplication.appContext(), id);
        }

        @JavascriptInterface
        public void setIcon(final String domain, final String api, final String id) {
            clearIcon();
            icon = IconLoader.loadVariant(ShellApplication.appContext(), domain, api, id);
        }

        @JavascriptInterface
        public void setLayout(final String which) {
            if (which.equals("standard"))
                layout = TOAST_WITH_HEADER;
            else if (which.equals("title-and-icon"))
                layout = TOAST_TITLE_AND_ICON;
            else if (which.equals("icon"))
                layout = TOAST_ICON;
        }

        @JavascriptInterface
        public void setMargin(final float horizontal, final float vertical) {
            hasMargin = true;
            marginX = horizontal;
            marginY = vertical;
        }

        @JavascriptInterface
        public void setTitle(final String title) {
            this.title = title;
        }

        @JavascriptInterface
        public void show() {
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    final Context ctx = ShellApplication.appContext();
                    final Toast toaster = Toast.makeText(ctx, message, duration);

                    if (hasMargin)
                        toaster.setMargin(marginX, marginY);

                    if (hasGravity) {
                        final WindowManager wm = (WindowManager) ctx
                                .getSystemService(Context.WINDOW_SERVICE);
                        final Display display = wm.getDefaultDisplay();
                        final int gy = (int) (display.getHeight() * gravityY + 0.5);
                        final int gx = (int) (display.getWidth() * gravityX + 0.5);

                        toaster.setGravity(gravity, gx, gy);
                    }

                    if (applyLayout(toaster))
                        toaster.show();
                }
            };

            handler.post(r);
        }
    }

    public final static class DialogActivity extends Activity {
        // Ring buffer of alerters waiting for their dialog activity
        static BackgroundAlerter pendingAlerters[] = new BackgroundAlerter[4];
        static int nextSlot;

        public synchronized static BackgroundAlerter takeAlerter(final long key) {
            for (int i = 0, len = pendingAlerters.length; i < len; ++i) {
                final BackgroundAlerter alerter = pendingAlerters[i];

                if (alerter != null && alerter.alertId == key) {
                    pendingAlerters[i] = null;
                    return alerter;
                }
            }

            return null;
        }

        public static synchronized void clearPending() {
            for (int i = 0, len = pendingAlerters.length; i < len; ++i)
                pendingAlerters[i] = null;
        }

        private void handleIntent(final Intent intent) {
            final long key = intent.getLongExtra(DIALOG_EXTRA_KEY, -1);

            if (key < 0) {
                finish();
                return;
            }

            final BackgroundAlerter alerter = takeAlerter(key);

            if (alerter == null) {
                finish();
                return;
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialog) {
                    finish();
                }
            });
            alerter.activity = this;
            alerter.applyTo(builder);
            builder.create().show();
        }

        public synchronized static void enqueue(final BackgroundAlerter alerter) {
            pendingAlerters[nextSlot++] = alerter;
            if (nextSlot == pendingAlerters.length)
                nextSlot = 0;
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            handleIntent(getIntent());
        }

        @Override
        public void onNewIntent(final Intent intent) {
            super.onNewIntent(intent);
            handleIntent(intent);
        }
    }

    static final String DIALOG_EXTRA_KEY = "com.talmelix.ecid.native-ui.alerter.key";

    static int parseGravity(final String theString) {
        int s = 0;

        if (theString != null) {
            final StringTokenizer tok = new StringTokenizer(theString, ",");

            while (tok.hasMoreTokens()) {
                final String t = tok.nextToken().trim();

                if (t.equals("bottom"))
                    s |= Gravity.BOTTOM;
                else if (t.equals("center"))
                    s |= Gravity.CENTER;
                else if (t.equals("center-horiz"))
                    s |= Gravity.CENTER_HORIZONTAL;
                else if (t.equals("center-vert"))
                    s |= Gravity.CENTER_VERTICAL;
                else if (t.equals("clip-horiz"))
                    s |= Gravity.CLIP_HORIZONTAL;
                else if (t.equals("clip-vert"))
                    s |= Gravity.CLIP_VERTICAL;
                else if (t.equals("fill"))
                    s |= Gravity.FILL;
                else if (t.equals("fill-horiz"))
                    s |= Gravity.FILL_HORIZONTAL;
                else if (t.equals("fill-vert"))
                    s |= Gravity.FILL_VERTICAL;
                else if (t.equals("left"))
                    s |= Gravity.LEFT;
                else if (t.equals("right"))
                    s |= Gravity.RIGHT;
                else if (t.equals("top"))
                    s |= Gravity.TOP;
            }
        }

        return s;
    }

    public NativeUI(final ModuleHost host) {
        super("native-ui", host);
    }

    @Override
    public void initBackground() {
        setBackgroundAPI(new BackgroundApi(getBackgroundContext()));
    }

    @Override
    public void initForeground() {
        setForegroundAPI(new ForegroundApi(getForegroundContext()));
    }

    @Override
    public void release() {
        super.release();
        DialogActivity.clearPending();
    }
}
