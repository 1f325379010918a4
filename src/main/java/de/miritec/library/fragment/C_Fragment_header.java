/*
 * Supplies a header fragment built from lib_fragment_header; view creation stores the parent
 * container and the inflated root in public fields, which stay null until the fragment manager has
 * called onCreateView.
 */
package de.miritec.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import de.miritec.library.common.R;

public class C_Fragment_header extends Fragment {

//---------------------------------------------------------------------------------------
//      Globale Variablen der Klasse
//---------------------------------------------------------------------------------------
        public ViewGroup container=null;
        /**
         * Set only in onCreateView, so it reads null before the view exists.
         */
        public View viewFragment=null;



@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            this.container=container;
            // Not attached here: the fragment manager adds the returned header root to the container.
            viewFragment=inflater.inflate(R.layout.lib_fragment_header, container, false);

            return viewFragment;}

        }
