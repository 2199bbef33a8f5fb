package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.mivator.model.MessageRecord;

import java.io.File;
import java.util.ArrayList;

public class SingleMessageView extends BaseActivity {

	// Read by SingleMessageActionListener: the menu finishes this screen after a delete and
	// builds its dialogs on this activity.
	static Activity instance;
	/**
	 * Both statics are set in onCreate to the latest instance; a newer SingleMessageView replaces
	 * them.
	 */
	static Context context;

	ArrayList<MessageRecord> messages;
	ListView messageList;
	Button closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singlemessage);
		instance = this;
		context = this;

		messages = new ArrayList<MessageRecord>();
		// Exactly one record: the serialized "messagebean" extra of the starting intent.
		messages.add((MessageRecord) getIntent().getSerializableExtra("messagebean"));

		MainListAdapter adapter = new MainListAdapter(messages, this);
		adapter.setListener(new SingleMessageActionListener(this));
		messageList = (ListView) findViewById(R.id.messageList);
		messageList.setAdapter(adapter);

		closeButton = (Button) findViewById(R.id.back);
		closeButton.setOnClickListener(new SingleMessageCloseListener(this));
	}

	/**
	 * File choosing, loading and release from BaseActivity do nothing on this screen.
	 */
	@Override
	public final void onFileChosen(File chosenFile) {
	}

	@Override
	public final void onLoadStart() {
	}

	@Override
	public final void onRelease() {
	}
}
