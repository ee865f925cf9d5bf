/*
 * Runs xUtils HTTP calls and reports their callbacks to a caller's Handler as messages. loadFile
 * downloads to path/fileName and posts what 4 on start, 3 while waiting, 5 with a progress map, 1
 * with the file on success, and 2 on error or cancel. request posts the response string under the
 * caller's what, using 1 for errors.
 */
package com.hyphenate.easeui.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XRequestHttp {
	private static final String TAG = "RequestHttp";

	/**
	 *
	 * @param fileName
	 *            文件名称
	 * @param type
	 *            什么类型的文件 (img,video,audio,image)
	 */
	public static void loadFile(final RequestParams params, final String path,
			final Handler handler, final String fileName, final String type) {
		// The file is written to path joined with fileName by the platform separator.
		params.setSaveFilePath(path + File.separator + fileName);
		x.http().get(params, new Callback.ProgressCallback<File>() {

			@Override
			public void onSuccess(File result) {
				File file;
				Message msg = new Message();
				// For "img", the download is renamed with every "mp4" in fileName replaced by
				// "jpg", so "clip.mp4" becomes "clip.jpg"; obj is set only if the rename succeeds.
				if ("img".equals(type)) {
					file = new File(result.getParent() + File.separator
							+ fileName.replace("mp4", "jpg"));
					boolean renameTo = result.renameTo(file);
					if (renameTo)
						msg.obj = file;
				} else if ("video".equals(type)) {
					msg.obj = result;
				} else if ("audio".equals(type)) {
					msg.obj = result;
				} else if ("image".equals(type)) {
					msg.obj = result;
				}
				// Code 1 is sent even when obj stayed null, either after a failed rename or for a
				// type matching none of the branches.
				msg.what = 1;
				handler.sendMessage(msg);
			}

			@Override
			public void onStarted() {
				Message msg = new Message();
				msg.what = 4;
				handler.sendMessage(msg);
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				Message msg = new Message();
				// The values are boxed as Long, Long and Boolean under these keys for the handler
				// to read back.
				Map<String, Object> obj = new HashMap<String, Object>();
				obj.put("total", total);
				obj.put("current", current);
				obj.put("isDownloading", isDownloading);
				msg.obj = obj;
				msg.what = 5;
				handler.sendMessage(msg);
			}

			@Override
			public void onWaiting() {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);// 一样
			}
		});
	}

	 public static void request(HttpMethod method, final Handler handler,
	 RequestParams params, final int what) {
	 x.http().request(method, params, new Callback.CommonCallback<String>()
		{

	 @Override
	 public void onSuccess(String result) {
	 Message message = handler.obtainMessage();
	 // A response whose first split element equals "<" is posted with what 1, the same code
	 // onError uses, instead of the caller's code.
	 String ssg = result.split("")[0];
	 if ("<".equals(ssg))
	 message.what = 1;
	 else
	 message.what = what;
	 message.obj = result;
	 Log.e(TAG,result.toString());
	 handler.sendMessage(message);
	 }

	 @Override
	 public void onError(Throwable ex, boolean isOnCallback) {
	 Message message = handler.obtainMessage();
	 message.what = 1;
	 // Stays -1 unless the failure is an HttpException, whose status code is then sent as obj.
	 int statusCode = -1;
	 if (ex instanceof HttpException) {
	 HttpException httpEx = (HttpException) ex;
	 statusCode = httpEx.getCode();

	 String responseMsg = httpEx.getMessage();
	 String errorResult = httpEx.getResult();
	 Log.e(TAG, "responseCode" + statusCode + "    responseMsg"
	 + responseMsg + "    errorResult" + errorResult);
	 }
	 message.obj = statusCode;
	 handler.sendMessage(message);
	 }

	 @Override
	 public void onCancelled(Callback.CancelledException cex) {

	 }

	 @Override
	 public void onFinished() {

	 }
	 });
	 }

}
