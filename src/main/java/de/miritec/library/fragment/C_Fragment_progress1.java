/*
 * Provides a progress fragment, based on the platform android.app.Fragment class, that inflates
 * lib_fragment_progress1 and exposes its progress bar and text view. Callers use setDim to size
 * the bar and use the getters to update it. Each accessor looks the widget up again through
 * getView, so all of them need the view to have been created first.
 */
package de.miritec.library.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.miritec.library.common.R;

public class C_Fragment_progress1 extends Fragment {

    ViewGroup container=null;


@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            this.container=container;

    // Not attached here: the fragment manager adds the returned layout root to the container.
    return inflater.inflate(R.layout.lib_fragment_progress1, container, false);}

//****************************************************************************************
//  Setzt den Maximalwert der ProgressBar
//****************************************************************************************
        public void setDim(int dim_count) {
            // getView() is null before onCreateView and after the view is destroyed, so calling
            // this too early throws NullPointerException.
            ProgressBar progressBar = (ProgressBar)getView().findViewById(R.id.lib_fragment_progress1__progressbar);
            progressBar.setMax(dim_count);
            }

//****************************************************************************************
//  Liefert die ProgressBar als Objekt zurück
//****************************************************************************************
        public ProgressBar getProgressBar() {
            // Looked up on each call rather than cached, so it follows the current view instance.
            return (ProgressBar)getView().findViewById(R.id.lib_fragment_progress1__progressbar);
            }

//****************************************************************************************
//  Liefert die TextView als Objekt zurück
//****************************************************************************************
        public TextView getProgressTextView() {
            return (TextView)getView().findViewById(R.id.lib_fragment_progress1__text);
            }

}
