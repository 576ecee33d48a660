/*
 * Lets a signed-in user pick one image, fill in name, link, country and region, and submit them as
 * a contribution. Users who are not signed in are sent to LoginActivity and this screen closes.
 * Text changes keep the name field in sync and call validate, which enables sending only with a
 * non-empty name, a user and a visible image. Sending saves name and link to preferences, uploads
 * the bitmap as a JPEG to Firebase Storage, then writes a record holding the download URL under
 * contributes/<uid>/<pushed key>. The form is disabled while this runs and re-enabled if either
 * step fails.
 */
package it.orda.pureearthwallpapers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.nguyenhoanglam.imagepicker.activity.ImagePicker;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ContributeActivity extends AppCompatActivity {
	/**
	 * The picker result is accepted in onActivityResult only when it carries this same request
	 * code.
	 */
	private static final int REQUEST_CODE_PICKER = 22;
	private FirebaseAuth mAuth;
	private FirebaseAuth.AuthStateListener mAuthListener;
	private DatabaseReference mDatabase;
	private StorageReference mStorage;
	private FirebaseUser user;
	@Bind(R.id.imageView)
	ImageView imageView;
	@Bind(R.id.buttonSend)
	AppCompatButton buttonSend;
	@Bind(R.id.buttonAddImage)
	AppCompatButton buttonAddImage;
	@Bind(R.id.progressBar)
	ProgressBar progressBar;
	@Bind(R.id.editTextName)
	EditText editTextName;
	@Bind(R.id.editTextSocialWebLink)
	EditText editTextSocialWebLink;
	@Bind(R.id.editTextCountry)
	EditText editTextCountry;
	@Bind(R.id.editTextRegion)
	EditText editTextRegion;
	private SharedPreferences sharedPreferences;
	/**
	 * Mirrors the name field through textChangedName; it stays null until the field first changes.
	 */
	private String name;
	/**
	 * Assigned only in onActivityResult after a successful decode, and compressed to JPEG when
	 * sending.
	 */
	private Bitmap bitmap;

	@OnTextChanged(R.id.editTextName)
	public void textChangedName(CharSequence s) {
		// Each keystroke re-runs validate, so the send button follows the field's contents live.
		name = s.toString();
		validate();
	}

	@OnClick({R.id.imageView, R.id.buttonAddImage})
	public void onClick() {
		pickPhoto();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contribute);
		ButterKnife.bind(this);
		mAuth = FirebaseAuth.getInstance();
		mDatabase = FirebaseDatabase.getInstance().getReference();
		mStorage = FirebaseStorage.getInstance().getReference();
		// Captured once here; its uid is reused later to key both database writes.
		user = mAuth.getCurrentUser();

		if (user != null) {
			// User is signed in
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			// The text watcher is already attached by ButterKnife.bind, so setting saved text here
			// also fires textChangedName, filling name and running validate.
			editTextName.setText(sharedPreferences.getString("name", ""));
			editTextSocialWebLink.setText(sharedPreferences.getString("link", ""));
			Toolbar myToolbar = findViewById(R.id.toolbar);
			setSupportActionBar(myToolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} else {
			Intent intent = new Intent(ContributeActivity.this, LoginActivity.class);
			startActivity(intent);
			// finish removes this screen, so going back from the login screen does not return
			// here.
			finish();
		}


	}

	@OnClick(R.id.buttonSend)
	public void OnClick() {
		// Saving name and link here makes onCreate pre-fill them on the next visit.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("name", name);
		editor.putString("link", editTextSocialWebLink.getText().toString());

		editor.apply();
		progressBar.setVisibility(View.VISIBLE);
		buttonSend.setVisibility(View.GONE);
		imageView.setEnabled(false);
		editTextName.setEnabled(false);
		editTextCountry.setEnabled(false);
		editTextRegion.setEnabled(false);
		editTextSocialWebLink.setEnabled(false);

		Map<String, Object> userData = new HashMap<>();
		userData.put("name", name);
		// updateChildren merges only the name key into the user's node and leaves that node's
		// other children as they are; its result is not awaited.
		mDatabase.getRef().child("users").child(user.getUid()).updateChildren(userData);

		// A random UUID file name keeps each upload at a distinct storage path.
		StorageReference imageRef = mStorage.child("contributes/" + UUID.randomUUID().toString() + ".jpg");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG quality setting.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] data = baos.toByteArray();
		UploadTask uploadTask = imageRef.putBytes(data);

		uploadTask.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception exception) {
				// Restores the form so the user can retry: hides the progress bar, re-enables the
				// fields and shows the send button again.
				Log.v("sss", "upload failure");
				progressBar.setVisibility(View.GONE);
				imageView.setEnabled(true);
				editTextName.setEnabled(true);
				editTextSocialWebLink.setEnabled(true);
				editTextCountry.setEnabled(true);
				editTextRegion.setEnabled(true);
				buttonSend.setEnabled(true);
				buttonSend.setVisibility(View.VISIBLE);
			}
		}).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
			@Override
			public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
				// Available only after the upload has succeeded, so the record is written after
				// the image exists in storage.
				Uri downloadUrl = taskSnapshot.getDownloadUrl();
				Map<String, Object> contributesData = new HashMap<>();
				contributesData.put("name", name);
				contributesData.put("socialWebLink", editTextSocialWebLink.getText().toString());
				contributesData.put("image", downloadUrl.toString());
				contributesData.put("country", editTextCountry.getText().toString());
				contributesData.put("region", editTextRegion.getText().toString());
				// push().getKey() only generates a unique child key on the client; nothing is
				// written until updateChildren below.
				String key = mDatabase.child("contributes").child(user.getUid()).push().getKey();

				mDatabase.getRef().child("contributes").child(user.getUid()).child(key).updateChildren(contributesData)
						.addOnSuccessListener(new OnSuccessListener() {
							@Override
							public void onSuccess(Object o) {
								// The toast uses the activity as context and is shown after finish
								// has been called.
								finish();
								Toast.makeText(ContributeActivity.this, getString(R.string.upload_complete), Toast.LENGTH_SHORT).show();

							}
						})
						.addOnFailureListener(new OnFailureListener() {
							@Override
							public void onFailure(@NonNull Exception e) {
								// Shows the database error message and re-enables the form, as the
								// upload failure path does.
								Toast.makeText(ContributeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
								progressBar.setVisibility(View.GONE);
								buttonSend.setVisibility(View.VISIBLE);
								imageView.setEnabled(true);
								editTextName.setEnabled(true);
								editTextSocialWebLink.setEnabled(true);
								editTextCountry.setEnabled(true);
								editTextRegion.setEnabled(true);

							}
						});

			}
		});
	}

	private void pickPhoto() {
		// Opens the picker in folder mode for a single image with no camera option; the choice
		// arrives in onActivityResult.
		ImagePicker.create(this)
				.folderMode(true)
				.showCamera(false)
				.folderTitle("Folder")
				.imageTitle("Tap to select")
				.single()
				.start(REQUEST_CODE_PICKER);
	}

	private void validate() {
		// name is null before the field's first change, so sending stays off.
		if (name == null)
			buttonSend.setEnabled(false);
		else
			buttonSend.setEnabled(user != null && name.length() > 0 && imageView.getVisibility() == View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores other request codes, cancelled picks and results without data.
		if (requestCode != REQUEST_CODE_PICKER || resultCode != RESULT_OK || data == null) {
			return;
		}
		// In single mode only the first selected image is used.
		ArrayList<Image> images = data.getParcelableArrayListExtra("selectedImages");
		File imgFile = new File(images.get(0).getPath());
		// If the file no longer exists or cannot be decoded, nothing changes.
		Bitmap picked = imgFile.exists() ? BitmapFactory.decodeFile(imgFile.getAbsolutePath()) : null;
		if (picked != null) {
			bitmap = picked;
			imageView.setImageBitmap(bitmap);
			imageView.setVisibility(View.VISIBLE);
			// Once the add button is hidden, tapping the image itself opens the picker again,
			// since both views share onClick.
			buttonAddImage.setVisibility(View.GONE);
			validate();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The up arrow simply closes this screen; logout signs out of Firebase first, then closes
		// it.
		if (id == android.R.id.home) {
			finish();
		}
		else if (id == R.id.action_logout) {
			FirebaseAuth.getInstance().signOut();
			finish();
		}
		// Returns true for every item, including IDs handled by neither branch.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_contribute, menu);
		return super.onCreateOptionsMenu(menu);

	}
}
