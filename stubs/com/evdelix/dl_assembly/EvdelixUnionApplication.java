package com.evdelix.dl_assembly;

import android.app.Application;

/**
 * Stand-in for the union channel SDK's application base: a plain Application.
 */
public class EvdelixUnionApplication extends Application {
}
