package com.gartario.libs.http;

import java.io.File;

public abstract class FileAsyncHttpResponseHandler extends AsyncHttpResponseHandler
{

	/**
	 * File handed to this handler by subclasses.
	 */
	protected File mFile;

}
