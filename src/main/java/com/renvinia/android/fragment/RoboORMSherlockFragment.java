/*
 * Base fragment that injects members from the application-level RoboGuice injector in onCreate and
 * fills @InjectView fields once its view exists. It also shows and hides an indeterminate loading
 * dialog as a child fragment under one fixed tag.
 */
package com.renvinia.android.fragment;

import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Field;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class RoboORMSherlockFragment extends Fragment{

	/**
	 * Shared by showLoadingDialog and hideLoadingDialog so the hide step finds the dialog the show
	 * step added; findFragmentByTag returns a single match.
	 */
	private static final String FRAGMENT_TAG_LOADING = "SUPER_RANDOM_FRAGMENT_TAG;";
	private static final String LOG = "RoboORMSherlockFragment";

	protected void hideLoadingDialog() {
		final FragmentManager fragmentManager = getChildFragmentManager();
		final OldProgressDialogFragment loadingFragment = (OldProgressDialogFragment)fragmentManager.findFragmentByTag(FRAGMENT_TAG_LOADING);
		if (loadingFragment != null) {
			loadingFragment.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application's injector: the host activity need not be a RoboGuice context.
		RoboGuice.getOrCreateBaseApplicationInjector(requireActivity().getApplication()).injectMembers(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		injectViews(this, view);
	}

	/**
	 * Fills the @InjectView fields of target (and of its superclasses) with the views under root,
	 * by id or by tag. RoboGuice's own view injection knows only framework and support-library
	 * fragments, not androidx ones.
	 */
	public static void injectViews(Object target, View root) {
		// Walks from the runtime class up to Object, so annotated fields declared in superclasses
		// are filled too.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				InjectView annotation = field.getAnnotation(InjectView.class);
				if (annotation == null) {
					continue;
				}
				// A value of -1 selects lookup by tag instead of by id.
				View view = annotation.value() != -1 ? root.findViewById(annotation.value()) : root.findViewWithTag(annotation.tag());
				if (view == null) {
					// A missing view fails at once and names the class and field, rather than
					// leaving the field null.
					throw new NullPointerException("No view for " + c.getName() + "." + field.getName());
				}
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	protected void showLoadingDialog(final String title, final String message) {
		// Title and message may be null; the dialog is indeterminate, has no cancel listener and
		// ignores back presses.
		FragmentManager manager = getChildFragmentManager();
		OldProgressDialogFragment.newInstance(title, message).show(manager, FRAGMENT_TAG_LOADING);
	}
}
