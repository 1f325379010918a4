/*
 * Removes every extra from an intent and returns the same intent object, so the call can be
 * chained. The keys are first copied into a list, and each one is then removed from the intent
 * itself. A null or empty extras bundle leaves the intent unchanged.
 */
package de.miritec.library.common;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ActivityTools {
    public static Intent  resetIntentExtras(Intent intent){
        Set<String> bundleKeys = null;
        Bundle bundle = intent.getExtras();
        List<String> keys;
        if (bundle != null  &&  bundle.size() != 0)
        {
            bundleKeys = intent.getExtras().keySet();
            keys = new ArrayList<String>(bundleKeys);
            if (keys.size() != 0)
            {
                for (int i=0; i < keys.size(); i++)
                    intent.removeExtra(keys.get(i));
            }
        }

        return intent;
    }
}
