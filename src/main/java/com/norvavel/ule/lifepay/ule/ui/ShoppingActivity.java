package com.norvavel.ule.lifepay.ule.ui;

/**
 * The host of the life SDK's widget pages (cashier, pay results, login, addresses, ...). It is
 * opened with an Action in "launch_action" naming the page; one instance takes the later Actions.
 */
public class ShoppingActivity extends WorkingActivity {
}
