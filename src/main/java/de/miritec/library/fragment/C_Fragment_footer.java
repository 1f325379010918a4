/*
 * Supplies a footer fragment whose view is inflated from lib_fragment_footer; onCreateView stores
 * the parent container and the inflated root in public fields so callers can reach them after the
 * fragment manager has created the view.
 */
package de.miritec.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import de.miritec.library.common.R;

public class C_Fragment_footer extends Fragment {

//---------------------------------------------------------------------------------------
//      Globale Variablen der Klasse
//---------------------------------------------------------------------------------------
        public ViewGroup container=null;
        public View viewFragment=null;
        public ImageView buttonReturn=null;



@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            // Kept for outside callers; it is the container handed in by the fragment manager,
            // which may be null.
            this.container=container;
            // Not attached here: the fragment manager adds the returned footer root to the container.
            viewFragment=inflater.inflate(R.layout.lib_fragment_footer, container, false);

            return viewFragment;}




    }
