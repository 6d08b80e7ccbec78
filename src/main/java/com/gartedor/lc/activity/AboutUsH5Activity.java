/*
 * Opens the shared H5 page user_aboutus.jsp through the PublicH5Activity base class, passing the
 * installed version as a query parameter, under the title returned by getH5Title.
 */
package com.gartedor.lc.activity;

import com.gartedor.lc.http.HttpClientUtils;
import com.gartedor.lc.util.LcUtils;

/**
 * 关于我们Activity
 *
 */
public class AboutUsH5Activity extends PublicH5Activity{

	@Override
	protected String getURL() {
		// For example, version name 1.2.0 requests user_aboutus.jsp?version=v1.2.0, with a
		// lowercase v, unlike the uppercase V on the native about screen.
		return HttpClientUtils.getPublich5HttpUrl("user_aboutus.jsp" + "?version=v"+LcUtils.getVersionName(mContext));
	}

	@Override
	protected String getH5Title() {
		return "关于我们";
	}

}
