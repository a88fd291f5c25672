// Stand-in for the uni-app runtime's entry Activity, the page that runs the app's JS.
package io.dcloud;

import android.app.Activity;

public class PandoraEntry extends Activity {
}
