package com.ralvitec.assess.babypad.listener;

import com.ralvitec.assess.babypad.view.MyImageView;

/**
 * Told of each image load: flag 0 when it loaded, -1 when it failed.
 */
public interface ImageLoadListener {

	void onImageLoaded(int flag, MyImageView view, String url);
}
