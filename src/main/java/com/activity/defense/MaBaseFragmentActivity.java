package com.activity.defense;

/**
 * 界面基类 of the screens that may hold fragments; none does yet, so it is the plain base.
 */
public class MaBaseFragmentActivity extends MaBaseActivity {
}
