package com.gartedor.lc.http;

import static com.gartedor.lc.AppHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.gartedor.lc.AppData;
import com.gartedor.lc.AppHarness;
import com.gartedor.lc.activity.LoginActivity;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.LoginPro;
import com.gartedor.lc.http.protocol.RegistNextResponse;
import com.gartedor.lc.model.request.Register;
import com.gartedor.lc.util.ErrorUtils;
import com.gartedor.stub.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPairGenerator;

@RunWith(RobolectricTestRunner.class)
public class QdailyNetworkTest {

	private BackendServer server;
	private LoginActivity screen;
	private QdailyNetwork network;

	/** Records what a request's callback receives. */
	static class Result implements HttpCallBack {
		BaseResponse ok;
		Integer failCode;
		String failMsg;

		/**
		 * True once either onSuccess or onFailure has run; the start and finish callbacks are
		 * ignored.
		 */
		boolean done() {
			return ok != null || failCode != null;
		}

		public void onLoadStart() {
		}

		public void onFinish() {
		}

		public void onSuccess(BaseResponse base, String json) {
			ok = base;
		}

		public void onFailure(int code, String msg, BaseResponse base) {
			failCode = code;
			failMsg = msg;
		}
	}

	@Before
	public void setUp() {
		server = AppHarness.backend();
		screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		network = new QdailyNetwork(screen);
		ErrorUtils.getPublicKey(screen);
		// Request bodies are encrypted with the stored public key, and a body made for another key
		// fails (see the last test), so setUp waits until the stored key matches the server's.
		assertTrue("public key", idleUntil(() -> server.publicKey.equals(AppData.publicKey.get())));
	}

	/**
	 * Sends one request with a fresh Result and waits for an answer, failing the test if idleUntil
	 * gives up. It returns on success and on failure alike.
	 */
	private Result call(BaseResponse parser, java.util.function.Consumer<HttpResonseHandler<BaseResponse>> request) {
		Result result = new Result();
		request.accept(new HttpResonseHandler<BaseResponse>(result, parser));
		assertTrue("answered", idleUntil(result::done));
		return result;
	}

	/**
	 * Registers in three steps, in this order: request a code, check it with the password, then
	 * register. The code is read from the server's state in place of an SMS. Returns the token
	 * stored by the last step.
	 */
	private String register(String phone, String password) {
		assertNotNull(call(new BaseResponse(), h -> network.getVerifyCodeMethod(h, phone)).ok);
		String code = server.state.lastCode(phone);
		assertNotNull("code sent", code);
		assertNotNull(call(new BaseResponse(), h -> network.checkRegisterVerifyMethod(phone, code, password, h)).ok);
		Register register = new Register();
		register.setMobile(phone);
		register.setPassword(password);
		register.setCustomerName("张三");
		register.setIdNo("110101199001011234");
		register.setSalesId(1);
		Result done = call(new RegistNextResponse(), h -> network.registerMethod(h, register));
		assertNotNull(done.failMsg, done.ok);
		return AppData.token.get();
	}

	@Test
	public void registerThenLogInStoresTheToken() {
		String registered = register("13900000001", "abc123");
		assertFalse(registered.isEmpty());

		// Cleared so that the check below proves the login stored a token of its own.
		AppData.token.set("");
		Result login = call(new LoginPro(), h -> network.CustomerLoginMethod(h, "13900000001", "abc123"));
		assertNotNull(login.failMsg, login.ok);
		assertFalse(AppData.token.get().isEmpty());
		assertEquals("张三", ((LoginPro) login.ok).userInfo.getCustomerName());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		register("13900000002", "abc123");
		Result login = call(new LoginPro(), h -> network.CustomerLoginMethod(h, "13900000002", "wrong1"));
		// -1 is the failure code for a wrong password, and the message is the one the server sent.
		assertEquals(Integer.valueOf(-1), login.failCode);
		assertFalse(login.failMsg.isEmpty());
	}

	@Test
	public void expiredTokenLogsTheAppOut() {
		String token = register("13900000003", "abc123");
		AppData.initUserInfo("13900000003", "张三", 1L, -1L);
		server.state.expire(token, null);

		// This route needs a valid token, so the server rejects the expired one. The app then logs
		// out and opens LoginActivity.
		call(new BaseResponse(), h -> network.getCustomerMyMessageMethod(h));

		assertTrue("logged out", idleUntil(() -> AppData.getLoginStatus() == -1));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertNotNull("login screen opened by message 1", next);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void undecryptableBodyFetchesTheKeyAgain() throws Exception {
		// The server lacks the private half of this fresh key pair, so it cannot decrypt the body
		// and the callback sees -1. The app then fetches the server's key again.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		AppData.publicKey.set(Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP));

		Result result = call(new BaseResponse(), h -> network.getVerifyCodeMethod(h, "13900000004"));

		assertEquals(Integer.valueOf(-1), result.failCode);
		assertTrue("key fetched again", idleUntil(() -> server.publicKey.equals(AppData.publicKey.get())));

		// a stored key that is no RSA key at all: the request fails at once with 1001, which makes
		// the screens fetch the key again
		AppData.publicKey.set("abc");
		assertEquals(Integer.valueOf(1001), call(new BaseResponse(), h -> network.getVerifyCodeMethod(h, "13900000004")).failCode);
	}
}
