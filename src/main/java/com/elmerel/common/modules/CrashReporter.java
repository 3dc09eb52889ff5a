/*
 * Installed as a thread's uncaught exception handler, it turns a crash into a report and then ends
 * the process. With AppConstants.isDevMode off, it sends the trace to Analytics and shows a toast.
 * With it on, it builds a long text report of language, user, stack, cause and device details,
 * logs it and offers it through a send intent. Both paths end in System.exit(0) from the finally
 * block, and that includes the path with the early return.
 */
package com.elmerel.common.modules;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.elmerel.common.Resources2;
import com.elmerel.common.constants.AppConstants;

public class CrashReporter implements Thread.UncaughtExceptionHandler {


	/**
	 * Recipient placed in the send intent's EXTRA_EMAIL array.
	 */
	private String supportEmail = "crashreports@support.example";
	private Context context;

    /**
     * Appended after nearly every report entry, so each entry ends with a dashed rule and a
     * newline.
     */
    final String separator = "-------------------------------\n";
	public CrashReporter(Context context){
		this.context=context;
	}
	/**
	 * Hands the report to whichever app handles ACTION_SEND with text/plain. Any exception from
	 * building or starting the intent is swallowed, so the crash path still goes on to exit.
	 */
	private void sendReportEmail(String message)
	{

		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,  new String[]{supportEmail});
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Android uncaughtException ");
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
			context.startActivity(emailIntent);
		}catch(Exception e)
		{

		}

	}
	@Override
	public void uncaughtException(Thread t, Throwable e) {

		try {
			// The frames are read once here and used by both branches; the dev branch later
			// reassigns arr to the cause's frames.
			StackTraceElement[] arr = e.getStackTrace();
            if(!AppConstants.isDevMode){
                // Compact trace: the throwable's toString, then each frame indented four spaces
                // and ended by the separator.
                StringBuffer sb = new StringBuffer(e.toString());
                for (int i = 0; i < arr.length; i++) {
                    sb.append("    ");
                    sb.append(arr[i].toString());
                    sb.append(separator);
                }
                Analytics.sendEvent("Exception", e.getMessage(), sb.toString());
                // An Error is wrapped so that it is reported too.
                Analytics.sendException(context, e instanceof Exception ? (Exception)e : new Exception(e), true);

                Toast.makeText(
                        context,
                        context.getResources().getString(Resources2.PrefKeys.error_uncaught_message),
                        Toast.LENGTH_LONG).show();

                // Returning here still runs the finally block, so the process exits right after
                // the toast is queued.
                return;
            }
			StringBuffer sb=new StringBuffer(e.toString());
			sb.append(separator);
			sb.append("Language: ");
			sb.append(AppConstants.localLanguage.name());
			sb.append(separator);
			sb.append("Sprint: 41");
			sb.append(separator);
			sb.append("Drop: 2");
			sb.append(separator);
			// Needs ApplicationData to hold user details. If this throws, the catch below logs the
			// crash and no report is sent.
			sb.append(ApplicationData.getInstance().getUserDetails().toString()) ;
			sb.append("--------- Stack trace ---------\n\n");
			for (int i = 0; i < arr.length; i++) {
				sb.append("    ");
				sb.append(arr[i].toString());
				sb.append(separator);
			}
			sb.append(separator+"\n");

			sb.append("--------- Cause ---------\n\n");
			// Only one level of cause is written; deeper causes are not walked.
			Throwable cause = e.getCause();
			if (cause != null) {
				sb.append(cause.toString());
				sb.append(separator);
				arr = cause.getStackTrace();
				for (int i = 0; i < arr.length; i++) {
					sb.append("    ");
					sb.append(arr[i].toString());
					sb.append(separator);
				}
			}
			sb.append(separator);
			//getting device name
			sb.append("--------- Device ---------\n\n");
			sb.append("Brand: ");
			sb.append(Build.BRAND);
			sb.append(separator);
			sb.append("Device: ");
			sb.append(Build.DEVICE);
			sb.append(separator);
			sb.append("Model: ");
			sb.append(Build.MODEL);
			sb.append(separator);
			sb.append("Id: ");
			sb.append(Build.ID);
			sb.append(separator);
			sb.append("Product: ");
			sb.append(Build.PRODUCT);
			sb.append(separator);
			sb.append(separator);
			//getting Android version details
			sb.append("--------- Firmware ---------\n\n");
			sb.append("SDK: ");
			sb.append(Build.VERSION.SDK);
			sb.append(separator);
			sb.append("Release: ");
			sb.append(Build.VERSION.RELEASE);
			sb.append(separator);
			sb.append("Incremental: ");
			sb.append(Build.VERSION.INCREMENTAL);
			sb.append(separator);
			sb.append(separator);

			Log.e("Report ::", sb.toString());
			sendReportEmail(sb.toString());
		}
		catch(Exception ex) {
			// Logs the crash being handled, e, and not the exception that interrupted building the
			// report.
			Log.e("UncaughtException", "My UncaughtException ", e);
		} finally {
			//killing the application
			System.exit(0);
		}

	}



}
