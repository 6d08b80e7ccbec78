/*
 * Abstract base for fragments that receive their LoanOperation list through setList.
 */
package com.gartedor.lc.activity.fragment;

import com.gartedor.lc.model.LoanOperation;

import java.util.List;

public abstract class BaseMainGridFragment extends BaseFragment {

	public abstract void setList(List<LoanOperation> data);

}
