package com.cydero.activity;

/**
 * Adds nothing of its own; every behaviour is inherited from CydeRoMainActivity.
 */
public class CydeRoActivity extends CydeRoMainActivity {


}
