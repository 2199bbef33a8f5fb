package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

/**
 * Fields are package-private so the listeners built in onCreate, which receive this activity, can
 * reach them.
 */
public class TextEditor extends Activity{
	
	EditText textInput;
	Button sendButton;
	Button closeButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.texteditor);
		
		textInput = (EditText) findViewById(R.id.textInput);
		
		sendButton = (Button) findViewById(R.id.send_btn);
		sendButton.setOnClickListener(new TextEditorSendListener(this));
		
		closeButton = (Button) findViewById(R.id.back);
		closeButton.setOnClickListener(new TextEditorCloseListener(this));
	}

}
