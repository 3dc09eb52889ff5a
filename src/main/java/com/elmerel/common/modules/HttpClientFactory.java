/*
 * Builds an Apache HttpClient for one request, writing a 5000 ms connect timeout and
 * AppConstants.timeoutMillis as the socket timeout into the params the caller passed in. For a
 * secure request it registers an https scheme on port 443, backed by TlsSocketFactory over a TLS
 * context. Any exception yields null, so callers must check the result.
 */
package com.elmerel.common.modules;

import javax.net.ssl.SSLContext;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.elmerel.common.constants.AppConstants;

public class HttpClientFactory {
	public static HttpClient createHttpClient(HttpRequest httpRequest, HttpParams params)
	{
		HttpClient httpClient = null;
		try
		{
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, AppConstants.timeoutMillis);
			httpClient = new DefaultHttpClient(params);
			if (!httpRequest.isSecure())
				return httpClient;
			SSLContext sslContext = SSLContext.getInstance("TLS");

			// Uses the platform's default trust managers and host name checks
			sslContext.init(null, null, null);
			SSLSocketFactory sslFactory = new TlsSocketFactory(sslContext);
			sslFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			ClientConnectionManager ccm = httpClient.getConnectionManager();
			ccm.getSchemeRegistry().register(new Scheme("https", sslFactory, 443));
			// The new client reuses the first client's connection manager, which now holds the
			// https scheme.
			httpClient = new DefaultHttpClient(ccm, httpClient.getParams());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			httpClient = null;
		}
		return httpClient;
	}
}
