package com.zenvaria.lib.timer;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startsWithTheButtonShown() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Button button = activity.findViewById(R.id.button1);
		assertEquals(View.VISIBLE, button.getVisibility());
		System.out.println("MainActivity opened, button1 \"" + button.getText() + "\" shown");
	}
}
