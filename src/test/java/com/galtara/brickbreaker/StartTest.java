/*
 * Boots the app under Robolectric to its main menu, then checks that five menu buttons are shown,
 * that analytics uses the Android service, that the location counts as outside the EEA, and that
 * Resources.wad.getLevelNum(0) is positive.
 */
package com.galtara.brickbreaker;

import static org.junit.Assert.assertTrue;

import com.galtara.services.Analytics;
import com.galtara.services.AndroidAnalyticsServiceImpl;
import com.galtara.services.EUConsentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherBootsToTheMainMenuWithItsServices() {
		Device device = Device.toMenu();
		for (String button : new String[]{"play-btn", "share-btn", "audio-on-btn", "main/adsfree-btn", "main/rate-btn"}) {
			// The button name is the assertion message, so a failure names the button that is not
			// shown.
			assertTrue(button, device.shows(button));
		}
		assertTrue(Analytics.getService() instanceof AndroidAnalyticsServiceImpl);
		assertTrue(!EUConsentService.isLocationInEea());
		assertTrue(Resources.wad.getLevelNum(0) > 0);
	}
}
