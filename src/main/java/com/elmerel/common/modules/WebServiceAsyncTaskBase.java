package com.elmerel.common.modules;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.observers.IAsyncTaskCilent;
import com.elmerel.common.utilities.Utilities;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * this is the parent class of all web service async task.
 * I implement here the creation of HttpConnection so I can decide where
 * I handle the response.
 * remarks>> there is abstract method that need to set the HttpRequestBase
 * method by the specific uri (get, post etc..).
 */
public abstract class WebServiceAsyncTaskBase extends AsyncTask<HttpRequest, Void, Object> 
{
	/**
	 * Holds true from startTask until onPostExecute; a cancelled task never reaches onPostExecute,
	 * so the flag stays true.
	 */
	private String	LOG_TAG = "WebServiceAsyncTaskBase";
	public boolean isRunning = false;
/***************************************************************************
*
*                              Members
*                          
***************************************************************************/
	private long _StartTime;
    protected Exception _TaskException;
    private IAsyncTaskCilent asyncTaskClient;//this for handling response
	private HttpRequest _ServiceParams;//this holds service params
	/**
	 * serviceStartTime is set only in startTask, so the debug response time measures from the
	 * startTask call, not from doInBackground.
	 */
	private long serviceStartTime , serviceEndTime;
/***************************************************************************
*
*                         Construction
*                         
***************************************************************************/
    public WebServiceAsyncTaskBase(IAsyncTaskCilent asyncTaskClient)
    {
        this.asyncTaskClient = asyncTaskClient;
    }
    
    public WebServiceAsyncTaskBase(IAsyncTaskCilent asyncTaskClient, HttpRequest pServiceParams)
    {
		this.asyncTaskClient = asyncTaskClient;                
		this._ServiceParams	 = pServiceParams;
    }
/***************************************************************************
*
*                         Methods 
*                           
***************************************************************************/
    /**
     * this method create a httpconnection by right method and fill the params
     * @param	pServiceParams - service params
     * @return	response
     */
	protected Object FetchWebService( HttpRequest pServiceParams )
    {
        Object resultResponse = null;
        
        try{
        	//Check Connection before continuing
    		if(!Utilities.isNetworkAvailable())
    		{
    			// This message text must stay identical to the string tested in
    			// CheckNetworkException. That check is how callers tell a missing network apart
    			// from other failures.
    			this._TaskException = new Exception("No Internet Connection");    
    		}
    		else{    
	            // Create a new HttpClient and request
	            HttpParams httpParameters = new BasicHttpParams();        
	            HttpClient httpclient = HttpClientFactory.createHttpClient(pServiceParams,  httpParameters);
	            HttpRequestBase httpClientRequest = createHttpRequest(pServiceParams,httpParameters);
	            HttpResponse httpResponse = httpclient.execute(httpClientRequest);
	            
				if(httpResponse != null)        
				{
					if (ConstsCommon.isDebugMode)
					{
						// The timing is wrapped on its own so a logging failure (e.g. a null URL)
						// cannot drop a response that already arrived.
						try
						{
							serviceEndTime = System.currentTimeMillis();
							long diffMiliSeconds= (serviceEndTime - serviceStartTime);
							
							// print total time to log
							if (pServiceParams != null && pServiceParams.getUrl().length() > 0)
							{
								Log.d("service", "service response time (milisec) for " + pServiceParams.getUrl() + ": " + String.valueOf(diffMiliSeconds));
							}
						}
						catch (Exception ex)
						{
							Log.e("[WebServiceAsyncTaskBase][FetchWebService] Failed to write service time to log", ex.toString());
						}
					}
										
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
					{
						// The body is decoded as UTF-8, and parsing runs here on the background
						// thread, not on the UI thread.
						String resultString = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
						
						//parse the result into object
						if(this.asyncTaskClient != null)
						{
							resultResponse = this.asyncTaskClient.ParseServiceResponse(resultString);
						}
					}
					else
					{
						// A non-200 status is not an exception. The client receives the boxed
						// code, e.g. 404, as a normal result.
						resultResponse = httpResponse.getStatusLine().getStatusCode();
					}
				}
    		}
        }
        catch(Exception ex)
        {
            this._TaskException = ex;
            Log.e("[WebServiceAsyncTaskBase][FetchWebService]", ex.toString());
        }
        
        return resultResponse;
    }
 
	/**
	 * create http request
	 * @param pServiceParams
	 * @param httpParameters
	 */
	protected HttpRequestBase createHttpRequest(HttpRequest pServiceParams,HttpParams httpParameters)
	{
		// A body entity needs createHttpMethodByURI to return an entity-enclosing request such as
		// POST. If it does not, the cast below throws, and FetchWebService records that as the
		// task exception.
		HttpRequestBase httpRequest = createHttpMethodByURI(pServiceParams.getUrl());
		
		//adds http entity if exist
		HttpEntity serviceHttpEntity = pServiceParams.getBody();
		if(serviceHttpEntity != null)
		{
			// only requests that can enclose an entity get one
			((HttpEntityEnclosingRequest)httpRequest).setEntity(serviceHttpEntity);
		}
		
		//adds headers if exist
		List<NameValuePair> headers =  pServiceParams.getHeaders();
		if(headers != null && headers.size() > 0)
		{
			for(int i=0; i < headers.size(); i++)
			{
				// addHeader appends rather than replaces, so a repeated name is sent once per
				// entry.
				httpRequest.addHeader(headers.get(i).getName(), headers.get(i).getValue());		
			}
		}
		
		//Adds parameters if exist
		List<NameValuePair> params = pServiceParams.getQueryParams();			
		if(params != null && params.size() > 0)
		{
			for(int i=0; i < params.size(); i++)
			{
				// These pairs become HTTP protocol parameters on the request. They are not added
				// to the URL or the body. The same httpParameters object was already passed to
				// createClient.
				httpParameters.setParameter(params.get(i).getName(), params.get(i).getValue());		
			}
		}
		
		
		httpRequest.setParams(httpParameters); 
		
		return httpRequest;
	}
	
	/**
	 * do the main call to web service in background thread
	 */
    @Override
    protected Object doInBackground(HttpRequest... params) 
    {
    	_StartTime=System.currentTimeMillis();
        // Only the first argument is used. startTask always passes a one-element array.
        return FetchWebService(params[0]);
    }
    
    /**
     * send the post executed data
     */
    @Override
    protected void onPostExecute(Object result) 
    {
    	isRunning = false;

    	if(this.asyncTaskClient != null)
    	{
	    	// On failure the client gets the exception object itself through the same callback, so
	    	// it must check the argument's type. Analytics is sent only on success.
	    	if(this._TaskException != null )
	        {    
	    		this.asyncTaskClient.OnServicePostExcecute(_TaskException);
	        }        
	        else                            
	        {            
	        	this.asyncTaskClient.OnServicePostExcecute(result);       	
	        	GoogleAnalyticsHelper.sendEvent(GoogleAnalyticsHelper.AnalyticsCategory.Quiz, "TaskAction", "TaskFinished: " + this.asyncTaskClient.getClass().getSimpleName(), System.currentTimeMillis() - _StartTime);
	        }            
    	}
    }
    
    /**
     * create the correct request by the uri method provide
     * @param serviceURI - the specific service uri
     * @return HttpRequestBase - http request
     */
    protected abstract HttpRequestBase createHttpMethodByURI(String serviceURI);
    
    /**
    *  Check an Exception if its type not available because no netwrok type
    * @param ex
    * @return boolean
    */
   public static boolean CheckNetworkException(Exception ex)
   {
       // Matches only the exact message set in FetchWebService when no network is available. Null
       // or any other exception gives false.
       return ex != null && ex.getMessage() != null && ex.getMessage().equals("No Internet Connection");
   }
   
   public void startTask()
   {
   
	   isRunning = true;
		// Server service start timer
	    serviceStartTime = System.currentTimeMillis();
       // From Honeycomb on, execute() runs tasks one at a time. The thread pool lets several
       // service calls run in parallel. Before Honeycomb, execute() already used a pool.
       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
   	   {
           executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpRequest[] {_ServiceParams});
   	    }else	// before Honeycomb
           
   	    {
       	execute(new HttpRequest[] {_ServiceParams});   	    
   	    }
   }

}
