/*
 * Runs a single GET request off the main thread and reports the outcome back on it. onPreExecute
 * can show a cancelable spinner, doInBackground turns the first CydaNorPushSenderParams into a
 * query-string URL, and onPostExecute stores the result, runs callback, closes the dialog and then
 * calls the listener's onSuccess or onFail. Cancelling the dialog cancels the task, which
 * dismisses the dialog in onCancelled instead.
 */
package jp.cydanor.push;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sends one GET request built from CydaNorPushSenderParams. The result is true only for HTTP 200.
 * Subclasses supply callback().
 */
public abstract class CydaNorPushSender extends AsyncTask<CydaNorPushSenderParams, Integer, Boolean> implements DialogInterface.OnCancelListener, CydaNorPushloggable {
	
	protected Context context;
	/**
	 * Must be set with setProgressDialog before execute, since onPreExecute checks it only once.
	 */
	protected boolean isProgressDialog = false;
	protected String progressMessage;
	protected ProgressDialog dialog;
	/**
	 * Result of the last run, set in onPostExecute before callback runs so the subclass can read
	 * it there.
	 */
	protected boolean send = false;
	protected CydaNorPushListener listener;

	public CydaNorPushSender(Context _context) {
		super();
		context = _context;
		// Default text from CydaNorPushText; call setProgressMessage before execute to change what
		// the dialog shows.
		progressMessage = CydaNorPushText.getInstance().get("progress_message");
	}
	
	/**
	 * リスナーの設定
	 * @param _listener CydaNorPushListener
	 */
	public void setListener(CydaNorPushListener _listener) {
		listener = _listener;
	}
	
	/**
	 * プログレスダイアログ文言
	 * @param _progressMessage String
	 */
	public void setProgressMessage(String _progressMessage) {
		this.progressMessage = _progressMessage;
	}

	/**
	 * プログレスダイアログ表示
	 */
	@Override
	protected void onPreExecute() {
		if(isProgressDialog) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(progressMessage);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCancelable(true);
			// Backing out of the dialog routes to onCancel, which cancels this task.
			dialog.setOnCancelListener(this);  
			dialog.show();
		}
	}

	/**
	 * プログレスダイアログフラグ取得
	 * @return boolean
	 */
	public boolean isProgressDialog() {
		return isProgressDialog;
	}
	
	/**
	 * プログレスダイアログフラグ設定
	 * @param _isProgress boolean
	 */
	public void setProgressDialog(boolean _isProgress) {
		isProgressDialog = _isProgress;
	}
	
	abstract void send(String[] _parameters) ;
	
	@Override
	protected Boolean doInBackground(CydaNorPushSenderParams... _params) {

		Boolean status = false;
		
		// ネットワークに接続されているか
		if(!CydaNorPushUtilities.isConnected(context)) {
			CydaNorPushLogger.w(this, "Not connected to network");
			return status;
		}
		
		// パラメータ組み立て
		StringBuilder builder = new StringBuilder();
		
		// Only the first params object is used; any further arguments are ignored.
		CydaNorPushSenderParams params = _params[0];

		Iterator<Map.Entry<String, String>> iterator = params.getParams().entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			// Keys and values are URL-encoded (UTF-8), in map iteration order. For example, {a=1,
			// b=x&y} gives "a=1&b=x%26y".
			builder.append(Uri.encode(param.getKey())).append('=').append(Uri.encode(param.getValue()));
			
			// The separator goes only between pairs, so there is no trailing '&'.
			if (iterator.hasNext()) {
				builder.append('&');
			}
		}
		
		String body = builder.toString();
			
		// URL
		URL url;
		

		try {
			// The query is always appended after '?', so an empty map gives a URL ending in '?'. A
			// malformed URL leaves the task as IllegalArgumentException rather than a false
			// result.
			url = new URL(params.getUrl() + '?' + body);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("invalid url: " + params.getUrl());
		}
		
		// 送信
		HttpURLConnection conn = null;

		CydaNorPushLogger.v(this, "Posting '" + url);

		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");
	
			conn.connect();
			// HttpURLConnection throws IOException here for error statuses such as 404, so those
			// reach the catch below and give false.
			InputStream contentStream = conn.getInputStream();
			byte[] b = new byte[1024];
			// At most 1024 bytes of the body are read and then discarded; only the status code
			// decides the result.
			contentStream.read(b);
			contentStream.close();
			// Every header is joined into one "name:[values]" line per key, used only for logging.
			Map<String, List<String>> headerFields = conn.getHeaderFields(); 
			Iterator<String> headerKeys = headerFields.keySet().iterator();
			String responseMessage = "";
			while (headerKeys.hasNext()) {
				String key = headerKeys.next();
				List<String> values = headerFields.get(key);
				responseMessage += key + ":" + values + "\r\n";
			}
			CydaNorPushLogger.dummy(this, "Header = " + responseMessage);
		
			int responseCode = conn.getResponseCode();
	
			if ( responseCode == HttpURLConnection.HTTP_OK) {
				status = true;
				return status;
			}
			
			// Other non-error codes, such as 204, become an IOException so they share the catch's
			// logging and false result.
			throw new IOException("Post failed with error code " + responseCode);
		} catch (IOException e) {
			CydaNorPushLogger.e(this, "Error = " + e.getMessage());
		} finally {
			// Runs on every path, including the early return on 200.
			if (conn != null) {
				conn.disconnect();
			}
		}

		return status;
	}
	
	@Override
	protected void onPostExecute(Boolean _status) {
		send = _status;
		
		// コールバック処理
		callback();
		
		// プログレスダイアログを閉じる
		if(dialog != null && dialog.isShowing()) {
			try{
				dialog.dismiss(); 
			} catch(Exception e) {
			}
		}
		
		if(_status) {
			if(listener != null) {
				listener.onSuccess();
			}
		} else {
			if(listener != null) {
				listener.onFail();
			}
		}
		
	}

	abstract void callback();

	@Override
	protected void onCancelled() {

		// プログレスダイアログを閉じる
		if(dialog != null && dialog.isShowing()) {
			try{
				dialog.dismiss(); 
			} catch(Exception e) {
			}
		}
	}
	
	@Override
	public void onCancel(DialogInterface _dialog) {
		// Passing true lets a blocking network read in doInBackground be interrupted; onCancelled
		// then runs in place of onPostExecute, so neither callback nor the listener is called.
		cancel(true);
	}
}
