package com.galvano.android.app.ui.chart;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galvano.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
	@Test
	public void smoke() throws Exception {
		Intent intent = new Intent().putExtra("ContractId", 1).putExtra("ContractName", "XAG");
		ActivityController<VActivity> c = Robolectric.buildActivity(VActivity.class, intent).setup();
		VActivity a = c.get();
		for (int i = 0; i < 30; i++) { Shadows.shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
		System.out.println("title=" + a.getTitle() + " frags=" + a.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
		c.pause().stop().destroy();
	}
}
