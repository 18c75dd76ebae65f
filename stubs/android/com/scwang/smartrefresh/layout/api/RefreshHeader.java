// Stand-in for SmartRefreshLayout's RefreshHeader interface (com.scwang.smartrefresh.layout.api).
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
