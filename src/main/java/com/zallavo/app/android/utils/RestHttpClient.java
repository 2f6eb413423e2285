/*
 * Sends GET or POST requests through one shared Apache HttpClient and returns the response body as
 * a string, or null when no request is made or the status is not 200. getStandardContent posts a
 * plain text body with caller-supplied headers, while getAdvancedContent encrypts the body with a
 * secret built from a timestamp and sends that timestamp as a header. Both pass the response to
 * handleResponse, which reads the body on success and otherwise reports an analytics event using
 * the first Context given to getInstance.
 */
package com.zallavo.app.android.utils;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class RestHttpClient {
	
	private static Context activity = null;
	
	private HttpClient httpClient;
	
	private String url;
	
	private static RestHttpClient restHttpClient = null;
	
	/**
	 * Later calls return the same instance and ignore their Context argument.
	 */
	public static RestHttpClient getInstance(Context activity) {
		if(RestHttpClient.restHttpClient == null) {
			RestHttpClient.activity = activity;
			RestHttpClient.restHttpClient = new RestHttpClient();
		}
		
		return RestHttpClient.restHttpClient;
	}

	/**
	 * The client uses HTTP/1.1, a UTF-8 content charset and no Expect: 100-continue, so a POST
	 * sends its body at once; the thread-safe connection manager lets the single instance serve
	 * several threads.
	 */
	private RestHttpClient() {
		
		HttpParams params = new BasicHttpParams();
		
		//Set the user agent
		String userAgent = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; de-de; " + Build.MODEL +")" +
		" AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari";
		// The agent string is built from the device's Android release and model, e.g. release 4.4
		// and model X1 give "Mozilla/5.0 (Linux; Android 4.4; de-de; X1) AppleWebKit/533.1 ...".
		params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf-8");
		HttpProtocolParams.setUseExpectContinue(params, false);
		
		//Register for port 80
		SchemeRegistry schReg = new SchemeRegistry();
		// Only the plain http scheme on port 80 is registered with the connection manager.
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		
		ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(params, schReg);
		httpClient = new DefaultHttpClient(clientConnectionManager, params);
	}

	/**
	 * Returns null for a null or empty url, for PUT and DELETE, for a POST with a null body, and
	 * when execute fails; otherwise the result comes from handleResponse. Each header entry is
	 * added to the request as given.
	 */
	public String getStandardContent(HttpOperation operation, String url, String httpPostBody,Map<String, String> httpHeaderValues) {
		
		HttpUriRequest request = null;
	    HttpResponse httpResponse = null;
	    String responseText = null;
	    this.url = url;
		
	    //If we have no url, we won't do anything at all
	    if(url != null && !url.isEmpty()) {

	    	switch (operation) {
	    		case GET:
					request = new HttpGet(url);
	    			break;
	    		case POST:
					if (httpPostBody != null) {
	    				HttpPost httpPost = new HttpPost(url);
	    				try {
	    					// If the encoding is rejected the exception is only printed, and the
	    					// POST is still sent without a body.
	    					StringEntity stringEntity = new StringEntity(httpPostBody, AppInfo.getDefaultEncoding());
	    					stringEntity.setContentEncoding(AppInfo.getDefaultEncoding());
	    					stringEntity.setContentType("text/plain; charset=" + AppInfo.getDefaultEncoding());
	    					httpPost.setEntity(stringEntity);
	    				}
	    				catch (UnsupportedEncodingException e1) {
	    					e1.printStackTrace();
	    				}
	    				request = httpPost;
					}
	    			break;
				case PUT:
					break;
				case DELETE:
					break;
	    	}
			if(request != null && httpHeaderValues != null) {
				Set<String> headerKeys = httpHeaderValues.keySet();
	            for (String headerKey : headerKeys){
	            	request.addHeader(headerKey, httpHeaderValues.get(headerKey));
				}
			}

			// ClientProtocolException and IOException leave httpResponse null, so the method
			// returns null below; any other exception returns null at once.
			if(request != null) {
				try {
					httpResponse = httpClient.execute(request);
				}
				catch (ClientProtocolException e) {
					e.printStackTrace();
				}catch (IOException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
	    }
	    
	    if(httpResponse != null)
	    	responseText = handleResponse(httpResponse, httpPostBody, url);
	    
	   return responseText;
	}
	
	/**
	 * Unlike getStandardContent this has no url check and adds no caller headers; the same
	 * timestamp seeds the cipher secret and is sent in the "timestamp" header.
	 */
	public String getAdvancedContent(HttpOperation operation, String url, String postBody, long timestamp) {
		
		HttpUriRequest request = null;
	    HttpResponse httpResponse = null;
	    String responseText = null;
	    this.url = url;
	    
	    switch (operation) {
	    case GET:
	    	request = new HttpGet(url);
	    	break;
	    case POST:
	    	HttpPost httpPost = new HttpPost(url);
	    	
	    	// An encryption exception is only printed and leaves encryptedRequestBody null.
	    	SimpleStringCipher cipher = SimpleStringCipher.getInstance();
			String encryptedRequestBody = null;
			try {
				encryptedRequestBody = cipher.encrypt(postBody,cipher.buildSecret(timestamp));
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	
	    	try {
	    		StringEntity stringEntity = new StringEntity(encryptedRequestBody, AppInfo.getDefaultEncoding());
	    		stringEntity.setContentEncoding(AppInfo.getDefaultEncoding());
	    		stringEntity.setContentType("text/plain; charset=" + AppInfo.getDefaultEncoding());
	    		httpPost.setEntity(stringEntity);
	    	}
	    	catch (UnsupportedEncodingException e) {
	    		e.printStackTrace();
	    	}
	    	request = httpPost;
	    	break;
		case PUT:
			break;
		case DELETE:
			break;
	    }
	    
	    if(request == null)
	    	return responseText;
	    
	    request.addHeader("timestamp", String.valueOf(timestamp));
	    
	    try {
			httpResponse = httpClient.execute(request);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
	    // handleResponse receives the unencrypted postBody, so an error report carries the plain
	    // body.
	    if(httpResponse != null)
	    	responseText = handleResponse(httpResponse,postBody, url);
	    
	   return responseText;
	}


	/**
	 * On status 200 the body is read line by line and joined without line breaks, so "a\nb"
	 * becomes "ab"; a 200 with no entity yields an empty string, and any other status returns
	 * null.
	 */
	private String handleResponse(HttpResponse httpResponse, String requestBody, String url) {
		String responseText = null;
    	
    	StringBuffer sb = new StringBuffer(1000);
    	
    	if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
    	    HttpEntity entity = httpResponse.getEntity();
        	    
    	    if (entity != null) {

    	        try {
    	            InputStream instream = entity.getContent();
    	            // The reader uses the platform default charset, not the charset set in the
    	            // client parameters.
    	            InputStreamReader inputreader= new InputStreamReader(instream);
    	            BufferedReader buffreader = new BufferedReader(inputreader);

    	            String text = "";
 
    	            while((text = buffreader.readLine()) != null)
    	                sb.append(text);

    	            buffreader.close();
    	            instream.close();
    	        }
    	        catch (IllegalStateException e) {
    			    e.printStackTrace();
    	        }
    	        catch (IOException e) {
    			    e.printStackTrace();
    	        }
    	     }
    	
    	    responseText = sb.toString();
    	    
    	
    	} else {
    		// Non-200 statuses other than 610 are reported to analytics with the status code,
    		// request body and url.
    		if(httpResponse.getStatusLine().getStatusCode() != 610 ) {
    			Map<String,String> properties = new HashMap<String,String>();
    			properties.put("statusCode", String.valueOf(httpResponse.getStatusLine().getStatusCode()));
    			properties.put("requestBody", requestBody);
    			properties.put("url",url);
    			
    			AnalyticsTracker.getInstance(activity).trackEvent(AnalyticsTracker.CATEGORY_METRIC, AnalyticsTracker.ACTION_SERVER_RESPONSE_ERROR, null, 0, properties);
    		}
    		// Reads the unused body to its end, so the connection goes back to the pool
    		try {
    			if (httpResponse.getEntity() != null)
    				httpResponse.getEntity().consumeContent();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    		
    	}

		return responseText;
	}
	
	public enum HttpOperation {
		GET, POST, PUT, DELETE
	}

}
