/*
 * Binds the fragment_login layout to typed final fields: a ScrollView root with username and
 * password TextInputEditText fields, login and logout buttons, and two text views. inflate
 * inflates the layout and hands the root to bind. bind looks up the six ids in field order and
 * builds the binding only when all are present; otherwise it throws naming the first missing id.
 * Code that reads the entered credentials goes through the two TextInputEditText fields, which are
 * never null on a built binding, because the constructor is reached only after every null check
 * passes.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.google.android.material.textfield.TextInputEditText;

public final class FragmentLoginBinding implements ViewBinding {
  /**
   * Root of the inflated tree, typed as ScrollView by the cast in bind and returned unchanged by
   * getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView forgotpassword;

  @NonNull
  public final TextView havingProblemsTextView;

  @NonNull
  public final AppCompatButton loginbutton;

  @NonNull
  public final AppCompatButton logoutbutton;

  @NonNull
  public final TextInputEditText passwordTextInputEditText;

  @NonNull
  public final TextInputEditText usernameTextInputEditText;

  private FragmentLoginBinding(@NonNull ScrollView rootView, @NonNull TextView forgotpassword,
      @NonNull TextView havingProblemsTextView, @NonNull AppCompatButton loginbutton,
      @NonNull AppCompatButton logoutbutton,
      @NonNull TextInputEditText passwordTextInputEditText,
      @NonNull TextInputEditText usernameTextInputEditText) {
    this.rootView = rootView;
    this.forgotpassword = forgotpassword;
    this.havingProblemsTextView = havingProblemsTextView;
    this.loginbutton = loginbutton;
    this.logoutbutton = logoutbutton;
    this.passwordTextInputEditText = passwordTextInputEditText;
    this.usernameTextInputEditText = usernameTextInputEditText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching happens below only when attachToParent is true,
    // and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break from any check below skips the constructor and leaves id naming the view that was
    // not found.
    missingId: {
      id = R.id.forgotpassword;
      TextView forgotpassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotpassword == null) {
        break missingId;
      }

      id = R.id.havingProblemsTextView;
      TextView havingProblemsTextView = ViewBindings.findChildViewById(rootView, id);
      if (havingProblemsTextView == null) {
        break missingId;
      }

      id = R.id.loginbutton;
      AppCompatButton loginbutton = ViewBindings.findChildViewById(rootView, id);
      if (loginbutton == null) {
        break missingId;
      }

      id = R.id.logoutbutton;
      AppCompatButton logoutbutton = ViewBindings.findChildViewById(rootView, id);
      if (logoutbutton == null) {
        break missingId;
      }

      id = R.id.passwordTextInputEditText;
      TextInputEditText passwordTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordTextInputEditText == null) {
        break missingId;
      }

      id = R.id.usernameTextInputEditText;
      TextInputEditText usernameTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (usernameTextInputEditText == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast throws a ClassCastException if the
      // layout root is not a ScrollView.
      return new FragmentLoginBinding((ScrollView) rootView, forgotpassword, havingProblemsTextView,
          loginbutton, logoutbutton, passwordTextInputEditText, usernameTextInputEditText);
    }
    // id still holds the failed lookup, for example R.id.loginbutton when only the login button is
    // absent, so the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
