/*
 * Shows dialogs, toasts, a spinner and a volume slider over the provider's current Activity, and
 * looks up string and string-array resources by name. Public methods may be called from any
 * thread; the view work is posted through CoreUtils.runOnMainThread, while resource strings and
 * the starting volume are read on the caller's thread first. The prompt methods fetch their texts
 * by resource name and feed them to showAlert, and showExitPrompt wraps its callback so that the
 * positive button runs exitAction. The two progress methods share progressBarRef, which holds the
 * one spinner currently attached.
 */
package com.velraria;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.nordanix.plugins.ajavatools.R;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains UI-related functionality.
 * 
 */
public class UiHelper {
  private final Logger logger = LoggerFactory.getLogger("com.nordanix.plugins.ajavatools.AJTUI");

  private final Context context;
  private final Runnable exitAction;
  /**
   * Non-null only while a spinner added by startIndeterminateProgress is on screen; start sets it
   * and stop clears it.
   */
  private final AtomicReference<ProgressBar> progressBarRef;
  private final int layoutHeight;
  private final int layoutWidth;
  private final AudioManager audioManager;
  private final ActivityProvider activityProvider;

  /**
   * The layout width and height are used only for the progress container added by
   * startIndeterminateProgress.
   */
  public UiHelper(ActivityProvider activityProvider, Runnable exitAction, int layoutWidth, int layoutHeight) {
    this.activityProvider = activityProvider;
    context = activityProvider.getActivity().getApplicationContext();
    this.exitAction = exitAction;
    this.layoutWidth = layoutWidth;
    this.layoutHeight = layoutHeight;
    progressBarRef = new AtomicReference<ProgressBar>();
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
  }

  private void showDialog(AlertDialog.Builder builder) {
    AlertDialog alert = builder.create();
    // Only dialogs built through this helper get touch-outside cancelling; a cancel then reaches
    // whatever OnCancelListener the builder carries.
    alert.setCanceledOnTouchOutside(true);
    alert.show();
  }

  private void setVolume(int volume) {
    // FLAG_SHOW_UI makes the system volume overlay appear on each change, so dragging the slider
    // also shows it.
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
  }

  /**
   * Get the resource string.
   * 
   * @param name string resource (e.g. "foobar")
   * @param args format arguments
   * @return the formatted string, or null if the resource does not exist
   */
  public String getStringResource(String name, String[] args) {
    String packageName = context.getPackageName();
    Resources res = context.getResources();
    // getIdentifier returns 0 for an unknown name, so a missing "notification_prompt_title" yields
    // null rather than an exception.
    int resId = res.getIdentifier(name, "string", packageName);
    return (resId != 0) ? res.getString(resId, (Object[]) args) : null;
  }

  public void stopIndeterminateProgress() {
    logger.trace("stopIndeterminateProgress()");
    CoreUtils.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // getAndSet(null) claims the bar atomically, so a second stop call, or a stop with no
        // spinner shown, finds null and does nothing.
        ProgressBar progressBar = progressBarRef.getAndSet(null);
        if (progressBar != null) {
          ViewGroup parent = (ViewGroup) progressBar.getParent();
          if (parent != null) {
            parent.removeView(progressBar);
          }
        }
      }
    });
  }

  public void startIndeterminateProgress(final int gravity) {
    logger.trace("startIndeterminateProgress({})", Integer.valueOf(gravity));
    CoreUtils.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        ProgressBar progressBar = new ProgressBar(context);
        // Only succeeds when no spinner is attached; a second start while one is showing builds a
        // ProgressBar that is simply dropped, so at most one is on screen.
        if (progressBarRef.compareAndSet(null, progressBar)) {
          progressBar.setIndeterminate(true);
          LinearLayout linearLayout = new LinearLayout(context);
          linearLayout.setGravity(gravity);
          linearLayout.addView(progressBar);
          // The wrapping LinearLayout is sized by the constructor's layoutWidth and layoutHeight
          // and positions the bar inside it by gravity.
          activityProvider.getActivity().getWindow().addContentView(linearLayout,
              new ViewGroup.LayoutParams(layoutWidth, layoutHeight));
        }
      }
    });
  }

  public void showNotificationPrompt(final AlertCallback callback) {
    logger.trace("showNotificationPrompt({})", callback);
    String[] args = new String[0];
    String title = getStringResource("notification_prompt_title", args);
    String message = getStringResource("notification_prompt_message", args);
    String buttonYes = getStringResource("notification_prompt_button_yes", args);
    String buttonNo = getStringResource("notification_prompt_button_no", args);
    // Missing resources arrive as null, and TextUtils.isEmpty treats null as empty, so showAlert
    // simply omits that button.
    showAlert(callback, title, message, buttonYes, buttonNo, null);
  }

  public void showAlert(final AlertCallback callback, final String title, final String message,
      final String buttonYes, final String buttonNo, final String buttonCancel) {
    logger.trace("showAlert({}, {}, {}, {}, {}, {})", callback, title, message, buttonYes, buttonNo,
        buttonCancel);
    CoreUtils.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            logger.debug("onAlertDismissed : {}", Integer.valueOf(which));
            callback.onAlertDismissed(which);
          }
        };

        // A cancel, such as the back key, is reported as BUTTON_NEGATIVE, so the callback sees it
        // the same as pressing the "No" button.
        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            final int i = DialogInterface.BUTTON_NEGATIVE;
            logger.debug("onAlertDismissed : {}", Integer.valueOf(i));
            callback.onAlertDismissed(i);
          }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activityProvider.getActivity());
        AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setOnCancelListener(onCancelListener);
        // Each button is added only when its label is non-empty; with all three empty the dialog
        // has no buttons and can only be cancelled.
        if (!TextUtils.isEmpty(buttonYes)) {
          alert.setButton(DialogInterface.BUTTON_POSITIVE, buttonYes, onClickListener);
        }
        if (!TextUtils.isEmpty(buttonNo)) {
          alert.setButton(DialogInterface.BUTTON_NEGATIVE, buttonNo, onClickListener);
        }
        if (!TextUtils.isEmpty(buttonCancel)) {
          alert.setButton(DialogInterface.BUTTON_NEUTRAL, buttonCancel, onClickListener);
        }
        alert.show();
      }
    });
  }

  public void showVolumeDialog(final MessageCallback callback, final String title,
      final String buttonCancel) {
    // Read on the calling thread before posting, so it is the volume from before the dialog opened
    // and any slider moves.
    final int originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    CoreUtils.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityProvider.getActivity());
        builder.setTitle(title);
        builder.setMessage("");
        View viewInflated = View.inflate(context, R.layout.cast_seekbar, null);
        builder.setView(viewInflated);

        final SeekBar seekBar = viewInflated.findViewById(R.id.volumeSlider);
        // The slider spans 0 to the music stream's maximum and starts at the current level; each
        // move applies the volume at once.
        seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {}

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {}

          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setVolume(progress);
          }
        });

        builder.setNegativeButton(buttonCancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            callback.onClosed();
            dialog.dismiss();
            // Only the cancel button restores the earlier volume; a cancel through the listener
            // below keeps whatever the slider set.
            setVolume(originalVolume);
          }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            callback.onClosed();
          }
        });

        showDialog(builder);
      }
    });
  }

  public void showChoiceDialog(final MessageCallback callback, final String title, final String cancel, final String[] items) {
    final List<String> choices;
    if (items != null) {
      // Arrays.asList gives a fixed-size list over items itself, so the dialog shows the array's
      // entries at the time it is built.
      choices = Arrays.asList(items);
    } else {
      choices = null;
    }
    CoreUtils.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityProvider.getActivity());
        // With null or no items the dialog shows the cancel text as its message and an OK button
        // that just dismisses; the callback is not called.
        if (choices == null || choices.size() <= 0) {
          builder.setMessage(cancel);
          builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });
        } else {
          builder.setTitle(title);
          ArrayAdapter<String> adapter =
              new ArrayAdapter<String>(activityProvider.getActivity(), R.layout.cast_list, choices);
          builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              // which is the adapter position, matching the index into choices; for items
              // {"A","B"}, tapping the second row passes "B".
              callback.onItemSelected(choices.get(which));
              dialog.dismiss();
            }
          });
        }
        showDialog(builder);
      }
    });
  }

  public void showToast(final String message) {
    logger.trace("showToast({})", message);
    CoreUtils.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
      }
    });
  }

  public void showExitPrompt(final AlertCallback callback) {
    logger.trace("showExitPrompt({})", callback);
    // The positive button runs exitAction without notifying the caller; every other result,
    // including a cancel reported as BUTTON_NEGATIVE, goes to the caller's callback.
    AlertCallback c = new AlertCallback() {
      @Override
      public void onAlertDismissed(int buttonId) {
        if (buttonId == DialogInterface.BUTTON_POSITIVE) {
          exitAction.run();
        } else {
          callback.onAlertDismissed(buttonId);
        }
      }
    };
    String[] args = new String[0];
    String title = getStringResource("exit_prompt_title", args);
    String message = getStringResource("exit_prompt_message", args);
    String buttonYes = getStringResource("exit_prompt_button_exit", args);
    String buttonNo = getStringResource("exit_prompt_button_cancel", args);
    showAlert(c, title, message, buttonYes, buttonNo, null);
  }

  /**
   * Get the resource string array, formatting each entry with the given arguments.
   * 
   * @param name string array resource
   * @param args format arguments
   * @return the strings, or an empty array if the resource does not exist
   */
  public String[] getStringArrayResource(String name, String[] args) {
    String packageName = context.getPackageName();
    Resources res = context.getResources();
    // Looked up as type "array", so only string-array resources are found here; a missing name
    // returns an empty array rather than null.
    int resId = res.getIdentifier(name, "array", packageName);
    if (resId == 0) {
      return new String[0];
    }
    String[] unformattedStrings = res.getStringArray(resId);
    // Formatting runs only when args is non-empty, so with no args a "%" in an entry is left as
    // written instead of being parsed as a format specifier.
    if (args != null && args.length > 0) {
      int count = unformattedStrings.length;
      for (int i = 0; i < count; i++) {
        // Uses the default locale and overwrites the entries of the array returned by
        // getStringArray; for example "Level %1$s" with args {"5"} becomes "Level 5".
        unformattedStrings[i] = String.format(unformattedStrings[i], (Object[]) args);
      }
    }
    return unformattedStrings;
  }
}
