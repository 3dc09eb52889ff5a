/*
 * Static helpers shared across the app, with one piece of live state: network availability. On
 * first use the class reads the current connectivity into a cached flag and registers a
 * NetworkStatusReceiver, which refreshes that flag and, on reconnect, runs and then clears the
 * queued reconnect tasks on the main thread. If startActivityTransitionTimer is not followed by
 * stopActivityTransitionTimer within five seconds, the receiver is unregistered and a persisted
 * flag is set; stopping the timer registers it again. While no receiver is registered,
 * isNetworkAvailable queries the system directly. The remaining methods are independent helpers
 * for intents, assets, sound playback, string trimming, spans, per-process cached fonts, JSON
 * lists and unit conversion.
 */
package com.elmerel.common.utilities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elmerel.common.R;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.consts.EnumCommon;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.dialogs.ErrorDialog;
import com.elmerel.common.dialogs.PopUpDialog;
import com.elmerel.common.models.CustomTypefaceSpan;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.Navigator;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.observers.ILocalizeConsts;
import com.elmerel.common.observers.IPlaySoundView;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class Utilities {
	/**
	 * Most recently created player; each PlaySound call replaces it, and earlier players release
	 * themselves from their own completion or error listeners.
	 */
	private static MediaPlayer mp;
	/**
	 * Serializes player creation and setup across threads in PlaySound.
	 */
	private static Object lock_object = new Object();
	private static Typeface _SpecialCharsTypeFace;
	private static Typeface _NonEnglishTypeFace;
	private static Typeface _NonEnglishFontSizeTypeface;
	private static String _DisplayLanguage = "";
	public static Context currentContext;
	/**
	 * Loaded once by reflection in getLocalizeConsts and reused afterwards.
	 */
	private static ILocalizeConsts localizeConsts;
	/**
	 * Cached connectivity state; the static initializer sets it before the class is usable, so the
	 * unboxing in isNetworkAvailable finds a value.
	 */
	private static Boolean isNetorkAvailable;
	
	private static Timer mActivityTransitionTimer;
	private static TimerTask mActivityTransitionTimerTask;
	/**
	 * Restored from preferences when the class initializes, so a background flag persisted earlier
	 * is seen by appWasInBackground and stopActivityTransitionTimer.
	 */
	static boolean wasInBackground = SharedPrefs.getBoolean("wasInBackground", false);
	private static final long MAX_ACTIVITY_TRANSITION_TIME_MS = 5000;

	/**
	 * A set, so adding the same Runnable instance twice queues it only once.
	 */
	private static HashSet<Runnable> reconnectToInternetTasks = new HashSet<Runnable>();
	private static boolean isBroadcastReceieverRegistered = false;
	private static final BroadcastReceiver broadcastReceiver = new NetworkStatusReceiver();
	/**
	 * Bound to the main looper, so everything posted here runs on the UI thread in posting order.
	 */
	static Handler handler = new Handler(Looper.getMainLooper());
	
	static {
		// Runs on first use of Utilities, so BritannicaAppliction.getInstance() must already return a
		// usable context by then.
		registerToConnectionStatusNotifications();
	}	

	/**
	 * The flag is refreshed before registering, so isNetworkAvailable has a valid value even
	 * before the first broadcast arrives.
	 */
	private static void registerToConnectionStatusNotifications() {
		Context context = BritannicaAppliction.getInstance();
		checkAndSetNetworkAvailability(context);
		context.registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		isBroadcastReceieverRegistered = true;
	}
	
	/**
	 * Callers must check that the receiver is registered first; startActivityTransitionTimer does
	 * this through wasInBackground, because unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	static void unregisterConnectionStatusNotifications() {
		Context context = BritannicaAppliction.getInstance();
		context.unregisterReceiver(broadcastReceiver);
		isBroadcastReceieverRegistered = false;
	}
	
	/**
	 * Runs on the main thread, posted by NetworkStatusReceiver, and holds the class lock so the
	 * synchronized add and remove methods cannot change the set during iteration.
	 */
	static synchronized void performReconnectTasks() {
		Iterator<Runnable> iter = reconnectToInternetTasks.iterator();
		while(iter.hasNext()) {
			Runnable task	= iter.next();
			task.run();
		}
		// Tasks are one-shot: after a reconnect the set is empty, so callers must add a task again
		// for the next reconnect. A task that throws skips both the remaining tasks and this
		// clear.
		reconnectToInternetTasks.clear();
	}
	
	public static synchronized void addReconnectTask(Runnable runnable) {
		reconnectToInternetTasks.add(runnable);
	}
	
	/**
	 * Removal is deferred to the main thread, so it runs after any reconnect pass already posted
	 * to the same handler and cannot interleave with its iteration.
	 */
	public static synchronized void removeReconnectTask(final Runnable runnable) {
		if (runnable == null)
			return;
		
		Runnable removeTask = new Runnable() {
			
			@Override
			public void run() {
				reconnectToInternetTasks.remove(runnable);				
			}
		};
		
		handler.post(removeTask);
	}
	
	public static synchronized void removeReconnectTasks(ArrayList<Runnable> runnables) {
		reconnectToInternetTasks.removeAll(runnables);
	}


	/**
	 * Resolves the class named in the localize_consts_class string resource on first call. That
	 * class needs an accessible no-argument constructor and must implement ILocalizeConsts; any
	 * reflection failure is rethrown unchecked.
	 */
	public static ILocalizeConsts getLocalizeConsts() {
		
		if (localizeConsts == null) {
			String localConstsCalssName = BritannicaAppliction.getInstance().getResources().getString(R.string.localize_consts_class);
			try {
				Class<?> c = Class.forName(localConstsCalssName);
				localizeConsts = (ILocalizeConsts)c.newInstance();
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			} 
		}
		
		return localizeConsts;
	}
	
	/**
	 * Shuffles the list in place using Collections.shuffle rather than a hand-written loop.
	 */
	public static  <T> void FisherYatesShuffle(List<T> array) 
	{  
   	    Collections.shuffle(array);
	} 
	
	/**
	 * Copies every element without shuffling.
	 */
	public static  <T> List<T> shallowArrayClone(List<T> array)
	{
		int arraySize = array.size();
		return shallowArrayClone(array, arraySize);
	}
	
	public static  <T> List<T> shallowArrayClone(List<T> array, int maxSize)
	{
		return shallowArrayClone(array, maxSize, false);
	}
	
	/**
	 * Returns a new list holding the same element references. Without shuffling it takes the first
	 * maxSize items, so maxSize must not exceed array.size() or get throws. With shuffling it
	 * copies everything, shuffles, then trims from the front.
	 */
	public static  <T> List<T> shallowArrayClone(List<T> array, int maxSize, boolean bShuffleList)
	{
		List<T> cloneArray = new ArrayList<T>();
		
		//Return only the first maxSize items.
		if(!bShuffleList)
		{
			for (int i=0; i<maxSize; i++)
			{
				cloneArray.add(array.get(i));
			}
			
			return cloneArray;
		}
		
		// Captured before shuffling, to compute how many items to drop.
		int arraySize = array.size();
		for (T item : array)
		{
			cloneArray.add(item);
		}
		
		//Shuffle the list elements.
		if(bShuffleList)
		{
			FisherYatesShuffle(cloneArray);
		}
		
		//Remove items if count set lower then array size.
		int nItemRemove = maxSize - arraySize;
		// Example: size 10 and maxSize 4 give nItemRemove = -6, so six items are removed from the
		// front and four remain; a maxSize at or above the size removes nothing.
		while(nItemRemove < 0)
		{
			cloneArray.remove(0);
			nItemRemove++;
		}
		
		return cloneArray;
	}
	
	public static Intent GetIntentHelper(Context context, String className) {
		 return GetIntentHelper(context, className, false);
	}
	
	/**
	 * Looks the activity class up by its fully qualified name. A failed lookup is only logged, and
	 * null is passed on to the Class overload.
	 */
	public static Intent GetIntentHelper(Context context, String className, boolean bReuseActivity) {
		 Class<?> classPathName = null; 
		 
		 try
		 {
			 classPathName= Class.forName(className);
		 }
		 catch (Exception e)
		 {
			 Log.e("GetIntentHelper", e.toString());
		 }
		 
		 return GetIntentHelper(context, classPathName, bReuseActivity);
	}
	
	public static Intent GetIntentHelper(Context context, Class<?> className) {
		 return GetIntentHelper(context, className, false);
	}
	
	/**
	 * Builds an explicit intent for className; REORDER_TO_FRONT brings an existing instance of the
	 * activity forward instead of creating another one.
	 */
	public static Intent GetIntentHelper(Context context, Class<?> className, boolean bReuseActivity) {
		 Intent myIntent = new Intent(context, className); 
		 
		 if (bReuseActivity) {
			 // setFlags replaces any flags already on the intent, so it must come before the
			 // addFlags below.
			 myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		 }
		 
		 //Check if start from application context
		 if (context.equals(context.getApplicationContext())) {
			// An activity started from the application context has no task to join, so it needs
			// NEW_TASK.
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		 }
		 
		 return myIntent;
	}


	/**
	 * Reads the stream as UTF-8 and concatenates the lines with their line breaks removed. On an
	 * IOException it returns the four-character string "null", not a null reference, which
	 * isStringJsonNULL recognizes.
	 */
	public static String readAsset(InputStream fileInput) {

		String result = "null";
		StringBuilder buf = new StringBuilder();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					fileInput, "UTF-8"));
			String str;
			while ((str = in.readLine()) != null) {
				buf.append(str);
			}
			// Closing the reader also closes fileInput, but only when reading succeeds.
			in.close();
			result = buf.toString();
		} catch (IOException e) {
			Log.e("Utilities.readAsset", e.toString());
		}

		return result;
	}
	
	/**
	 * Returns a buffered stream over the asset that the caller must close, or null when the asset
	 * cannot be opened.
	 */
	public static InputStream readAsset(String path, Context context)
	{
		AssetManager assManager = context.getAssets();
		InputStream is = null;
		try {
			is = assManager.open(path);
		} catch (IOException e) {
			Log.e("Utilities.readAsset", e.toString());
			return null;
		}
		
		return new BufferedInputStream(is);
	}
	/**
	 * Shares the class lock with isNetworkAvailable, so a reader never sees a half-updated state.
	 * No active network counts as unavailable.
	 */
	static synchronized void checkAndSetNetworkAvailability(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) 
				context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		isNetorkAvailable = activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * While the receiver is registered this returns the cached flag set by the last broadcast;
	 * after the transition timer has unregistered it, every call queries the system.
	 */
	public static synchronized boolean isNetworkAvailable() {
		if (!isBroadcastReceieverRegistered) {
			//No receiver keeps the state current, so query it directly
			checkAndSetNetworkAvailability(BritannicaAppliction.getInstance());
		}
		return isNetorkAvailable;
	}
	
	/**
	 * The bundle must be non-null; def is used only when the key is missing or maps to null.
	 */
	public static String getBundleString(Bundle b,  String key, String def) {
		String value = b.getString(key);
		if (value == null) {
			value = def;
		}
		
		return value;
	}
	
	public static void anonymusAlertPromt(Context pContext)
	{
		Navigator.navigateTo(CommonTypes.NavigationAction.LoginDialogActivity, pContext);
	}
	
	public static void anonymusAlertPromt(Context pContext, Intent addToFavoritesIntent)
	{
		Navigator.navigateTo(CommonTypes.NavigationAction.LoginDialogActivity, pContext, addToFavoritesIntent);
	}
	
	public static void anonymusAlertPromt(Fragment pFragment, Context pContext, Intent addToFavoritesIntent)
	{
		Navigator.navigateTo(CommonTypes.NavigationAction.LoginDialogActivity, pContext, addToFavoritesIntent, pFragment);
	}
	
	public static void showNetworkErrorMessage(Context pContext) {
		ErrorDialog.showNetworkErrorMessage(pContext, pContext.getResources().getString(R.string.error_network_message));
	}
	
	/**
	 * Builds but does not show the dialog. OK only dismisses it, Retry recreates the calling
	 * activity before dismissing, and Cancel finishes the activity before cancelling. The activity
	 * steps are skipped when pContext is not an Activity.
	 */
	private static AlertDialog createDialog(final Context pContext,
			String pMessage, boolean hasOkBtn, boolean hasRetryBtn,
			boolean hasCancelBtn) {

		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
		builder.setMessage(pMessage);
		if (hasOkBtn) {
			builder.setNeutralButton(R.string.dialog_ok_button,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
		}

		if (hasRetryBtn) {
			builder.setPositiveButton(R.string.dialog_retry_button,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							//force the current activity to be recreated
							if(pContext instanceof Activity)
							{
								((Activity)pContext).recreate();
							}
	
							dialog.dismiss();
							
						}
					});
		}
		if (hasCancelBtn) {
			builder.setNegativeButton(R.string.dialog_cancel_button,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if(pContext instanceof Activity)
							{
								((Activity)pContext).finish();
							}
							
							dialog.cancel();
						}
					});
		}

		AlertDialog errorDialog = builder.create();
		return errorDialog;
	}

	/**
	 * Returns an empty string for null; otherwise the full trace text, causes included.
	 */
	public static String GetExceptionString(Exception ex)
	{
		return ex == null? "" : joinStackTrace(ex);
	}
	
	

	/**
	 * The trace string is taken in the try block, before the finally closes the writer; closing a
	 * StringWriter does not discard its contents.
	 */
	private static String joinStackTrace(Throwable e) {
	    StringWriter writer = null;
		try {
	        writer = new StringWriter();
	        joinStackTrace(e, writer);
	        return writer.toString();
	    } finally {
	        if (writer != null)
				try {
					writer.close();
				} catch (IOException ignore) {
				}
	    }
	}

	/**
	 * Writes each throwable in the cause chain followed by its frames, one per line, with a
	 * "Caused by:" line between consecutive throwables. The loop ends when getCause returns null.
	 */
	private static void joinStackTrace(Throwable e, StringWriter writer)
	{
	    PrintWriter printer = null;
		try {
	        printer = new PrintWriter(writer);

	        while (e != null) {

	            printer.println(e);
	            StackTraceElement[] trace = e.getStackTrace();
	            for (int i=0; i < trace.length; i++)
	                printer.println("\tat " + trace[i]);

	            e = e.getCause();
	            if (e != null)
	                printer.println("Caused by:\r\n");
	        }
	    } finally {
	        if (printer != null)
	            printer.close();
	    }
	}
	
	/**
	 * Hides the soft keyboard attached to the field's window; returns what the input method
	 * manager reports.
	 */
	public static boolean HideKeyboardOnField(EditText editText, Context context)
	{
		InputMethodManager imm = (InputMethodManager)context.getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	/**
	 * Returns true even when context is not an Activity and nothing was done. Returns false when
	 * an exception is caught, for example when no view has focus and getCurrentFocus returns null.
	 */
	public static boolean HideKeyboard(Context context)
	{
		boolean result = false;
		try {
			if (context instanceof Activity) {
		
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
	
				if (imm != null){
					imm.hideSoftInputFromWindow(((Activity)context).getCurrentFocus().getWindowToken(), 
				        InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			result = true;
		} catch(Exception e) {
			Log.e("HideKeyboard", e.toString());
		}
		
		return result;
	}
	
	public static void PlaySound(final Context context, String pSoundURL)
	{
		PlaySound(context, pSoundURL, true);
	}
	
	/**
	 * When isSoundURL is true, pSoundURL is a URL or path given to the player. Otherwise it is the
	 * name of a raw resource, looked up by name in this package and played through its file
	 * descriptor.
	 */
	public static void PlaySound(final Context context, String pSoundURL, boolean isSoundURL)
	{
		if(isSoundURL) 
		{
			PlaySound(context, pSoundURL, null, null);
		}
		else 
		{
			String packageName = context.getPackageName();
			int resID = context.getResources().getIdentifier(pSoundURL, "raw", packageName);
			AssetFileDescriptor afd;
			afd = context.getResources().openRawResourceFd(resID);
			PlaySound(context, null, null, afd);
			// The descriptor is closed once PlaySound returns; by then setDataSource has already
			// been called with it, and MediaPlayer lets the caller close the descriptor after that
			// call.
			try
			{
				afd.close();
			}
			catch(IOException e)
			{
				Log.d("Utilities", e.toString());
			}
		}
	}
	
	public static void PlaySound(final Context context, String pSoundURL, IPlaySoundView pPlaySoundView)
	{
		PlaySound(context, pSoundURL, pPlaySoundView, null);
	}

	/**
	 * Each call creates a fresh player under lock_object and prepares it asynchronously; playback
	 * starts in onPrepared. The listener sees onPlaySoundStart before setup, then exactly one
	 * onPlaySoundComplete, from completion, from an error, or from an IOException during setup.
	 */
	public static void PlaySound(final Context context, String pSoundURL, final IPlaySoundView pPlaySoundView, AssetFileDescriptor afd)
	   {
		   synchronized(lock_object) {
			   mp = new MediaPlayer(); 
			   mp.reset();
			   
			   AudioManager audioManager = (AudioManager)context.getSystemService(android.content.Context.AUDIO_SERVICE);
			   // The music stream's current volume index is read here and passed to the player for
			   // both channels.
			   float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			   mp.setVolume(actualVolume, actualVolume);
				
				try
				{
					if (pPlaySoundView != null)
					{
						pPlaySoundView.onPlaySoundStart();
					}
					if(pSoundURL!=null)
					{
						mp.setDataSource(pSoundURL);
					}
					if(afd!=null)
					{
						mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					}	
	
					mp.prepareAsync();
					mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                    {
						public void onPrepared(MediaPlayer mp)
						{
		                    Log.d("Utilities", "onPrepared");
	                        mp.start();
							// player started
						}
                    });
	                
	                // Before completing, the listener is also told when the failure coincides with
	                // no network; each path releases the player.
	                mp.setOnErrorListener(new MediaPlayer.OnErrorListener()
	                {
						public boolean onError(MediaPlayer mp, int what,int extra)
						{
		                    Log.d("Utilities", "onError");
		                    if (pPlaySoundView != null)
		                    {
		                    	
		                    	if(!Utilities.isNetworkAvailable())
		                    	{
		                    		pPlaySoundView.soundFailedDueToUnavailableInternt();
		                    	}
		                    
		                    	pPlaySoundView.onPlaySoundComplete();
		                    }
							// Returning true keeps MediaPlayer from also calling the completion
							// listener, so the player is released here.
							mp.release();
							return true;
						}
	                });
	                
					// Releases the player first, so a listener that starts another sound does not
					// overlap with this player.
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
					{
						public void onCompletion(MediaPlayer mp)
						{
		                    Log.d("Utilities", "onCompletion");
		                    mp.release(); 
		                    if (pPlaySoundView != null)
		                    {
		                    	pPlaySoundView.onPlaySoundComplete();
		                    }
						}
					});
	
				}
				catch(IOException e)
				{
					// Setup failed before preparation, so the player is released here and the
					// listener's start is still paired with a completion.
					Log.d("Utilities", e.toString());
					mp.release();
					if (pPlaySoundView != null)
					{
						pPlaySoundView.onPlaySoundComplete();
					}
				}
		   }
	   }
	

    /**
     * Null and empty input are returned unchanged, so every trim helper tolerates null.
     */
    public static String stringRegexReplaceWith(String str, String pRegex, String pReplaceWith)
    {
    	if(str == null || str.equals(""))
    	{
    		return str;
    	}
    	
		return str.replaceAll(pRegex, pReplaceWith);
    }
    /**
     * Strips leading and trailing whitespace, e.g. "  ab  " becomes "ab"; inner whitespace is
     * kept.
     */
    public static String trim(String str)
    {
		return stringRegexReplaceWith(str, "^\\s+|\\s+$","");
    }
    
    public static String trimStart(String str)
    {
		return stringRegexReplaceWith(str, "^\\s+","");
    }

    
    public static String trimEnd(String str)
    {
		return stringRegexReplaceWith(str, "\\s+$","");
    }
    
    
    public static boolean isStringEmpty(String str) {
		return str == null || str.equals("");
    }
    

	/**
	 * Check whether a string is null or holds the JSON "null" literal.
	 * @param str
	 * @return boolean
	 */
	public static boolean isStringJsonNULL(String str) {
		// Also true for the "null" text that readAsset returns on failure.
		return str == null || str.equals("null");
    }

    /**
     * Rounds to the nearest pixel, halves going up. Example: density 1.5 and 3 dp give 4.5 + 0.5 =
     * 5.0, so 5 pixels.
     */
    public static int ConvertDIPtoPixel(float pDIP, DisplayMetrics pDisplayMetrics)
    {
    	float fpixels = pDisplayMetrics.density * pDIP;
        int pixels = (int)(fpixels + 0.5f);
    	return pixels;
    }
    
    /**
     * Loaded from assets on first call and kept for the process. Later calls ignore pContext, and
     * the check is not synchronized.
     */
    public static Typeface getSpecialCharsTypeFace(Context pContext)
    {
    	if(_SpecialCharsTypeFace == null)
    	{
    		_SpecialCharsTypeFace = Typeface.createFromAsset(pContext.getAssets(), "fonts/britannica_special_chars.ttf");
    	}
    	
    	return _SpecialCharsTypeFace;
    }    

    public static Typeface getNonEnglishTypeFace(Context pContext)
    {
    	if(_NonEnglishTypeFace == null)
    	{
    		_NonEnglishTypeFace = Typeface.createFromAsset(pContext.getAssets(), "fonts/legacy_non_english.ttf");
    	}
    	
    	return _NonEnglishTypeFace;
    }

    public static Typeface getNonEnglishFontSizeTypeFace(Context pContext)
    {
    	if(_NonEnglishFontSizeTypeface == null)
    	{
    		_NonEnglishFontSizeTypeface = Typeface.createFromAsset(pContext.getAssets(), "fonts/non_english_font_size.ttf");
    	}
    	
    	return _NonEnglishFontSizeTypeface;
    }

    
    /**
     * Serializes the ApplicationData singleton to JSON with Gson and stores it under
     * PREF_APPLICATION_DATA.
     */
    public static void saveApplicationDataToPref(){
    	Gson gson = new Gson();
    	// convert the application data to json
    	String jsonUserDetails = gson.toJson(ApplicationData.getInstance());
    	SharedPrefs.putString("PREF_APPLICATION_DATA", jsonUserDetails);
    }

	/**
	 * Each value is followed directly by a dashed line with no newline between them, e.g. "Brand:
	 * X" immediately followed by the dashes.
	 */
	public static String getDeviceDetails() {
		    
		    StringBuffer report = new StringBuffer();
		    report.append("-------------------------------\n");
		    report.append("--------- Device ---------\n\n");
		    report.append("Brand: ");
		    report.append(Build.BRAND);report.append("-------------------------------\n");
		    report.append("Device: ");
		    report.append(Build.DEVICE);report.append("-------------------------------\n");
		    report.append("Model: ");
		    report.append(Build.MODEL);report.append("-------------------------------\n");
		    report.append("Id: ");
		    report.append(Build.ID);report.append("-------------------------------\n");
		    report.append("Product: ");
		    report.append(Build.PRODUCT);report.append("-------------------------------\n");
		    report.append("-------------------------------\n");
		    report.append("--------- Firmware ---------\n\n");
		    report.append("SDK: ");
		    report.append(Build.VERSION.SDK_INT);report.append("-------------------------------\n");
		    report.append("Release: ");
		    report.append(Build.VERSION.RELEASE);report.append("-------------------------------\n");
		    report.append("Incremental: ");
		    report.append(Build.VERSION.INCREMENTAL);report.append("-------------------------------\n");
		    report.append("-------------------------------\n");
		    
		    return report.toString();
	}
	
	public static String getIPAddress() {
		return getIPAddress(true);
	}

	/**
	 * Returns the first non-loopback address of the requested family, upper-cased, in interface
	 * order. Returns an empty string when none matches or when any exception occurs during
	 * enumeration.
	 */
	public static String getIPAddress(boolean useIPv4) {
		String ipAddress = "";

		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if(!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress().toUpperCase();
						boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr); 
						if (useIPv4) {
							if (isIPv4) {
								return sAddr;
							}
						} else {
							if (!isIPv4) {
								// Example: "FE80::1%WLAN0" becomes "FE80::1".
								int delim = sAddr.indexOf('%'); // drop IPv6 zone suffix
								if (delim >= 0) {
									sAddr = sAddr.substring(0, delim);
								}
								return sAddr;
							}
						}
					}
				}
			}
		} catch (Exception ex) { } // for now eat exceptions
		return ipAddress;
	}
	
	/**
	 * The colored span covers the delimiter and coloredPart, from the end of permenantPart to the
	 * end of the text. Example: "Score", ": ", "10" give "Score: 10", colored from 5 to 9.
	 * Trimming leading space from permenantPart would shift these offsets.
	 */
	public static Spannable ColorPartOfText(String permenantPart, String delimiter, String coloredPart, int color)
	{	
		Spannable result = new SpannableString(new StringBuilder(permenantPart).append(delimiter).append(coloredPart).toString().trim());

		result.setSpan(new ForegroundColorSpan(color), permenantPart.length() , result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return result;
	}
	
	/**
	 * The span ends before the trailing part. Example: "A", " ", "B", " C" give "A B C" of length
	 * 5, colored from 1 to 3, which covers " B".
	 */
	public static Spannable ColorPartOfText(String permenantPartStart, String delimiter, String coloredPart, int color, String permenatePartEnd)
	{	
		Spannable result =	new SpannableString(new StringBuilder(permenantPartStart).append(delimiter).append(coloredPart).append(permenatePartEnd).toString().trim());
		result.setSpan(new ForegroundColorSpan(color), permenantPartStart.length() , result.length() - permenatePartEnd.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return result;
	}
	
	/**
	 * Sets a typeface span and a color span over [startIndex, endIndex) on outSpannable; fullText
	 * and replaceFontedStringWith are not read.
	 */
	public static void ApplyFont(String fullText, int startIndex, int endIndex, 
			String replaceFontedStringWith, Typeface typeFace,int color,Spannable outSpannable)
	{
		outSpannable.setSpan( new CustomTypefaceSpan("sans-serif", typeFace) , startIndex, endIndex , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		outSpannable.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
	}
	
	/**
	 * Returns the package's versionName, or an empty string if the lookup fails.
	 */
	public static String getVersionName(Context context) {
		String appVer = "";
		int versionCode = 0;
		
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			appVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			Log.d("getVersionName", appVer);
		} catch (Exception e) {
			Log.e("getVersionName", e.getMessage());
		}
		
		return appVer;
	}
	
	/**
	 * Returns 0 if the package lookup fails.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			Log.e("getVersionName", e.getMessage());
		}
		
		return versionCode;
	}
	
	/**
	 * Caches the locale string, e.g. "en_US", on first call; later changes to the configuration
	 * locale are not picked up.
	 */
	public static String getDisplayLanguage(Context context) {
		if (_DisplayLanguage.equals("")) 
		{
			_DisplayLanguage = context.getResources().getConfiguration().locale.toString();
		}
		Log.d("getDisplayLanguage", _DisplayLanguage);
		
		return _DisplayLanguage;
	}
	
	public static boolean isEnglishLocalization(Context context)
	{
		// Substring match, so any cached locale string containing the English constant counts.
		return getDisplayLanguage(context).contains(ConstsCommon.DisplayLocalizations.ENGLISH);
	}
	
	public static boolean isMyZoneList(String pListType)
	{
		// pListType must be non-null; only these three exact, case-sensitive values match.
		return (pListType.equals("user") || pListType.equals("lookups") || pListType.equals("problem"));
	}
	
	/**
	 * Only logs the screen size in dp and returns nothing. Example: 1080x1920 pixels at density
	 * 3.0 log "360.0x640.0".
	 */
	public static void getDeviceDPI(Activity pActivity)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		 pActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 int widthPixels = metrics.widthPixels;
		 int heightPixels = metrics.heightPixels;
		 float scaleFactor = metrics.density;
		 float widthDp = widthPixels / scaleFactor;
		 float heightDp = heightPixels / scaleFactor;
		 Log.d("DPI",String.valueOf(String.valueOf(widthDp)+"x"+String.valueOf(heightDp)));
	}
	
	public static Intent getSharedIntent(String pBody)
	{
		return getSharedIntent(pBody, "");
	}
	
	/**
	 * Builds a plain-text ACTION_SEND intent; the one-argument overload passes an empty subject.
	 */
	public static Intent getSharedIntent(String pBody, String pSubject)
	{
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, pSubject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, pBody);
		sendIntent.setType("text/plain");
		return sendIntent;
	}
	
	/**
	 * LinkMovementMethod makes clickable spans inside the text respond to taps.
	 */
	public static void createClickableTextView(SpannableString text, TextView outputTextView) {
		outputTextView.setMovementMethod(LinkMovementMethod.getInstance());
		outputTextView.setText(text);
	}
	
	/**
	 * Logs the Base64 SHA digest of each signing certificate of this package, one log line per
	 * signature. An unavailable algorithm is ignored silently.
	 */
	public static void writeToLogFacebookHashKey(Context context) {
		try {        
		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		    for (Signature signature : info.signatures) {
		        MessageDigest md = MessageDigest.getInstance("SHA");
		        md.update(signature.toByteArray());

		        Log.d("KeyHash:",Base64.encodeToString(md.digest(), Base64.DEFAULT));
		        }
		} catch (PackageManager.NameNotFoundException e) {
		Log.d("KeyHash:", "No such package " + context.getPackageName());
		} catch (NoSuchAlgorithmException e2) {}
	}
	
	/**
	 * Get interface gravity from the interfaceGravity string resource. 
	 * @return "Gravity.RIGHT" or "Gravity.LEFT"
	 */
	public static int getInterfaceGravity()
	{
		int interfaceGravity;
		
		String gravity = BritannicaAppliction.getInstance().getResources().getString(R.string.interfaceGravity);
		// The comparison is exact and case-sensitive; any other value, such as "right", throws.
		if(gravity.equals("Right"))
		{
			interfaceGravity = Gravity.RIGHT;
		}
		else if(gravity.equals("Left"))
		{
			interfaceGravity = Gravity.LEFT;
		}
		else
		{		
			throw new RuntimeException("ilegal value for interfaceGravity string");
		}
			
		return interfaceGravity;
	}
	
    /*
     * Enable or disable the view group and all of its descendants.
     */
    public static void setViewGroupClickable(ViewGroup layout, boolean clickable)
    {
    	// Recurses through the whole tree; nested groups are enabled or disabled by the first line
    	// of the recursive call.
    	layout.setEnabled(clickable);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            
            if(child instanceof ViewGroup)
            {
            	setViewGroupClickable((ViewGroup)child, clickable);
            }
            else
            {
            	child.setEnabled(clickable);
            }
        }
    }
    
	/**
	 * Schedules a one-shot task for five seconds from now. If stopActivityTransitionTimer has not
	 * cancelled it by then, the receiver is unregistered and wasInBackground is set and persisted.
	 */
	public static void startActivityTransitionTimer() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		mActivityTransitionTimer = new Timer();
		mActivityTransitionTimerTask = new TimerTask() {
			@Override
			public void run() {
				
				// TimerTask runs on the Timer's own thread, so the work is posted to the
				// main-thread handler, where the receiver and tasks are handled.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// Guards against unregistering twice when the timer fires again without a
						// stop in between.
						if (!wasInBackground) {
							unregisterConnectionStatusNotifications();
							wasInBackground = true;
				    		SharedPrefs.putBoolean("wasInBackground", true);
				    		SharedPrefs.commit();
						}						
					}
				});
			}
		};

		mActivityTransitionTimer.schedule(mActivityTransitionTimerTask, MAX_ACTIVITY_TRANSITION_TIME_MS);
	}

	/**
	 * Cancels a pending transition. If the timer already fired, it registers the receiver again,
	 * which also refreshes the network flag, and clears the persisted background flag.
	 */
	public static void stopActivityTransitionTimer(){
		
		if (mActivityTransitionTimerTask != null) {
			mActivityTransitionTimerTask.cancel();
		}

		if (mActivityTransitionTimer != null) {
			mActivityTransitionTimer.cancel();
		}

		if (wasInBackground) {
			registerToConnectionStatusNotifications();
			SharedPrefs.putBoolean("wasInBackground", false);
    		SharedPrefs.commit();
			wasInBackground = false;
		}
	}
	/**
	 * Reports whether the transition timer fired and no stop has happened since; the value
	 * survives restarts through preferences.
	 */
	public static Boolean appWasInBackground(){
		return wasInBackground;
	}
    
    /**
     * Stores the current epoch time in milliseconds and commits it right away.
     */
    public static void setUsageTime() {
    	long currentTime = System.currentTimeMillis();
		SharedPrefs.putLong("PREF_PREVIOUS_USAGE_TIME", currentTime);
		SharedPrefs.commit();
    }
    
    public static List<String> convertJsonArrayToListString(JSONArray jsonArr) throws JSONException {
    	return convertJsonArrayToListString(jsonArr, false);
    }
    
    /**
     * Collects the named string field of each object in the array. A null array yields an empty
     * list; a non-object element or a missing field throws JSONException.
     */
    public static List<String> convertJsonObjectArrayToListString(JSONArray jsonArr, String fieldName) throws JSONException
    {
    	List<String> resultList = new ArrayList<String>();

    	if (jsonArr != null) {
    		int arraySize = jsonArr.length();
    		String stringToAdd;
    		for (int iterator = 0; iterator < arraySize; iterator++) {
    			stringToAdd = jsonArr.getJSONObject(iterator).getString(fieldName);
    			resultList.add(stringToAdd);
    		}
    	}
    	return resultList;
    }
    
    /**
     * A null array yields an empty list. With isUsageExampels, each string is converted from the
     * brace markup to HTML.
     */
    public static List<String> convertJsonArrayToListString(JSONArray jsonArr, boolean isUsageExampels) throws JSONException {
    	List<String> resultList = new ArrayList<String>();
    	if (jsonArr != null) {
    		int arraySize = jsonArr.length();
    		String stringToAdd;
    		for (int iterator = 0; iterator < arraySize; iterator++) {
    			stringToAdd =  jsonArr.getString(iterator);
    			if (isUsageExampels) {
    				stringToAdd = replaceUsageExampelsString(stringToAdd);
    			}
    			resultList.add(stringToAdd);
    		}
    	}
    	return resultList;
	}
    
    /**
     * Maps the brace markup to HTML; a null or "null" input becomes "". Example:
     * "{it}go{/it}{n}now{/n}" becomes "<b>go</b><br/>now".
     */
    public static String replaceUsageExampelsString(String usageExampels){
    	return ((usageExampels != null) && (!usageExampels.equals("null"))) ?
    	(((usageExampels).replace("{it}", "<b>").replace("{/it}", "</b>").replace("{n}", "<br/>").replace("{/n}", "")))
    	: 
    	("");
    }
    
    /**
     * Builds a PopUpDialog with the given buttons and shows it at once.
     */
    public static void showPopupMessage(Context context, String msg, List<PopUpDialog.PopUpDialogBtn> btns) {
    	PopUpDialog errorDialog = new PopUpDialog(context, msg, btns);
    	
    	errorDialog.show();
    }
    
	/**
	 * Divides by density with no rounding, e.g. 30 px at density 2.0 gives 15.0 dp;
	 * ConvertDIPtoPixel is the rounding counterpart of pxFromDp.
	 */
	public static float dpFromPx(Context context, float px)
	{
		return px / context.getResources().getDisplayMetrics().density;
	}

	public static float pxFromDp(Context context, float dp)
	{
		return dp * context.getResources().getDisplayMetrics().density;
	}
	
	
	@TargetApi(16)
	public static void setBackground(View layout, Drawable TileMe) {
		// setBackground exists only from API 16, so older devices use setBackgroundDrawable;
		// @TargetApi keeps lint quiet about the newer call.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			layout.setBackgroundDrawable(TileMe);
		} else {
			layout.setBackground(TileMe);
		}
	}
}
