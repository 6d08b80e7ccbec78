/*
 * Points the shared H5 page screen at the public user-help page with a fixed help title.
 */
package com.gartedor.lc.activity;

import com.gartedor.lc.http.HttpClientUtils;

public class HelpH5Activity extends PublicH5Activity
{

    @Override
    protected String getURL()
    {
        return HttpClientUtils.getPublich5HttpUrl("user_help.jsp");
    }

    @Override
    protected String getH5Title()
    {
        return "使用帮助";
    }
}
