package com.lordalix.symphony.template;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.lordalix.symphony.servers.svGoogleTokenServer;

/**
 * Root of every screen: the message handler that worker threads talk to through mMessenger.
 */
public class svUIBlankTemplate extends Activity {
	protected Handler gMessageHandler;
	protected Messenger mMessenger;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static server calls read the "serverurl" preference from here.
		svGoogleTokenServer.loadServerUrl(this);
	}

	/**
	 * Sends code (arg1) and text (data "message") to the handler behind mMessenger. Safe from any
	 * thread; nothing is sent when there is no messenger.
	 */
	protected void sendhandlerMessage(int code, String text) {
		Messenger messenger = mMessenger;
		if (messenger == null)
			return;
		Message msg = Message.obtain();
		msg.arg1 = code;
		Bundle data = new Bundle();
		data.putString("message", text);
		msg.setData(data);
		try {
			messenger.send(msg);
		} catch (RemoteException e) {
		}
	}
}
