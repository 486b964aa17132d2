/*
 * Shows the contact name and number passed in the launching intent, lets the user type a message,
 * and on OK sends it as SMS, but only when a SIM is present and airplane mode is off. The
 * SmsManager splits the body into parts, and every part is sent with the same sent-broadcast
 * PendingIntent. That intent is limited to this app's package and carries the number and body.
 * saveSentSms reads those same two extras back from an intent and inserts a sent-message row into
 * the SMS provider.
 */
package net.renrira.launcher.app.whitespot.slot;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

import net.renrira.launcher.app.whitespot.R;

import unnamed.Dialogs;

public class SendMsgActivity extends Activity implements OnClickListener {

	private EditText msgBody;
	private Button ok;
	private String contactName;
	private String contactPhone;
	private TextView nameView;
	/**
	 * A new random value in 0..Integer.MAX_VALUE-1 is drawn for each send. Equal intents with the
	 * same request code would otherwise return one shared PendingIntent, and with flags 0 its
	 * extras would not be updated to this message.
	 */
	private int requestCode;
	private TextView telView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_msg_layout);
		ok = findViewById(R.id.ok);
		ok.setOnClickListener(this);
		msgBody = findViewById(R.id.msg_body);
		Intent intent = getIntent();
		// The phone-number key is used again on the sent intent and in saveSentSms, so all three
		// places must keep the same spelling.
		contactName = intent.getStringExtra("extra_contract_name");
		contactPhone = intent.getStringExtra("extra_contract_phone_num");
		nameView = findViewById(R.id.name);
        nameView.setText(contactName);
        telView = findViewById(R.id.tel_num);
        telView.setText(contactPhone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// When sending is impossible, a failure toast is shown and the screen closes without
			// sending anything.
			if (!canSendSms()) {
				Dialogs.showToast(this, R.string.slot_contact_msg_send_failed);
				finish();
				break;
			}
			// An empty body sends nothing and leaves the screen open.
			if (!TextUtils.isEmpty(msgBody.getText().toString())) {
				SmsManager smsMng = SmsManager.getDefault();
				Random random = new Random();
				requestCode = random.nextInt(Integer.MAX_VALUE);
				String body = msgBody.getText().toString();
				Intent sentIntent = new Intent("com.qihoo360.launcher.action.sendmsg.succeed");
				// Only this app's receiver gets the number and body, and no other app can change them.
				sentIntent.setPackage(getPackageName());
				sentIntent.putExtra("extra_contract_phone_num", contactPhone);
				sentIntent.putExtra("extra_sms_body", body);
				// FLAG_IMMUTABLE only exists from Android M, so older versions pass 0 (no flags).
				PendingIntent pendingSentIntent = PendingIntent.getBroadcast(this, requestCode, sentIntent,
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
				// divideMessage returns one or more parts for long text. Because each part fires
				// the same sent intent, the full body can be broadcast once for every part.
				List<String> strs = smsMng.divideMessage(body);
				for (String str : strs) {
					smsMng.sendTextMessage(contactPhone, null, str, pendingSentIntent, null);
				}
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only two conditions fail the check: an absent SIM, or a non-zero airplane-mode setting (a
	 * missing setting reads as 0). Other SIM states such as locked or unknown pass.
	 */
	private boolean canSendSms() {
		TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tel.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
			return false;
		}
		int airplaneMode = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
		if (airplaneMode != 0) {
			return false;
		}
		return true;
	}

	public static final void saveSentSms(Intent intent, Context context) {
		String phoneNumber = intent.getStringExtra("extra_contract_phone_num");
		String body = intent.getStringExtra("extra_sms_body");
		if (phoneNumber == null || body == null) {
			return;
		}
		ContentValues sentSms = new ContentValues();
		sentSms.put("date", System.currentTimeMillis());
		sentSms.put("read", 0);
		sentSms.put("type", Telephony.Sms.MESSAGE_TYPE_SENT);
		sentSms.put("address", phoneNumber);
		sentSms.put("body", body);
		ContentResolver resolver = context.getContentResolver();
		resolver.insert(Uri.parse("content://sms/sent"), sentSms);
	}
}
