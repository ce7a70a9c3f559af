package com.renvinia.android.roboguice;

import android.app.Application;

import com.google.inject.AbstractModule;

/**
 * Base of the app variant's Guice module. It keeps the application; the variant's module binds
 * everything (the shared code needs no bindings of its own).
 */
public abstract class AndroidInjectionModule extends AbstractModule
{
	protected final Application mApplication;

	public AndroidInjectionModule(Application application)
	{
		mApplication = application;
	}

	@Override
	protected void configure()
	{
	}
}
