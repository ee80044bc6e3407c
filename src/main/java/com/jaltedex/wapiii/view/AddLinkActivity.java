package com.jaltedex.wapiii.view;

/**
 * The add screen: EditLinkActivity's form and checks. Started without a "link" extra, it adds each
 * good link as a new one.
 */
public class AddLinkActivity extends EditLinkActivity {
}
