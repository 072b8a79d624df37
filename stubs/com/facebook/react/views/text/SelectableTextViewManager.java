// Stand-in for React Native's SelectableTextViewManager (newer than react-android 0.81.5, which
// lacks it): the manager of selectable <Text>. Here the 0.81.5 ReactTextViewManager registered as
// "RCTSelectableText".
package com.facebook.react.views.text;

public class SelectableTextViewManager extends ReactTextViewManager {
    public static final String REACT_CLASS = "RCTSelectableText";

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
