/*
 * Robolectric tests of the quote notifications. Leaving the quote screen stores seven
 * notifications in StandAloneApp and sets one RTC_WAKEUP alarm three days ahead. The tests fire
 * that alarm through the alarm shadow and check the notification shown, the counters and the next
 * alarm. They also cover notifications turned off, a reboot after missed alarms, opening a
 * notification and the fortune app type. Expected quotes come from the stored list, and authors
 * come from QuotesTest.AUTHORS.
 */
package com.syranix.cantadasfodas;

import static com.syranix.cantadasfodas.Launcher.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.syranix.cantadasfodas.app.StandAloneApp;
import com.syranix.cantadasfodas.screens.PopupCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private static final String CHECKOUT = "Tem cantada nova no app!";

	private final StandAloneApp app = StandAloneApp.getInstance();

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Opens the quote screen and leaves it. */
	private void leaveTheQuoteScreen() {
		QuoteScreen.open().controller.pause().stop();
	}

	/** The one alarm set, checked to be due the given days from now, to the minute. */
	private ShadowAlarmManager.ScheduledAlarm alarmDueIn(int days) {
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(1, scheduled.size());
		// The expected time is taken after the alarm was set, so a correct trigger lies at or
		// before it, within one minute. Example: an expected time T gives the window (T − 60000,
		// T].
		long due = Calendar.getInstance().getTimeInMillis() + days * DAY;
		long trigger = scheduled.get(0).getTriggerAtMs();
		assertTrue("Alarm at " + trigger + ", expected near " + due, trigger <= due && trigger > due - 60000);
		return scheduled.get(0);
	}

	/** The system fires the alarm, due the given days from now. */
	private void fireAlarmDueIn(int days) {
		alarms().fireAlarm(alarmDueIn(days));
		// Runs on the main looper the work that the fired alarm queued.
		Launcher.idle();
	}

	private String shownText() {
		Notification shown = notifications().getAllNotifications().get(0);
		assertEquals(app().getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
		return shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void leavingTheQuoteScreenStoresSevenNotificationsAndSetsTheAlarm() {
		leaveTheQuoteScreen();

		assertEquals(7, app.getNotifTotalToShow());
		assertEquals(0, app.getNotifTotalShown());
		// The first six entries are quotes with their authors. The seventh is the fixed checkout
		// text, with quote id "0".
		for (int x = 0; x < 6; x++) {
			assertEquals("Frases de Paquera", app.getNotif_X_ToShow_Title(x));
			assertEquals(QuotesTest.AUTHORS.get(app.getNotif_X_ToShow_Quote(x)), app.getNotif_X_ToShow_Author(x));
		}
		assertEquals(CHECKOUT, app.getNotif_X_ToShow_Quote(6));
		assertEquals("0", app.getNotif_X_ToShow_QuoteId(6));
		assertEquals(AlarmManager.RTC_WAKEUP, alarmDueIn(3).getType());
	}

	@Test
	public void withNotificationsOffLeavingOnlyCancelsTheAlarm() {
		QuoteScreen screen = QuoteScreen.open();
		screen.controller.pause().stop();
		assertEquals(1, alarms().getScheduledAlarms().size());

		app.setNotifState(false);
		// Restarting and pausing the screen runs the leave logic again with notifications off,
		// which must cancel the alarm set before.
		screen.controller.restart().resume().pause();

		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void eachAlarmShowsTheNextNotificationUntilTheSeventhEndsTheList() {
		leaveTheQuoteScreen();
		String first = app.getNotif_X_ToShow_Quote(0);

		// The first alarm shows entry 0 and records it as the current notification quote. Each
		// later alarm, again three days apart, shows the next entry.
		fireAlarmDueIn(3);
		assertEquals(first, shownText());
		assertEquals(first, app.getNotif_Quote());
		assertEquals(1, app.getNotifTotalShown());
		for (int x = 1; x < 7; x++) {
			String next = app.getNotif_X_ToShow_Quote(x);
			fireAlarmDueIn(3);
			assertEquals(next, shownText());
		}

		assertEquals(CHECKOUT, shownText());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertEquals(0, app.getNotifTotalToShow());
		assertEquals("", app.getNotif_X_ToShow_Quote(0));
	}

	@Test
	public void afterARebootTheNotificationDueByNowShowsAndTheCycleGoesOn() {
		leaveTheQuoteScreen();
		Calendar sevenDaysAgo = Calendar.getInstance();
		sevenDaysAgo.add(Calendar.DAY_OF_MONTH, -7);
		// Moving the alarm's start date seven days back makes the first alarm due four days ago
		// and the second one day ago. So the reboot shows entry 1 and counts two shown, and the
		// third, three days after the second, is due in two days.
		app.setNotifAlarmDaySetting(DateFormat.getDateInstance(DateFormat.FULL, Locale.US).format(sevenDaysAgo.getTime()));

		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Launcher.idle();

		assertEquals(app.getNotif_X_ToShow_Quote(1), shownText());
		assertEquals(2, app.getNotifTotalShown());
		fireAlarmDueIn(2);
	}

	@Test
	public void openingTheNotificationShowsItsQuoteFirstAndRemovesIt() throws Exception {
		leaveTheQuoteScreen();
		fireAlarmDueIn(3);
		String quote = shownText();

		// Sends the content intent as a tap would. QuoteScreen.started then picks up the screen it
		// opened.
		notifications().getAllNotifications().get(0).contentIntent.send();
		QuoteScreen screen = QuoteScreen.started();

		assertEquals(quote, screen.quote());
		assertEquals(QuotesTest.AUTHORS.get(quote), screen.author());
		assertTrue(notifications().getAllNotifications().isEmpty());
		assertEquals("", app.getNotif_Quote());
	}

	@Test
	public void aFortuneAppNotifiesItsCheckoutText() {
		PopupCtrl menu = Launcher.startApp().get();
		// The type is changed after the start menu is up and before the quote screen is left. With
		// type "F", all seven stored entries are the checkout text.
		app.setAppType("F");
		QuoteScreen.play(menu).controller.pause();

		for (int x = 0; x < 7; x++) {
			assertEquals(CHECKOUT, app.getNotif_X_ToShow_Quote(x));
		}
	}
}
