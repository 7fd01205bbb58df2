/*
 * Posts a comment as JSON to the create-comment endpoint in the background, then, for replies,
 * notifies the replied-to user through Parse push. commentData is non-null only for replies.
 * doInBackground copies the comment text into it, and onPostExecute uses it to build an Android
 * push and an iOS alert, both aimed at installations on that user's channel. Pushes are sent only
 * when AccountHelper.checkResponse accepts the server's reply.
 */
package com.fendavio.pictureappslibrary;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.fendavio.pictureappslibrary.utils.DeviceUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task allowing a user to post a comment to the pics backend server, either
 * as a simple comment or as a reply to another comment.
 */
final class CommentTask extends AsyncTask {

	private int responseCode;
	private String responseMessage;
	private Context context;
	/**
	 * Reply metadata read for PictureID, ParentCommentID and CommentorID; null for a top-level
	 * comment. postComment adds the comment text to it.
	 */
	private JSONObject commentData;

	@Override
	protected final Object doInBackground(Object... params) {
		return postComment(params);
	}

	@Override
	protected final void onPostExecute(Object o) {
		String result = (String) o;

		Bundle b = new Bundle();
		b.putString("response", result);
		b.putInt("responseCode", responseCode);
		b.putString("responseMessage", responseMessage);
		boolean userLoginValid = AccountHelper.checkResponse(b, null, context);
		if (userLoginValid && commentData != null) {
			String commentorDisplayname = AccountHelper.getUsername(context, "");
			sendReplyPush(commentorDisplayname);
			sendReplyAlert(commentorDisplayname);
		}
	}

	public CommentTask(Context context, JSONObject commentData) {
		this.context = context;
		this.commentData = commentData;
	}

	private String postComment(Object... params) {

		if (!DeviceUtils.isNetworkConnected(context)) {
			return "network not available";
		}

		String data = null;
		HttpURLConnection connection = null;
		OutputStream os = null;
		try {
			String commentText = (String) params[0];

			JSONObject dataToSend = (JSONObject) params[1];
			// The payload passed by the caller is modified in place by adding the body.
			dataToSend.put("body", commentText);
			// Copying the text here lets both push builders read it later under "Comment".
			if (commentData != null) commentData.put("Comment", commentText);

			String createCommentUrl = context.getString(StringRes.comment_webcall_create);
			connection = (HttpURLConnection) new URL(createCommentUrl).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(300000);
			AccountHelper.addCookies(context, connection);
			os = connection.getOutputStream();
			// String.getBytes() uses the platform default charset. The stream is closed in finally
			// before the connection is disconnected.
			os.write(dataToSend.toString().getBytes());
			data = AccountHelper.readResponse(connection);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Object[] response = AccountHelper.getResponseInfo(connection);
			responseCode = (Integer) response[0];
			responseMessage = (String) response[1];
			Log.e("User Functions RESPONSE", "IOException from CommentTask"
							+ "\nResponse code: " + responseCode + ": " + responseMessage, e
			);
		} catch (JSONException e) {
			// JSON errors from the put calls leave data null, so onPostExecute passes a null
			// response.
			Log.e("User Functions", "Problem putting/getting data from JSONObject comment data", e);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					Log.w("User Functions RESPONSE", "Unable to close output stream", e);
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return data;
	}

	private void sendReplyPush(String commentorDisplayname) {
		try {
			String[] keys = {
					"PictureID",
					"ParentCommentID",
					"Comment"};
			// Copies only the three named keys into a new object; names absent from commentData
			// are skipped.
			JSONObject pushData = new JSONObject(commentData, keys);
			pushData.put("action", context.getString(StringRes.ACTION_PUSH_REPLY))
					.put("replierUsername", commentorDisplayname);
			sendParsePush(pushData, "android");
		} catch (JSONException e) {
			Log.e("User Functions", "Problem adding key/values to the Parse push JSON payload", e);
		}
	}

	private void sendReplyAlert(String commentorDisplayname) {
		String comment = commentData.optString("Comment");
		// A 150-character reply becomes its first 100 characters plus "...", 103 in total; replies
		// of 100 or fewer characters are kept whole.
		if (comment.length() > 100) comment = comment.substring(0, 100) + "...";
		String alertText = commentorDisplayname + " replied: " + comment;
		JSONObject pushData_IOS = new JSONObject();
		try {
			// getString throws if a key is absent. The exception is logged, and the push is still
			// sent with whatever was put before it.
			pushData_IOS.put("alert", alertText)
					.put("imageID", commentData.getString("PictureID"))
					.put("parentCommentID", commentData.getString("ParentCommentID"))
					.put("pushType", "replyComment");
		} catch (JSONException e) {
			Log.e("User Functions", "Problem adding key/values to the Parse push JSON payload", e);
		}
		sendParsePush(pushData_IOS, "ios");
	}

	private void sendParsePush(JSONObject pushData, String deviceType) {
		ParseQuery parseInstalls = ParseInstallation.getQuery();
		// The recipient is chosen by channel "user_" plus CommentorID, narrowed to one device type
		// per call.
		parseInstalls.whereEqualTo("channels", "user_" + commentData.optString("CommentorID"));
		parseInstalls.whereEqualTo("deviceType", deviceType);
		ParsePush replyPush = new ParsePush();
		replyPush.setQuery(parseInstalls);
		replyPush.setData(pushData);
		replyPush.sendInBackground();
	}
}
