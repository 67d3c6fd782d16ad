/*
 * A dropdown spinner that, when built, gets an IdentifyResultSpinnerAdapter over the given
 * results, so each identify result becomes one entry.
 */
package com.esri.android.action;

import android.content.Context;
import android.widget.Spinner;

import com.esri.core.tasks.ags.identify.IdentifyResult;

import java.util.List;

/**
 * A spinner over identify results, shown through an IdentifyResultSpinnerAdapter until another
 * adapter is set.
 */
public class IdentifyResultSpinner extends Spinner {

	public IdentifyResultSpinner(Context context, List<IdentifyResult> results) {
		super(context, Spinner.MODE_DROPDOWN);
		setAdapter(new IdentifyResultSpinnerAdapter(context, results));
	}
}
