// Stand-in for React Native's ReactNestedScrollViewManager (newer than react-android 0.81.5, which
// lacks it): the vertical scroll view manager used when the useNestedScrollViewAndroid flag is on.
// Here it is the 0.81.5 ReactScrollViewManager under the same name ("RCTScrollView").
package com.facebook.react.views.scroll;

public class ReactNestedScrollViewManager extends ReactScrollViewManager {
}
