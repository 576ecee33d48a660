/*
 * Signs the user in anonymously with Firebase when the login button is clicked. On success it
 * starts ContributeActivity and finishes itself, so Back does not return here. On failure it shows
 * the exception's message in a short toast and stays open for another try.
 */
package it.orda.pureearthwallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs the user in, then opens ContributeActivity and closes.
 */
public class LoginActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewById(R.id.buttonLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each click starts a new anonymous sign-in; the two listeners run once the
				// returned task completes.
				FirebaseAuth.getInstance().signInAnonymously()
						.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
							@Override
							public void onSuccess(AuthResult authResult) {
								startActivity(new Intent(LoginActivity.this, ContributeActivity.class));
								finish();
							}
						})
						.addOnFailureListener(new OnFailureListener() {
							@Override
							public void onFailure(@NonNull Exception e) {
								Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						});
			}
		});
	}
}
