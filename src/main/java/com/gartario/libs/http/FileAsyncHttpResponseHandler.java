/*
 * Abstract AsyncHttpResponseHandler base that only adds a protected File field for subclasses.
 */
package com.gartario.libs.http;

import java.io.File;

import com.loopj.android.http.AsyncHttpResponseHandler;

public abstract class FileAsyncHttpResponseHandler extends AsyncHttpResponseHandler
{

	protected File mFile;

}
