/*
 * A plain TextView subclass with only the constructor that XML inflation uses. It can be declared
 * in layouts but not built in code from a context alone.
 */
package com.peldatra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ModleBlackTextVIew extends TextView {

	public ModleBlackTextVIew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
