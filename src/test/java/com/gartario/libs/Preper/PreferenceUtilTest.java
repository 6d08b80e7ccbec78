package com.gartario.libs.Preper;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.gartedor.lc.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {

	@Test
	public void valuesSetThroughAppDataAreReadByANewPreferenceUtil() {
		Context context = RuntimeEnvironment.getApplication();
		AppData.init(context);
		AppData.userId.set(42L);
		AppData.token.set("token-1");
		AppData.loginStatus.set(1);
		AppData.firstIn.set(false);

		// A separate PreferenceUtil on the "customer" file must read what AppData wrote, under
		// these keys and types.
		PreferenceUtil sp = new PreferenceUtil();
		sp.init(context, "customer");
		assertEquals(42L, new PreferPropertyLong(sp, "userid", -1L).get().longValue());
		assertEquals("token-1", new PreferPropertyString(sp, "token", "").get());
		assertEquals(1, new PreferPropertyInt(sp, "loginStatus", -1).get().intValue());
		assertEquals(false, new PreferPropertyBool(sp, "firstIn", true).get());
		// The password is never set in this test, so the default comes back.
		assertEquals("", new PreferPropertyString(sp, "passWord", "").get());
	}
}
