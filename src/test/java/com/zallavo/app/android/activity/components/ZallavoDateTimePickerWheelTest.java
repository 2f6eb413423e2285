package com.zallavo.app.android.activity.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zallavo.app.android.Host;
import com.zallavo.app.android.R;

import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search screen takes its departure time from what the picker broadcasts when its wheels turn. */
@RunWith(RobolectricTestRunner.class)
public class ZallavoDateTimePickerWheelTest {

	private final Application app = new Host().app; // a new process: no other test's work goes on in it

	@Test
	public void broadcastsTheTimeAndDayTheWheelsShow() {
		ZallavoDateTimePickerWheel picker = new ZallavoDateTimePickerWheel(app);
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(picker.getTimestamp());
		time.set(Calendar.HOUR_OF_DAY, 10);
		time.set(Calendar.MINUTE, 20);
		picker.setTimestamp(time.getTimeInMillis());
		assertBroadcast(time.getTimeInMillis(), time.get(Calendar.DAY_OF_YEAR));

		((WheelView) picker.findViewById(R.id.mins)).setCurrentItem(21);
		((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(11);
		time.set(Calendar.HOUR_OF_DAY, 11);
		time.set(Calendar.MINUTE, 21);
		assertBroadcast(time.getTimeInMillis(), time.get(Calendar.DAY_OF_YEAR));

		// the day wheel lists today and the days after it; the day goes out on its own
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(2);
		Calendar day = (Calendar) time.clone();
		day.add(Calendar.DAY_OF_YEAR, 2);
		assertBroadcast(time.getTimeInMillis(), day.get(Calendar.DAY_OF_YEAR));

		// a time on another day selects that day
		time.add(Calendar.DAY_OF_YEAR, 3);
		picker.setTimestamp(time.getTimeInMillis());
		assertBroadcast(time.getTimeInMillis(), time.get(Calendar.DAY_OF_YEAR));
	}

	private void assertBroadcast(long timestamp, int dayOfTheYear) {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.zallavo.app.android.activity.components.OnDateTimeSelectionChanged", last.getAction());
		assertEquals(timestamp, last.getLongExtra("newTimestamp", -1));
		assertEquals(dayOfTheYear, last.getIntExtra("dayOfTheYear", -1));
	}
}
