package com.gartedor.lc.photo.activity.view;

/**
 * Positions are photo positions. The add cell never triggers these callbacks.
 */
public interface IOnPhotoItemClickListener {
	void onItemPhotoClick(int position);

	void onItemLongPhotoClick(int position);
}
