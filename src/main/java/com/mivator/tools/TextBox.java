/*
 * Selectable, non-editable TextView with its background removed. A tap inside a selection toggles
 * the cursor, and a key press or a copy hides it again. cursorAnchor holds the selection start
 * while the cursor is shown and -1 otherwise.
 */
package com.mivator.tools;

import android.content.Context;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextBox extends TextView {

	public TextBox(Context context) {
		super(context);
		setBackgroundResource(0);
	}
	
	public TextBox(Context context, AttributeSet attribute) {
		super(context, attribute);
		setBackgroundResource(0);
	}
	
	public TextBox(Context context,AttributeSet attribute, int defStyle) {
		super(context, attribute, defStyle);
		setBackgroundResource(0);
	}

	// the text is selectable but not editable
	protected boolean getDefaultEditable() {
		return false;
	}

	protected MovementMethod getDefaultMovementMethod() {
		return super.getDefaultMovementMethod();
	}
	
	protected void onCreateContextMenu(ContextMenu menu)
	{
		super.onCreateContextMenu(menu);
		// The switch-input-method entry is removed when this view is the input target.
		if (isInputMethodTarget()) {
			menu.removeItem(android.R.id.switchInputMethod);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = super.onKeyDown(keyCode, event);
		
		setCursorVisible(false);
		cursorAnchor = -1;
		return handled;
	}
	
	@Override
	public boolean onTextContextMenuItem(int id)
	{
		boolean handled;
		setCursorVisible(true);
		// The switch-input-method id is refused: the cursor is hidden again, and false reports the
		// item as unhandled.
		if( id == android.R.id.switchInputMethod) {
			setCursorVisible(false);
			return false;
		}
		else {
			handled = super.onTextContextMenuItem(id);
			if( id == android.R.id.copy) {
				// if text has been copied, we should disable the current cursor
				setCursorVisible(false);
				cursorAnchor = -1;
			}
		}
		
		return handled;
	}

	int cursorAnchor = -1;
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean handled;
		// Links are disabled while the base class handles the touch, so a touch on a link span
		// does not open it, and they are re-enabled afterwards.
		setLinksClickable(false);
		handled = super.onTouchEvent(event);
		if( event.getAction() == MotionEvent.ACTION_DOWN){
			if( hasSelection()) {
				// The first tap inside a selection shows the cursor and records the anchor. The
				// next tap hides the cursor and resets the anchor to -1. Taps with no selection
				// change neither.
				if( cursorAnchor == -1) {
					setCursorVisible(true);
					cursorAnchor = getSelectionStart();
				}
				else {
					setCursorVisible(false);
					cursorAnchor = -1;
				}
			}
		}
		setLinksClickable(true);
		return handled;
	}
}
