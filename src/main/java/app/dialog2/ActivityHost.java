/*
 * Empty abstract Activity base that gives screens such as BaseActivity a common supertype.
 */
package app.dialog2;

import android.app.Activity;

public abstract class ActivityHost extends Activity {}
