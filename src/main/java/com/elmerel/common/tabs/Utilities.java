/*
 * Collects static helpers used across the app: intent building, sound playback, text and HTML
 * formatting, JSON parsing, view styling, keyboard handling, device and version queries, and
 * network state. Network state is cached in a flag kept current by a connectivity broadcast
 * receiver. The receiver is registered when the class loads, unregistered by a delayed timer task
 * once the app goes to the background, and registered again by cancelBackgroundTimer. Work queued
 * with addPendingRunnable waits in a shared set until the receiver reports a connection, then runs
 * on the main thread. TrackedRunnable entries can be saved to shared preferences and are read back
 * when the class is first loaded. The pending set and the connection flag are guarded by the class
 * lock, which every static synchronized method here holds.
 */
package com.elmerel.common.tabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.StateSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elmerel.billing.BillingResult;
import com.elmerel.common.Resources2;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.config.AppConfig;
import com.elmerel.common.config.Lifecycle;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.dialog.MessageDialog;
import com.elmerel.common.dialog.PopupDialog;
import com.elmerel.common.models.BaseTermOfTheDayModel;
import com.elmerel.common.modules.Navigator;
import com.elmerel.common.modules.ObserverHub;
import com.elmerel.common.modules.TrackedRunnable;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.SoundSettings;
import com.elmerel.ripple.compat.Android;
import android.graphics.drawable.RippleDrawable;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Observer;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utilities
{
  private static Object lock = new Object();
  /**
   * Set by startBackgroundTimer and cancelled by cancelBackgroundTimer; each start replaces the
   * previous timer and task references.
   */
  private static Timer timer;
  private static TimerTask timerTask;
  /**
   * Cache for getDisplayLanguage; the empty value means the locale has not been read yet, so it is
   * read once per process.
   */
  private static String displayLanguage = "";
  /**
   * Read from preferences when the class loads, so a process started after the background timer
   * fired still sees the background state; startBackgroundTimer and cancelBackgroundTimer keep
   * this flag and the stored value in step.
   */
  private static boolean inBackground = SharedPrefs.getBoolean("wasInBackground", false);
  /**
   * Work waiting for a network connection. Because it is a set, adding the same Runnable twice
   * keeps one entry. Every access holds the Utilities class lock.
   */
  private static HashSet<Runnable> pendingRunnables = new HashSet<>();
  /**
   * True while connectivityReceiver is registered; while it is false, isConnected queries
   * ConnectivityManager on each call instead of trusting the cached flag.
   */
  private static boolean receiverRegistered = false;
  private static Random random = new Random();
  private static String persistentRunnableKey = "PERSISTENT_RUNNABLE_KEY";
  private static Typeface nonEnglishTypeface;
  private static Typeface legacyNonEnglishTypeface;
  private static Typeface specialCharsTypeface;
  /**
   * AppConfig instance created once by reflection in getLocalizeConsts.
   */
  private static AppConfig localizeConsts;
  /**
   * Holds the sound-on flag read and written by hasObservableValue and setObservableValue, and the
   * observers added through addObserver.
   */
  private static SoundSettings observableState = new SoundSettings();

  public static Context appContext;

  /**
   * Players started by playSound stay here until their completion or error callback, or a failed
   * setup, removes them. The list is wrapped as synchronized, so each single add or remove is
   * atomic.
   */
  private static List<MediaPlayer> mediaPlayers = Collections.synchronizedList(new ArrayList<MediaPlayer>());

  /**
   * Refreshes the cached connection flag on every connectivity broadcast that carries extras. When
   * the device is then online, it posts runPendingRunnables to the main thread, so queued work
   * runs there rather than inside onReceive.
   */
  private static final BroadcastReceiver connectivityReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(final Context context, Intent intent)
    {
      Bundle extras = intent.getExtras();
      if(extras != null)
      {
        updateConnectivity(context);

        // If we got connection then run all pending runnable
        if(isNetworkAvailable() == true)
        {
          Handler handler = mainHandler;
          handler.post(new Runnable()
          {
            @Override
            public void run()
            {
              runPendingRunnables();
            }
          });
        }
      }
    }
  };

  /**
   * Handler for the main looper. Pending-runnable execution and deferred removal are both posted
   * through it, so they run in posting order on the UI thread.
   */
  private static Handler mainHandler;
  /**
   * Runs after the field initializers above, in textual order, so pendingRunnables and
   * inBackground already exist when persisted runnables are loaded and the receiver is registered.
   * Registering also performs the first connectivity read.
   */
  static
  {
    mainHandler = new Handler(Looper.getMainLooper());
    loadPendingRunnables();
    registerConnectivityReceiver();
  }

  /**
   * Divides by the display density, e.g. 300 px at density 2.0 gives 150 dp.
   */
  public static float pxToDp(Context context, float px)
  {
    float densityDpi = context.getResources().getDisplayMetrics().density;

    return px / densityDpi;
  }

  /**
   * Both bounds are inclusive: nextInt(max - min + 1) yields 0..max-min, then min is added. For
   * example, min 0 and max 100 gives nextInt(101), so 0..100; min equal to max returns that value.
   */
  public static int randomInt(int min, int max)
  {
    return random.nextInt(max - min + 1) + min;
  }

  public static Intent createIntent(Context parentAct, Class<?> targetAct)
  {
    return createIntent(parentAct, targetAct, false);
  }

  /**
   * SINGLE_TOP is always set so an activity already on top is reused; dialog-style targets also
   * get REORDER_TO_FRONT to bring an existing instance forward.
   */
  public static Intent createIntent(Context parentAct, Class<?> targetAct, boolean isDialog)
  {
    Intent intent = new Intent(parentAct, targetAct);

    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

    if(isDialog == true)
    {
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    // because it's created from application context it's need FLAG_ACTIVITY_NEW_TASK
    if(parentAct.equals(parentAct.getApplicationContext()))
    {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    return intent;
  }

  /**
   * Resolves the activity class from its fully qualified name before building the intent; a failed
   * lookup is only logged.
   */
  public static Intent createIntentForClassName(Context parentActivity, String intentActivityStr, boolean isDialog)
  {
    Class<?> intentAct = null;

    try
    {
      intentAct = Class.forName(intentActivityStr);
    }
    catch(Exception ex)
    {
      Log.e("GetIntentHelper", ex.toString());
    }

    Intent intent = createIntent(parentActivity, intentAct, isDialog);

    return intent;
  }

  /**
   * Plain-text ACTION_SEND intent: announce becomes the subject and msg the body. No chooser is
   * wrapped around it.
   */
  public static Intent createShareIntent(String msg, String announce)
  {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_SUBJECT, announce);
    intent.putExtra(Intent.EXTRA_TEXT, msg);
    intent.setType("text/plain");
    return intent;
  }

  public static MediaPlayer playSound(final Context context, final String dataSource, final Lifecycle lifecycle, final SoundListener listener)
  {
    return playSound(context, dataSource, lifecycle, listener, null);
  }

  /**
   * Plays either a URL or path (dataSource) or a file-descriptor region (afdescriptor)
   * asynchronously. It returns the player, or null when nothing was started. When a data source is
   * given, the device is offline and a lifecycle is supplied, no player is created and the
   * lifecycle only gets resume then pause. Otherwise the lifecycle sees start before preparation,
   * stop once playback begins, and pause at completion or error. The listener sees playSoundStart,
   * then playSoundComplete.
   */
  public static MediaPlayer playSound(final Context context, final String dataSource, final Lifecycle lifecycle, final SoundListener listener, AssetFileDescriptor afdescriptor)
  {
    MediaPlayer mediaPlayer = null;
    boolean emptySource = dataSource == null;

    if(emptySource == false && Utilities.isNetworkAvailable() == false && lifecycle != null)
    {
      if(lifecycle != null)
      {
        lifecycle.resume();

        lifecycle.pause();
      }
    }
    else
    {
      mediaPlayer = new MediaPlayer();
      // Added before setup so a player whose setup fails is still removed in the IOException
      // handler below.
      mediaPlayers.add(mediaPlayer);

      mediaPlayer.reset();

      // play at the current music stream volume
      AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
      float streamMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      mediaPlayer.setVolume(streamMusicVolume, streamMusicVolume);

      try
      {
        if(lifecycle != null)
        {
          lifecycle.start();
        }
        if(listener != null)
        {
          listener.playSoundStart();
        }
        // playSoundResource passes only a descriptor on one path and only dataSource on the other,
        // so normally just one of these two branches sets a source.
        if(emptySource != true)
        {
          mediaPlayer.setDataSource(dataSource);
        }

        if(afdescriptor != null)
        {
          mediaPlayer.setDataSource(afdescriptor.getFileDescriptor(), afdescriptor.getStartOffset(), afdescriptor.getLength());
        }
        // Preparation runs in the background and playback starts in onPrepared, so this method
        // returns before any sound plays.
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
          @Override
          public void onPrepared(MediaPlayer mp)
          {
            Log.d("Utilities", "onPrepared");
            mp.start();
            if(lifecycle != null)
            {
              lifecycle.stop();
            }
          }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
          @Override
          public boolean onError(MediaPlayer mp, int what, int extra)
          {
            // Returning false tells MediaPlayer the error was not handled by this listener.
            boolean handled = false;

            Log.d("Utilities", "onError");
            if(lifecycle != null)
            {
              if(isNetworkAvailable() == false)
              {
                lifecycle.resume();

              }
              lifecycle.pause();
            }
            if(listener != null)
            {
              listener.playSoundComplete();
            }

            // The player is released and dropped from mediaPlayers here, so a reference returned
            // by playSound must not be used after an error.
            mp.release();
            mediaPlayers.remove(mp);

            return handled;
          }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
          @Override
          public void onCompletion(MediaPlayer mp)
          {
            Log.d("Utilities", "onCompletion");
            // Released as soon as playback ends; callers holding the returned player must not
            // touch it after completion.
            mp.release();
            mediaPlayers.remove(mp);
            if(lifecycle != null)
            {
              lifecycle.pause();
            }
            if(listener != null)
            {
              listener.playSoundComplete();
            }
          }
        });
      }
      catch(IOException ex)
      {
        // A failed setDataSource or prepareAsync still ends with playSoundComplete, so a listener
        // that already got playSoundStart gets its closing call on this path too.
        if(listener != null)
        {
          listener.playSoundComplete();
        }

        Log.d("Utilities", ex.toString());
        mediaPlayers.remove(mediaPlayer);
        mediaPlayer.release();
        mediaPlayer = null;
      }
    }

    return mediaPlayer;
  }
  /**
   * Serialized shape written by persistPendingRunnables and read back by loadPendingRunnables.
   */
  private static class PendingRunnables
  {
    ArrayList<TrackedRunnable> runnables;
  }
  /**
   * With isUri, the name goes to playSound as a data source. Otherwise it is looked up by name as
   * a raw resource of this package, e.g. "click" for res/raw/click, and played from its file
   * descriptor. An unknown name gives id 0, and openRawResourceFd then throws
   * Resources.NotFoundException. The descriptor is closed right after playSound returns, which
   * MediaPlayer permits once setDataSource has run.
   */
  public static MediaPlayer playSoundResource(Context context, final String nameSound, boolean isUri, final SoundListener listener)
  {
    MediaPlayer mp = null;

    if(isUri == true)
    {
      mp = playSound(context, nameSound, null, listener, null);
    }
    else
    {
      String pkgName = context.getPackageName();
      int resourceId = context.getResources().getIdentifier(nameSound, "raw", pkgName);
      AssetFileDescriptor afd = context.getResources().openRawResourceFd(resourceId);
      mp = playSound(context, null, null, listener, afd);
      try
      {
        afd.close();
      }
      catch(IOException ex)
      {
        Log.d("Utilities", ex.toString());
      }
    }

    return mp;
  }

  /**
   * Colors everything after str0. For example, "Word:", " ", "cat" gives "Word: cat" with the span
   * covering indices 5 to 9, i.e. " cat". The offsets assume the trim leaves the start of str0
   * unchanged.
   */
  public static Spannable createColoredSpan(String str0, String str1, String str2, int color)
  {
    String newString = (str0 + str1 + str2).trim();
    Spannable word = new SpannableString(newString);

    word.setSpan(new ForegroundColorSpan(color), str0.length(), word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    return word;
  }

  /**
   * Same as the overload above, but str3 is left uncolored at the end. For example, "Word:", " ",
   * "cat", " today" gives "Word: cat today", and the span covers 5 to 9, just " cat".
   */
  public static Spannable createColoredSpan(String str0, String str1, String str2, int color, String str3)
  {
    String newString = (str0 + str1 + str2 + str3).trim();
    Spannable word = new SpannableString(newString);

    word.setSpan(new ForegroundColorSpan(color), str0.length(), word.length() - str3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    return word;
  }

  /**
   * The caller owns and closes the returned stream. An open failure is logged and null is returned.
   */
  public static InputStream openAsset(String assetName, Context context)
  {
    AssetManager assetManager = context.getAssets();
    InputStream is = null;

    try
    {
      is = assetManager.open(assetName);
    }
    catch(IOException ex)
    {
      Log.e("Utilities.readAsset", ex.toString());
    }

    return is == null ? null : new BufferedInputStream(is);
  }

  /**
   * Reads the stream as UTF-8 and joins its lines with no separator, because readLine drops line
   * endings; "a\nb" becomes "ab". On an IOException the error is logged and the literal text
   * "null" is returned, which isNullOrNullString matches.
   */
  public static String readAsText(InputStream is)
  {
    String text = "null";
    StringBuilder sb = new StringBuilder();

    try
    {
      BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
      String nextLine = "";
      while((nextLine = reader.readLine()) != null)
      {
        sb.append(nextLine);
      }
      reader.close();

      text = sb.toString();
    }
    catch(IOException ex)
    {
      Log.e("Utilities.readAsset", ex.toString());
    }

    return text;
  }

  /**
   * Returns the full trace of ex and every cause in its chain, in the format built by
   * printStackTraceTo.
   */
  public static String getExceptionText(Exception ex)
  {
    String errorText = "";
    errorText += getStackTraceText(ex);
    return errorText;
  }

  /**
   * Strips leading and trailing whitespace with a regex; null and the empty string are returned
   * unchanged by replaceRegex.
   */
  public static String trim2(String input)
  {
    return replaceRegex(input, "^\\s+|\\s+$", "");
  }

  /**
   * regexString uses java.util.regex syntax, and replacement follows String.replaceAll rules, so
   * "$" and backslash in it have special meaning.
   */
  public static String replaceRegex(String input, String regexString, String replacement)
  {
    String str = input;
    if(str == null || str.equals("") == true)
    {
      return str;
    }

    str = input.replaceAll(regexString, replacement);

    return str;
  }

  /**
   * The text is taken from the buffer before the finally block closes the writer; closing a
   * StringWriter does not clear it anyway.
   */
  private static String getStackTraceText(Throwable throwable)
  {
    StringWriter sw = null;

    try
    {
      sw = new StringWriter();
      printStackTraceTo(throwable, sw);
      return sw.toString();
    }
    finally
    {
      if(sw != null)
      {
        try
        {
          sw.close();
        }
        catch(IOException ignored)
        {
        }
      }
    }
  }

  /**
   * Builds HTML from the AdditionalContentList array. Each entry becomes an optional bold question
   * followed by "<br> ", then its answer, and entries are separated by "<br> ". For example,
   * [{Question:"Why?",Answer:"Because"},{Question:null,Answer:"More"}] gives "<b>Why?</b><br>
   * Because<br> More". An entry without "Answer" makes getString throw JSONException to the
   * caller.
   */
  public static String getAdditionalContent(JSONObject body, JSONObject data, String additionalContentEN) throws JSONException
  {

    String additionalContent = "";

    if(body.has("AdditionalContentList") && body.isNull("AdditionalContentList") == false)
    {
      JSONArray additionalArray = body.getJSONArray("AdditionalContentList");

      for(int i = 0; i < additionalArray.length(); i++)
      {
        String question = "";
        if(additionalArray.getJSONObject(i).isNull("Question") == false)
        {
          question = additionalArray.getJSONObject(i).getString("Question");
        }
        String answer = additionalArray.getJSONObject(i).getString("Answer");

        if(question.length() > 0)
        {
          additionalContent += "<b>" + question + "</b><br> ";
        }
        additionalContent += answer;

        if(i < additionalArray.length() - 1)
        {
          additionalContent += "<br> ";
        }
      }
    }

    // Falls back to the field of data whose name is passed in additionalContentEN, used only when
    // the list is absent, null or produced no text.
    if(additionalContent.length() == 0 && data.has(additionalContentEN) && data.isNull(additionalContentEN) == false)
    {
      additionalContent = data.getString(additionalContentEN);
    }

    return additionalContent;
  }

  public static <T>List<T> limitList(List<T> list, int max, boolean random)
  {
    // If the random parameter value is true then convert the list into a randomly ordered list
    // or just limit the size to the quantity, that was specified as the second parameter of the method
    List<T> limitedList = new ArrayList<>();
    // Without shuffling, the first max items are kept in order; with max 0 or less the result is
    // empty.
    if(random == false)
    {
      for(int i = 0; i < list.size(); i++)
      {
        if(i < max)
        {
          limitedList.add(list.get(i));
        }
      }
    }
    else
    {
      int offset = 0;
      int count = list.size();
      for(T listItem : list)
      {
        limitedList.add(listItem);
      }
      if(random)
      {
        shuffle(limitedList);
      }
      // A negative offset means the list is longer than max, and the loop removes that many items
      // from the front of the shuffled copy. For example, 10 items with max 3 gives offset -7, so
      // seven are removed and three random items remain. With max at or above the size, nothing is
      // removed.
      offset = max - count;
      for(int i = offset; i < 0; i++)
      {
        limitedList.remove(0);
      }
    }

    return limitedList;
  }

  public static List<String> parseStringList(JSONArray jsonArray) throws JSONException
  {
    return parseStringList(jsonArray, false);
  }

  /**
   * Each element must be an object holding a string under itemTag, or getJSONObject or getString
   * throws JSONException. A null array gives an empty list.
   */
  public static List<String> parseStringList(JSONArray jsonArray, String itemTag) throws JSONException
  {
    List<String> list = new ArrayList<>();
    if(jsonArray != null)
    {
      int l = jsonArray.length();
      for(int i = 0; i < l; i++)
      {
        String item = jsonArray.getJSONObject(i).getString(itemTag);
        list.add(item);
      }
    }

    return list;
  }

  /**
   * Elements are read as strings. With replaceTags, each one goes through replaceTags, which turns
   * null or "null" into an empty string. A null array gives an empty list.
   */
  public static List<String> parseStringList(JSONArray jsonArray, boolean replaceTags) throws JSONException
  {
    List<String> list = new ArrayList<>();
    if(jsonArray != null)
    {
      int l = jsonArray.length();
      for(int i = 0; i < l; i++)
      {
        String item = jsonArray.getString(i);
        if(replaceTags == true)
        {
          item = replaceTags(item);
        }

        list.add(item);
      }
    }

    return list;
  }

  /**
   * Only TrackedRunnable entries are saved, and they are wrapped in PendingRunnables so Gson
   * has a named field to write. When none are pending, the stored value is left as it was.
   */
  public static synchronized void persistPendingRunnables()
  {
    ArrayList<TrackedRunnable> persistRunnables = new ArrayList<TrackedRunnable>();

    for(Runnable runnable : pendingRunnables)
    {
      if(runnable instanceof TrackedRunnable == true)
      {
        persistRunnables.add((TrackedRunnable)runnable);
      }
    }

    if(persistRunnables.size() != 0)
    {
      PendingRunnables pendingRunnables = new PendingRunnables();
      pendingRunnables.runnables = persistRunnables;

      String persistString = GsonUtils.getGson().toJson(pendingRunnables);

      SharedPrefs.putString(persistentRunnableKey, persistString);
      SharedPrefs.commit();
    }
  }

  /**
   * Starts the remove-ads purchase through ObserverHub. Success needs no action here; a failure
   * shows the BillingResult text in a message dialog on the given activity.
   */
  public static void startPurchase(final Activity activity)
  {
    ObserverHub.getInstance().purchaseRemoveAds(activity, new ObserverHub.PurchaseCallback()
    {

      @Override
      public void onSuccess()
      {
      }

      @Override
      public void onError(BillingResult err)
      {
        MessageDialog.showMessage(activity, "Error purchasing: " + err, false);
      }

    });
  }

  /**
   * Shows the network error text from the string resource in a message dialog.
   */
  public static void showNetworkError(Context context)
  {
    MessageDialog.showMessage(context, context.getResources().getString(Resources2.PrefKeys.error_network_message));
  }

  public static void startLoginDialog(Context context, Intent intent)
  {
    Navigator.navigateTo(CommonTypes.NavigationAction.LoginDialogActivity, context, intent);
  }

  /**
   * Recolors the fill layer of a layered background. The background, or layer 0 of a
   * RippleDrawable background, must be a LayerDrawable, or the cast throws ClassCastException.
   * color is a color resource id, not a color value.
   */
  public static void setGradientColor(Context c, View v, int color)
  {
    LayerDrawable gd2;

    Drawable drw = v.getBackground();

    if(drw instanceof RippleDrawable)
    {
      Drawable drw2 = ((RippleDrawable)drw).getDrawable(0);

      gd2 = (LayerDrawable)drw2;
    }
    else
    {
      gd2 = (LayerDrawable)drw;
    }

    LayerDrawable gd;
    Drawable tmp = gd2;
    // Descends through nested LayerDrawables by layer 0 until layer 0 is no longer one. gd then
    // holds the innermost LayerDrawable, whose layer 1 must be a GradientDrawable.
    do
    {
      gd = (LayerDrawable)tmp;
      tmp = gd.getDrawable(0);
      if(tmp instanceof LayerDrawable)
      {
        continue;
      }
      else
      {
        break;
      }
    }
    while(true);

    Drawable fillLayerDrawable = gd.getDrawable(1);
    // mutate gives this view its own drawable state, so the color change does not spread to other
    // views inflated from the same resource.
    fillLayerDrawable = fillLayerDrawable.mutate();
    ((GradientDrawable)fillLayerDrawable).setColor(c.getResources().getColor(color));
    v.invalidate();
  }

  /**
   * Centers every TextView inside the toast's view tree before showing it.
   */
  public static void showCenteredToast(Context context, CharSequence message, int duration)
  {
    Toast toast = Toast.makeText(context, message, duration);
    View toastView = toast.getView();

    centerText(toastView);

    toast.show();
  }

  public static void showDialog(Context context, CharSequence message, PopupDialog.ButtonSpec... buttons)
  {
    showDialog(context, null, message, buttons);
  }

  /**
   * title may be null, as the shorter overload passes; the buttons go to PopupDialog unchanged.
   */
  public static void showDialog(Context context, CharSequence title, CharSequence message, PopupDialog.ButtonSpec... buttons)
  {
    PopupDialog popupDialog = new PopupDialog(context, title, message, buttons);
    popupDialog.show();
  }

  public static void startLoginDialog(Fragment fragment, Context context, Intent intent)
  {
    Navigator.navigateTo(CommonTypes.NavigationAction.LoginDialogActivity, context, intent, fragment);
  }

  public static void setClickableText(final SpannableString text, final TextView textView)
  {
    // Clickable spans only react to touches once LinkMovementMethod is set on the TextView.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    textView.setText(text);
  }

  /**
   * Depth-first walk that sets center gravity on every TextView. A TextView is not descended into
   * further, which matters for EditText and other TextView subclasses.
   */
  private static void centerText(View v)
  {
    if(v instanceof TextView)
    {
      ((TextView)v).setGravity(Gravity.CENTER);
    }
    else if(v instanceof ViewGroup == true)
    {
      ViewGroup group = (ViewGroup)v;
      int l = group.getChildCount();
      for(int i = 0; i < l; i++)
      {
        View child = group.getChildAt(i);
        centerText(child);
      }
    }
  }

  /**
   * Sets the background of a View. This is a wrapper around the deprecated <code>View.setBackgroundDrawable(Drawable)</code> method
   * , using <code>View.setBackground(Drawable)</code> if available. This should only be used if the device is on API level 16 or greater;
   * otherwise the deprecated <code>View.setBackgroundDrawable(Drawable)</code> method will *always* be used.
   * 
   * @param view
   *          The {@link View} whose background you'd like to change.
   * @param drawable
   *          The {@link Drawable} to which the background should be set.
   */
  @SuppressLint("NewApi")
  @SuppressWarnings("deprecation")
  public static void setBackgroundCompat(final View view, final Drawable drawable)
  {
    if(android.os.Build.VERSION.SDK_INT < 16)
    {
      view.setBackgroundDrawable(drawable);
    }
    else
    {
      view.setBackground(drawable);
    }
  }

  /**
   * Nested groups are enabled or disabled themselves and then walked, so every view in the tree
   * ends in the same state.
   */
  public static void setEnabledRecursive(ViewGroup group, boolean isEnabled)
  {
    group.setEnabled(isEnabled);

    for(int i = 0; i < group.getChildCount(); i++)
    {
      View child = group.getChildAt(i);
      if(child instanceof ViewGroup)
      {
        setEnabledRecursive((ViewGroup)child, isEnabled);
      }
      else
      {
        child.setEnabled(isEnabled);
      }
    }
  }

  /**
   * The sentence is split on "%ColoredTerm%". The text before the placeholder, a space and the
   * colored term are shown in link color, and the text after the placeholder is appended
   * uncolored. For example, "Today: %ColoredTerm% rocks" with term "cat" shows "Today:  cat
   * rocks". When the sentence starts with the placeholder, only the term is shown, in the base
   * color. Without a term, the trimmed sentence is shown as is.
   */
  public static void setTermOfTheDayText(BaseTermOfTheDayModel item, TextView txt)
  {
    if(item.getColoredTerm().equals("") == false)
    {
      String[] splittedStr = item.getSentenceToShow().split("%ColoredTerm%");

      if(splittedStr.length > 0 && splittedStr[0].isEmpty() == false)
      {

        String defValue = item.getSentenceToShow();
        String str0 = splittedStr.length > 0 ? splittedStr[0] : defValue;
        String str1 = splittedStr.length > 1 ? splittedStr[1] : "";

        txt.setText(Utilities.createColoredSpan(str0, " ", item.getColoredTerm(), BritannicaAppliction.getInstance().getResources()
            .getColor(Resources2.Colors.link_text_color), str1));
      }
      else
      {
        txt.setText(Utilities.createColoredSpan("", "", item.getColoredTerm(), BritannicaAppliction.getInstance().getResources()
            .getColor(Resources2.Colors.application_base_color), ""));
      }
    }
    else
    {
      txt.setText(item.getSentenceToShow().trim());
    }
  }

  /**
   * Queued until the next connectivity broadcast that finds the device online; see
   * runPendingRunnables.
   */
  public static synchronized void addPendingRunnable(Runnable runnable)
  {
    pendingRunnables.add(runnable);
  }

  /**
   * Downloads and decodes on a new thread, then reports through messageHandler, which decides the
   * thread that handles the result. Success sends what 1 with the Bitmap in obj; BitmapFactory
   * gives null there when the data is not an image. Any exception sends an empty message with what
   * 0.
   */
  public static void downloadImage(final String url, final Handler messageHandler)
  {
    Thread t = new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          InputStream in = new URL(url).openConnection().getInputStream();
          Bitmap bitmap;
          try
          {
            bitmap = BitmapFactory.decodeStream(in);
          }
          finally
          {
            in.close();
          }
          Message msg = new Message();
          msg.obj = bitmap;
          msg.what = 1;
          messageHandler.sendMessage(msg);
        }
        catch(Exception ex)
        {
          Log.e("DownloadImage", ex.toString());
          messageHandler.sendEmptyMessage(0);
        }
      }
    });
    t.start();
  }

  /**
   * Writes each throwable's toString and its frames prefixed with a tab and "at ", then walks
   * getCause. A "Caused by:" line separates each cause, until the chain ends with null.
   */
  private static void printStackTraceTo(Throwable t, StringWriter sw)
  {
    PrintWriter pw = null;
    try
    {
      pw = new PrintWriter(sw);
      while(t != null)
      {
        pw.println(t);
        StackTraceElement[] trace = t.getStackTrace();
        for(int i = 0; i < trace.length; i++)
        {
          pw.println("\tat " + trace[i]);
        }

        t = t.getCause();
        if(t != null)
        {
          pw.println("Caused by:\r\n");
        }
      }
    }
    finally
    {
      if(pw != null)
      {
        pw.close();
      }
    }
  }

  /**
   * Removes at once under the class lock, unlike removePendingRunnable, which defers its removal
   * to the main thread.
   */
  public static synchronized void removePendingRunnables(ArrayList<Runnable> runnables)
  {
    pendingRunnables.removeAll(runnables);
  }

  public static <T>void shuffle(List<T> list)
  {
    Collections.shuffle(list);
  }

  /**
   * Registered observers are held by observableState, the same object whose sound flag
   * setObservableValue changes.
   */
  public static void addObserver(Observer observer)
  {
    observableState.addObserver(observer);
  }

  /**
   * Returns the InputMethodManager result: true only when a soft keyboard was actually hidden for
   * that window.
   */
  public static boolean hideKeyboard(EditText editText, Context context)
  {
    boolean keyboardHide = false;

    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    keyboardHide = imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

    return keyboardHide;
  }

  /**
   * Last state read by updateConnectivity; null until the first read.
   */
  private static Boolean connected;

  /**
   * Returns the cached flag while the receiver is registered. When it is not registered, or
   * forceUpdate is set, ConnectivityManager is queried first through the application context.
   */
  public static synchronized boolean isConnected(boolean forceUpdate)
  {
    if(receiverRegistered == false || forceUpdate == true)
    {
      updateConnectivity(BritannicaAppliction.getInstance());
    }

    return connected;
  }

  /**
   * Multiplies by the display density, e.g. 16 dp at density 1.5 gives 24 px.
   */
  public static float dpToPx(Context context, float dp)
  {
    float densityDpi = context.getResources().getDisplayMetrics().density;
    return dp * densityDpi;
  }

  /**
   * Every "LINK_COLOR" in the HTML is replaced by the link color as "#RRGGBB", with alpha masked
   * off. For example, 0xFF1A73E8 becomes "#1A73E8".
   */
  public static CharSequence fromHtmlWithLinkColor(String html, Context context)
  {
    String linkColorString = String.format("#%06X", (0xFFFFFF & context.getResources().getColor(Resources2.Colors.link_text_color)));
    html = html.replace("LINK_COLOR", linkColorString);

    return Html.fromHtml(html);
  }

  /**
   * Strips trailing whitespace only; null and the empty string pass through unchanged.
   */
  public static String trimTrailing(String input)
  {
    return replaceRegex(input, "\\s+$", "");
  }

  /**
   * Returns the first non-loopback address of the requested family, in upper case, or an empty
   * string when none is found or enumeration throws. For IPv6, the scope suffix after '%' is
   * removed, e.g. "FE80::1%WLAN0" becomes "FE80::1".
   */
  public static String getIpAddress(boolean useIPv4)
  {
    String addr = "";

    try
    {
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      for(NetworkInterface intf : interfaces)
      {
        List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
        for(InetAddress interfaceAddr : addrs)
        {
          if(interfaceAddr.isLoopbackAddress() == false)
          {
            String interfaceAddrText = interfaceAddr.getHostAddress().toUpperCase();

            boolean isIPv4 = InetAddressUtils.isIPv4Address(interfaceAddrText);
            if(useIPv4)
            {
              if(isIPv4)
              {
                addr = interfaceAddrText;
                return addr;
              }
            }
            else
            {
              if(isIPv4 == false)
              {
                int delim = interfaceAddrText.indexOf('%');
                addr = delim < 0 ? interfaceAddrText : interfaceAddrText.substring(0, delim);
                return addr;
              }
            }
          }
        }
      }
    }
    catch(Exception ex)
    {
    }

    return addr;
  }

  /**
   * Called from the static initializer. Restored entries join the in-memory set, and the stored
   * string is set to empty so the same runnables are not restored again from it.
   */
  public static synchronized void loadPendingRunnables()
  {
    String persistRunnables = SharedPrefs.getString(persistentRunnableKey);
    if(persistRunnables.equals("") == false)
    {
      PendingRunnables p = GsonUtils.getGson().fromJson(persistRunnables, PendingRunnables.class);
      for(Runnable runnable : p.runnables)
      {
        pendingRunnables.add(runnable);
      }
      SharedPrefs.putString(persistentRunnableKey, "");
    }
  }

  /**
   * The removal is posted to the main thread, so it happens after any main-thread work already
   * queued, including a pending runnPendingRunnables post. The inner lock on Utilities.class is
   * the same lock the static synchronized methods use.
   */
  public static synchronized void removePendingRunnable(final Runnable runnable)
  {
    if(runnable != null)
    {
      final Handler handler = mainHandler;
      handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          synchronized(Utilities.class)
          {
            pendingRunnables.remove(runnable);
          }
        }
      });
    }
  }

  public static void removeObserver(Observer observer)
  {
    observableState.deleteObserver(observer);
  }

  /**
   * Returns true for a non-Activity context without doing anything. When no view has focus,
   * getCurrentFocus returns null, the call throws, and false is returned.
   */
  public static boolean hideSoftKeyboard(Context c)
  {
    boolean isHide = false;

    try
    {
      if(c instanceof Activity)
      {
        InputMethodManager imm = (InputMethodManager)c.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null)
        {
          imm.hideSoftInputFromWindow(((Activity)c).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
      }
      isHide = true;
    }
    catch(Exception ex)
    {
      Log.e("HideKeyboard", ex.toString());
      isHide = false;
    }

    return isHide;
  }

  /**
   * Loaded from the asset on the first call and reused afterwards; only the first call's context
   * is used.
   */
  public static Typeface getSpecialCharsTypeface(Context context)
  {
    if(specialCharsTypeface == null)
    {
      specialCharsTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/britannica_special_chars.ttf");
    }

    return specialCharsTypeface;
  }

  /**
   * Created once by reflection from the class name held in a string resource; the class needs a
   * public no-argument constructor. Any listed reflection failure is rethrown as a
   * RuntimeException.
   */
  public static AppConfig getLocalizeConsts()
  {
    if(localizeConsts == null)
    {
      String localize_consts_class = BritannicaAppliction.getInstance().getResources().getString(Resources2.PrefKeys.localize_consts_class);
      try
      {
        localizeConsts = (AppConfig)Class.forName(localize_consts_class).newInstance();
      }
      catch(IllegalArgumentException ex)
      {
        throw new RuntimeException(ex);
      }
      catch(InstantiationException ex)
      {
        throw new RuntimeException(ex);
      }
      catch(IllegalAccessException ex)
      {
        throw new RuntimeException(ex);
      }
      catch(ClassNotFoundException ex)
      {
        throw new RuntimeException(ex);
      }
    }

    return localizeConsts;
  }

  /**
   * Only null and "" match; whitespace-only text does not.
   */
  public static boolean isNullOrEmpty(String str)
  {
    return str == null || str.equals("");
  }

  /**
   * Loaded from the asset on the first call and reused afterwards.
   */
  public static Typeface getLegacyNonEnglishTypeface(Context context)
  {
    if(legacyNonEnglishTypeface == null)
    {
      legacyNonEnglishTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/legacy_non_english.ttf");
    }

    return legacyNonEnglishTypeface;
  }

  /**
   * Uses the cached flag while the receiver is registered, and a fresh ConnectivityManager query
   * otherwise.
   */
  public static boolean isNetworkAvailable()
  {
    boolean isOnline = Utilities.isConnected(false);

    return isOnline;
  }

  /**
   * Matches null or the literal text "null", the value readAsText returns on failure; the empty
   * string does not match.
   */
  public static boolean isNullOrNullString(String str)
  {
    return str == null || str.equals("null");
  }

  /**
   * Loaded from the asset on the first call and reused afterwards.
   */
  public static Typeface getNonEnglishTypeface(Context context)
  {
    if(nonEnglishTypeface == null)
    {
      nonEnglishTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/non_english_font_size.ttf");
    }

    return nonEnglishTypeface;
  }

  /**
   * Builds a text report of Build fields in a device section and a firmware section, with dashed
   * separator lines.
   */
  public static String getDeviceInfo()
  {
    StringBuffer deviceInfo = new StringBuffer();

    deviceInfo.append("-------------------------------\n");
    deviceInfo.append("--------- Device ---------\n\n");
    deviceInfo.append("Brand: " + android.os.Build.BRAND);
    deviceInfo.append("-------------------------------\n");
    deviceInfo.append("Device: " + android.os.Build.DEVICE);
    deviceInfo.append("-------------------------------\n");
    deviceInfo.append("Model: " + android.os.Build.MODEL);
    deviceInfo.append("-------------------------------\n");
    deviceInfo.append("Id: " + android.os.Build.ID);
    deviceInfo.append("-------------------------------\n");
    deviceInfo.append("Product: " + android.os.Build.PRODUCT);
    deviceInfo.append("-------------------------------\n");

    deviceInfo.append("-------------------------------\n");
    deviceInfo.append("--------- Firmware ---------\n\n");

    deviceInfo.append("SDK: " + android.os.Build.VERSION.SDK_INT);
    deviceInfo.append("-------------------------------\n");
    deviceInfo.append("Release: " + android.os.Build.VERSION.RELEASE);
    deviceInfo.append("-------------------------------\n");
    deviceInfo.append("Incremental: " + android.os.Build.VERSION.INCREMENTAL);
    deviceInfo.append("-------------------------------\n");
    deviceInfo.append("-------------------------------\n");

    return deviceInfo.toString();
  }

  /**
   * Exact, case-sensitive match against three names.
   */
  public static boolean isAllowedBuildType(String buildType)
  {
    return buildType.equals("user") || buildType.equals("lookups") || buildType.equals("problem");
  }

  public static String getLocalIpAddress()
  {
    String localIpAddress = getIpAddress(true);

    return localIpAddress;
  }

  /**
   * Returns an empty string when the package lookup fails.
   */
  public static String getVersionName(Context context)
  {
    String versionName = "";
    try
    {

      int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
      versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
      Log.d("getVersionName", versionName);
    }
    catch(Exception ex)
    {
      Log.e("getVersionName", ex.getMessage());
    }

    return versionName;
  }

  /**
   * Turns {it} and {/it} into bold tags and {n} into a line break, and drops {/n}. For example,
   * "{it}cat{/it}{n}" becomes "<b>cat</b><br/>". null or "null" gives an empty string.
   */
  public static String replaceTags(String text)
  {
    String textWithTagsReplaced = "";
    if(text != null && text.equals("null") == false)
    {
      textWithTagsReplaced = text.replace("{it}", "<b>");
      textWithTagsReplaced = textWithTagsReplaced.replace("{/it}", "</b>");
      textWithTagsReplaced = textWithTagsReplaced.replace("{n}", "<br/>");
      textWithTagsReplaced = textWithTagsReplaced.replace("{/n}", "");
    }

    return textWithTagsReplaced;
  }

  /**
   * Refreshes the application language first so the resource reflects the current locale. Only
   * "Right" and "Left" are accepted; any other value throws.
   */
  public static int getInterfaceGravity()
  {
    int gravity = Gravity.RIGHT;

    BritannicaAppliction.getInstance().updateLanguage();
    String interfaceFlow = BritannicaAppliction.getInstance().getResources().getString(Resources2.PrefKeys.interfaceGravity);
    if(interfaceFlow.equals("Right"))
    {
      gravity = Gravity.RIGHT;
    }
    else if(interfaceFlow.equals("Left"))
    {
      gravity = Gravity.LEFT;
    }
    else
    {
      throw new RuntimeException("ilegal value for interfaceGravity string");
    }

    return gravity;
  }

  /**
   * Returns 0 when the package lookup fails.
   */
  public static int getVersionCode(Context context)
  {
    int versionCode = 0;

    try
    {
      versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
    catch(Exception ex)
    {
      Log.e("getVersionName", ex.getMessage());
    }

    return versionCode;
  }

  /**
   * The locale is read once and cached, so later calls return the first value even if the
   * configuration's locale changes.
   */
  public static String getDisplayLanguage(Context context)
  {
    if(displayLanguage.equals(""))
    {
      displayLanguage = context.getResources().getConfiguration().locale.toString();
    }

    Log.d("getDisplayLanguage", displayLanguage);
    return displayLanguage;
  }

  /**
   * After 5000 ms the task posts to the main thread, where it unregisters the connectivity
   * receiver, marks the app as in background and stores the flag. It does this only if the app is
   * not already marked. Cancelling within those 5 s leaves the receiver registered.
   */
  public static void startBackgroundTimer()
  {
    if(mainHandler == null)
    {
      mainHandler = new Handler(Looper.getMainLooper());
    }

    timer = new Timer();
    timerTask = new TimerTask()
    {
      @Override
      public void run()
      {
        final Handler handler = mainHandler;
        handler.post(new Runnable()
        {

          @Override
          public void run()
          {
            if(inBackground == false)
            {
              unregisterConnectivityReceiver();
              inBackground = true;
              SharedPrefs.putBoolean("wasInBackground", true);
              SharedPrefs.commit();
            }
          }
        });
      }
    };
    // TimerTask runs on the Timer's own thread, so the work is posted to mainHandler to touch the
    // receiver and flag on the UI thread.
    timer.schedule(timerTask, 5000);
  }

  /**
   * Stops a scheduled background switch. If the switch already happened, it registers the receiver
   * again, which also refreshes the cached connection state, and clears the stored flag.
   */
  public static void cancelBackgroundTimer()
  {
    if(timerTask != null)
    {
      timerTask.cancel();
    }
    if(timer != null)
    {
      timer.cancel();
    }

    if(inBackground == true)
    {
      registerConnectivityReceiver();
      SharedPrefs.putBoolean("wasInBackground", false);
      SharedPrefs.commit();
      inBackground = false;
    }
  }

  /**
   * A substring test of the cached locale string against the configured English localization
   * value.
   */
  public static boolean isLanguageSupported(Context context)
  {
    boolean supported = false;

    String displayLanguage = getDisplayLanguage(context);
    supported = displayLanguage.contains(AppConstants.Localizations.englishLocalizations);

    return supported;
  }

  public static Boolean isInBackground()
  {
    return inBackground;
  }

  /**
   * Logs the Base64 text of the SHA-1 digest of every signing certificate of this package. With
   * flag 0 (DEFAULT), Base64 appends a line break.
   */
  public static void printKeyHash(Context context)
  {
    PackageInfo packageInfo;
    String key = null;
    String packageName = context.getPackageName();
    try
    {
      packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

      for(Signature signature : packageInfo.signatures)
      {
        MessageDigest md = MessageDigest.getInstance("SHA");
        md.update(signature.toByteArray());
        key = new String(Base64.encode(md.digest(), 0));

        Log.d("KeyHash:", key);
      }
    }
    catch(PackageManager.NameNotFoundException e1)
    {
      Log.d("KeyHash:", "No such package " + packageName);
    }
    catch(NoSuchAlgorithmException e)
    {
    }
  }

  /**
   * Reports the display size in dp. For example, 1080 x 1920 px at density 3.0 gives "360.0dp x
   * 640.0dp".
   */
  public static String getScreenSize(Context context)
  {
    String strScreenSize = "";
    WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    DisplayMetrics displaymetrics = new DisplayMetrics();
    display.getMetrics(displaymetrics);

    int w = displaymetrics.widthPixels;
    int h = displaymetrics.heightPixels;

    float widthDpi = Utilities.pxToDp(context, w);
    float heightDpi = Utilities.pxToDp(context, h);

    strScreenSize = widthDpi + "dp x " + heightDpi + "dp";

    return strScreenSize;
  }

  /**
   * Stores the current time in epoch milliseconds.
   */
  public static void saveLastUsageTime()
  {
    SharedPrefs.putLong("PREF_PREVIOUS_USAGE_TIME", System.currentTimeMillis());
    SharedPrefs.commit();
  }

  public static void setObservableValue(boolean setOn)
  {
    observableState.setSoundOn(setOn);
  }

  public static boolean hasObservableValue()
  {
    return observableState.isSoundOn();
  }

  /**
   * A failure leaves the previous value of connected in place.
   */
  private static synchronized void updateConnectivity(Context context)
  {
    try
    {
      ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
      connected = activeNetwork != null && activeNetwork.isConnected();
    }
    catch(Exception ex)
    {
    }
  }

  /**
   * Ads are on only for a non-offline build with ads enabled, and only until the remove-ads
   * purchase is recorded.
   */
  public static boolean isAdsEnabled()
  {
    boolean isEnabled = AppConstants.isOfflineDictionary == false && AppConstants.isAdsEnabled == true;

    // If ads are enabled for the app, disable them once the in-app purchase was made
    if(isEnabled)
    {
      isEnabled = !ObserverHub.getInstance().isAdsRemoved();
    }

    return isEnabled;
  }

  /**
   * randomInt(0, 100) has 101 equally likely outcomes, so with a configured percent of 30, values
   * 0..30 show the ad, a chance of 31 in 101.
   */
  public static boolean isFacebookNativeAdShown()
  {
    int randomInt = Utilities.randomInt(0, 100);
    int facebookNativeAdPercent = BritannicaAppliction.getInstance().settings.Config_facebook_native_ad_percent;
    boolean showAd = randomInt <= BritannicaAppliction.getInstance().settings.Config_facebook_native_ad_percent;

    return showAd;
  }

  public static class RippleHelper
  {
    public enum RippleStyle
    {
      NoRipple,
      Card,
      BtnWithBackground,
      BtnWitoutBackground,
      IconBtn;

      /**
       * Maps an attribute value to a style by declaration order: 0 NoRipple, 1 Card, 2
       * BtnWithBackground, 3 BtnWitoutBackground, 4 IconBtn. Reordering the constants changes what
       * layout values mean. An out-of-range index throws IllegalArgumentException.
       */
      public static RippleStyle fromIndex(int index)
      {
        RippleStyle retVal = null;

        for(RippleStyle current : RippleStyle.values())
        {
          if(index == current.ordinal())
          {
            retVal = current;
            break;
          }
        }

        if(retVal == null)
        {
          throw new IllegalArgumentException("Ripple not found");
        }

        return retVal;
      }
    }

    /**
     * Moves each channel the given ratio of the way toward 255, and the result is fully opaque.
     * For example, red 100 at 0.5 gives 100 + 155 × 0.5 = 177.5, truncated to 177.
     */
    private static int blendWhite(float ratio, ColorDrawable colorDrawable)
    {
      @SuppressWarnings("deprecation")
      int color = colorDrawable.getColor();

      float red = Color.red(color);
      float green = Color.green(color);
      float blue = Color.blue(color);

      return Color.rgb((int)(red + (255 - red) * ratio), (int)(green + (255 - green) * ratio), (int)(blue + (255 - blue) * ratio));
    }

    /**
     * Reads the ripple attribute from the layout attributes; when it is absent, the default 0
     * selects NoRipple.
     */
    public static void applyRipple(Context context, View targetView, AttributeSet attributes)
    {
      TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributes, new int[]
      {
        Resources2.Attrs.ripple
      }, 0, 0);
      int typeIndex = typedArray.getInt(0, 0);
      typedArray.recycle();
      RippleStyle style = RippleStyle.fromIndex(typeIndex);

      applyRipple(context, targetView, style);
    }

    /**
     * Picks a mask and a ripple color for the style, then hands them to the modules RippleHelper.
     * It does nothing for NoRipple or when the background is already a RippleDrawable.
     */
    public static void applyRipple(Context context, View targetView, RippleStyle rippleStyle)
    {
      int colorId = Resources2.Colors.rippleStandartColor;
      ColorStateList colorStates = null;

      Drawable defMask = null;

      Drawable viewBackground = targetView.getBackground();

      boolean noRipple = false;

      if(rippleStyle == RippleStyle.NoRipple)
      {
        noRipple = true;
      }

      if(viewBackground != null)
      {
        if(Android.isLollipop() == true && viewBackground instanceof android.graphics.drawable.RippleDrawable == true)
        {
          noRipple = true;
        }
        else if(Android.isLollipop() == false && viewBackground instanceof RippleDrawable == true)
        {
          noRipple = true;
        }
      }

      if(noRipple == false)
      {
        switch(rippleStyle)
        {
          case BtnWitoutBackground:
            colorId = Resources2.Colors.rippleStandartColor;

            // A rounded-rectangle mask with radius 10 on every corner; the eight values are x and
            // y radii for the four corners. White paint makes the whole shape act as the ripple
            // area.
            RectShape rect = new RoundRectShape(new float[]
            {
              10, 10, 10, 10, 10, 10, 10, 10
            }, null, null);
            defMask = new ShapeDrawable(rect);
            ((ShapeDrawable)defMask).getPaint().setColor(Color.WHITE);
            break;
          case BtnWithBackground:
            colorId = Resources2.Colors.rippleStandartBtnColor;

            viewBackground = targetView.getBackground();
            if(viewBackground != null && viewBackground instanceof ColorDrawable)
            {
              ColorDrawable colorDrawable = (ColorDrawable)viewBackground;

              // A ColorDrawable background gives a ripple that is the background lightened toward
              // white, by half on Lollipop and by a quarter otherwise, for all states. Other
              // backgrounds fall back to the button color resource.
              float id = Android.isLollipop() ? 0.5f : 0.25f;

              int colorLight = blendWhite(id, colorDrawable);
              colorStates = new ColorStateList(new int[][]
              {
                StateSet.WILD_CARD
              }, new int[]
              {
                colorLight
              });
            }
            break;
          case Card:
            colorId = Resources2.Colors.rippleStandartColor;

            rect = new RectShape();
            defMask = new ShapeDrawable(rect);
            ((ShapeDrawable)defMask).getPaint().setColor(Color.WHITE);
            break;
          case IconBtn:
            colorId = Resources2.Colors.rippleStandartColor;

            // On Lollipop no mask is given here; earlier versions get an oval mask.
            if(Android.isLollipop() == false)
            {
              OvalShape oval = new OvalShape();
              defMask = new ShapeDrawable(oval);
              ((ShapeDrawable)defMask).getPaint().setColor(Color.WHITE);
            }
            break;
        }

        // Used whenever the style did not build its own lightened color, including
        // BtnWithBackground without a ColorDrawable.
        if(colorStates == null)
        {
          colorStates = context.getResources().getColorStateList(colorId);
        }

        com.elmerel.common.modules.RippleHelper.applyRipple(context, targetView, colorStates, defMask);
      }
    }

    public static void applyRipple(Context context, List<? extends View> items, RippleStyle rippleStyle)
    {
      for(int i = 0; i < items.size(); i++)
      {
        applyRipple(context, items.get(i), rippleStyle);
      }
    }

    /**
     * The two lists are parallel: rippleStyles must be at least as long as items, or get throws
     * IndexOutOfBoundsException.
     */
    public static void applyRipple(Context context, List<? extends View> items, List<RippleStyle> rippleStyles)
    {
      for(int i = 0; i < items.size(); i++)
      {
        applyRipple(context, items.get(i), rippleStyles.get(i));
      }
    }

    /**
     * Only a ColorDrawable background is changed: it is wrapped so that pressing shows the color
     * lightened by a quarter. Other backgrounds are left as they are.
     */
    public static void applyPressedState(View targetView)
    {
      StateListDrawable sld = null;
      Drawable viewBackground = targetView.getBackground();
      if(viewBackground != null && viewBackground instanceof ColorDrawable)
      {
        ColorDrawable colorDrawable = (ColorDrawable)viewBackground;

        int colorLight = blendWhite(0.25f, colorDrawable);

        Drawable bgPress = new ColorDrawable(colorLight);

        sld = new StateListDrawable();
        // StateListDrawable uses the first state that matches, so the pressed entry must come
        // before the not-pressed one.
        sld.addState(new int[]
        {
          android.R.attr.state_pressed
        }, bgPress);
        sld.addState(new int[]
        {
          -android.R.attr.state_pressed
        }, viewBackground);

        setBackgroundCompat(targetView, sld);
      }
    }
  }

  /**
   * Callbacks from playSound: playSoundStart comes before preparation begins, and
   * playSoundComplete comes after completion, a playback error or a failed setup.
   */
  public interface SoundListener
  {
    void playSoundComplete();

    void playSoundStart();
  }

  /**
   * Reads connectivity before registering, so the cached flag is current before the first
   * broadcast. Any failure is swallowed and receiverRegistered stays false, which makes
   * isConnected query on each call.
   */
  private static void registerConnectivityReceiver()
  {
    try
    {
      Context context = BritannicaAppliction.getInstance();
      updateConnectivity(context);
      context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
      receiverRegistered = true;
    }
    catch(Exception ex)
    {
    }
  }

  /**
   * After this, isConnected queries ConnectivityManager directly until the receiver is registered
   * again.
   */
  private static void unregisterConnectivityReceiver()
  {
    Context context = BritannicaAppliction.getInstance();

    context.unregisterReceiver(connectivityReceiver);
    receiverRegistered = false;
  }

  /**
   * Copies and clears the set before running, so each runnable runs once per call. Runnables may
   * queue new work without it being run in the same pass. They run while the class lock is held,
   * which the same thread can take again.
   */
  private static synchronized void runPendingRunnables()
  {
    Runnable[] runnables = pendingRunnables.toArray(new Runnable[pendingRunnables.size()]);
    pendingRunnables.clear();
    for(Runnable runnable : runnables)
    {
      runnable.run();
    }
  }

}
