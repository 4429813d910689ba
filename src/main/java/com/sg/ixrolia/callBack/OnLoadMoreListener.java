/*
 * Single no-argument hook that an implementer uses to load further items.
 */
package com.sg.ixrolia.callBack;

public interface OnLoadMoreListener {
   void onLoadMore();
}
