/*
 * Stand-in for the ChronometerPersist library (library.minimize.com.chronometerpersist), which
 * no registry serves. Starts a Chronometer from zero and records its base time and running
 * state in the given SharedPreferences under the given name.
 */
package library.minimize.com.chronometerpersist;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.Chronometer;

public final class ChronometerPersist {
    private final Chronometer chronometer;
    private final String name;
    private final SharedPreferences prefs;

    private ChronometerPersist(Chronometer chronometer, String name, SharedPreferences prefs) {
        this.chronometer = chronometer;
        this.name = name;
        this.prefs = prefs;
    }

    public static ChronometerPersist getInstance(Chronometer chronometer, String name,
                                                 SharedPreferences sharedPreferences) {
        return new ChronometerPersist(chronometer, name, sharedPreferences);
    }

    public void startChronometer() {
        long base = SystemClock.elapsedRealtime();
        prefs.edit()
                .putLong(name + "_base", base)
                .putBoolean(name + "_running", true)
                .apply();
        chronometer.setBase(base);
        chronometer.start();
    }
}
