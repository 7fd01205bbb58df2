/*
 * Checks the login state by sending a GET to the login endpoint with the device UUID as a query
 * parameter, off the main thread. onPostExecute bundles the body with any HTTP code and message
 * captured on failure. It hands the bundle to AccountHelper.checkResponse, which decides the
 * outcome.
 */
package com.fendavio.pictureappslibrary;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.fendavio.pictureappslibrary.utils.DeviceUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Calls the login endpoint with the device id and hands the response on to be handled.
 */
final class CheckAuthenticationTask extends AsyncTask {

	/**
	 * Stays 0 unless an IOException occurred, since only the error path sets it. It is written in
	 * the background and read in onPostExecute, which AsyncTask orders after doInBackground.
	 */
	private int responseCode;
	private String responseMessage;
	private Context context;

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchAuthentication();
	}

	@Override
	protected final void onPostExecute(Object o) {
		String result = (String) o;

		Bundle b = new Bundle();
		b.putString("response", result);
		b.putInt("responseCode", responseCode);
		b.putString("responseMessage", responseMessage);
		AccountHelper.checkResponse(b, null, context);
	}

	public CheckAuthenticationTask(Context context) {
		this.context = context;
	}

	private String fetchAuthentication() {
		if (!DeviceUtils.isNetworkConnected(context)) {
			// This fixed string becomes the "response" value, so checkResponse sees it instead of
			// null.
			return "network not available";
		}

		String data = null;

		HttpURLConnection connection = null;
		try {
			String urlString = context.getString(StringRes.login_webcall);
			StringBuilder params = new StringBuilder(urlString);
			params.append("?apple_deviceid=").append(DeviceUtils.getDeviceUuid(context));
			URL url = new URL(params.toString());
			connection = (HttpURLConnection) url.openConnection();
			// Connect timeout is 30 seconds; read timeout is 300 seconds, i.e. five minutes.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(300000);
			AccountHelper.addCookies(context, connection);
			data = AccountHelper.readResponse(connection);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// Asks the failed connection for its status: response[0] is the code and response[1]
			// the message. data stays null in this case.
			Object[] response = AccountHelper.getResponseInfo(connection);
			responseCode = (Integer) response[0];
			responseMessage = (String) response[1];
			Log.e("User Functions RESPONSE", "IOException from CheckAuthenticationTask"
					+ "\nResponse code: " + responseCode + ": " + responseMessage, e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return data;
	}
}
