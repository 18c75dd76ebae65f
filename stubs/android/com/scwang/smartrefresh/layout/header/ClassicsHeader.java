// Stand-in for SmartRefreshLayout's ClassicsHeader (com.scwang.smartrefresh.layout.header): this
// SmartRefreshLayout shows the support library's spinner, so the header only names the choice.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader extends View implements RefreshHeader {
    public ClassicsHeader(Context context) {
        super(context);
    }
}
