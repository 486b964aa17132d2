/*
 * Robolectric tests for contact slots, from the panel to the phone. Each test starts from a fresh
 * app with the test's ContactsProvider and SmsProvider registered and an SMS service added. It
 * opens the panel and then drives the slot chooser, the contact picker result, the number list,
 * SendMsgActivity and the sent-report broadcast. Helpers add contacts in the rows the contacts
 * provider keeps, tap cells and answer the activity started for a result. Assertions read the
 * cells' icon and label children, started intents, toasts, the slots preferences and the SMS sent
 * box.
 */
package net.renrira.launcher.app.whitespot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;

import java.io.ByteArrayOutputStream;

import net.renrira.launcher.app.whitespot.slot.SendMsgActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import stubs.ContactsProvider;
import stubs.SmsProvider;

/** Call and message slots, the message screen and the sent report. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactSlotTest {

  /**
   * Opened anew in setUp, so each test begins with the panel as a fresh app shows it.
   */
  private PanelActivity panel;

  @Before
  public void setUp() {
    Host.freshApp();
    Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    // Registered before the panel opens, so every contact and SMS query in the test reaches these
    // providers.
    Robolectric.setupContentProvider(SmsProvider.class, "sms");
    // The phone's SMS service, which SmsManager asks for the subscription to split text for.
    ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
      @Override
      public IBinder asBinder() {
        return new Binder();
      }
    });
    // Tests that expect no send check for null, so no earlier send may remain here.
    sms().clearLastSentTextMessageParams();
    panel = Host.openPanel().get();
  }

  /** A contact in the phone's address book; returns its URI as the contact picker does. */
  static Uri addContact(String name, boolean withPhoto, String... numbers) {
    // Contacts and data rows go to these two URIs; a photo is stored as a data row first, so the
    // contact can point at it through photo_id.
    Uri contacts = Uri.parse("content://com.android.contacts/contacts");
    Uri data = Uri.parse("content://com.android.contacts/data");
    ContentValues contact = new ContentValues();
    contact.put("display_name", name);
    if (withPhoto) {
      // A solid red 64x64 PNG, so a later test can check the centre pixel of the drawn icon.
      Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
      photo.eraseColor(Color.RED);
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      photo.compress(Bitmap.CompressFormat.PNG, 100, png);
      ContentValues row = new ContentValues();
      row.put("mimetype", ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
      row.put("data15", png.toByteArray());
      // photo_id is the id parsed from the URI of the data row just inserted.
      contact.put("photo_id", ContentUris.parseId(Host.context().getContentResolver().insert(data, row)));
    }
    long id = ContentUris.parseId(Host.context().getContentResolver().insert(contacts, contact));
    // Each number becomes its own phone data row linked by contact_id; with no numbers the contact
    // has no phone rows.
    for (String number : numbers) {
      ContentValues row = new ContentValues();
      row.put("contact_id", id);
      row.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
      row.put("data1", number);
      Host.context().getContentResolver().insert(data, row);
    }
    // Contacts.CONTENT_URI plus the new id, the form the picker's result data takes.
    return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
  }

  private ViewGroup cell(int index) {
    return Host.cell(panel, index);
  }

  /** Taps the empty slot, picks the chooser's item, and answers the contact picker. */
  private void pickContact(int slot, int chooserItem, int resultCode, Uri contact) {
    Host.tap(panel, slot);
    // The chooser is the latest dialog's list; clicking an item starts the contact picker for a
    // result.
    shadowOf(Host.dialogList()).performItemClick(chooserItem);
    // Idling runs the posted work before the started activity is read.
    Host.idle();
    ShadowActivity.IntentForResult pick = shadowOf(panel).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
    // The tests use item 0 for call slots and item 1 for message slots, and each must come with
    // its own request code.
    assertEquals(chooserItem == 0 ? 111 : 112, pick.requestCode);
    // A null contact means a cancelled pick: the result carries no intent.
    shadowOf(panel).receiveResult(pick.intent, resultCode,
        contact == null ? null : new Intent().setData(contact));
    Host.idle();
  }

  private void tap(int slot) {
    Host.tap(panel, slot);
  }

  @Test
  public void callSlotWithOneNumberFillsAtOnceShowsThePhotoAndCalls() {
    pickContact(0, 0, Activity.RESULT_OK, addContact("Ann", true, "5550101"));

    // The label is child 1 and the icon child 0, in the order SlotView adds them.
    TextView label = (TextView) cell(0).getChildAt(1);
    assertEquals("Ann", label.getText().toString());
    // A drawable at index 0, the left side, means a badge was set on the label.
    assertTrue(label.getCompoundDrawables()[0] != null);
    // The icon is drawn into a 48x48 bitmap so its pixels can be read: the corner must be
    // transparent and the centre the photo's red.
    Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
    ((ImageView) cell(0).getChildAt(0)).getDrawable().draw(new android.graphics.Canvas(icon));
    // The photo is drawn with rounded corners.
    assertEquals(0, Color.alpha(icon.getPixel(0, 0)));
    assertEquals(Color.RED, icon.getPixel(24, 24));

    tap(0);
    Intent call = Host.nextStartedActivity();
    // ACTION_CALL with a tel: URI for the stored number.
    assertEquals(Intent.ACTION_CALL, call.getAction());
    assertEquals("tel:5550101", call.getDataString());
  }

  @Test
  public void severalNumbersAskWhichOneAndThePickFillsTheSlot() {
    pickContact(1, 0, Activity.RESULT_OK, addContact("Bob", false, "5550201", "5550202"));

    ListView numbers = Host.dialogList();
    // Two numbers give a two-row list whose first row is checked before any click.
    assertEquals(2, numbers.getCount());
    assertEquals(0, numbers.getCheckedItemPosition());
    shadowOf(numbers).performItemClick(1);
    Host.idle();
    // Picking a row closes the number dialog.
    assertFalse(ShadowDialog.getLatestDialog().isShowing());

    assertEquals("Bob", ((TextView) cell(1).getChildAt(1)).getText().toString());
    tap(1);
    // The second row's number is the one stored and called.
    assertEquals("tel:5550202", Host.nextStartedActivity().getDataString());
  }

  @Test
  public void contactWithoutNumberOrNoPickShowsItsToast() {
    // A contact with no numbers gives the no-number toast.
    pickContact(2, 0, Activity.RESULT_OK, addContact("Cy", false));
    assertEquals(Host.context().getString(R.string.slot_contact_find_contact_failed_no_num),
        ShadowToast.getTextOfLatestToast());

    // A cancelled pick gives the general failure toast.
    pickContact(2, 0, Activity.RESULT_CANCELED, null);
    assertEquals(Host.context().getString(R.string.slot_contact_find_contact_failed),
        ShadowToast.getTextOfLatestToast());
    // Neither failure stores anything for slot 2 in the slots preferences, which are keyed by the
    // slot index as text.
    assertNull(Host.context().getSharedPreferences("slots", Context.MODE_PRIVATE).getString("2", null));
  }

  @Test
  public void messageSlotShowsTheDefaultIconAndOpensTheMessageScreen() {
    pickContact(3, 1, Activity.RESULT_OK, addContact("Dee", false, "5550301"));

    ImageView icon = (ImageView) cell(3).getChildAt(0);
    // Without a photo, the message slot shows the packaged message icon resource.
    assertEquals(R.drawable.contact_msg_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    tap(3);
    Intent open = Host.nextStartedActivity();
    // The tap opens SendMsgActivity with the contact's name and number as extras.
    assertEquals(SendMsgActivity.class.getName(), open.getComponent().getClassName());
    assertEquals("Dee", open.getStringExtra("extra_contract_name"));
    assertEquals("5550301", open.getStringExtra("extra_contract_phone_num"));
  }

  /**
   * Builds the message screen with the intent the slot sends, types the text into the body and
   * presses OK. The returned controller lets each test inspect the state after that.
   */
  private static ActivityController<SendMsgActivity> messageScreen(String text) {
    Intent intent = new Intent(Host.context(), SendMsgActivity.class)
        .putExtra("extra_contract_name", "Dee").putExtra("extra_contract_phone_num", "5550301");
    ActivityController<SendMsgActivity> controller =
        Robolectric.buildActivity(SendMsgActivity.class, intent).setup();
    SendMsgActivity activity = controller.get();
    assertEquals("Dee", ((TextView) activity.findViewById(R.id.name)).getText().toString());
    ((EditText) activity.findViewById(R.id.msg_body)).setText(text);
    activity.findViewById(R.id.ok).performClick();
    return controller;
  }

  private static ShadowSmsManager sms() {
    return shadowOf(android.telephony.SmsManager.getDefault());
  }

  @Test
  public void okSendsTheTextInPartsAndCloses() {
    // 14 + 200 = 214 characters, more than one SMS holds, so the text must go out in parts.
    String text = "Running late. " + "x".repeat(200);
    SendMsgActivity activity = messageScreen(text).get();

    ShadowSmsManager.TextSmsParams last = sms().getLastSentTextMessageParams();
    assertEquals("5550301", last.getDestinationAddress());
    // The shadow keeps only the last part sent, so that part must be a strict suffix of the text.
    assertTrue(text.endsWith(last.getText()) && last.getText().length() < text.length());
    assertTrue(activity.isFinishing());
    // The sent report, with the number and body, is for this app alone and can't be changed.
    assertEquals(Host.context().getPackageName(),
        shadowOf(last.getSentIntent()).getSavedIntent().getPackage());
    assertTrue(last.getSentIntent().isImmutable());
  }

  @Test
  public void emptyTextDoesNothing() {
    // Empty text sends nothing and leaves the screen open.
    SendMsgActivity activity = messageScreen("").get();
    assertNull(sms().getLastSentTextMessageParams());
    assertFalse(activity.isFinishing());
  }

  @Test
  public void noSimOrAirplaneModeShowsTheFailureAndCloses() {
    // With no SIM, the screen closes without sending.
    shadowOf((TelephonyManager) Host.context().getSystemService(Context.TELEPHONY_SERVICE))
        .setSimState(TelephonyManager.SIM_STATE_ABSENT);
    assertTrue(messageScreen("hi").get().isFinishing());
    assertNull(sms().getLastSentTextMessageParams());

    shadowOf((TelephonyManager) Host.context().getSystemService(Context.TELEPHONY_SERVICE))
        .setSimState(TelephonyManager.SIM_STATE_READY);
    // With a SIM ready but airplane mode on, the screen again closes without sending.
    Settings.System.putInt(Host.context().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
    assertTrue(messageScreen("hi").get().isFinishing());
    assertNull(sms().getLastSentTextMessageParams());
    // This toast comes from the airplane-mode attempt, the later of the two.
    assertEquals(Host.context().getString(R.string.slot_contact_msg_send_failed),
        ShadowToast.getTextOfLatestToast());
  }

  private static void sentReport(int resultCode) {
    Intent sent = new Intent("com.qihoo360.launcher.action.sendmsg.succeed")
        .putExtra("extra_contract_phone_num", "5550301").putExtra("extra_sms_body", "hi there");
    // An ordered broadcast with an initial result code; the receiver takes that code as the send
    // result.
    Host.context().sendOrderedBroadcast(sent, null, null, null, resultCode, null, null);
    Host.idle();
  }

  @Test
  public void sentReportOkShowsSuccessAndWritesTheSentBox() {
    // RESULT_OK gives the success toast and one sent-box row with the report's number and body.
    sentReport(Activity.RESULT_OK);

    assertEquals(Host.context().getString(R.string.slot_contact_msg_send_succeed),
        ShadowToast.getTextOfLatestToast());
    Cursor box = Host.context().getContentResolver()
        .query(Uri.parse("content://sms/sent"), new String[] {"address", "body"}, null, null, null);
    assertTrue(box.moveToFirst());
    assertEquals("5550301", box.getString(0));
    assertEquals("hi there", box.getString(1));
  }

  @Test
  public void sentReportWithAnyOtherResultShowsTheFailure() {
    sentReport(android.telephony.SmsManager.RESULT_ERROR_GENERIC_FAILURE);

    assertEquals(Host.context().getString(R.string.slot_contact_msg_send_failed),
        ShadowToast.getTextOfLatestToast());
    // Any other result writes nothing to the sent box.
    assertFalse(Host.context().getContentResolver()
        .query(Uri.parse("content://sms/sent"), null, null, null, null).moveToFirst());
  }
}
