/*
 * Contract for anything whose readiness SubmitController tracks or polls.
 */
package com.gartedor.lc.view.submit;

public interface SubmitObserver {
	void setObserverListener(SubmitController.ObserverListener listener);
	boolean canSubmit();
	boolean getOutControl();
}
