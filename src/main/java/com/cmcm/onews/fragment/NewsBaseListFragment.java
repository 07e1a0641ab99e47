package com.cmcm.onews.fragment;

public class NewsBaseListFragment extends NewsBaseFragment {
}
