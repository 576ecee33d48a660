/*
 * Binds the contribute screen's views and listeners into a ContributeActivity instance by resource
 * ID and releases them again. bind looks up each required view in the source, casts it into the
 * matching target field, and attaches listeners. Both the image view and the add-image button call
 * onClick, the send button calls OnClick, and every edit of the name field calls textChangedName.
 * unbind clears the same eight fields that bind fills.
 */
package it.orda.pureearthwallpapers;

import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ContributeActivity$$ViewBinder<T extends ContributeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error if the ID is absent from the layout; the description
    // string names the field and method in that error message.
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView' and method 'onClick'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    // ButterKnife's debouncing listener collapses rapid repeat taps into a single call, so one
    // burst of taps starts only one picker or upload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Shares its handler with buttonAddImage below, so tapping either view opens the picker.
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.buttonSend, "field 'buttonSend' and method 'OnClick'");
    target.buttonSend = finder.castView(view, R.id.buttonSend, "field 'buttonSend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.buttonAddImage, "field 'buttonAddImage' and method 'onClick'");
    target.buttonAddImage = finder.castView(view, R.id.buttonAddImage, "field 'buttonAddImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // Only onTextChanged forwards to the activity, passing the whole current text; the other two
    // watcher callbacks stay empty.
    view = finder.findRequiredView(source, R.id.editTextName, "field 'editTextName' and method 'textChangedName'");
    target.editTextName = finder.castView(view, R.id.editTextName, "field 'editTextName'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.textChangedName(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    // The remaining fields get no listeners and are only read by the activity when sending.
    view = finder.findRequiredView(source, R.id.editTextSocialWebLink, "field 'editTextSocialWebLink'");
    target.editTextSocialWebLink = finder.castView(view, R.id.editTextSocialWebLink, "field 'editTextSocialWebLink'");
    view = finder.findRequiredView(source, R.id.editTextCountry, "field 'editTextCountry'");
    target.editTextCountry = finder.castView(view, R.id.editTextCountry, "field 'editTextCountry'");
    view = finder.findRequiredView(source, R.id.editTextRegion, "field 'editTextRegion'");
    target.editTextRegion = finder.castView(view, R.id.editTextRegion, "field 'editTextRegion'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field drops the activity's references to its views once the binding is
    // released.
    target.imageView = null;
    target.buttonSend = null;
    target.buttonAddImage = null;
    target.editTextName = null;
    target.editTextSocialWebLink = null;
    target.editTextCountry = null;
    target.editTextRegion = null;
    target.progressBar = null;
  }
}
