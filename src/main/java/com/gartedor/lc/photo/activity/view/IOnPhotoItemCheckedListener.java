package com.gartedor.lc.photo.activity.view;

import android.widget.CompoundButton;

/**
 * Called after the model's checked flag has already been updated.
 */
public interface IOnPhotoItemCheckedListener {
	void onCheckedChanged(PhotoModel photoModel, CompoundButton compoundButton, boolean isChecked);
}
