package com.cmcm.onews.fragment;

public class NewsBaseFragment extends android.support.v4.app.Fragment {
}
