/*
 * Installed as a thread's uncaught-exception handler, it reacts to a crash and then ends the
 * process. In release mode (ConstsCommon.isDebugMode false) it reports the throwable to analytics
 * and shows a localized toast. In debug mode it builds a text report of the exception, user
 * details, its direct cause, device and firmware fields, logs it, and hands it to an email app
 * through sendExceptionbyMail. Whichever path runs, the finally block calls System.exit(0), so the
 * handler never returns to the crashed thread.
 */
package com.elmerel.common.modules;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.elmerel.common.R;
import com.elmerel.common.consts.ConstsCommon;

public class UncaughtException implements Thread.UncaughtExceptionHandler {
	/**
	 * The single recipient placed in the EXTRA_EMAIL array of the crash-report intent.
	 */
	private String EMAIL_TO = "crash-reports@example.com";
	/**
	 * Appended after every header value and stack frame, so each entry ends with a dashed line and
	 * a newline.
	 */
	final String SINGLE_LINE_SEP = "-------------------------------" + '\n';
	/**
	 * Kept for the handler's lifetime and used for resources, toasts, analytics and starting the
	 * email activity.
	 */
	private Context _Context;

	public UncaughtException(Context pContext) {
		_Context = pContext;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		try {
			
			// The analytics helper takes an Exception, so a Throwable that is not one, such as an
			// Error, is wrapped in a new Exception before sending.
			if(!ConstsCommon.isDebugMode){ 
		
				//Custom message in release mode
				GoogleAnalyticsHelper.sendException(_Context, e instanceof Exception ? (Exception)e : new Exception(e), true);
				Resources myResources = _Context.getResources();
				String sErrorMsg = myResources.getString(R.string.error_uncaught_message);
				Toast.makeText(_Context, sErrorMsg, Toast.LENGTH_LONG).show();
			}
			else
			{
				//Developer message in debug mode
				final StackTraceElement[] arr = e.getStackTrace();
				// The report starts with the throwable's toString, then a separator and the user
				// details, then one indented line per stack frame.
				final StringBuffer report = new StringBuffer(e.toString());
				
				report.append(SINGLE_LINE_SEP);
				report.append(ApplicationData.getInstance().getUserDetails().toString());
				report.append("--------- Stack trace ---------\n\n");
				for (int i = 0; i < arr.length; i++) {
					report.append("    ");
					report.append(arr[i].toString());
					report.append(SINGLE_LINE_SEP);
				}
				report.append(SINGLE_LINE_SEP);
				
				// If the exception was thrown in a background thread inside
				// AsyncTask, then the actual exception can be found with getCause
				report.append("--------- Cause ---------\n\n");
				Throwable cause = e.getCause();
				// Only the first level of cause is reported, and a cause's own cause is not
				// walked. With no cause, the header is still written and the section stays empty.
				if(cause != null) {
					report.append(cause.toString());
					report.append(SINGLE_LINE_SEP);
					final StackTraceElement[] arrCause = cause.getStackTrace();
					for (int i = 0; i < arrCause.length; i++) {
						report.append("    ");
						report.append(arrCause[i].toString());
						report.append(SINGLE_LINE_SEP);
					}
				}
				report.append(SINGLE_LINE_SEP);
				report.append("--------- Device ---------\n\n");
				report.append("Brand: ");
				report.append(Build.BRAND);
				report.append(SINGLE_LINE_SEP);
				report.append("Device: ");
				report.append(Build.DEVICE);
				report.append(SINGLE_LINE_SEP);
				report.append("Model: ");
				report.append(Build.MODEL);
				report.append(SINGLE_LINE_SEP);
				report.append("Id: ");
				report.append(Build.ID);
				report.append(SINGLE_LINE_SEP);
				report.append("Product: ");
				report.append(Build.PRODUCT);
				report.append(SINGLE_LINE_SEP);
		
				report.append(SINGLE_LINE_SEP);
				report.append("--------- Firmware ---------\n\n");
				report.append("SDK: ");
				report.append(Build.VERSION.SDK);
				report.append(SINGLE_LINE_SEP);
				report.append("Release: ");
				report.append(Build.VERSION.RELEASE);
				report.append(SINGLE_LINE_SEP);
				report.append("Incremental: ");
				report.append(Build.VERSION.INCREMENTAL);
				report.append(SINGLE_LINE_SEP);
				report.append(SINGLE_LINE_SEP);
				
				Log.e("Report ::", report.toString());
			
				// This runs after logging, so the report is already in logcat even if no email
				// activity can be started.
				sendExceptionbyMail( report.toString() );
			
			}
		} catch (Exception ee) {
			// Any exception thrown while reporting is swallowed here, and the crash throwable e is
			// logged instead.
			Log.e("UncaughtException", "My UncaughtException ", e);
		} finally {
			// This runs on every path, including a failure inside the reporting code, so the
			// process always terminates after the handler.
			System.exit(0);
		}
    	
    }
 
    /**
     * Starts an ACTION_SEND plain-text intent with the report as its body. Any failure, such as no
     * activity able to handle it, is caught and ignored.
     */
    private void sendExceptionbyMail(String content) {
    	try
    	{
    	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    	
    	String[] aEmailList = {this.EMAIL_TO};
    	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,aEmailList);
    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Android uncaughtException ");
    	
    	emailIntent.setType("text/plain");
    	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
    	
    	_Context.startActivity(emailIntent); 
    	}catch (Exception e){
    		
    	}
    }




}
