package com.cydero.activity;

import com.cydero.lib.activity.CydeRoRootActivity;

/**
 * Adds nothing of its own; every behaviour is inherited from CydeRoRootActivity.
 */
public class CydeRoActivity extends CydeRoRootActivity {


}
