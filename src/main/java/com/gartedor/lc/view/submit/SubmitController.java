/*
 * Aggregates the readiness of child SubmitObservers and is itself a SubmitObserver, so controllers
 * can nest. The last known state of each counted child sits in map and the number of ready ones in
 * canSubmitCount. One shared listener, given to every child, updates both and tells the parent
 * listeners when the whole set turns ready or a child drops out. canSubmit polls every child again
 * through that listener.
 */
package com.gartedor.lc.view.submit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SubmitController implements SubmitObserver {
	/**
	 * Last reported readiness per counted observer; out-control observers are never stored here.
	 */
	private Map<SubmitObserver, Boolean> map = new HashMap<SubmitObserver, Boolean>();
	private List<SubmitObserver> outControlList = new ArrayList<SubmitObserver>();
	private int canSubmitCount = 0;

	public void addObserver(SubmitObserver observer) {
		// The ready count starts from each observer's state at add time; adding the same observer
		// twice counts it twice. An out-control observer is only polled by canSubmit, not counted.
		boolean ready = observer.canSubmit();
		if (observer.getOutControl()) {
			outControlList.add(observer);
		} else {
			if (ready) {
				canSubmitCount++;
			}
			map.put(observer, ready);
		}

		observer.setObserverListener(listener);

	}

	public int getTotal() {
		return map.size();
	}

	@Override
	public boolean canSubmit() {
		Iterator<SubmitObserver> iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			SubmitObserver key = iterator.next();
			listener.listener(key, key.canSubmit());
		}

		iterator = outControlList.iterator();

		while (iterator.hasNext()) {
			SubmitObserver key = iterator.next();
			key.canSubmit();
		}
		// An empty controller never reports ready.
		return canSubmitCount == getTotal() && canSubmitCount != 0;

	}

	public static interface SubmitListener {
		void listener(boolean canSubmit);
	}

	public static interface ObserverListener {
		void listener(SubmitObserver ob, boolean canSubmit);
	}

	private SubmitListener parentListener;
	private ObserverListener parentObserverListener;

	public void setSubmitListener(SubmitListener listener) {
		this.parentListener = listener;
	}

	private ObserverListener listener = new ObserverListener() {

		@Override
		public void listener(SubmitObserver ob, boolean canSubmit) {
			if (!ob.getOutControl()) {
				boolean wasReady = map.get(ob);
				map.put(ob, canSubmit);

				if (!wasReady && canSubmit) {
					// Notify parents when the last pending observer becomes ready
					if (getTotal() - canSubmitCount == 1) {
						if (parentListener != null) {
							parentListener.listener(true);
						}
						if (parentObserverListener != null) {
							parentObserverListener.listener(
									SubmitController.this, true);

						}

					}
					canSubmitCount++;
				} else if (wasReady && !canSubmit) {
					if (parentListener != null) {
						parentListener.listener(false);
					}
					if (parentObserverListener != null) {
						parentObserverListener.listener(SubmitController.this,
								false);
					}

					canSubmitCount--;
				}
			}

		}
	};

	@Override
	public void setObserverListener(ObserverListener listener) {
		this.parentObserverListener = listener;
	}

	@Override
	public boolean getOutControl() {
		return false;
	}

}
