/*
 * Uses the one form controller and two sessions shared by every test; lock state persists between
 * tests, so each test uses its own form id suffix. The tests check how lock ownership passes
 * between sessions, how the submit interceptor records the last submit, and how the expiry job
 * removes locks by their idle time.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.jupiter.api.Test;

import pt.bratevex.dif.controller.interfaces.DIFContext;
import pt.bratevex.dif.controller.interfaces.DIFRequest;
import pt.bratevex.dif.controller.interfaces.DIFSession;
import pt.bratevex.dif.presentation.ioc.TagLibDIFInterceptorStageExecute;

/**
 * The form lock rules of the form controller, the form unique identifier, the recording of a submit the lock let
 * through and the lock expiry job. (The refusal of submits and AJAX calls over HTTP: TagLibDIFInterceptorStageExecuteTest.)
 */
class FormControllerTest {

	/**
	 * Obtained once; its locks and recorded submits are kept between tests.
	 */
	private static final IFormController CONTROLLER = FormController.getController();

	private static final DIFSession ANA = new DIFSession("formsAna");

	private static final DIFSession RUI = new DIFSession("formsRui");

	@Test
	void uniqueIdentifierJoinsStageFormConfigurationAndDataLeavingBlanksEmpty() {
		// A blank configuration and a null data part both end as empty segments:
		// "formsstage:profile::".
		assertEquals("formsstage:profile::", new FormUniqueIdentifier("formsstage", "profile", " ", null).getUniqueIdentifier());
		assertEquals("formsstage:profile:cfg:42", new FormUniqueIdentifier("formsstage", "profile", "cfg", "42").getUniqueIdentifier());
		// The single-string constructor splits the colon-separated parts, and the second one is
		// the form name.
		assertEquals("profile", new FormUniqueIdentifier("formsstage:profile:cfg:42").getFormName());
	}

	@Test
	void theLastSessionToLockHoldsTheLock() throws InterruptedException {
		String form = "formsstage:profile::lock";
		FormLock first = CONTROLLER.lockForm(ANA, form);
		assertTrue(first.isSameSession(ANA) && CONTROLLER.isFormLocked(form));
		Date firstAccess = first.getLastAccess();

		// Waits so the second lock's access time is strictly later than the first.
		Thread.sleep(5);
		FormLock again = CONTROLLER.lockForm(ANA, form);
		assertSame(first, again, "the same session keeps its lock");
		assertTrue(again.getLastAccess().after(firstAccess));

		// Another session gets a new lock object, which replaces the first one.
		FormLock taken = CONTROLLER.lockForm(RUI, form);
		assertNotSame(first, taken);
		assertTrue(CONTROLLER.getFormLock(form).isSameSession(RUI));

		// Unlocking by ANA returns RUI's lock and removes it; a second unlock then finds nothing
		// and returns null.
		assertSame(taken, CONTROLLER.unlockForm(ANA, form), "any session may unlock");
		assertNull(CONTROLLER.getFormLock(form));
		assertNull(CONTROLLER.unlockForm(ANA, form));
	}

	@Test
	void submitLetThroughByTheLockIsRecordedAsTheFormsLastOne() throws Exception {
		String form = "formsstage:profile::submit";
		// RUI is recorded first, so the assertion below can only hold if the interceptor records
		// ANA as the form's last submit.
		CONTROLLER.registerFormSubmit(RUI, form);
		CONTROLLER.lockForm(ANA, form);
		DIFRequest request = new DIFRequest();
		request.setSession(ANA);
		// This parameter tells the interceptor which locked form the submit belongs to.
		request.addRawParameter("_formLockUniqueName", form);
		new TagLibDIFInterceptorStageExecute().doBeforeSubmitHandler(new DIFContext(request), null);
		assertTrue(CONTROLLER.getLastFormSubmit(form).isSameSession(ANA));
	}

	private static FormLock lockIdleFor(String form, long minutes) throws ReflectiveOperationException {
		FormLock lock = CONTROLLER.lockForm(ANA, form);
		Field lastAccess = FormLock.class.getDeclaredField("lastAccess");
		lastAccess.setAccessible(true);
		// minutes is a long, so the product cannot overflow int; 21 minutes sets the access
		// 1,260,000 ms in the past.
		lastAccess.set(lock, new Date(System.currentTimeMillis() - minutes * 60 * 1000));
		return lock;
	}

	@Test
	void locksIdleForMoreThanTwentyMinutesExpire() throws Exception {
		lockIdleFor("formsstage:profile::idle21", 21);
		lockIdleFor("formsstage:profile::idle19", 19);
		// Runs the job once by hand; the 21-minute lock is past the 20-minute limit, the 19-minute
		// one is not.
		new FormControllerJob().executeEachTime();
		assertNull(CONTROLLER.getFormLock("formsstage:profile::idle21"));
		assertTrue(CONTROLLER.isFormLocked("formsstage:profile::idle19"));
	}
}
