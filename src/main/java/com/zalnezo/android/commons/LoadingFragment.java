/*
 * A dialog fragment that shows only a centered spinner. An optional title resource is passed as a
 * fragment argument, so it is restored when the fragment is re-created.
 */
package com.zalnezo.android.commons;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public class LoadingFragment extends DialogFragment {
	
	/**
     * @param title pass -1 for no title to show, and title otherwise
     */	
    public static LoadingFragment newInstance(int title) {
    	LoadingFragment frag = new LoadingFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        frag.setArguments(args);
        return frag;
    }
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title is a string resource id, and -1 means no title; BaseActivity's
        // createLoadingDialog passes -1.
        int title = getArguments().getInt("title");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                       
        if (title!=-1)
        {
        	builder.setTitle(title);
        }
        
    	LinearLayout layout = new LinearLayout(getActivity());
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Built in code with no style, so it is the default indeterminate spinner, with 10 pixels
        // of padding on each side.
        ProgressBar loadingProgress = new ProgressBar(getActivity());
        loadingProgress.setPadding(10, 0, 10, 0);
        layout.addView(loadingProgress);
        builder.setView(layout);
        
        return builder.create();
    }

}
