/*
 * Performs the same JSON post as UpdateCredentialTask but through the Apache HttpClient, keeping
 * the same offline string, timeouts and UTF-8 body. Unlike the base class, it records the status
 * code and reason phrase for every reply it receives. A 401 returns null without reading the body.
 * A new client is built on each call, and its connection manager is shut down in finally.
 */
package com.fendavio.pictureappslibrary;

import android.content.Context;
import android.util.Log;

import com.fendavio.pictureappslibrary.utils.DeviceUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

final class UpdateCredentialTaskFroyo extends UpdateCredentialTask {

	public UpdateCredentialTaskFroyo(Context c, CredentialType credentialType) {
		super(c, credentialType);
	}
	
	@Override
	protected final String postJson(Object... params){
		String res = null;
		
		if(!DeviceUtils.isNetworkConnected(context)){
            res = "network not available";
        }
		else {
			HttpClient httpClient = new DefaultHttpClient();
			
			try  {
                JSONObject json = (JSONObject) params[0];
                HttpPost post = new HttpPost(getCredentialUrl().toString());

                post.setHeader("Content-Type", "application/json");
                // UTF-8 bytes, as the base class sends.
                StringEntity se = new StringEntity(json.toString(), "UTF-8");
                post.setEntity(se);

                // setupRequest receives the post before it is executed, after the entity has been
                // set.
                AccountHelper.setupRequest(context, post);

                HttpParams requestParams = httpClient.getParams();
                // Allows 30 s to connect and 5 × 60000 ms = 5 minutes of socket inactivity,
                // matching the base class.
                HttpConnectionParams.setConnectionTimeout(requestParams, 30000);
                HttpConnectionParams.setSoTimeout(requestParams, 5 * 60000);

                HttpResponse response = httpClient.execute(post);
                responseCode = response.getStatusLine().getStatusCode();
                responseMessage = response.getStatusLine().getReasonPhrase();

                // A 401 returns before logging or reading the body. finally still shuts the client
                // down, and onPostExecute then reports code 401 with a null result.
                if (responseCode == HttpStatus.SC_UNAUTHORIZED)
					return null;

                AccountHelper.logResponse(context, response);

                /* Checking response */
                res = AccountHelper.readResponse(response);

            }
            catch(UnsupportedEncodingException e)
            {
                Log.w("User Functions", e);
            }
            catch (ClientProtocolException e) {
                Log.w("User Functions", e);
            }
            catch (IOException e) {
                // If the failure came before any status line was received, responseCode and
                // responseMessage are still 0 and null here.
                Log.e("User Functions RESPONSE", "IOException from UpdateCredentialTaskFroyo\nResponse code: "+responseCode+": "+responseMessage, e);
            }
			finally{
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		return res;
	}
}
