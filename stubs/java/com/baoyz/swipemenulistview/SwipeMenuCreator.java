// Replacement of com.baoyz.swipemenulistview's SwipeMenuCreator (the library is not served by any
// registry): fills the swipe menu of one row view type.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
